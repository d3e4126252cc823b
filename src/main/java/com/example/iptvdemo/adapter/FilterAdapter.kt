/*
 * Lists filter entries, each showing a year, a month name and an episode count, with one entry
 * highlighted. updateData replaces the list and auto-selects its first entry. setSelectedItem
 * moves the highlight and redraws only the old and new rows. A tap only reports the entry to the
 * caller; the highlight moves only when the caller then calls setSelectedItem.
 */
package com.example.iptvdemo.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.iptvdemo.R

class FilterAdapter(
    private var items: List<FilterItem> = listOf(),
    private val onFilterClick: (FilterItem) -> Unit
) : RecyclerView.Adapter<FilterAdapter.FilterViewHolder>() {

    /**
     * Matched with == and indexOf, so which row is highlighted depends on how FilterItem defines
     * equality.
     */
    private var selectedItem: FilterItem? = null

    class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val yearText: TextView = itemView.findViewById(R.id.year_text)
        private val monthText: TextView = itemView.findViewById(R.id.month_text)
        private val episodeCountText: TextView = itemView.findViewById(R.id.episode_count_text)

        fun bind(item: FilterItem, isSelected: Boolean) {
            yearText.text = item.year.toString()
            monthText.text = item.monthName
            episodeCountText.text = "${item.episodeCount} Episodes"

            // Hide year if the previous item in the list is from the same year
            val previousItem = if (adapterPosition > 0) {
                (bindingAdapter as? FilterAdapter)?.items?.getOrNull(adapterPosition - 1)
            } else {
                null
            }

            yearText.visibility = if (previousItem?.year == item.year) {
                // INVISIBLE rather than GONE keeps the year view's space in the row.
                View.INVISIBLE
            } else {
                View.VISIBLE
            }

            itemView.setBackgroundResource(
                if (isSelected)
                    R.drawable.btn_bg_filter_selected
                else
                    android.R.color.transparent
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_filter, parent, false)
        return FilterViewHolder(view)
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val currentItem = items[position]
        holder.bind(currentItem, currentItem == selectedItem)
        holder.itemView.setOnClickListener {
            // The selection is not changed here; the row stays unhighlighted until setSelectedItem
            // is called.
            onFilterClick(currentItem)

        }
    }

    override fun getItemCount(): Int = items.size

    fun updateData(newItems: List<FilterItem>) {
        items = newItems
        if (newItems.isNotEmpty()) {
            // An empty list leaves the previous selection set, though it then matches no row. This
            // auto-selection does not call onFilterClick.
            selectedItem = items.first() // Auto-select first item
        }
        notifyDataSetChanged()

    }

    fun setSelectedItem(item: FilterItem) {
        // Indices are taken from the current list; an item not in it gives -1, and its redraw is
        // skipped.
        val oldIndex = items.indexOf(selectedItem)
        val newIndex = items.indexOf(item)
        selectedItem = item
        if (oldIndex != -1) notifyItemChanged(oldIndex)
        if (newIndex != -1) notifyItemChanged(newIndex)
    }
}
