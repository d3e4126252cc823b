/*
 * Renders each searchlist item in a Leanback row as a stock ImageCardView with the movie name as
 * its title and a poster loaded by Glide. onCreateViewHolder builds a focusable card, and
 * onBindViewHolder refills that card each time the row reuses it for another item.
 */
package com.example.iptvdemo.com.example.iptvdemo.presenter

import android.view.ViewGroup
import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.Presenter
import com.bumptech.glide.Glide
import com.example.iptvdemo.R
import com.example.iptvdemo.com.example.iptvdemo.apidata.searchlist

class CardPresenters : Presenter(){
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val cardView = ImageCardView(parent.context)
        // Focus in both modes lets D-pad navigation select the card.
        cardView.isFocusable = true
        cardView.isFocusableInTouchMode = true
        return ViewHolder(cardView)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        // Throws ClassCastException if the adapter holds any other type.
        val searchData = item as searchlist
        val cardView = viewHolder.view as ImageCardView
        cardView.titleText = searchData.movie_name
        // Set Image dimensions
        cardView.setMainImageDimensions(250, 340) // Adjust size per your need

        // Load image using Glide
        Glide.with(cardView.context)
            .load(searchData.image_url)
            .centerCrop()
            .error(R.drawable.iptv_default)
            .into(cardView.mainImageView)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        // Clean up resources if needed
    }
}
