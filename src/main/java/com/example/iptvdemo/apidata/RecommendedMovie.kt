/*
 * Recommended movie record with mid, name, url, posterUrl and nullable categoryName.
 */
package com.example.iptvdemo.apidata

data class RecommendedMovie(
    val mid: Int,
    val name: String,
    val url: String,
    val posterUrl: String,
    val categoryName: String?
)
