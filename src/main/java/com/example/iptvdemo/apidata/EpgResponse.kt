/*
 * Pairs a channel name with its list of guide entries, and either may be null when the key is
 * absent.
 */
package com.example.iptvdemo.apidata

import com.google.gson.annotations.SerializedName

data class EpgResponse(
    @SerializedName("channel_name") val channelName: String? = null,
    @SerializedName("epg") val epg: List<EpgItem>? = null
)
