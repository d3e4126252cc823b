/*
 * Holds one channel's name, logo, category, LCN, stream URL, resolution and input status, each
 * bound to a snake_case JSON key through SerializedName.
 */
package com.example.iptvdemo.apidata

import com.google.gson.annotations.SerializedName

/**
 * Nothing has a default here, unlike EpgItem; categoryId is an Int, while ContentEntity's
 * contentCategoryId is a String.
 */
data class GetLandingChannels(
    @SerializedName("channel_name")
    val channelName: String,

    @SerializedName("channel_logo")
    val channelLogo: String,

    @SerializedName("category_name")
    val categoryName: String,

    @SerializedName("category_id")
    val categoryId: Int,

    @SerializedName("lcn")
    val lcn: String,

    @SerializedName("input_status")
    val inputStatus: Boolean,

    @SerializedName("channel_id")
    val channelId: String,

    @SerializedName("channel_url")
    val channelUrl: String,

    @SerializedName("resolution")
    val resolution: String
)
