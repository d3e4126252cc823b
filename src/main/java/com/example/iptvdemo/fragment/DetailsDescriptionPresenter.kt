/*
 * Fills the title, subtitle and body of a Leanback details description from one
 * OverallVerticalList.Content item. The item is cast first, so any other type throws
 * ClassCastException. Missing values fall back to "Unknown" or "N/A", or are left out of the
 * subtitle.
 */
package com.example.iptvdemo.fragment

import androidx.leanback.widget.AbstractDetailsDescriptionPresenter
import com.example.iptvdemo.apidata.OverallVerticalList

class DetailsDescriptionPresenter : AbstractDetailsDescriptionPresenter() {

    override fun onBindDescription(viewHolder: ViewHolder, item: Any) {
        val content = item as OverallVerticalList.Content

        // ---- Title ----
        viewHolder.title.text = content.movieName ?: "Unknown"

        // ---- Subtitle (year | duration | age category) ----
        val year = content.releaseYear ?: ""
        val duration = content.duration ?: ""
        val ageCategory = content.ageCategory ?: ""

        // Blank parts are dropped before joining, so year 2020, no duration and age 13+ give "2020
        // | 13+".
        viewHolder.subtitle.text = listOf(year, duration, ageCategory)
            .filter { it.isNotBlank() }
            .joinToString(" | ")

        // ---- Body (structured info) ----
        val body = buildString {
            val actor = content.actor?.takeIf { it.isNotBlank() } ?: "N/A"
            val actress = content.actress?.takeIf { it.isNotBlank() } ?: "N/A"
            val director = content.director ?: "N/A"

            append("Actor: $actor\n")
                .append("Actress: $actress\n")
                .append("Director: $director\n")

            append("Language: ${content.language ?: "N/A"}\n")

            // Removes a leading "description" label in any case, with an optional colon and
            // spaces, then trims; a null theme becomes "N/A".
            val storyLine = content.theme
                ?.replace(Regex("^description\\s*:?\\s*", RegexOption.IGNORE_CASE), "")
                ?.trim()
                ?: "N/A"

            // Text over 120 characters keeps its first 117 characters plus "...", which is 120 in
            // all; text of exactly 120 characters stays whole.
            append(
                "Overview: " +
                        if (storyLine.length > 120)
                            storyLine.take(117) + "..."
                        else
                            storyLine
            ).append("\n")

            append("Genres : ${content.categories ?: "N/A"}\n")
        }

        viewHolder.body.text = body
    }
}
