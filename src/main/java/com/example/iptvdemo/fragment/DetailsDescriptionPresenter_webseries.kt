/*
 * Fills the Leanback details description panel for one web-series item by casting the bound item
 * to OverallVerticalList.Content. It sets a title, a one-line subtitle and a multi-line body built
 * from the item's metadata, with "Unknown" or "N/A" standing in for missing values.
 */
package com.example.iptvdemo.fragment

import androidx.leanback.widget.AbstractDetailsDescriptionPresenter

import com.example.iptvdemo.apidata.OverallVerticalList

class DetailsDescriptionPresenter_webseries : AbstractDetailsDescriptionPresenter() {

    override fun onBindDescription(viewHolder: ViewHolder, item: Any){
        // The unchecked cast throws ClassCastException for any other item type, so this presenter
        // must only receive Content items.
        val content = item as OverallVerticalList.Content

        viewHolder.title.text = content.movieName ?: "Unknown"

        // Build subtitle by joining non-blank values with " | ", null values become empty strings
        viewHolder.subtitle.text = listOf(
            content.releaseYear.orEmpty(),
            content.duration.orEmpty(),
            content.ageCategory.orEmpty()
        ).filter { it.isNotBlank() }
            .joinToString(" | ")


        // Build detailed description with fallbacks to "N/A"
        val descriptionBuilder = StringBuilder()
        // Actor and actress fall back to "N/A" when null or blank, but director, language and
        // genres fall back only when null, so a blank value prints an empty field.
        descriptionBuilder
                .append("Actor: ${content.actor?.takeIf { it.isNotBlank() } ?: "N/A"}\n")
                .append("Actress: ${content.actress?.takeIf { it.isNotBlank() } ?: "N/A"}\n")
                .append("Director: ${content.director ?: "N/A"}\n")
                .append("Language: ${content.language ?: "N/A"}\n")

                // Clean the overview string: remove "description:" prefix, trim spaces, shorten to 117 chars plus "..." if longer than 120
                .append(
                        "Overview: " + (content.theme?.replace(
                                Regex(
                                        "^description\\s*:?\\s*",
                                        RegexOption.IGNORE_CASE
                                ), ""
                        )?.trim()?.let { text ->
                    if (text.length > 120) text.take(117) + "..." else text
                } ?: "N/A") + "\n"

        )

                .append("Genres : ${content.categories ?: "N/A"}\n")


        viewHolder.body.text = descriptionBuilder.toString()
    }
}
