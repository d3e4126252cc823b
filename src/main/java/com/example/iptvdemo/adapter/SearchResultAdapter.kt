/*
 * Shows search results in a RecyclerView, one title row per result, and reports taps back to the
 * caller through the onItemClicked callback. The list is kept by reference, and updateResults
 * replaces it as a whole and redraws every row.
 */
package com.example.iptvdemo.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.iptvdemo.R
import com.example.iptvdemo.com.example.iptvdemo.apidata.searchlist

class SearchResultAdapter(
    private var results: List<searchlist>,
    private val onItemClicked: (searchlist) -> Unit
) : RecyclerView.Adapter<SearchResultAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.item_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.search_result_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = results[position]
        holder.title.text = item.movie_name
        // A new listener is set on every bind, so a recycled row always reports the result it
        // currently shows.
        holder.itemView.setOnClickListener {
            onItemClicked(item)
        }
    }

    override fun getItemCount(): Int = results.size

    fun updateResults(newResults: List<searchlist>) {
        results = newResults
        notifyDataSetChanged()
    }
}
