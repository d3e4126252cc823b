package com.example.iptvdemo.com.example.iptvdemo.apidata

import com.google.gson.annotations.SerializedName

/**
 * One VOD hit from searchAllVod.do (getsearch_list) and searchByCategory (getsearch_ByCategory).
 * Gson fills it without Kotlin null checks, so a missing id arrives as 0, and callers treat 0 as
 * absent. Name searches are opened by episodeid and category searches by video_id, so each reply
 * may lack one of them; both are nullable, as is episode_id.
 */
data class searchlist(
    @SerializedName("id") val id: Int,
    @SerializedName("movie_name") val movie_name: String?,
    @SerializedName("image_url") val image_url: String?,
    @SerializedName("video_url") val video_url: String?,
    @SerializedName("vodtype") val vodtype: String?,
    @SerializedName("language") val language: String?,
    @SerializedName("episode_id") val episode_id: Int?,
    @SerializedName("episodeid") val episodeid: Int?,
    @SerializedName("video_id") val video_id: Int?
)
