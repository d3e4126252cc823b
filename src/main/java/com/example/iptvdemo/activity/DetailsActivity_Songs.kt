/*
 * Shows a detail screen for one content item passed in the launching intent, with a Watch
 * Now/Resume button and a watchlist toggle. onCreate reads the item and its position from the
 * intent, binds views, tints the button and genre badge with a color from preferences, and starts
 * Retrofit calls that refresh the local watchlist table and this item's watchlist flag. The flag
 * isMovieWatchlisted is seeded from the passed item, then overwritten by server replies and by
 * successful toggles, and refreshWatchlistButtonUI redraws the button from it. onResume re-applies
 * the color and the resume label each time the screen returns.
 */
package com.example.iptvdemo.activity

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.MyApiClient_Vod
import com.example.iptvdemo.R
import com.example.iptvdemo.apidata.OverallVerticalList
import com.example.iptvdemo.sql_db.WatchlistDatabaseHelper

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DetailsActivity_Songs : FragmentActivity() {

    /**
     * MOVIE and CONTENT_POSITION are the intent keys read in onCreate; MOVIE is also reused as the
     * key when handing the item to playback.
     */
    companion object {
        const val MOVIE = "Movie"
        const val SHARED_ELEMENT_NAME = "hero"
        const val CONTENT_LIST = "ContentList"
        const val CONTENT_POSITION = "ContentPosition"
    }

    private var movieContent: OverallVerticalList.Content? = null
    private lateinit var prefs: SharedPreferences
    /**
     * Stays -1 when the intent carries no position and is forwarded unchanged to playback.
     */
    private var currentContentPosition = -1
    private var currentSelectedColor = Color.RED

    // Views
    private lateinit var watchNowButton: LinearLayout
    private lateinit var addToWatchlistButton: LinearLayout
    private lateinit var watchNowText: TextView
    private lateinit var genreBadge: TextView
    private lateinit var watchlistText: TextView
    private lateinit var watchlistIcon: ImageView

    // State & DB
    private var isMovieWatchlisted = false
    private lateinit var dbHelper_Watchlist: WatchlistDatabaseHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.fragment_movie_details_ui)

        // Null when the extra is missing; the let block below is then skipped, views keep their
        // layout defaults, and onCreate returns before fetchWatchlistStatus.
        movieContent = intent.getParcelableExtra<OverallVerticalList.Content>(MOVIE)
        currentContentPosition = intent.getIntExtra(CONTENT_POSITION, -1)

        prefs = getSharedPreferences("AppPreferences", MODE_PRIVATE)

        // Must run before the apply calls below so they tint with the stored color rather than the
        // field's initial red.
        loadSelectedColor()

        // ✅ Watch Now Button
        watchNowButton = findViewById(R.id.watchNowButton)
        addToWatchlistButton = findViewById(R.id.addToWatchlistButton)

        watchNowText = findViewById(R.id.watchNowText)
        genreBadge = findViewById(R.id.genreBadge)

        // Initialize Database
        dbHelper_Watchlist = WatchlistDatabaseHelper(this)

        // ✅ Add to Watchlist Button
        watchlistText = findViewById(R.id.watchlistText)
        watchlistIcon = findViewById(R.id.watchlistIcon)

        setFocusAnimator(watchNowButton)
        setFocusAnimator(addToWatchlistButton)

        // Runs even without content, so the local watchlist table is refreshed on every open.
        fetchAndStoreWatchlistData()

        applyWatchNowButtonColor()
        applyGenreBadgeColor()

        movieContent?.let { content ->

            // Check initial state immediately from the object passed
            isMovieWatchlisted = content.isWatchlist

            findViewById<TextView>(R.id.titleText).text = content.movieName
            findViewById<TextView>(R.id.descriptionText).text = content.theme
            findViewById<TextView>(R.id.yearText).text = content.releaseYear
            findViewById<TextView>(R.id.durationText).text = content.duration
            genreBadge.text = content.categories

            // The background image is preferred; imageUrl is used only when it is null.
            Glide.with(this)
                .load(content.backgroundImage ?: content.imageUrl)
                .into(findViewById<ImageView>(R.id.bgImage))

            // Initialize UI
            refreshWatchlistButtonUI()
            refreshWatchNowButton()
        }

        watchNowButton.setOnClickListener {
            movieContent?.let { content ->
                startActivity(Intent(this, MoviePlayback_Songs::class.java).apply {
                    putExtra("extra_channel_url", content.videoUrl)
                    putExtra("extra_channel_name", content.movieName)
                    putExtra(MOVIE, content)
                    putExtra("extra_content_position", currentContentPosition)

                })
            }
        }

        addToWatchlistButton.setOnClickListener {
            // A watchlisted item sends "Remove", anything else sends "Add".
            val action = if (isMovieWatchlisted) "Remove" else "Add"
            // A null id is sent as an empty string by toggleWatchlist.
            toggleWatchlist(movieContent?.id, action)
        }

        watchNowButton.requestFocus()

        (movieContent ?: return).let { fetchWatchlistStatus(it.id) }
    }

    // --- Color Logic ---

    private fun loadSelectedColor() {
        // -1 is the "not set" sentinel, but as ARGB it is also opaque white (0xFFFFFFFF), so a
        // stored white falls back to notification_red too.
        currentSelectedColor = prefs.getInt("selected_color_value", -1)

        if (currentSelectedColor == -1) {
            currentSelectedColor = ContextCompat.getColor(this, R.color.notification_red)
        }

        // The mask drops alpha for logging, e.g. 0xFFFF0000 prints "#FF0000".
        val colorHex = String.format("#%06X", 0xFFFFFF and currentSelectedColor)
        Log.d("DetailsActivity_Songs", "Loaded selected color: $colorHex")
    }

    private fun applyWatchNowButtonColor() {
        try {
            // mutate gives this view its own drawable state so the tint does not spread to other
            // users of the same resource.
            val drawable = ContextCompat.getDrawable(this, R.drawable.btn_watch_now)?.mutate()
            drawable?.setTint(currentSelectedColor)
            watchNowButton.background = drawable
            watchNowText.setTextColor(Color.WHITE)
        } catch (e: Exception) {
            Log.e("DetailsActivity_Songs", "Error applying watch now button color: ${e.message}")
        }
    }

    private fun applyGenreBadgeColor() {
        try {
            val drawable = ContextCompat.getDrawable(this, R.drawable.genre_bg)?.mutate()
            drawable?.setTint(currentSelectedColor)
            genreBadge.background = drawable
            genreBadge.setTextColor(Color.WHITE)
        } catch (e: Exception) {
            Log.e("DetailsActivity_Songs", "Error applying genre badge color: ${e.message}")
        }
    }

    /**
     * Re-reads color and resume position so changes made while away, such as a playback position
     * saved under the resume key, show on return.
     */
    override fun onResume() {
        super.onResume()
        refreshWatchNowButton()

        loadSelectedColor()
        applyWatchNowButtonColor()
        applyGenreBadgeColor()

    }

    // --- Watchlist Logic ---

    private fun fetchWatchlistStatus(contentId: Int?) {
        // With no id there is nothing to match, so no request is made.
        if (contentId == null) return // Safety check

        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        // The user key "vc" defaults to an empty string and is sent as is.
        val contentId1 = preferences.getString("vc", "") ?: ""

        MyApiClient_Vod.getIptvClient(this).create(APIInterface::class.java).getWatchlist(contentId1).enqueue(object : Callback<List<OverallVerticalList>> {
            override fun onResponse(call: Call<List<OverallVerticalList>>, response: Response<List<OverallVerticalList>>) {
                // A non-success reply leaves the current flag and button unchanged.
                if (!response.isSuccessful) return
                val list = response.body() as List<com.example.iptvdemo.apidata.OverallVerticalList>? ?: emptyList()
                // True when any nested content list holds an entry with this id; a null content
                // list counts as no match.
                val isInWatchlist = list.any { item ->
                    item.content?.any { it.id == contentId } == true
                }
                isMovieWatchlisted = isInWatchlist
                refreshWatchlistButtonUI()
            }
            override fun onFailure(call: Call<List<OverallVerticalList>>, t: Throwable) { Log.e("WatchlistCheck", t.message ?: "Error") }
        })
    }

    private fun fetchAndStoreWatchlistData() {
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        val vc = preferences.getString("vc", "") ?: ""
        MyApiClient_Vod.getIptvClient(this).create(APIInterface::class.java).getWatchlist(vc).enqueue(object : Callback<List<OverallVerticalList>> {
            override fun onResponse(call: Call<List<OverallVerticalList>>, response: Response<List<OverallVerticalList>>) {
                if (response.isSuccessful) {
                    // A null body is treated as empty, which still clears the table below.
                    val verticalLists = response.body() ?: emptyList()
                    // The local table is cleared first, so an empty list leaves no rows stored; a
                    // failed reply keeps the cached data.
                    dbHelper_Watchlist.clearAllData()
                    if (verticalLists.isNotEmpty()) {
                        dbHelper_Watchlist.insertMovies(verticalLists)
                    }
                }
            }
            // Failures are ignored, leaving the previously stored rows in place.
            override fun onFailure(call: Call<List<OverallVerticalList>>, t: Throwable) {}
        })
    }

    private fun toggleWatchlist(sId: Int?, action: String) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        val userId = preferences.getString("vc", "") ?: ""

        MyApiClient_Vod.getIptvClient(this).create(APIInterface::class.java)
            .toggleVODWatchlistStatus(userId, sId?.toString() ?: "", action).enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    if (!response.isSuccessful) return
                    // After success the flag follows the action sent, then the server check below
                    // may correct it.
                    isMovieWatchlisted = action == "Add"
                    refreshWatchlistButtonUI()
                    // Lets other screens listening for this action reload their watchlist data.
                    sendBroadcast(Intent("com.example.iptvdemo.WATCHLIST_UPDATED"))
                    // Re-fetches membership so the button reflects the server's view rather than
                    // only the assumed result.
                    fetchWatchlistStatus(sId)
                }
                override fun onFailure(call: Call<String>, t: Throwable) { Log.e("WatchlistToggle", t.message ?: "Error") }
            })
    }

    private fun setFocusAnimator(view: View) {
        view.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // Focused buttons grow by 10% and lift over 150 ms; losing focus restores scale
                // and elevation.
                v.animate().scaleX(1.1f).scaleY(1.1f).translationZ(10f).setDuration(150).start()
            } else {
                v.animate().scaleX(1f).scaleY(1f).translationZ(0f).setDuration(150).start()
            }
        }
    }

    private fun refreshWatchlistButtonUI() {
        if (isMovieWatchlisted) {
            watchlistText.text = "Remove from Watchlist"
            watchlistIcon.setImageResource(R.drawable.ic_logout)
            addToWatchlistButton.setBackgroundResource(R.drawable.btn_remove_watchlist)
        } else {
            watchlistText.text = "Add to Watchlist"
            watchlistIcon.setImageResource(R.drawable.ic_add)
            addToWatchlistButton.setBackgroundResource(R.drawable.btn_add_watchlist)
        }
    }

    private fun refreshWatchNowButton() {
        val content = movieContent ?: return

        // The position is read from the default preferences under "resume_<id>", e.g. "resume_42";
        // a missing key gives 0.
        val pos = PreferenceManager.getDefaultSharedPreferences(this)
            .getLong("resume_${content.id}", 0L)

        // Any stored position above zero shows "Resume"; zero or missing shows "Watch Now".
        watchNowText.text =
            if (pos > 0) "Resume" else "Watch Now"
    }
}
