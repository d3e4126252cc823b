/*
 * Holds one content item parsed from JSON by Gson. Each property is bound to its JSON key through
 * @SerializedName, so Kotlin names such as movie_name, Actor or tittle_image match the payload
 * keys exactly.
 */
package com.example.iptvdemo.apidata

import com.google.gson.annotations.SerializedName

/**
 * Fields typed Any? (episodes, episode_id, categories) take whatever JSON shape arrives. Gson
 * turns an array into a List, an object into a Map and a number into a Double, so callers must
 * check the runtime type before use.
 */
data class SingleContent(
    @SerializedName("id")val id: Int,
    @SerializedName("description") val description: String?,
    @SerializedName("duration")val duration: String?,
    @SerializedName("createdDate") val createdDate: String?,
    @SerializedName("updatedDate") val updatedDate: String?,
    @SerializedName("plot") val plot: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("agecategory") val agecategory: String?,
    @SerializedName("language") val language: String?,
    @SerializedName("isPaid") val isPaid: Boolean,
    @SerializedName("episodes") val episodes: Any?,
    @SerializedName("episode_id") val episode_id: Any?,
    @SerializedName("movie_name") val movie_name: String,
    @SerializedName("watchlist") val watchlist: Boolean,
    @SerializedName("video_url") val video_url: String?,
    @SerializedName("Actor") val Actor: String?,
    @SerializedName("Actress") val Actress: String?,
    @SerializedName("director") val director: String?,
    @SerializedName("release_year") val release_year: String?,
    @SerializedName("vodtype") val vodtype: String?,
    @SerializedName("categories") val categories: Any?,
    @SerializedName("image_url") val image_url: String?,
    @SerializedName("background_image") val background_image: String?,
    @SerializedName("tittle_image") val tittle_image: String?,
    @SerializedName("theme") val theme: String?
)
