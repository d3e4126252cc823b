/*
 * Binds banner content into an endlessly scrolling RecyclerView by reporting Int.MAX_VALUE items
 * and wrapping each adapter position onto the real list with modulo. Each view holder makes its
 * card focusable, scales and borders it on focus, and reports the focused or clicked item through
 * the two constructor callbacks. Binding fills the text fields, shows only the first genre, and
 * loads the background image with Glide, falling back to a placeholder drawable.
 */
package com.example.iptvdemo.presenter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.iptvdemo.R
import com.example.iptvdemo.apidata.OverallVerticalList
import com.google.android.material.imageview.ShapeableImageView

class BannerAdapter(
    private val bannerItems: List<OverallVerticalList.Content>,
    private val onBannerFocused: (OverallVerticalList.Content) -> Unit,
    private val onBannerClicked: (OverallVerticalList.Content) -> Unit  // Click handler
) : RecyclerView.Adapter<BannerAdapter.BannerViewHolder>() {

    /**
     * Item count reported for a non-empty list; every position from 0 to MAX_VALUE - 1 maps back
     * to a real item by modulo.
     */
    private val LOOP_COUNT = Int.MAX_VALUE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_banner, parent, false)
        return BannerViewHolder(view)
    }

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        if (bannerItems.isEmpty()) return
        // Position 7 with 3 banners binds item 7 % 3 = 1, so the banners repeat in order.
        holder.bind(bannerItems[position % bannerItems.size])
    }

    // ✅ Use MAX_VALUE only if there are items
    override fun getItemCount(): Int {
        // With no items the count is 0, so no position is bound and the modulo never divides by
        // zero.
        return if (bannerItems.isEmpty()) 0 else LOOP_COUNT
    }

    inner class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView: ShapeableImageView = itemView.findViewById(R.id.bannerImageView)
        private val title: TextView = itemView.findViewById(R.id.tvTitle)
        private val rating: TextView = itemView.findViewById(R.id.tvRating)
        private val releaseYear: TextView = itemView.findViewById(R.id.tvReleaseYear)
        private val duration: TextView = itemView.findViewById(R.id.tvDuration)
        private val genre: TextView = itemView.findViewById(R.id.tvGenre)
        private val description: TextView = itemView.findViewById(R.id.tvDescription)
        private val watchNow: Button = itemView.findViewById(R.id.btnWatch)
        private val addToWatchlist: Button = itemView.findViewById(R.id.btnWatchlist)

        init {
            itemView.isFocusable = true
            itemView.isFocusableInTouchMode = true

            itemView.setOnFocusChangeListener { v, hasFocus ->
                val scale = if (hasFocus) 1.05f else 1.0f
                v.animate().scaleX(scale).scaleY(scale).setDuration(200).start()
                // Raised elevation while focused draws the enlarged 1.05x card above its
                // neighbours; both are reset when focus leaves.
                v.elevation = if (hasFocus) 12f else 0f

                if (hasFocus) {
                    v.foreground = ContextCompat.getDrawable(itemView.context, R.drawable.white_border)
                    // Position is read when the event fires rather than captured in bind, so a
                    // recycled holder reports the item it currently shows; NO_POSITION means it is
                    // not bound to one.
                    val currentPosition = bindingAdapterPosition
                    if (currentPosition != RecyclerView.NO_POSITION && bannerItems.isNotEmpty()) {
                        val item = bannerItems[currentPosition % bannerItems.size]
                        onBannerFocused(item)
                    }
                } else {
                    v.foreground = null
                }
            }

            // ✅ Click listener on entire card
            itemView.setOnClickListener {
                // Same modulo wrap as binding, so a click on position 7 of 3 banners reports item
                // 1.
                val currentPosition = bindingAdapterPosition
                if (currentPosition != RecyclerView.NO_POSITION && bannerItems.isNotEmpty()) {
                    val item = bannerItems[currentPosition % bannerItems.size]
                    Log.i("BannerClick", "Banner item clicked: ${item.movieName}")
                    onBannerClicked(item)
                }
            }
        }

        fun bind(item: OverallVerticalList.Content) {
            title.text = item.movieName
            rating.text = "4.1"

            releaseYear.text = item.releaseYear ?: "N/A"
            duration.text = item.duration ?: "N/A"

            // Keeps the text before the first comma, so "Drama, Action" shows "Drama"; null or
            // empty categories yield null or "" and hide the view.
            val firstGenre = item.categories?.split(",")?.firstOrNull()?.trim()
            if (!firstGenre.isNullOrEmpty()) {
                genre.text = firstGenre
                genre.visibility = View.VISIBLE
            } else {
                genre.visibility = View.GONE
            }

            description.text = item.theme
            // Label reflects isWatchlist as of this bind and changes only when the item is bound
            // again.
            addToWatchlist.text = if (item.isWatchlist) "Remove from Watchlist" else "+ Add to Watchlist"

            // One drawable serves as the placeholder while loading and as the fallback on a failed
            // or null load.
            Glide.with(imageView.context)
                .load(item.backgroundImage)
                .placeholder(R.drawable.image1)
                .error(R.drawable.image1)
                .into(imageView)
        }
    }
}
