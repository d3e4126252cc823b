/*
 * Lists months as single-select rows, where selectedPosition is the highlighted row's index or -1
 * for none. Clicking a row only reports its MonthFilter through onMonthClick; the highlight moves
 * only when the caller then calls setSelectedMonth or clearSelection. Rows are bound with
 * isSelected so the layout can style the chosen month.
 */
package com.example.iptvdemo.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.iptvdemo.R

class MonthAdapter(
    private val onMonthClick: (MonthFilter) -> Unit
) : RecyclerView.Adapter<MonthAdapter.MonthViewHolder>() {

    private var months: List<MonthFilter> = emptyList()
    private var selectedPosition: Int = -1

    fun getSelectedPosition(): Int = selectedPosition

    fun clearSelection() {
        val previous = selectedPosition
        selectedPosition = -1
        if (previous != -1) notifyItemChanged(previous)
    }

    /**
     * selectedPosition is recomputed from the selected month against the new list.
     */
    fun submitList(newMonths: List<MonthFilter>) {
        // getOrNull turns -1 into null, which matches no monthIndex. For example, if month 5 is
        // selected at position 2 and the new list has it at 0, selectedPosition becomes 0; if
        // month 5 is gone, it becomes -1.
        val selectedMonth = months.getOrNull(selectedPosition)?.monthIndex
        months = newMonths
        selectedPosition = months.indexOfFirst { it.monthIndex == selectedMonth }
        notifyDataSetChanged()
    }

    fun setSelectedMonth(monthIndex: Int) {
        val previous = selectedPosition
        val newPos = months.indexOfFirst { it.monthIndex == monthIndex }

        // An unknown monthIndex gives -1, which clears the selection; only the old and new rows
        // are redrawn.
        if (previous != newPos) {
            selectedPosition = newPos
            if (previous != -1) notifyItemChanged(previous)
            if (newPos != -1) notifyItemChanged(newPos)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_month, parent, false)
        return MonthViewHolder(view)
    }

    override fun onBindViewHolder(holder: MonthViewHolder, position: Int) {
        val month = months[position]
        holder.bind(month, position == selectedPosition)
        // The first row is its own up target and the last row its own down target, so D-pad focus
        // stops at either end; -1 leaves the default focus search.
        holder.itemView.nextFocusUpId = if (position == 0) holder.itemView.id else -1
        holder.itemView.nextFocusDownId = if (position == getItemCount() - 1) holder.itemView.id else -1

        holder.itemView.setOnClickListener {
            onMonthClick(month)
        }
    }

    override fun getItemCount(): Int = months.size

    class MonthViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val monthName: TextView = itemView.findViewById(R.id.month_name_text)
        private val episodeCount: TextView = itemView.findViewById(R.id.month_episode_count_text)

        fun bind(month: MonthFilter, isSelected: Boolean) {
            monthName.text = month.monthName
            episodeCount.text = "${month.episodeCount} Episodes"
            itemView.isSelected = isSelected // Highlight selected month
        }
    }
}
