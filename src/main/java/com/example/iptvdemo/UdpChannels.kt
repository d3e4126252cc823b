/*
 * Holds a channel category parsed by Gson from JSON, with its channel entries and their audio
 * tracks, each property bound to a JSON key by SerializedName.
 */
package com.example.iptvdemo

import com.google.gson.annotations.SerializedName

/**
 * One category, with its numeric id and the channels from the content array.
 */
data class UdpChannels(

    @SerializedName("Category") val category: String,
    @SerializedName("category_id") val categoryId: Int,
    @SerializedName("content") val content: List<Content>
) {

    /**
     * One channel entry; lcn, fav_id and category_id are read as strings here, and only isFavorite
     * is a var, so it can change after parsing.
     */
    data class Content(
        @SerializedName("channel_logo") val imageUrl: String,
        @SerializedName("channel_banner") val channel_banner: String,
        @SerializedName("channel_url") val url: String,
        @SerializedName("fav_id") val fav_id: String,
        @SerializedName("lcn") val lcnNo: String,
        @SerializedName("channel_name") val movieName: String,
        @SerializedName("channel_id") val channelId: String,
        @SerializedName("index") val indexOfRow: Int,
        @SerializedName("resolution") val resolution: String,
        @SerializedName("isview_all") val viewAll: Boolean,
        @SerializedName("input_status") val inputStatus: Boolean,
        @SerializedName("stream_status") val streamStatus: Boolean,
        @SerializedName("category_id") val contentCategoryId: String,
        @SerializedName("isfavorite") var isFavorite: String,
        @SerializedName("audio_track") val audio: List<Audio>


        ) {
        /**
         * One audio track, holding only its language.
         */
        data class Audio(

            @SerializedName("language") val language: String
        )
    }
}
