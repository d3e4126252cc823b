/*
 * Gson model for one ad entry, mapping snake_case JSON keys to camelCase properties. Only
 * adViewsiteUrl may be null.
 */
package com.example.iptvdemo.apidata

import com.google.gson.annotations.SerializedName

data class AdsClass(
    @SerializedName("ad_id")
    val adId: Int,
    @SerializedName("ad_url")
    val adUrl: String,
    @SerializedName("is_image")
    val isImage: Boolean,
    @SerializedName("ad_viewsite_url")
    val adViewsiteUrl: String?,
    @SerializedName("videoid")
    val videoId: Int,
    @SerializedName("movie_name")
    val movieName: String
)
