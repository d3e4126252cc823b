/*
 * Fills the details description with a Movie's title, its studio as the subtitle, and its
 * description; any non-Movie item throws at the cast.
 */
package com.example.iptvdemo.presenter

import androidx.leanback.widget.AbstractDetailsDescriptionPresenter
import com.example.iptvdemo.Movie

class DetailsDescriptionPresenter : AbstractDetailsDescriptionPresenter() {

    override fun onBindDescription(viewHolder: ViewHolder, movie: Any) {
        viewHolder.title.text = (movie as Movie).title
        viewHolder.subtitle.text = movie.studio
        viewHolder.body.text = movie.description
    }
}
