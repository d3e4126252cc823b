/*
 * Lists years in a RecyclerView and highlights one selected year through the item view's selected
 * state. The selection is stored both as a year and as its index in the list. submitList re-finds
 * that index in each new list, and setSelectedYear and clearSelection redraw only the rows whose
 * highlight changes. Taps are reported through onYearClick and do not change the selection
 * themselves.
 */
package com.example.iptvdemo.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.iptvdemo.R

class YearAdapter(
    private val onYearClick: (Int) -> Unit
) : RecyclerView.Adapter<YearAdapter.YearViewHolder>() {

    private var years: List<Int> = emptyList()
    private var selectedYear: Int? = null
    /**
     * Returns -1 when no year is selected or when the selected year is not in the current list.
     */
    fun getSelectedPosition(): Int { // ← public getter
        return selectedPosition
    }
    private var selectedPosition: Int = -1

    fun clearSelection() {
        // The index is looked up before selectedYear is cleared, so the row that was highlighted
        // can still be redrawn.
        val prev = years.indexOf(selectedYear)
        selectedYear = null
        selectedPosition = -1
        if (prev != -1) notifyItemChanged(prev)
    }

    /**
     * Selection is not reset here; selectedPosition is recomputed from selectedYear against the new list.
     */
    fun submitList(newYears: List<Int>) {
        years = newYears
        // For example, with 2020 selected and a new list [2022, 2021, 2020], the position becomes
        // 2. If 2020 is absent it becomes -1, but selectedYear stays set, so a later list that
        // contains 2020 shows it selected again.
        selectedPosition = years.indexOf(selectedYear)
        notifyDataSetChanged()
    }

    fun setSelectedYear(year: Int) {
        val prevPos = selectedPosition
        val newPos = years.indexOf(year)
        // Positions are compared, not years. Choosing a year that is absent from the list while no
        // row is selected leaves selectedYear unchanged.
        if (prevPos != newPos) {
            selectedYear = year
            selectedPosition = newPos
            if (prevPos != -1) notifyItemChanged(prevPos)
            if (newPos != -1) notifyItemChanged(newPos)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): YearViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_year, parent, false)
        return YearViewHolder(view)
    }

    override fun onBindViewHolder(holder: YearViewHolder, position: Int) {
        val year = years[position]
        holder.bind(year, position == selectedPosition)
        val itemView = holder.itemView

        // Keep focus from leaving the list past the first and last items
        itemView.nextFocusUpId = if (position == 0) itemView.id else -1
        itemView.nextFocusDownId = if (position == itemCount - 1) itemView.id else -1

        holder.itemView.setOnClickListener {
            onYearClick(year)
        }
    }

    override fun getItemCount(): Int = years.size

    class YearViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val yearText: TextView = itemView.findViewById(R.id.year_text)

        fun bind(year: Int, isSelected: Boolean) {
            yearText.text = year.toString()
            itemView.isSelected = isSelected
        }
    }
}
