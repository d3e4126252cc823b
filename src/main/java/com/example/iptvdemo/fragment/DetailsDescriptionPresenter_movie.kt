/*
 * Binds one OverallVerticalList.Content item to a Leanback details description, putting the
 * director into both the subtitle and the body. Blank subtitle parts are dropped before joining
 * with " | ". The body lists cast, language, a shortened overview and genres, one per line, with
 * "N/A" for missing values.
 */
package com.example.iptvdemo.fragment

import android.util.Log
import androidx.leanback.widget.AbstractDetailsDescriptionPresenter
import com.example.iptvdemo.apidata.OverallVerticalList

class DetailsDescriptionPresenter_movie: AbstractDetailsDescriptionPresenter() {

    override fun onBindDescription(viewHolder: ViewHolder, item: Any) {
        val content = item as OverallVerticalList.Content

        // ---- Title ----
        viewHolder.title.text = content.movieName ?: "Unknown"

        // ---- Subtitle (year | duration | director | age category) ----
        val year = content.releaseYear ?: ""
        val duration = content.duration ?: ""
        val directorName = content.director ?: ""
        val ageCategory = content.ageCategory ?: ""

        // With year 2019, duration 2h, a blank director and age 18+, the subtitle is "2019 | 2h |
        // 18+".
        viewHolder.subtitle.text = listOf(year, duration, directorName, ageCategory)
            .filter { it.isNotBlank() }
            .joinToString(" | ")

        // ---- Body (structured info) ----
        val body = buildString {
            val actor = content.actor?.takeIf { it.isNotBlank() } ?: "N/A"
            val actress = content.actress?.takeIf { it.isNotBlank() } ?: "N/A"
            // Logs the raw field, null or blank included, before the fallback is applied.
            Log.d("DetailsPresenter", "Director value = ${content.director}")
            // Here a blank director also becomes "N/A", while the subtitle simply leaves it out.
            val director = content.director?.takeIf { it.isNotBlank() } ?: "N/A"
            Log.d("DetailsPresenter", "Director value = ${content.director}")

            append("Actor: $actor\n")
                .append("Actress: $actress\n")
                .append("Director: $director\n")

            append("Language: ${content.language ?: "N/A"}\n")

            val storyLine = content.theme
                ?.replace(Regex("^description\\s*:?\\s*", RegexOption.IGNORE_CASE), "")
                ?.trim()
                ?: "N/A"

            append(
                "Overview: " +
                        if (storyLine.length > 120)
                            storyLine.take(117) + "..."
                        else
                            storyLine
            ).append("\n")

            append("Genres: ${content.categories ?: "N/A"}\n")
        }

        viewHolder.body.text = body
    }
}
