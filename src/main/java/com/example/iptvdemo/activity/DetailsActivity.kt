/*
 * Shows the details screen for one series passed in the launching intent, with buttons to play,
 * list all episodes and toggle watchlist membership. onCreate reads the content, loads an accent
 * colour from the "AppPreferences" file, binds the views, tints the play buttons and genre badge,
 * and wires the click handlers. onResume reloads the colour, rebuilds the Watch Now label from
 * per-series keys in the default shared preferences, and asks the server for the current
 * watchlist. The isMovieWatchlisted flag is written by the click handler, the toggle callbacks and
 * the status fetch, and refreshWatchlistButtonUI is what draws it.
 */
package com.example.iptvdemo.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.MyApiClient_Vod
import com.example.iptvdemo.R
import com.example.iptvdemo.apidata.OverallVerticalList
import java.io.Serializable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DetailsActivity : FragmentActivity() {
    // UI Elements
    private lateinit var btnWatchNow: LinearLayout
    private lateinit var btnWatchLatest: LinearLayout
    private lateinit var addToWatchlistButton: LinearLayout
    private lateinit var watchNowText: TextView
    private lateinit var watchLatestText: TextView
    private lateinit var tvGenre: TextView
    /**
     * These two views are nullable. refreshWatchlistButtonUI returns early unless both are set, so
     * in that case the watchlist label is not updated.
     */
    private var watchlistText: TextView? = null
    private var watchlistIcon: ImageView? = null

    private lateinit var prefs: SharedPreferences
    private var movieContent: OverallVerticalList.Content? = null
    /**
     * Starts from the passed-in content's isWatchlist, is flipped on each click, and is then
     * overwritten by server responses.
     */
    private var isMovieWatchlisted = false
    /**
     * Holds an ARGB int. loadSelectedColor replaces this default before any tinting happens.
     */
    private var currentSelectedColor = Color.RED

    companion object {
        const val CONTENT_LIST = "ContentList"
        const val CONTENT_POSITION = "ContentPosition"
        /**
         * The key for the parcelable content. It is read here and also forwarded to the playback
         * screen.
         */
        const val MOVIE = "Movie"
        const val SHARED_ELEMENT_NAME = "hero"
        const val VOD_TYPE = "vod_type"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tv_show_ui)

        // Stays null if the extra is absent. Every later use goes through ?. or let, so the play
        // buttons then do nothing, and All Episodes launches with null extras and a v_id of -1.
        movieContent = intent.getParcelableExtra(MOVIE)

        // 1. INITIALIZE PREFERENCES & COLOR
        prefs = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE)
        // This must run after prefs is assigned, because loadSelectedColor reads the lateinit
        // field.
        loadSelectedColor()

        // 2. UI INITIALIZATION
        watchNowText = findViewById(R.id.watchNowText)
        btnWatchNow = findViewById(R.id.btnWatchNow)
        btnWatchLatest = findViewById(R.id.btnWatchLatest)
        watchLatestText = findViewById(R.id.watchLatestText)
        addToWatchlistButton = findViewById(R.id.btnWatchlist)
        val btnAllEpisodes = findViewById<Button>(R.id.Episode)
        tvGenre = findViewById(R.id.tvGenre)

        try {
            watchlistText = findViewById(R.id.watchlistText)
            watchlistIcon = findViewById(R.id.watchlistIcon)
        } catch (e: Exception) {
            Log.e("DetailsActivity", "Watchlist TextView/ImageView IDs not found.")
        }

        // 3. ANIMATIONS
        setFocusAnimator(btnWatchNow)
        setFocusAnimator(btnWatchLatest)
        setFocusAnimator(addToWatchlistButton)
        setFocusAnimator(btnAllEpisodes)

        // 4. APPLY COLOR TO UI ELEMENTS
        applyWatchNowButtonColor()
        applyGenreBadgeColor()

        // 5. CLICK LISTENERS
        btnWatchNow.setOnClickListener {
            movieContent?.let { content ->
                // Resume the last watched episode if one is stored, otherwise play the latest one
                val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this)
                // A stored episode is used only if both its id and URL exist. For example, if id 7
                // is saved but no URL is saved, playback falls back to the content's own episodeId
                // and videoUrl.
                var resumeId = defaultPrefs.getInt("last_watched_episode_${content.id}", -1)
                var resumeUrl = defaultPrefs.getString("last_watched_url_${content.id}", null)
                if (resumeId == -1 || resumeUrl.isNullOrEmpty()) {
                    resumeId = content.episodeId
                    resumeUrl = content.videoUrl
                }
                val intent = Intent(this, MoviePlayback_series::class.java).apply {
                    putExtra("extra_channel_url", resumeUrl)
                    putExtra("extra_channel_name", content.movieName)
                    putExtra("extra_channel_id", content.id)
                    putExtra(VOD_TYPE, "TV SHOWS")
                    putExtra("extra_episode_id", resumeId)
                    putExtra(MOVIE, content)
                }
                startActivity(intent)
            }
        }

        btnWatchLatest.setOnClickListener {
            movieContent?.let { content ->
                val intent = Intent(this, MoviePlayback_series::class.java).apply {
                    putExtra("extra_channel_url", content.videoUrl)
                    putExtra("extra_channel_name", content.movieName)
                    putExtra("extra_channel_id", content.id)
                    putExtra(VOD_TYPE, "TV SHOWS")
                    putExtra("extra_episode_id", content.episodeId)
                    putExtra(MOVIE, content)
                }
                startActivity(intent)
            }
        }

        btnAllEpisodes.setOnClickListener {
            val intent = Intent(this, EpisodeActivity::class.java).apply {
                putExtra("movie_url", movieContent?.videoUrl)
                putExtra("movie_image", movieContent?.imageUrl)
                putExtra("movie_name", movieContent?.movieName)
                putExtra("release_year", movieContent?.releaseYear)
                putExtra("description", movieContent?.theme)
                putExtra("categories", movieContent?.categories)
                putExtra("language", movieContent?.language)
                // The cast makes putExtra resolve to its Serializable overload, which also accepts
                // a null value.
                putExtra("episode_id", movieContent?.episodeId as Serializable?)
                putExtra(VOD_TYPE, "TV SHOWS")
                putExtra("v_id", movieContent?.id ?: -1)
            }
            startActivity(intent)
        }

        // 6. DATA LOADING
        movieContent?.let {
            // This is only a seed value. The fetch in onResume replaces it with the server's
            // answer.
            isMovieWatchlisted = it.isWatchlist

            findViewById<TextView>(R.id.tvTitle).text = it.movieName
            findViewById<TextView>(R.id.tvDescription).text = it.theme
            findViewById<TextView>(R.id.tvYear).text = it.releaseYear
            tvGenre.text = it.categories

            val backgroundImage = findViewById<ImageView>(R.id.bgImage)
            Glide.with(this).load(it.backgroundImage).into(backgroundImage)

            // Both refreshes run after the text fields are filled. Neither runs when there is no
            // content.
            refreshWatchlistButtonUI()
            refreshWatchNowButton()
        }

        addToWatchlistButton.setOnClickListener {
            // The flag is flipped before the request so the label changes at once.
            // toggleWatchlist's callbacks then set it from the action that was sent.
            isMovieWatchlisted = !isMovieWatchlisted
            refreshWatchlistButtonUI()
            val action = if (isMovieWatchlisted) "Add" else "Remove"
            toggleWatchlist(movieContent?.id, action)
        }

        // Initial focus goes to Watch Now, so D-pad navigation starts on the main action.
        btnWatchNow.requestFocus()
    }

    // ================= COLOR LOGIC =================

    private fun loadSelectedColor() {
        // -1 is the "nothing saved" sentinel. A stored value of -1, which as ARGB is opaque white,
        // is therefore read the same as no value and gives the red default.
        val savedColor = prefs.getInt("selected_color_value", -1)
        currentSelectedColor = if (savedColor == -1) {
            ContextCompat.getColor(this, R.color.notification_red)
        } else {
            savedColor
        }
        // The mask drops the alpha byte, so a colour of 0xFFE50914 is logged as #E50914.
        Log.d("DetailsActivity", "Loaded selected color: ${String.format("#%06X", (0xFFFFFF and currentSelectedColor))}")
    }

    private fun applyWatchNowButtonColor() {
        try {
            // Apply selected color to Watch Now button
            val watchNowDrawable = ContextCompat.getDrawable(this, R.drawable.btn_watch_now)?.mutate()
            watchNowDrawable?.setTint(currentSelectedColor)
            btnWatchNow.background = watchNowDrawable
            watchNowText.setTextColor(Color.WHITE)

            // Apply selected color to Watch Latest button
            val watchLatestDrawable = ContextCompat.getDrawable(this, R.drawable.btn_watch_now)?.mutate()
            watchLatestDrawable?.setTint(currentSelectedColor)
            btnWatchLatest.background = watchLatestDrawable
            watchLatestText.setTextColor(Color.WHITE)
        } catch (e: Exception) {
            Log.e("DetailsActivity", "Error applying watch now button color: ${e.message}")
        }
    }

    private fun applyGenreBadgeColor() {
        try {
            // Apply selected color to Genre badge
            val genreDrawable = ContextCompat.getDrawable(this, R.drawable.genre_bg)?.mutate()
            genreDrawable?.setTint(currentSelectedColor)
            tvGenre.background = genreDrawable
            tvGenre.setTextColor(Color.WHITE)

            // Maintain padding
            val padding = (6 * resources.displayMetrics.density).toInt()
            val paddingVertical = (10 * resources.displayMetrics.density).toInt()
            tvGenre.setPadding(padding, paddingVertical, padding, paddingVertical)
        } catch (e: Exception) {
            Log.e("DetailsActivity", "Error applying genre badge color: ${e.message}")
        }
    }

    /**
     * onResume also runs when returning from playback or the episode list, so the label, the
     * watchlist state and the colour pick up any changes made there.
     */
    override fun onResume() {
        super.onResume()
        refreshWatchNowButton()
        fetchWatchlistStatus(movieContent?.id)

        // Reload the selected color and reapply it
        loadSelectedColor()
        applyWatchNowButtonColor()
        applyGenreBadgeColor()
    }

    private fun setFocusAnimator(view: View) {
        // The system short animation time, in milliseconds, shared by both directions.
        val animationDuration = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
        view.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // On focus the view grows by 10% and is raised in Z. Losing focus animates it back
                // to scale 1 and Z 0.
                v.animate().scaleX(1.1f).scaleY(1.1f).translationZ(10f).setDuration(animationDuration).start()
            } else {
                v.animate().scaleX(1.0f).scaleY(1.0f).translationZ(0f).setDuration(animationDuration).start()
            }
        }
    }

    // ================= API LOGIC =================

    private fun fetchWatchlistStatus(contentId: Int?) {
        // With no content id, no request is made and the current flag stays as it is.
        if (contentId == null) return
        // "vc" is read from the default shared preferences and is sent as an empty string when it
        // is missing.
        val vc = PreferenceManager.getDefaultSharedPreferences(this).getString("vc", "") ?: ""

        MyApiClient_Vod.getIptvClient(this).create(APIInterface::class.java)
            .getWatchlist(vc)
            .enqueue(object : Callback<List<OverallVerticalList>> {
                override fun onResponse(call: Call<List<OverallVerticalList>>, response: Response<List<OverallVerticalList>>) {
                    if (!response.isSuccessful) return
                    val watchlists = response.body() ?: emptyList()
                    // True if any returned list holds an item with this id. A list whose content
                    // is null counts as not holding it.
                    val exists = watchlists.any { it.content?.any { item -> item.id == contentId } ?: false }
                    isMovieWatchlisted = exists
                    // Writing back into movieContent means the object forwarded to later screens
                    // carries the server's state.
                    movieContent?.isWatchlist = exists
                    refreshWatchlistButtonUI()
                }
                override fun onFailure(call: Call<List<OverallVerticalList>>, t: Throwable) {
                    Log.e("WatchlistStatus", "Failed: ${t.message}")
                }
            })
    }

    private fun refreshWatchlistButtonUI() {
        val textView = watchlistText ?: return
        val iconView = watchlistIcon ?: return
        if (isMovieWatchlisted) {
            textView.text = "Remove from Watchlist"
            iconView.setImageResource(R.drawable.ic_logout)
            addToWatchlistButton.setBackgroundResource(R.drawable.btn_remove_watchlist)
        } else {
            textView.text = "Add to Watchlist"
            iconView.setImageResource(R.drawable.ic_add)
            addToWatchlistButton.setBackgroundResource(R.drawable.btn_add_watchlist)
        }
    }

    /**
     * Sets the Watch Now label from stored progress. It uses the same last_watched_episode key as
     * the Watch Now click, so the label describes what that click will play.
     */
    private fun refreshWatchNowButton() {
        val content = movieContent ?: return
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // -1 means no episode has been recorded for this series.
        val lastEpId = prefs.getInt("last_watched_episode_${content.id}", -1)

        if (lastEpId != -1) {
            val savedName = prefs.getString("last_watched_name_${content.id}", null)
            val resume = prefs.getLong("resume_$lastEpId", 0L)
            // For example, with resume 120000 and name "Ep 3" the label is "Resume: Ep 3". With
            // resume 0 and the same name it is "Watch: Ep 3". With no name it is "Resume" or
            // "Watch Now".
            watchNowText.text = when {
                resume > 0L && !savedName.isNullOrBlank() -> "Resume: $savedName"
                resume > 0L -> "Resume"
                !savedName.isNullOrBlank() -> "Watch: $savedName"
                else -> "Watch Now"
            }
        } else {
            // With no recorded episode, only the content's own latest episode is checked for a
            // saved position.
            val resumeLatest = prefs.getLong("resume_${content.episodeId}", 0L)
            watchNowText.text = if (resumeLatest > 0L) "Resume" else "Watch Now"
        }
    }

    private fun toggleWatchlist(sId: Int?, action: String) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val vc = prefs.getString("vc", "") ?: ""
        // A null id is sent as an empty string.
        val id = sId?.toString() ?: ""

        MyApiClient_Vod.getIptvClient(this).create(APIInterface::class.java)
            .toggleVODWatchlistStatus(vc, id, action)
            .enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    // The flag is set from the requested action. A broadcast is then sent, and a
                    // refetch follows so the final label reflects the server's list.
                    isMovieWatchlisted = (action == "Add")
                    refreshWatchlistButtonUI()
                    val intent = Intent("com.example.iptvdemo.WATCHLIST_UPDATED")
                    sendBroadcast(intent)
                    fetchWatchlistStatus(sId)
                }
                // On failure the state flipped on click is reverted and the user is told.
                override fun onFailure(call: Call<String>, t: Throwable) {
                    Log.e("WatchlistToggle", t.message ?: "Error")
                    isMovieWatchlisted = (action != "Add")
                    refreshWatchlistButtonUI()
                    Toast.makeText(this@DetailsActivity, "Could not update watchlist", Toast.LENGTH_SHORT).show()
                }
            })
    }
}
