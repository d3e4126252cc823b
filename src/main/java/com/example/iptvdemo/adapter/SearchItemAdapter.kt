/*
 * Draws one horizontal row of search-result posters from a list fixed at construction, and sends
 * each card's click to onItemClicked. Cards are made focusable for D-pad use. bindFocus adds a key
 * listener so that pressing left on the first card moves focus to the view with id key_f anywhere
 * in the window. Posters load through Glide and fall back to iptv_default while loading and on
 * failure.
 */
package com.example.iptvdemo.adapter

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.iptvdemo.R
import com.example.iptvdemo.model.UnifiedSearchResult

class SearchItemAdapter(
    private val items: List<UnifiedSearchResult>,
    private val onItemClicked: (UnifiedSearchResult) -> Unit
) : RecyclerView.Adapter<SearchItemAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.search_item_poster, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
        holder.itemView.setOnClickListener { onItemClicked(item) }

        // Called on every bind, so the key listener captures the position this card holds now.
        holder.bindFocus(position)
    }

    override fun getItemCount(): Int = items.size

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val itemTitle = view.findViewById<TextView>(R.id.item_title)
        private val itemPoster = view.findViewById<ImageView>(R.id.item_poster)
        init {
            // Make the itemView focusable for D-Pad
            itemView.isFocusable = true
            itemView.isFocusableInTouchMode = true
        }
        fun bind(item: UnifiedSearchResult) {
            itemTitle.text = item.movie_name

            Glide.with(itemView.context)
                .load(item.image_url)
                .placeholder(R.drawable.iptv_default)
                .error(R.drawable.iptv_default)
                .into(itemPoster)

        }

        fun bindFocus(position: Int) {
            itemView.setOnKeyListener { v, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_LEFT -> {
                            if (position == 0) { // First item in horizontal RecyclerView
                                // rootView searches the whole window, so key_f may sit outside
                                // this list; the event is consumed even when no such view is
                                // found.
                                val f = itemView.rootView.findViewById<View>(R.id.key_f)
                                f?.requestFocus()
                                return@setOnKeyListener true
                            }
                        }

                    }
                }
                // Other keys and key-up events go on to normal handling.
                false
            }

            // Every card names key_f as its left focus target, while the listener above handles
            // only position 0 itself.
            itemView.nextFocusLeftId = R.id.key_f
        }
    }

}
