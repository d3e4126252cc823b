/*
 * Holds one channel tile's display and status values as plain immutable properties, so a changed
 * tile means building a copy.
 */
package com.example.iptvdemo.apidata

/**
 * Equality, hashing and copy cover all thirteen properties.
 */
data class ContentEntity(
    val channelId: String,
    val imageUrl: String,
    val url: String,
    val lcnNo: String,
    val movieName: String,
    val indexOfRow: Int,
    val resolution: String,
    val viewAll: Boolean,
    val inputStatus: Boolean,
    val streamStatus: Boolean,
    val contentCategoryId: String,
    val isFavorite: String,
    val channelCategoryId: Int
)
