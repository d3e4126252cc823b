/*
 * Shows one button per episode range, each a pair of zero-based start and end indices, and tracks
 * at most one selected range. submitList replaces the ranges wholesale. setSelectedRange and
 * clearSelection redraw only the old and new selected rows, which they find by value lookup with
 * indexOf. A tap first reports the range to the caller, then marks it selected.
 */
package com.example.iptvdemo.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.example.iptvdemo.R

class EpisodeRangeAdapter(private val onRangeClicked: (Pair<Int, Int>) -> Unit) :
    RecyclerView.Adapter<EpisodeRangeAdapter.RangeViewHolder>() {

    private var ranges: List<Pair<Int, Int>> = listOf()
    /**
     * Matched against ranges by value equality, so a selected pair absent from the current list
     * highlights nothing.
     */
    private var selectedRange: Pair<Int, Int>? = null

    fun clearSelection() {
        val oldIndex = ranges.indexOf(selectedRange)
        selectedRange = null
        if (oldIndex != -1) notifyItemChanged(oldIndex)
    }

    fun hasSelection(): Boolean {
        return selectedRange != null
    }

    fun submitList(newRanges: List<Pair<Int, Int>>) {
        // selectedRange is kept, so a pair equal to the old selection stays highlighted in the new
        // list.
        ranges = newRanges
        notifyDataSetChanged()
    }



    fun setSelectedRange(range: Pair<Int, Int>) {
        val oldIndex = ranges.indexOf(selectedRange)
        selectedRange = range
        val newIndex = ranges.indexOf(range)

        if (oldIndex != -1) notifyItemChanged(oldIndex)
        if (newIndex != -1) notifyItemChanged(newIndex)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RangeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_episode_range, parent, false) as Button
        return RangeViewHolder(view)
    }

    override fun onBindViewHolder(holder: RangeViewHolder, position: Int) {
        val range = ranges[position]
        holder.bind(range, range == selectedRange)
        holder.itemView.setOnClickListener {
            // The callback runs before the selection changes, so hasSelection inside it still
            // reflects the previous state.
            onRangeClicked(range)
            setSelectedRange(range)
        }
    }

    override fun getItemCount() = ranges.size

    class RangeViewHolder(private val button: Button) : RecyclerView.ViewHolder(button) {
        fun bind(range: Pair<Int, Int>, isSelected: Boolean) {
            // Adds one to each end for display: the pair (0, 9) shows as "Episodes 1-10".
            button.text = "Episodes ${range.first + 1}-${range.second + 1}"
            button.isSelected = isSelected
        }
    }

}
