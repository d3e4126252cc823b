/*
 * Shows one OverallVerticalList.Content item in a Leanback details description. The title is the
 * name, and the subtitle joins the non-blank year, duration and age category with " | ". The
 * body's first line puts actor, actress and director together. Each body line ends in a newline
 * and falls back to "N/A" when its value is null.
 */
package com.example.iptvdemo.fragment

import androidx.leanback.widget.AbstractDetailsDescriptionPresenter
import com.example.iptvdemo.apidata.OverallVerticalList

class DetailsDescriptionPresenter_kids: AbstractDetailsDescriptionPresenter() {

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

            // Missing or blank values become N/A
            fun safe(value: String?) = value?.takeIf { it.isNotBlank() } ?: "N/A"

            // safe also covers whitespace-only names, so both a null actor and a "  " actor print
            // N/A.
            val actor = safe(content.actor)
            val actress = safe(content.actress)
            // Director skips safe, so an empty director leaves the cast line ending in "| ".
            val director = content.director ?: "N/A"
            append(
                "Top Billed Cast: $actor | $actress | $director"
            ).append("\n")

            append("Language: ${content.language ?: "N/A"}\n")

            val storyLine = content.theme
                ?.replace(Regex("^description\\s*:?\\s*", RegexOption.IGNORE_CASE), "")
                ?.trim()
                ?: "N/A"

            // A 200-character story line prints as its first 117 characters plus "...".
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
