/*
 * Gson model that maps the JSON fields notification_count and notifications onto Kotlin property
 * names.
 */
package com.example.iptvdemo

import com.google.gson.annotations.SerializedName

data class NotificationResponse(
    @SerializedName("notification_count") val notificationCount: Int,
    @SerializedName("notifications") val notifications: List<ApiNotification>
)
