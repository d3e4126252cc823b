/*
 * Data record grouping a channel's lcn, name, logo and stream URL with its EpgProgram list.
 */
package com.example.iptvdemo.activity

data class EpgChannel(
    val lcn: String,
    val channelName: String,
    val channelLogo: String,
    val epgPrograms: List<EpgProgram>,
    val streamUrl: String=""
)
