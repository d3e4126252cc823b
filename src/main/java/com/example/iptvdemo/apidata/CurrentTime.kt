/*
 * Carries server time as three strings, mapped from the capitalised JSON keys Time, Day and Date.
 */
package com.example.iptvdemo.apidata

import com.google.gson.annotations.SerializedName

data class CurrentTime(
    @SerializedName("Time") val time: String,
    @SerializedName("Day") val day: String,
    @SerializedName("Date") val date: String,
)
