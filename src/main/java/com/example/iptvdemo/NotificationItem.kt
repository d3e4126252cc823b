package com.example.iptvdemo

/**
 * The type value selects the indicator colour in NotificationAdapter; any other value shows gray.
 */
data class NotificationItem(
    val id: Int,
    val title: String,
    val message: String,
    val timeAgo: String,
    val type: String // "movie", "live", or "update"

)
