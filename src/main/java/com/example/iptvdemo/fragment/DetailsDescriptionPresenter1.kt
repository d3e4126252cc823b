/*
 * Binds one OverallVerticalList.Content item to a Leanback details description view. The subtitle
 * joins the non-blank year, duration and age category with " | ", and the body is a set of
 * labelled lines, each ending in a newline.
 */
package com.example.iptvdemo.fragment

import androidx.leanback.widget.AbstractDetailsDescriptionPresenter
import com.example.iptvdemo.apidata.OverallVerticalList

class DetailsDescriptionPresenter1 : AbstractDetailsDescriptionPresenter() {

    override fun onBindDescription(viewHolder: ViewHolder, item: Any) {
        val content = item as OverallVerticalList.Content

        viewHolder.title.text = content.movieName ?: "Unknown"

        val year = content.releaseYear ?: ""
        val duration = content.duration ?: ""
        val ageCategory = content.ageCategory ?: ""

        viewHolder.subtitle.text = listOf(year, duration, ageCategory)
            .filter { it.isNotBlank() }
            .joinToString(" | ")

        val body = buildString {
            val actor = content.actor?.takeIf { it.isNotBlank() } ?: "N/A"
            val actress = content.actress?.takeIf { it.isNotBlank() } ?: "N/A"
            // Only a null director falls back to "N/A"; an empty one prints as a bare "Director: "
            // label, unlike actor and actress.
            val director = content.director ?: "N/A"

            append("Actor: $actor\n")
                .append("Actress: $actress\n")
                .append("Director: $director\n")

            append("Language: ${content.language ?: "N/A"}\n")

            val storyLine = content.theme
                ?.replace(Regex("^description\\s*:?\\s*", RegexOption.IGNORE_CASE), "")
                ?.trim()
                ?: "N/A"
            // A story line left empty after stripping still prints as "Overview: " with no text
            // after it.
            append(
                "Overview: " +
                        if (storyLine.length > 120) storyLine.take(117) + "..." else storyLine
            ).append("\n")
            append("Genres : ${content.categories ?: "N/A"}\n")
        }
        viewHolder.body.text = body
    }
}
