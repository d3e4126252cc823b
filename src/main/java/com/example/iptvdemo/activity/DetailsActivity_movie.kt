/*
 * Shows one movie's details screen, handed in as a parcelable extra, and lets the user start
 * playback or add or remove the movie from the watchlist. onCreate binds the views, reads the
 * accent colour from preferences and tints the genre badge and Watch Now button with it; onResume
 * repeats that tinting and the label refresh. Watchlist state starts from the movie object and is
 * then checked against the server's watchlist list, which is also copied into a local database.
 * Toggling calls the server, flips the local flag, broadcasts a change and then checks the server
 * again.
 */
package com.example.iptvdemo.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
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

/**
 * Keeps the shown movie and its watchlist flag as mutable state that the click handlers, network
 * callbacks and lifecycle methods all read and write.
 */
class DetailsActivity_movie : FragmentActivity() {

    private lateinit var watchNowButton: LinearLayout
    private lateinit var addToWatchlistButton: LinearLayout
    private var movieContent: OverallVerticalList.Content? = null
    private var categoryName: String? = null
    /**
     * Drives both the button's look and which action the next click sends, so it must be updated
     * whenever the server confirms a change.
     */
    private var isMovieWatchlisted = false

    private lateinit var dbHelper_Watchlist: WatchlistDatabaseHelper

    private lateinit var watchlistText: TextView
    private lateinit var watchlistIcon: ImageView
    private lateinit var prefs: SharedPreferences
    private lateinit var genreBadge: TextView
    /**
     * Accent colour for the badge and Watch Now button; red until loadSelectedColor reads a saved
     * value.
     */
    private var currentSelectedColor: Int = Color.RED
    private lateinit var watchNowText: TextView

    companion object {
        const val MOVIE = "Movie"
        const val SHARED_ELEMENT_NAME = "hero"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_movie_details_ui)

        // Null when the extra is missing, in which case the details block below is skipped and
        // both buttons do nothing useful.
        movieContent = intent.getParcelableExtra(MOVIE)
        categoryName = intent.getStringExtra("extra_category_name")

        watchNowButton = findViewById(R.id.watchNowButton)
        addToWatchlistButton = findViewById(R.id.addToWatchlistButton)
        watchNowText = findViewById(R.id.watchNowText)
        genreBadge = findViewById(R.id.genreBadge)
        dbHelper_Watchlist = WatchlistDatabaseHelper(this)
        watchlistText = findViewById(R.id.watchlistText)
        prefs = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE)
        // Needs prefs assigned on the line above and must run before the badge and button are
        // tinted later in onCreate.
        loadSelectedColor()
        watchlistIcon = findViewById(R.id.watchlistIcon)

        setFocusAnimator(watchNowButton)
        setFocusAnimator(addToWatchlistButton)

        fetchAndStoreWatchlistData()

        // WATCH NOW CLICK
        watchNowButton.setOnClickListener {
            movieContent?.let {
                val intent = Intent(this, MoviePlayback::class.java)
                intent.putExtra("extra_channel_url", it.videoUrl)
                intent.putExtra("extra_channel_name", it.movieName)
                intent.putExtra("extra_mid", it.id)
                intent.putExtra("extra_category_name", categoryName)
                intent.putExtra("Movie", it)
                // Request code 1001 is the one onActivityResult checks to pick up an updated movie
                // and refresh the resume label.
                startActivityForResult(intent, 1001)
            }
        }

        movieContent?.let { content ->
            // Watchlist state from movie object
            isMovieWatchlisted = content.isWatchlist

            findViewById<TextView>(R.id.titleText).text = content.movieName
            findViewById<TextView>(R.id.descriptionText).text = content.theme
            findViewById<TextView>(R.id.yearText).text = content.releaseYear
            findViewById<TextView>(R.id.durationText).text = content.duration
            // A category name passed by the caller takes priority over the movie's own categories.
            genreBadge.text = categoryName ?: content.categories
            applyGenreBadgeColor()

            // Falls back to the poster image when the movie has no background image.
            Glide.with(this).load(content.backgroundImage ?: content.imageUrl)
                .into(findViewById(R.id.bgImage))

            // Set initial button state
            refreshWatchlistButtonUI()
            refreshWatchNowButton()
        }

        addToWatchlistButton.setOnClickListener {
            // The action is chosen from the current flag, so a watchlisted movie sends "Remove"
            // and any other sends "Add".
            val action = if (isMovieWatchlisted) "Remove" else "Add"
            toggleWatchlist(movieContent?.id, action)
        }
        applyWatchNowButtonColor()
        watchNowButton.requestFocus()

        // Check current watchlist status from API on first load
        fetchWatchlistStatus(movieContent?.id)
    }

    private fun loadSelectedColor() {
        val savedColor = prefs.getInt("selected_color_value", -1)
        // -1 is the missing-key sentinel, and because -1 is also opaque white as an ARGB int, a
        // stored white reads back as red.
        currentSelectedColor = if (savedColor == -1) Color.RED else savedColor
        // The mask drops the alpha byte, so Color.RED (0xFFFF0000) is logged as "#FF0000".
        Log.d("DetailsActivity", "Loaded selected color: ${String.format("#%06X", (0xFFFFFF and currentSelectedColor))}")
    }

    private fun applyGenreBadgeColor() {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        // A fresh drawable is built on every call, so repeated calls in onResume just replace the
        // background.
        drawable.cornerRadius = dpToPx(4).toFloat()
        drawable.setColor(currentSelectedColor)

        genreBadge.background = drawable
        genreBadge.setTextColor(Color.WHITE)
    }

private fun applyWatchNowButtonColor() {
    try {
        val drawable = ContextCompat.getDrawable(this, R.drawable.btn_watch_now)
        // mutate keeps the tint from spreading to other users of the same drawable resource.
        val mutableDrawable = drawable?.mutate()
        mutableDrawable?.setTint(currentSelectedColor) // API 21+

        watchNowButton.background = mutableDrawable
        watchNowText.setTextColor(Color.WHITE)
    } catch (e: Exception) {
        Log.e("DetailsActivity", "Error applying button color: ${e.message}")
    }
}
    /**
     * Re-reads the colour and recolours because the saved preference may change while this screen
     * is in the background, and refreshes the label in case a resume position was stored.
     */
    override fun onResume() {
        super.onResume()
        refreshWatchNowButton()
        loadSelectedColor()
        applyGenreBadgeColor()
        applyWatchNowButtonColor()
    }

    private fun dpToPx(dp: Int): Int {
        // Truncates toward zero; at density 2.0, 4 dp gives 8 px, and at 1.5, 3 dp gives 4 px from
        // 4.5.
        return (dp * resources.displayMetrics.density).toInt()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            val updatedMovie=data?.getParcelableExtra<OverallVerticalList.Content>("Movie")
            // A result without a movie extra keeps the current movie, but the label is still
            // refreshed.
            if (updatedMovie!=null){
                movieContent=updatedMovie
            }
            refreshWatchNowButton()
        }
    }

    private fun fetchWatchlistStatus(contentId: Int?) {
        // Without an id there is nothing to match, so the flag from the movie object stays in
        // place.
        if (contentId == null) return

        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
        val vc = sharedPref.getString("vc", "") ?: ""

        val client = MyApiClient_Vod.getIptvClient(this)
        val api = client.create(APIInterface::class.java)

        api.getWatchlist(vc).enqueue(object : Callback<List<OverallVerticalList>> {
            override fun onResponse(
                call: Call<List<OverallVerticalList>>,
                response: Response<List<OverallVerticalList>>
            ) {
                // Failed responses leave the flag and button unchanged.
                if (!response.isSuccessful) return

                val list = response.body() ?: emptyList()

                // True when any returned group lists a content item with this id; a group whose
                // content is null counts as no match.
                val exists = list.any {
                    it.content?.any { c -> c.id == contentId } == true
                }

                isMovieWatchlisted = exists
                // Retrofit delivers callbacks on the Android main thread, so the views can be
                // updated directly here.
                refreshWatchlistButtonUI()
            }

            override fun onFailure(call: Call<List<OverallVerticalList>>, t: Throwable) {
                Log.e("WatchlistCheck", t.message ?: "Error")
            }
        })
    }

    private fun fetchAndStoreWatchlistData() {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
        val vc = sharedPref.getString("vc", "") ?: ""
        sharedPref.getString("vod_ip", "")

        val client = MyApiClient_Vod.getIptvClient(this)
        val api = client.create(APIInterface::class.java)

        api.getWatchlist(vc).enqueue(object : Callback<List<OverallVerticalList>> {
            override fun onResponse(
                call: Call<List<OverallVerticalList>>,
                response: Response<List<OverallVerticalList>>,
            ) {
                // Only a successful response replaces the local table; failures keep whatever rows
                // were stored before.
                if (response.isSuccessful) {
                    val list = response.body() ?: emptyList()
                    // The local table is cleared first, so an empty list leaves no rows stored.
                    dbHelper_Watchlist.clearAllData()
                    if (list.isNotEmpty()) {
                        dbHelper_Watchlist.insertMovies(list)
                    }
                }
            }

            override fun onFailure(call: Call<List<OverallVerticalList>>, t: Throwable) {
            }
        })
    }

    private fun toggleWatchlist(sId: Int?, action: String) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
        val vc = sharedPref.getString("vc", "") ?: ""

        val client = MyApiClient_Vod.getIptvClient(this)
        val api = client.create(APIInterface::class.java)

        // A null id is sent as an empty string rather than stopping the request.
        api.toggleVODWatchlistStatus(vc, sId?.toString() ?: "", action)
            .enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    if (!response.isSuccessful) return

                    // Update local state
                    isMovieWatchlisted = (action == "Add")

                    // Refresh UI based on new state
                    refreshWatchlistButtonUI()

                    // Notify listeners that the watchlist changed
                    val intent = Intent("com.example.iptvdemo.WATCHLIST_UPDATED")
                    // Sent only after a successful toggle, so failed calls notify nobody.
                    sendBroadcast(intent)

                    // Reloads the server list so the button reflects what the server actually
                    // holds after the change.
                    fetchWatchlistStatus(sId)
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    Log.e("WatchlistToggle", t.message ?: "Error")
                }
            })
    }

    private fun setFocusAnimator(view: View) {
        view.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // Scales up by 10% and lifts the view on focus, which marks the selected button
                // during remote or keyboard navigation.
                v.animate().scaleX(1.1f).scaleY(1.1f).translationZ(10f).setDuration(150).start()
            } else {
                v.animate().scaleX(1f).scaleY(1f).translationZ(0f).setDuration(150).start()
            }
        }
    }

    private fun refreshWatchlistButtonUI() {
        // Text, icon and background switch together, so the button always matches
        // isMovieWatchlisted after each call.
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
        // Returns early with no movie, leaving the label as it is.
        val movie = movieContent ?: return
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // Looks up a position saved under the movie's id, for example "resume_42" for id 42; any
        // value above 0 shows "Resume".
        val position = prefs.getLong("resume_${movie.id}", 0L)
        watchNowText.text = if (position > 0) "Resume" else "Watch Now"
    }
}
