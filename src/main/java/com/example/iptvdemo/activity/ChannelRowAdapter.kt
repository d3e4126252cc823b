/*
 * Shows EpgChannel rows with a logo, name and "CH" number, and highlights exactly one selected
 * row. The selection lives in selectedPosition. Clicks and D-pad up/down change it through
 * updateSelection, which rebinds the old and new rows, and then report the channel through
 * onSelect. D-pad moves also scroll the RecyclerView, call EpgActivity.syncCenterEpg and hand
 * focus to the new row after a short delay. DiffUtil treats channels with the same lcn as the same
 * item.
 */
package com.example.iptvdemo.activity

import android.graphics.Color
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.example.iptvdemo.R

class ChannelRowAdapter(
    private val onSelect: (EpgChannel) -> Unit
) : ListAdapter<EpgChannel, ChannelRowAdapter.VH>(DIFF_CALLBACK) {

    /**
     * Starts at 0, so the first row is highlighted before any selection. It is not adjusted when a
     * new list is submitted.
     */
    private var selectedPosition = 0

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivLogo: ImageView = itemView.findViewById(R.id.ivChannelLogo)
        val tvName: TextView = itemView.findViewById(R.id.tvChannelName)
        val tvLcn: TextView = itemView.findViewById(R.id.tvChannelLcn)
        /**
         * The cast requires the root of item_channel_row to be a FrameLayout, or holder creation
         * throws.
         */
        val root: FrameLayout = itemView as FrameLayout
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_channel_row, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = getItem(position)
        holder.tvName.text = item.channelName
        holder.tvLcn.text = "CH ${item.lcn}"

        // The highlight is decided only at bind time, so rows redraw only when updateSelection
        // notifies them.
        val bgColor = if (position == selectedPosition) Color.parseColor("#1E1E45") else Color.parseColor("#12122A")
        holder.root.setBackgroundColor(bgColor)

        // A non-empty logo URL is loaded by Glide with a grey placeholder, caching both the source
        // and the decoded image on disk. An empty one gets a stock system icon.
        if (item.channelLogo.isNotEmpty()) {
            Glide.with(holder.root.context)
                .load(item.channelLogo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(android.R.color.darker_gray)
                .into(holder.ivLogo)
        } else {
            holder.ivLogo.setImageResource(android.R.drawable.ic_menu_slideshow)
        }

        // The item is captured at bind time, but the selection uses the holder's position at click
        // time.
        holder.root.setOnClickListener {
            updateSelection(holder.adapterPosition)
            onSelect(item)
        }

        holder.root.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                // Assumes the row's direct parent is the RecyclerView and that its context is an
                // EpgActivity; both casts throw otherwise.
                val recyclerView = holder.itemView.parent as RecyclerView
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        // On row 0, prev is -1, so nothing moves. The key is still consumed, so
                        // focus cannot leave the list upward.
                        val prev = holder.bindingAdapterPosition - 1
                        if (prev >= 0) {
                            updateSelection(prev)
                            recyclerView.smoothScrollToPosition(prev)
                            (recyclerView.context as EpgActivity).syncCenterEpg(prev)
                            onSelect(getItem(prev))
                            // The 80 ms delay gives the smooth scroll time to lay out the target
                            // row. If its holder is still not attached, the lookup returns null
                            // and focus stays put.
                            recyclerView.postDelayed({
                                recyclerView.findViewHolderForAdapterPosition(prev)?.itemView?.requestFocus()
                            }, 80)
                        }
                        true
                    }
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        val next = holder.bindingAdapterPosition + 1
                        // On the last row, next equals itemCount, so nothing happens and the key
                        // is still consumed.
                        if (next < itemCount) {
                            updateSelection(next)
                            recyclerView.smoothScrollToPosition(next)
                            (recyclerView.context as EpgActivity).syncCenterEpg(next)
                            onSelect(getItem(next))
                            recyclerView.postDelayed({
                                recyclerView.findViewHolderForAdapterPosition(next)?.itemView?.requestFocus()
                            }, 80)
                        }
                        true
                    }
                    else -> false
                }
            } else false
        }
    }

    override fun getItemCount() = currentList.size

    /**
     * Lets outside code move the highlight; the position is not range-checked.
     */
    fun setSelectedPosition(pos: Int) = updateSelection(pos)

    /**
     * Both rows are notified so the old one loses its highlight and the new one gains it. If the
     * positions match, the same row is simply rebound twice.
     */
    private fun updateSelection(newPos: Int) {
        val oldPos = selectedPosition
        selectedPosition = newPos
        notifyItemChanged(oldPos)
        notifyItemChanged(selectedPosition)
    }

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<EpgChannel>() {
            // Identity is the lcn alone, while content changes are detected with EpgChannel's
            // equals.
            override fun areItemsTheSame(oldItem: EpgChannel, newItem: EpgChannel) = oldItem.lcn == newItem.lcn
            override fun areContentsTheSame(oldItem: EpgChannel, newItem: EpgChannel) = oldItem == newItem
        }
    }
}
