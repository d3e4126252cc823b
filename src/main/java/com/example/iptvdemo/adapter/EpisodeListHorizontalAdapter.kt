/*
 * Shows a horizontal row of episodes, capped at eight until the user expands it. While collapsed
 * and there are more than eight episodes, one extra "see more" cell follows the eighth episode.
 * getItemCount, getItemViewType and getCurrentList all branch on the shared isExpanded flag, so
 * the count, the type of each position and the episode bound there stay in step. Tapping the
 * see-more cell sets that flag and redraws the whole list. Tapping an episode opens
 * MoviePlayback_series with the episode's URL, name and id and the series id.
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

class EpisodeListHorizontalAdapter(
    private val context: Context,
    private val allEpisodes: List<episode_list>,
    private val seriesId: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only the see-more cell sets this to true, and nothing here sets it back, so the list stays
     * expanded for the adapter's lifetime.
     */
    private var isExpanded = false

    companion object {
        private const val VIEW_TYPE_EPISODE = 0
        private const val VIEW_TYPE_SEE_MORE = 1
        private const val MAX_VISIBLE_EPISODES = 8
    }

    override fun getItemViewType(position: Int): Int {
        // Position 8 is the ninth cell, right after episodes 0–7. getItemCount only includes it
        // while collapsed with more than eight episodes, so on shorter lists this branch never
        // matches a real position.
        return if (!isExpanded && position == MAX_VISIBLE_EPISODES) {
            VIEW_TYPE_SEE_MORE
        } else {
            VIEW_TYPE_EPISODE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_SEE_MORE) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_see_more, parent, false)
            SeeMoreViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_episode, parent, false)
            EpisodeViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is EpisodeViewHolder -> holder.bind(getCurrentList()[position])
            is SeeMoreViewHolder -> holder.bind()
        }
    }

    override fun getItemCount(): Int {
        // Examples: 5 episodes gives 5; 12 episodes collapsed gives 9 (eight episodes plus
        // see-more); 12 expanded gives 12; exactly 8 gives 8 with no see-more cell.
        return if (isExpanded) allEpisodes.size else if (allEpisodes.size > MAX_VISIBLE_EPISODES) MAX_VISIBLE_EPISODES + 1 else allEpisodes.size
    }

    private fun getCurrentList(): List<episode_list> {
        // take(8) keeps indices 0–7, so an episode position indexes straight into it. Position 8
        // never reaches this list because its holder binds without an episode.
        return if (isExpanded) allEpisodes else allEpisodes.take(MAX_VISIBLE_EPISODES)
    }

    inner class EpisodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val image: ImageView = itemView.findViewById(R.id.episode_image)
        private val name: TextView = itemView.findViewById(R.id.episode_name)

        fun bind(episode: episode_list) {
            name.text = episode.episodeName

            Glide.with(context)
                .load(episode.imageUrl)
                .error(R.drawable.iptv_default)
                .into(image)

            itemView.setOnClickListener {
                val intent = Intent(context, MoviePlayback_series::class.java).apply {
                    putExtra("extra_channel_url", episode.videoUrl)
                    putExtra("extra_channel_name", episode.episodeName)
                    // A series id that is not a number is sent as 0.
                    putExtra("extra_channel_id", seriesId.toIntOrNull() ?: 0)
                    putExtra("extra_episode_id", episode.id)
                    putExtra("vod_type", "TV SHOWS")
                }
                context.startActivity(intent)
            }
        }
    }

    inner class SeeMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind() {
            itemView.setOnClickListener {
                isExpanded = true
                // A full refresh is needed because the item count, the view types and position 8
                // all change at once: the see-more cell becomes episode nine.
                notifyDataSetChanged()
            }
        }
    }
}
