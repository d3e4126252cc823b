/*
 * Presents search results as cards inflated from custom_search_card instead of the stock card
 * view. CustomViewHolder looks up the image, title and content views once, when the holder is
 * created, so each bind only writes into them. Binding sets the movie name and language and starts
 * a Glide load that shows iptv_default on error. Unbinding cancels that load and blanks the image
 * so a recycled card holds no stale poster.
 */
package com.example.iptvdemo.com.example.iptvdemo.presenter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.example.iptvdemo.R
import com.example.iptvdemo.com.example.iptvdemo.apidata.searchlist

class SearchCardPresenter_movie : Presenter() {
    class CustomViewHolder(view: View) : ViewHolder(view) {
        val card: View = view
        /**
         * These fields have non-null types, so a layout missing any of these ids fails when the
         * holder is created rather than at bind time.
         */
        val imageView: ImageView = view.findViewById(R.id.main_image)
        val titleView: TextView = view.findViewById(R.id.title_text)
        val contentView: TextView = view.findViewById(R.id.content_text)
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.custom_search_card, parent, false)
        return CustomViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        val searchData = item as searchlist
        val customViewHolder = viewHolder as CustomViewHolder

        // Set text data to the custom card views
        customViewHolder.titleView.text = searchData.movie_name
        // A null language shows as empty text.
        customViewHolder.contentView.text = searchData.language ?: ""

        // Load image using Glide
        Glide.with(customViewHolder.view.context)
            .load(searchData.image_url)
            .centerCrop()
            .apply(RequestOptions().error(R.drawable.iptv_default)) // Add fallback image
            .into(customViewHolder.imageView)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        val customViewHolder = viewHolder as CustomViewHolder

        // Skip cleanup when the hosting activity is already destroyed or finishing
        val context = customViewHolder.view.context
        // Glide.with rejects a destroyed Activity, so the clearing is skipped once the Activity is
        // going away.
        if (context is Activity) {
            if (context.isDestroyed || context.isFinishing) return
        }

        // Clear Glide request before clearing image
        Glide.with(context).clear(customViewHolder.imageView)
        customViewHolder.imageView.setImageBitmap(null)
    }

}
