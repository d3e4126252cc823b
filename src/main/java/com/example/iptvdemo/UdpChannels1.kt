package com.example.iptvdemo

import com.google.gson.annotations.SerializedName

/**
 * Reply of R-IPTV/getChannellistByCategory_new as declared by APIInterface.getUdpChannelFavAddeds.
 * It is the same endpoint and JSON as getUdpChannelFavAdded, so the fields mirror UdpChannels and
 * the channel entries reuse UdpChannels.Content.
 */
data class UdpChannels1(
    @SerializedName("Category") val category: String,
    @SerializedName("category_id") val categoryId: Int,
    @SerializedName("content") val content: List<UdpChannels.Content>
)
