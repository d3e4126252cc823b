package com.example.iptvdemo.activity

import com.example.iptvdemo.apidata.OverallVerticalList
import com.example.iptvdemo.model.UnifiedSearchResult

fun UnifiedSearchResult.toParcelableContent(): OverallVerticalList.Content {
    // Null, non-numeric or out-of-Int-range ids become 0; "4.2" also gives 0.
    val contentId = id?.toString()?.toIntOrNull() ?: 0
    // Episode id falls back to 0 the same way.
    val episodeId = episode_id?.toString()?.toIntOrNull() ?: 0
    // Image URL and VOD type are each passed to two slots of the content
    return OverallVerticalList.Content(
        null, false, vodtype, image_url, 0.0, null, null, null, null, movie_name,
        null, null, image_url, null, video_url, episodeId, null, false, null, null,
        0.0, contentId, vodtype, null
    )
}
