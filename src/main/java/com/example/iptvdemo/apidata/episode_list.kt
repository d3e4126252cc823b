/*
 * Maps one episode record from JSON through Gson, renaming snake_case keys to camelCase
 * properties.
 */
package com.example.iptvdemo.apidata

import com.google.gson.annotations.SerializedName

/**
 * Only airDate and createdDate may be null; the createdDate key is already camelCase, so its name
 * carries over unchanged.
 */
data class episode_list(
  @SerializedName("video_url") val videoUrl:String,
  @SerializedName("episode_name") val episodeName:String,
  @SerializedName("image_url") val imageUrl:String,
  @SerializedName("description") val description:String,
  @SerializedName("air_date") val airDate:String?,
  @SerializedName("id") val id:Int,
                       @SerializedName("createdDate") val createdDate:String?
)
