package com.example.iptvdemo.presenter

import android.view.ViewGroup
import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.Presenter
import com.bumptech.glide.Glide
import com.example.iptvdemo.R
import com.example.iptvdemo.apidata.UdpChannel_search

/**
 * Card for a live channel found by search (searchByChannel): the channel's logo, its name and its
 * channel number.
 */
class SearchCardPresenter : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val cardView = ImageCardView(parent.context)
        // Leanback rows move selection with the D-pad, so each card must be focusable.
        cardView.isFocusable = true
        cardView.isFocusableInTouchMode = true
        return ViewHolder(cardView)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        val channel = item as UdpChannel_search
        val cardView = viewHolder.view as ImageCardView
        cardView.titleText = channel.channel_name
        cardView.contentText = channel.lcn
        cardView.setMainImageDimensions(250, 140)

        Glide.with(cardView.context)
            .load(channel.channel_logo)
            .error(R.drawable.iptv_default)
            .into(cardView.mainImageView)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        val cardView = viewHolder.view as ImageCardView
        cardView.mainImage = null
    }
}
