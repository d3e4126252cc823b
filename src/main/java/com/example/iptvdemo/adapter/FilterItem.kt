/*
 * Holds one year and month with its display name and episode count.
 */
package com.example.iptvdemo.adapter

data class FilterItem(
    val year: Int,
    val month: Int,
    val monthName: String,
    val episodeCount: Int
)
