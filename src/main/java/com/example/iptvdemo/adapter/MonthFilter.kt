/*
 * Holds one month's index, display name and episode count.
 */
package com.example.iptvdemo.adapter

data class MonthFilter(
    val monthIndex: Int,
    val monthName: String,
    val episodeCount: Int
)
