/*
 * Builds one section per key of groupedEpisodes. Each section shows the key as a header above a
 * horizontal list of that key's episodes, drawn by EpisodeListHorizontalAdapter, which also gets
 * seriesId. The section order is taken once, from the map's own iteration order, when the adapter
 * is made, and no method here updates it afterwards.
 */
package com.example.iptvdemo.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.iptvdemo.R
import com.example.iptvdemo.apidata.episode_list

class MonthlyEpisodeAdapter(
    private val context: Context,
    private val groupedEpisodes: Map<String, List<episode_list>>,
    private val seriesId: String

) : RecyclerView.Adapter<MonthlyEpisodeAdapter.MonthViewHolder>() {

    private val months = groupedEpisodes.keys.toList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_month_section, parent, false)
        return MonthViewHolder(view)
    }

    override fun onBindViewHolder(holder: MonthViewHolder, position: Int) {
        val monthKey = months[position]
        holder.monthTitle.text = monthKey

        val episodes = groupedEpisodes[monthKey] ?: emptyList()
        // Each bind builds a new child adapter and layout manager, so a recycled section starts
        // scrolled back to its first episode.
        val adapter = EpisodeListHorizontalAdapter(context, episodes,seriesId)
        holder.episodeList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        holder.episodeList.adapter = adapter
    }

    override fun getItemCount(): Int = months.size

    class MonthViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val monthTitle: TextView = itemView.findViewById(R.id.month_header)
        val episodeList: RecyclerView = itemView.findViewById(R.id.episode_recycler)
    }
}
