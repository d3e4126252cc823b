/*
 * Holds a video entry's metadata in a serializable data class whose fields are mutable; every
 * field except id is nullable. The hand-written equals and hashCode both cover all seven fields,
 * so equal objects always have equal hashes. toString prints only id, title and the three URL
 * fields.
 */
package com.example.iptvdemo

import java.io.Serializable

data class Movie(
    var id: Long = 0,
    var title: String? = null,
    var description: String? = null,
    var backgroundImageUrl: String? = null,
    var cardImageUrl: String? = null,
    var videoUrl: String? = null,
    var studio: String? = null
) : Serializable {

    override fun toString(): String {
        return "Movie{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", backgroundImageUrl='" + backgroundImageUrl + '\'' +
                ", cardImageUrl='" + cardImageUrl + '\'' +
                '}'
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Movie) return false
        // The is-check above guarantees this cast succeeds, so the !! on the next line cannot
        // throw.
        val movie = other as Movie?
        if (id != movie!!.id) return false
        if (title != movie.title) return false
        if (description != movie.description) return false
        if (backgroundImageUrl != movie.backgroundImageUrl) return false
        if (cardImageUrl != movie.cardImageUrl) return false
        if (videoUrl != movie.videoUrl) return false
        if (studio != movie.studio) return false
        return true
    }

    override fun hashCode(): Int {
        // Each null field contributes 0 to the 31-multiplier fold; for example, id 0 with every
        // other field null hashes to 0.
        var result = id.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (backgroundImageUrl?.hashCode() ?: 0)
        result = 31 * result + (cardImageUrl?.hashCode() ?: 0)
        result = 31 * result + (videoUrl?.hashCode() ?: 0)
        result = 31 * result + (studio?.hashCode() ?: 0)
        return result
    }

    companion object {
        /**
         * Changing this value stops data serialized with the old value from being deserialized.
         */
        const val serialVersionUID = 727566175075960653L
    }
}
