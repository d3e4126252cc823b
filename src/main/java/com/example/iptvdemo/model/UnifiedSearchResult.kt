/*
 * Single result shape filled from both searchlist and UdpChannel_search entries; only id is
 * non-nullable.
 */
package com.example.iptvdemo.model

data class UnifiedSearchResult(
    val id: String,
    val movie_name: String?,
    val image_url: String?,
    val video_url: String?,
    val vodtype: String?,
    val lcn: String?,
    val resolution: String?,
    val episode_id: Int?
)
