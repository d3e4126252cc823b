/*
 * RecyclerView adapter that shows each searchlist entry as one row containing only its movie_name.
 * The list is private and is changed only through updateResults.
 */
package com.example.iptvdemo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.iptvdemo.com.example.iptvdemo.apidata.searchlist

class SearchResultAdapter(
    private var results: List<searchlist>
) : RecyclerView.Adapter<SearchResultAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.item_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.search_result_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = results[position]
        holder.title.text = item.movie_name
    }

    override fun getItemCount(): Int = results.size

    /**
     * This swaps in the whole list and calls notifyDataSetChanged, so every visible row rebinds
     * with no item animations.
     */
    fun updateResults(newResults: List<searchlist>) {
        results = newResults
        notifyDataSetChanged()
    }
}
