/*
 * Fills a Leanback details description from one OverallVerticalList.Content item. The title is the
 * name or "Unknown", and the subtitle joins the non-blank year, duration and age category with " |
 * ". The body holds cast, language, overview and genres as newline-ended lines.
 */
package com.example.iptvdemo.fragment

import androidx.leanback.widget.AbstractDetailsDescriptionPresenter
import com.example.iptvdemo.apidata.OverallVerticalList

class DetailsDescriptionPresenter_Comedy : AbstractDetailsDescriptionPresenter() {

    override fun onBindDescription(viewHolder: ViewHolder, item: Any) {
        // Throws ClassCastException for anything that is not a Content item.
        val content = item as OverallVerticalList.Content

        // ---- Title ----
        viewHolder.title.text = content.movieName ?: "Unknown"

        // ---- Subtitle (year | duration | age category) ----
        val year = content.releaseYear ?: ""
        val duration = content.duration ?: ""
        val ageCategory = content.ageCategory ?: ""

        // When every part is blank the filtered list is empty and the subtitle becomes an empty
        // string.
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

            // For "Description: A heist." the regex removes "Description: " and trimming leaves "A
            // heist.".
            val storyLine = content.theme
                ?.replace(Regex("^description\\s*:?\\s*", RegexOption.IGNORE_CASE), "")
                ?.trim()
                ?: "N/A"

            // take(117) plus three dots keeps long text at exactly 120 characters.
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
