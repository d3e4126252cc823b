/*
 * Describes one programme guide entry, with start and end times kept as raw strings.
 */
package com.example.iptvdemo.apidata

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor and absent keys keep
 * null or false.
 */
data class EpgItem(
    @SerializedName("title") val title: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("start_time") val startTime: String? = null,
    @SerializedName("end_time") val endTime: String? = null,
    @SerializedName("is_current") val isCurrent: Boolean = false
)
