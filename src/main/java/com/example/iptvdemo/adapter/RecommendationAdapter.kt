/*
 * Shows recommended movies as focusable poster cards for D-pad navigation, loading each poster
 * with Glide and reporting a click through onItemClick. updateData replaces the list and redraws
 * all cards, while getMovies and getFirstMovie expose whichever list is current. A focused card is
 * scaled up and raised, then scaled back down and lowered when focus leaves.
 */
package com.example.iptvdemo.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.iptvdemo.R
import com.example.iptvdemo.apidata.RecommendedMovie

class RecommendationAdapter(
    private val context: Context,
    private var movies: List<RecommendedMovie>,
    private val onItemClick: (RecommendedMovie) -> Unit
) : RecyclerView.Adapter<RecommendationAdapter.ViewHolder>() {

    fun updateData(newMovies: List<RecommendedMovie>) {
        movies = newMovies
        notifyDataSetChanged()
    }

    /**
     * Returns the held list itself, so it reflects the latest updateData call.
     */
    fun getMovies(): List<RecommendedMovie> = movies

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_recommendation, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val movie = movies[position]
        holder.bind(movie)
        holder.itemView.setOnClickListener {
            onItemClick(movie)
        }
    }

    override fun getItemCount(): Int = movies.size
    fun getFirstMovie(): RecommendedMovie? {
        // Null on an empty list; otherwise the movie at position 0.
        return if (movies.isNotEmpty()) movies[0] else null
    }


    /**
     * Inner, so bind can use the adapter's context for Glide and the animations.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.isFocusable = true
            itemView.isFocusableInTouchMode = true
        }

        private val poster: ImageView = itemView.findViewById(R.id.recommendation_poster)
        private val title: TextView = itemView.findViewById(R.id.recommendation_title)

        fun bind(movie: RecommendedMovie) {
            title.text = movie.name

            Glide.with(context)
                .load(movie.posterUrl)
                .placeholder(R.drawable.bg1)
                .into(poster)

            // fillAfter keeps each animation's end scale after it finishes, so a focused card
            // stays enlarged. translationZ 5 draws it above its neighbours, and 0 puts it back
            // level.
            itemView.setOnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    val scaleUp = AnimationUtils.loadAnimation(context, R.anim.scale_up)
                    view.startAnimation(scaleUp)
                    scaleUp.fillAfter = true
                    view.translationZ = 5f
                } else {
                    val scaleDown = AnimationUtils.loadAnimation(context, R.anim.scale_down)
                    view.startAnimation(scaleDown)
                    scaleDown.fillAfter = true
                    view.translationZ = 0f
                }
            }
        }
    }
}
