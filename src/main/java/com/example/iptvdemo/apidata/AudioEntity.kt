/*
 * Audio language entry tied to a channel id. id defaults to 0.
 */
package com.example.iptvdemo.apidata

data class AudioEntity(
    val id: Int = 0,
    val language: String,
    val channelId: String
)
