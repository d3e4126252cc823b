/*
 * Data record for one scheduled programme, holding its channel, Date start and end, title,
 * description and stream URL.
 */
package com.example.iptvdemo.activity

import java.util.Date

data class EpgProgram(
    val id: Int,
    val channel: String,
    val startTime: Date,
    val endTime: Date,
    val title: String,
    val description: String,
    val streamUrl: String="",
)
