/*
 * Extension functions map the two search source types onto UnifiedSearchResult, setting any field
 * a source does not fill to null. The file-level JvmName fixes the name of the Java class that
 * holds these top-level functions.
 */
@file:JvmName("UnifiedSearchResultKt")

package com.example.iptvdemo.model

import com.example.iptvdemo.apidata.UdpChannel_search
import com.example.iptvdemo.com.example.iptvdemo.apidata.searchlist

fun searchlist.toUnifiedSearchResult(): UnifiedSearchResult {
    return UnifiedSearchResult(
        id = id.toString(),
        movie_name = movie_name,
        image_url = image_url,
        video_url = video_url,
        vodtype = vodtype?.uppercase(),
        episode_id = episode_id,
        lcn = null,  // Default value
        resolution = null  // Default value
    )
}

fun UdpChannel_search.toUnifiedSearchResult(): UnifiedSearchResult {
    return UnifiedSearchResult(
        id = channel_id,
        movie_name = channel_name,
        image_url = channel_logo,
        video_url = channel_url,
        vodtype = "LIVE",
        episode_id = null,  // Default value
        lcn = lcn,
        resolution = resolution
    )
}
