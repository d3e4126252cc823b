/*
 * Builds the title, subtitle and body text of a Leanback details description for one
 * OverallVerticalList.Content item. The item is cast without a check, so only Content items may
 * reach this presenter. Every body line is written even when its value is missing.
 */
package com.example.iptvdemo.fragment

import androidx.leanback.widget.AbstractDetailsDescriptionPresenter
import com.example.iptvdemo.apidata.OverallVerticalList

class DetailsDescriptionPresenter_Anime : AbstractDetailsDescriptionPresenter() {

    override fun onBindDescription(viewHolder: ViewHolder, item: Any) {
        val content = item as OverallVerticalList.Content

        // ---- Title ----
        viewHolder.title.text = content.movieName ?: "Unknown"

        // ---- Subtitle (year | duration | age category) ----
        val year = content.releaseYear ?: ""
        val duration = content.duration ?: ""
        val ageCategory = content.ageCategory ?: ""

        viewHolder.subtitle.text = listOf(year, duration, ageCategory)
            .filter { it.isNotBlank() }
            .joinToString(" | ")

        // ---- Body (structured info) ----
        val body = buildString {
            val actor = content.actor?.takeIf { it.isNotBlank() } ?: "N/A"
            // takeIf turns both null and whitespace-only names into "N/A", so a value of "  "
            // shows as "Actress: N/A".
            val actress = content.actress?.takeIf { it.isNotBlank() } ?: "N/A"
            val director = content.director ?: "N/A"

            append("Actor: $actor\n")
                .append("Actress: $actress\n")
                .append("Director: $director\n")

            // Language falls back only when null; a blank language is printed as it is.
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

            // This line ends with a newline, so the body text always has a trailing line break.
            append("Genres : ${content.categories ?: "N/A"}\n")
        }

        viewHolder.body.text = body
    }
}
