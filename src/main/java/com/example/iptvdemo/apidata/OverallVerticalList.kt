/*
 * Models one vertical row of catalogue items, with a logo, a category and a list of Content
 * entries whose fields are filled from JSON keys through Gson's SerializedName annotations, and
 * lets the row travel through an Android Parcel. writeToParcel writes the row's fields in a fixed
 * order and hands each item to Content.writeToParcel, while the CREATOR objects read the same
 * fields back in that exact order. The write and read sequences must stay in step, or every later
 * field is read from the wrong position.
 */
package com.example.iptvdemo.apidata

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class OverallVerticalList(
    @SerializedName("logo")
    val logo: String?,
    @SerializedName("category")
    val category: String?,
    @SerializedName("content")
    val content: List<Content>?
) : Parcelable {

    /**
     * Writes logo, then category, then the list; when the list is null the method stops after the
     * flag, and the reader then reads nothing further for this row.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(logo)
        dest.writeString(category)
        val items = content
        // A leading 0/1 flag marks whether the list is null
        if (items == null) {
            dest.writeInt(0)
            return
        }
        dest.writeInt(1)
        // The size goes before the items so the reader knows how many to read; for two items the
        // parcel holds 1, then 2, then each item's fields back to back.
        dest.writeInt(items.size)
        for (item in items) {
            // Items are written inline with no type marker, so the reader must call
            // Content.CREATOR directly for each one.
            item.writeToParcel(dest, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
    data class Content(
        @SerializedName("subtitle_url")
        val subtitleUrl: String?,
        @SerializedName("ispaid")
        val isPaid: Boolean,
        @SerializedName("vodtype")
        val vodType: String?,
        @SerializedName("image_url")
        val imageUrl: String?,
        @SerializedName("rent_price")
        val rentPrice: Double,
        @SerializedName("director")
        val director: String?,
        @SerializedName("release_year")
        val releaseYear: String?,
        @SerializedName("language")
        val language: String?,
        @SerializedName("tittle_image")
        val titleImage: String?,
        @SerializedName("movie_name")
        val movieName: String?,
        @SerializedName("agecategory")
        val ageCategory: String?,
        @SerializedName("packages")
        val packages: List<Any?>?,
        @SerializedName("background_image")
        val backgroundImage: String?,
        @SerializedName("duration")
        val duration: String?,
        @SerializedName("video_url")
        val videoUrl: String?,
        @SerializedName("episode_id")
        val episodeId: Int,
        @SerializedName("Actor")
        val actor: String?,
        @SerializedName("watchlist")
        var isWatchlist: Boolean,
        @SerializedName("Actress")
        val actress: String?,
        @SerializedName("theme")
        val theme: String?,
        @SerializedName("buy_price")
        val buyPrice: Double,
        @SerializedName("id")
        val id: Int,
        @SerializedName("categories")
        var categories: String?,
        @SerializedName("languageinfo")
        val languageInfo: Any?
        ) : Parcelable {

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(subtitleUrl)
            // Booleans are stored as an int; the reader treats any nonzero value as true.
            dest.writeInt(if (isPaid) 1 else 0)
            dest.writeString(vodType)
            dest.writeString(imageUrl)
            dest.writeDouble(rentPrice)
            dest.writeString(director)
            dest.writeString(releaseYear)
            dest.writeString(language)
            dest.writeString(titleImage)
            dest.writeString(movieName)
            dest.writeString(ageCategory)
            val items = packages
            // A leading 0/1 flag marks whether the list is null
            if (items == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(items.size)
                for (item in items) {
                    // Elements of packages have no fixed type, so writeValue stores a type tag
                    // with each one and readValue uses it to rebuild the value.
                    dest.writeValue(item)
                }
            }
            // From here the fields continue in constructor order after the packages block, whether
            // that block held a list or only the 0 flag.
            dest.writeString(backgroundImage)
            dest.writeString(duration)
            dest.writeString(videoUrl)
            dest.writeInt(episodeId)
            dest.writeString(actor)
            dest.writeInt(if (isWatchlist) 1 else 0)
            dest.writeString(actress)
            dest.writeString(theme)
            dest.writeDouble(buyPrice)
            dest.writeInt(id)
            dest.writeString(categories)
            // languageInfo is the last value written and is read last, again through a tagged
            // writeValue/readValue pair.
            dest.writeValue(languageInfo)
        }

        override fun describeContents(): Int {
            return 0
        }

        // Arguments are read positionally, matching both the constructor's parameter order and the
        // write order in writeToParcel; adding a field means adding a write and a read at the same
        // place in both sequences.
        companion object CREATOR : Parcelable.Creator<Content> {
            override fun createFromParcel(parcel: Parcel): Content {
                return Content(
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readDouble(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else {
                        // The size is read only after a nonzero flag, mirroring the writer; with
                        // flag 0 the packages argument is null.
                        val size = parcel.readInt()
                        ArrayList<Any?>(size).apply {
                            // Content's class loader is passed so that readValue can resolve any
                            // Parcelable values stored among the packages.
                            repeat(size) { add(parcel.readValue(Content::class.java.classLoader)) }
                        }
                    },
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readDouble(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readValue(Content::class.java.classLoader)
                )
            }

            /**
             * Supplies empty typed arrays, as the Parcelable.Creator contract requires.
             */
            override fun newArray(size: Int): Array<Content?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<OverallVerticalList> {
        /**
         * Reads logo and category, then the null flag, and rebuilds the list only when the flag is
         * nonzero.
         */
        override fun createFromParcel(parcel: Parcel): OverallVerticalList {
            return OverallVerticalList(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    ArrayList<Content>(size).apply {
                        // Each item is read in place from the shared parcel, so its fields must be
                        // fully consumed before the next item starts.
                        repeat(size) { add(Content.CREATOR.createFromParcel(parcel)) }
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<OverallVerticalList?> {
            return arrayOfNulls(size)
        }
    }

}
