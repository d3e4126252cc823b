/*
 * Lists episodes vertically, each row with a thumbnail, a date read from the start of the episode
 * name, a title, a description and a resume progress bar read from default shared preferences.
 * Each row's click listener is set once in the view holder and looks up the episode at the
 * holder's current position. It applies a per-row debounce, plays a short press animation and
 * launches MoviePlayback_series. onBindViewHolder adds focus scaling and a brief reveal animation
 * each time a row is bound. updateEpisodes rewrites the MutableList passed in at construction, so
 * the caller's list object changes too.
 */
package com.example.iptvdemo.adapter

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.example.iptvdemo.R
import com.example.iptvdemo.activity.MoviePlayback_series
import com.example.iptvdemo.apidata.episode_list
import java.text.SimpleDateFormat
import java.util.Locale

class EpisodeVerticalAdapter(
    private val context: Context,
    private val episodeList: MutableList<episode_list>,
    private val seriesId: Int,
    private val vodType: String
) : RecyclerView.Adapter<EpisodeVerticalAdapter.ViewHolder>() {
    /**
     * Input matches a leading day-month-four-digit-year stamp. Output is a short weekday, day and
     * month name, whose spelling follows the device's default locale.
     */
    private val inputFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
    private val outputFormat = SimpleDateFormat("EEE, dd MMM", Locale.getDefault())


    private var selectedPosition = RecyclerView.NO_POSITION
    /**
     * The debounce state is shared by all rows. A tap is ignored only when it hits the same
     * position as the last accepted tap within 500 ms; a tap on another row is never blocked.
     */
    private var lastClickTime: Long = 0
    private var lastClickedPosition: Int = RecyclerView.NO_POSITION
    private val CLICK_DEBOUNCE_MS = 500L
    private val mainHandler = Handler(Looper.getMainLooper())

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val episodeImage: ImageView = itemView.findViewById(R.id.episode_image)
        private val date: TextView = itemView.findViewById(R.id.episode_date)

        private val number: TextView = itemView.findViewById(R.id.episode_number)
        private val title: TextView = itemView.findViewById(R.id.episode_title)
        private val description: TextView = itemView.findViewById(R.id.episode_description)
        private val playIcon: ImageView = itemView.findViewById(R.id.play_icon)
        private val pauseIcon: ImageView = itemView.findViewById(R.id.pause_icon)
        private val progressBar: ProgressBar = itemView.findViewById(R.id.episode_progress)

        init {
            itemView.setOnClickListener {
                val currentTime = System.currentTimeMillis()
                // The position is read at click time rather than captured at bind, so it follows
                // later insertions and removals. NO_POSITION means the holder is detached or the
                // data is mid-update.
                val pos = adapterPosition
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener

                // Ignore if same item clicked before debounce time passes
                if (pos == lastClickedPosition && currentTime - lastClickTime < CLICK_DEBOUNCE_MS) {
                    return@setOnClickListener
                }
                // Only accepted taps update the timestamp. So taps on one row at 0, 300 and 600 ms
                // fire at 0, skip 300 (300 < 500) and fire again at 600 (600 − 0 ≥ 500).
                lastClickTime = currentTime
                lastClickedPosition = pos

                val episode = episodeList[pos]

                // Visual "tap pop" animation
                itemView.animate()
                    .scaleX(0.95f)
                    .scaleY(0.95f)
                    .setDuration(100)
                    .withEndAction {
                        itemView.animate()
                            .scaleX(1f)
                            .scaleY(1f)
                            .setDuration(100)
                            .start()
                    }.start()

                // seriesId and vodType are passed through exactly as given to the adapter, unlike
                // the horizontal list, which parses the id and fixes the type.
                val intent = Intent(context, MoviePlayback_series::class.java).apply {
                    putExtra("extra_channel_url", episode.videoUrl)
                    putExtra("extra_channel_name", episode.episodeName)
                    putExtra("extra_channel_id", seriesId)
                    putExtra("extra_episode_id", episode.id)
                    putExtra("vod_type", vodType)
                }
                context.startActivity(intent)
            }

        }

        fun bind(episode: episode_list) {
            // Strips a leading date plus an optional underscore or colon and any spaces. A name of
            // the form dd-MM-yyyy_ Pilot becomes Pilot; names without a leading date are left
            // unchanged.
            val cleanedTitle = episode.episodeName.replace(Regex("^\\d{2}-\\d{2}-\\d{4}[_:]?\\s*"), "")
            title.text = cleanedTitle
            description.text = episode.description

            Glide.with(context)
                .load(episode.imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.iptv_default)
                .error(R.drawable.iptv_default)
                .into(episodeImage)

            // Matches the same leading date as the title cleanup, without the separator. The date
            // view is hidden when there is no date or it fails to parse.
            val dateMatch = Regex("^(\\d{2}-\\d{2}-\\d{4})").find(episode.episodeName)
            if (dateMatch != null) {
                try {
                    // SimpleDateFormat is lenient by default, so out-of-range parts such as month
                    // 13 roll over instead of throwing.
                    val parsedDate = inputFormat.parse(dateMatch.value)
                    date.text = outputFormat.format(parsedDate!!)
                    date.visibility = View.VISIBLE
                } catch (e: Exception) {
                    date.visibility = View.GONE
                }
            } else {
                date.visibility = View.GONE
            }

            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            // The keys are per episode id. A missing key reads as 0, which shows the play icon
            // instead of progress.
            val lastPosition = prefs.getLong("resume_${episode.id}", 0L)
            val duration = prefs.getLong("duration_${episode.id}", 0L)

            if (lastPosition > 0 && duration > 0) {
                // Multiplies before dividing so integer division keeps precision: 90,000 of
                // 600,000 gives 15. The value is not clamped, so a stored position past the
                // duration gives more than 100.
                val progress = ((lastPosition * 100) / duration).toInt()
                progressBar.progress = progress
                pauseIcon.visibility = View.VISIBLE
                progressBar.visibility = View.VISIBLE
                playIcon.visibility = View.GONE
            } else {
                playIcon.visibility = View.VISIBLE
                pauseIcon.visibility = View.GONE
                progressBar.visibility = View.GONE
            }


        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_episode_vertical, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val episode = episodeList[position]
        holder.bind(episode)

        holder.itemView.apply {
            // The focus listener is reassigned on every bind, replacing the one a recycled row
            // carried before.
            isFocusable = true
            isFocusableInTouchMode = true
            onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    v.animate().scaleX(1.06f).scaleY(1.06f).setDuration(120).start()
                } else {
                    v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(120).start()
                }
            }
        }

        // Initial scale setup (before animation runs)
        holder.itemView.scaleX = 0.97f
        holder.itemView.scaleY = 0.97f
        // This runs on every bind, so a focused row that gets rebound animates back to 1 rather
        // than holding the 1.06 focus scale.
        holder.itemView.alpha = 0.9f

        // Reveal animation (scale restore)
        holder.itemView.animate()
            .scaleX(1f)
            .scaleY(1f)
            .alpha(1f)
            .setDuration(150)
            .start()
    }

    override fun getItemCount(): Int = episodeList.size

    /**
     * There is no diffing: every row rebinds and replays the reveal animation.
     */
    fun updateEpisodes(newEpisodes: List<episode_list>) {
        episodeList.clear()
        episodeList.addAll(newEpisodes)
        selectedPosition = RecyclerView.NO_POSITION // reset selection
        notifyDataSetChanged()
    }



}
