/*
 * Shows search results as vertical rows, one per GroupedSearchResult. Each row has a category
 * title and its own horizontal poster list drawn by SearchItemAdapter. A poster click goes
 * straight to the onSubItemClicked callback given at construction.
 */
package com.example.iptvdemo.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.iptvdemo.GroupedSearchResult
import com.example.iptvdemo.R
import com.example.iptvdemo.model.UnifiedSearchResult

class GroupedSearchAdapter(
    private val onSubItemClicked: (UnifiedSearchResult) -> Unit
) : RecyclerView.Adapter<GroupedSearchAdapter.GroupViewHolder>() {

    private var groups: List<GroupedSearchResult<UnifiedSearchResult>> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.search_group_item, parent, false)
        return GroupViewHolder(view)
    }

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        holder.bind(groups[position], onSubItemClicked)
    }

    override fun getItemCount(): Int = groups.size

    /**
     * Keeps the caller's list reference and rebinds every row with no diffing, so later changes to
     * that list only show after another call.
     */
    fun updateData(newGroups: List<GroupedSearchResult<UnifiedSearchResult>>) {
        groups = newGroups
        notifyDataSetChanged()
    }

    class GroupViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val categoryTitle = view.findViewById<TextView>(R.id.category_title)
        private val horizontalRecyclerView = view.findViewById<RecyclerView>(R.id.horizontal_recycler_view)

        fun bind(
            group: GroupedSearchResult<UnifiedSearchResult>,
            onSubItemClicked: (UnifiedSearchResult) -> Unit
        ) {
            categoryTitle.text = group.categoryTitle
            // A fresh layout manager and child adapter are made on each bind, so a recycled row
            // starts scrolled back to its first poster.
            horizontalRecyclerView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
            horizontalRecyclerView.adapter = SearchItemAdapter(group.items, onSubItemClicked)
        }
    }
}
