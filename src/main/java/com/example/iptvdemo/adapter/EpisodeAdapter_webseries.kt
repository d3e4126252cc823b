/*
 * Lists a series' episodes as thumbnail-and-title rows. Glide loads each thumbnail and falls back
 * to `iptv_default` if loading fails. Tapping a row starts `MoviePlayback_series` with that
 * episode's video URL, name, the adapter's `seriesId`, the episode id and the fixed type "WEB
 * SERIES". `updateEpisodes` replaces the list and rebinds everything.
 */
package com.example.iptvdemo.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.iptvdemo.R
import com.example.iptvdemo.activity.MoviePlayback_series
import com.example.iptvdemo.apidata.episode_list

class EpisodeAdapter_webseries(
    private val context: Context,
    private var episodeList: List<episode_list>,
    private val seriesId: Int
) : RecyclerView.Adapter<EpisodeAdapter_webseries.EpisodeViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_episode_vertical, parent, false)
        return EpisodeViewHolder(view)
    }

    override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) {
        // The click listener is set anew on every bind, so a recycled view always opens the
        // episode currently bound to it.
        val episode = episodeList[position]

        // Load episode image
        Glide.with(context)
            .load(episode.imageUrl)
            .error(R.drawable.iptv_default)
            .into(holder.episodeImage)

        // Set episode name
        holder.episodeName.text = episode.episodeName

        // Handle click: use videoUrl and pass episode information
        holder.itemView.setOnClickListener {
            val intent = Intent(context, MoviePlayback_series::class.java).apply {
                putExtra("extra_channel_url", episode.videoUrl)
                putExtra("extra_channel_name", episode.episodeName)
                // The series id travels under the channel-id key, and the episode's own id goes
                // under "extra_episode_id".
                putExtra("extra_channel_id", seriesId) 
                putExtra("extra_episode_id", episode.id)
                putExtra("vod_type", "WEB SERIES")
            }
            // Starting from the adapter's `context` requires that context to be able to launch
            // activities, since no new-task flag is set.
            context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int = episodeList.size

    // Method to update episodes
    fun updateEpisodes(newEpisodes: List<episode_list>) {
        episodeList = newEpisodes
        notifyDataSetChanged()
    }

    class EpisodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val episodeImage: ImageView = itemView.findViewById(R.id.episode_image)
        val episodeName: TextView = itemView.findViewById(R.id.episode_title)
    }
}
