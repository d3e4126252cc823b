/*
 * Shows a detail screen for one anime title taken from the launching Intent, and sends the user
 * either to playback or to an episode list. onCreate reads the content, loads a saved accent
 * color, sets up focus animations and click handlers, and fills in the title, description, year,
 * genre and background image. onResume then re-reads the color, the resume label and the server's
 * watchlist membership each time the screen comes back. Watchlist state is held in
 * isMovieWatchlisted: a click flips it at once, the toggle callback sets it again, and a fresh
 * server fetch finally overwrites it. Both network calls send the "vc" string from the default
 * shared preferences.
 */
package com.example.iptvdemo.activity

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

class DetailsActivity_Anime : FragmentActivity() {

    /**
     * Intent extra keys; MOVIE carries the parcelable content into this screen and on to playback,
     * and VOD_TYPE marks the destination as Anime content.
     */
    companion object {
        const val SHARED_ELEMENT_NAME = "hero"
        const val MOVIE = "Movie"
        const val CONTENT_LIST = "ContentList"
        const val CONTENT_POSITION = "ContentPosition"
        const val VOD_TYPE = "vod_type"
    }

    /**
     * Null when the MOVIE extra is absent; the UI fill-in, Watch Now and refreshWatchNowButton
     * then do nothing, while the Episode button still launches with null extras.
     */
    private var movieContent: OverallVerticalList.Content? = null
    // Mutable state for watchlist status
    private var isMovieWatchlisted: Boolean = false
    /**
     * Nullable because the layout may lack these views; refreshWatchlistButtonUI returns early if
     * either one is null.
     */
    private var watchlistText: TextView? = null
    private var watchlistIcon: ImageView? = null

    private lateinit var watchNowText: TextView
    private lateinit var btnWatchNow: LinearLayout
    private lateinit var addToWatchlistButton: LinearLayout // The container view
    private lateinit var tvGenre: TextView // The Genre TextView
    private lateinit var prefs: SharedPreferences
    /**
     * Overwritten by loadSelectedColor before any view is tinted, so this initial value is never
     * drawn.
     */
    private var currentSelectedColor: Int = Color.RED // Default fallback
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tv_show_ui)

        movieContent = intent.getParcelableExtra(MOVIE)
        // This "AppPreferences" file holds only the color; the vc token and resume positions are
        // read from the default shared preferences.
        prefs = getSharedPreferences("AppPreferences", MODE_PRIVATE)

        // Load saved color
        loadSelectedColor()

        // Init views
        watchNowText = findViewById(R.id.watchNowText)
        btnWatchNow = findViewById(R.id.btnWatchNow)
        addToWatchlistButton = findViewById(R.id.btnWatchlist)
        val episode: Button = findViewById(R.id.Episode)
        tvGenre = findViewById(R.id.tvGenre)

        // Watchlist label and icon
        try {
            // findViewById returns null for an id missing from the layout, which these nullable
            // fields accept.
            watchlistText = findViewById(R.id.watchlistText)
            watchlistIcon = findViewById(R.id.watchlistIcon) // Get reference to the icon
        } catch (e: Exception) {
            Log.e("DetailsActivity_Anime", "Watchlist TextView/ImageView IDs not found.")
        }


        // Focus scaling matters for D-pad navigation, where the focused control must stand out.
        setFocusAnimator(btnWatchNow)
        setFocusAnimator(addToWatchlistButton)
        setFocusAnimator(episode)

        // Apply color styles
        applyWatchNowButtonColor()
        applyGenreBadgeColor() // Apply color to the genre badge

        // Watch Now click
        btnWatchNow.setOnClickListener {
            // Without content the click does nothing, since there is no URL to play.
            movieContent?.let {
                val intent =
                    Intent(
                        this@DetailsActivity_Anime,
                        MoviePlayback_series::class.java
                    ).apply {
                        putExtra("extra_channel_url", it.videoUrl)
                        putExtra("extra_channel_name", it.movieName)
                        putExtra("extra_channel_id", it.id)
                        putExtra(VOD_TYPE, "Anime")
                        putExtra("extra_episode_id", it.episodeId)
                        // The whole content object is also forwarded, including isWatchlist as
                        // last updated by fetchWatchlistStatus.
                        putExtra(MOVIE, it)
                    }
                startActivity(intent)
            }
        }

        // Episode click
        episode.setOnClickListener {
            // Unlike Watch Now, this launches even with no content: every extra is then null and
            // v_id falls back to -1.
            val intent = Intent(this@DetailsActivity_Anime, EpisodeActivity::class.java).apply {
                putExtra("movie_url", movieContent?.videoUrl)
                putExtra("movie_image", movieContent?.imageUrl)
                putExtra("movie_name", movieContent?.movieName)
                putExtra("release_year", movieContent?.releaseYear)
                putExtra("description", movieContent?.theme)
                putExtra("categories", movieContent?.categories)
                putExtra(
                    "language",
                    movieContent?.language
                )
                // The cast selects putExtra's Serializable overload; a null episodeId passes
                // through as null.
                putExtra("episode_id", movieContent?.episodeId as Serializable?)
                putExtra("vod_type", "Anime")
                putExtra("v_id", movieContent?.id ?: -1)
            }
            startActivity(intent)
        }

        // Set UI data if content exists
        movieContent?.let {
            // Seeds the button from the passed data; onResume's fetchWatchlistStatus replaces it
            // with the server's answer.
            isMovieWatchlisted = it.isWatchlist // Initialize from passed data

            findViewById<TextView>(R.id.tvTitle).text = it.movieName
            findViewById<TextView>(R.id.tvDescription).text = it.theme
            findViewById<TextView>(R.id.tvYear).text = it.releaseYear

            // The genre badge shows the categories
            tvGenre.text = it.categories

            // Uses backgroundImage when it is non-null and falls back to imageUrl otherwise.
            Glide.with(this).load(it.backgroundImage ?: it.imageUrl)
                .into(findViewById(R.id.bgImage))

            refreshWatchlistButtonUI() // Set initial button state
            refreshWatchNowButton()    // Set initial watch button text
        }

        // Watchlist toggle
        addToWatchlistButton.setOnClickListener {
            // Flipped before the request so the button changes at once; toggleWatchlist's
            // callbacks then confirm or revert it.
            isMovieWatchlisted = !isMovieWatchlisted
            refreshWatchlistButtonUI()
            // The action follows the new state: a title that was not watchlisted becomes true here
            // and sends "Add".
            val action = if (isMovieWatchlisted) "Add" else "Remove"
            toggleWatchlist(movieContent?.id, action)
        }

        // Gives Watch Now the initial focus, which also triggers its focus animation.
        btnWatchNow.requestFocus()
    }

    private fun loadSelectedColor() {
        // -1 marks "no saved color"; because -1 is also opaque white as an ARGB int, a saved white
        // falls back to the default as well.
        val savedColor = prefs.getInt("selected_color_value", -1)
        currentSelectedColor = if (savedColor == -1) {
            ContextCompat.getColor(this, R.color.notification_red)
        } else {
            savedColor
        }
        // The mask drops the alpha byte, so 0xFF112233 logs as "#112233".
        Log.d("DetailsActivity_Anime", "Loaded selected color: ${String.format("#%06X", 0xFFFFFF and currentSelectedColor)}")
    }

    private fun applyWatchNowButtonColor() {
        try {
            // mutate() gives this view its own drawable state, so the tint does not spread to
            // other users of btn_watch_now.
            val watchNowDrawable = ContextCompat.getDrawable(this, R.drawable.btn_watch_now)?.mutate()
            watchNowDrawable?.setTint(currentSelectedColor)
            btnWatchNow.background = watchNowDrawable
            watchNowText.setTextColor(Color.WHITE)
        } catch (e: Exception) {
            Log.e("DetailsActivity_Anime", "Error applying watch now button color: ${e.message}")
        }
    }

    private fun applyGenreBadgeColor() {
        try {
            val genreDrawable = ContextCompat.getDrawable(this, R.drawable.genre_bg)?.mutate()

            // Set the background tint to the selected color
            genreDrawable?.setTint(currentSelectedColor)

            // Apply the tinted background
            tvGenre.background = genreDrawable

            tvGenre.setTextColor(Color.WHITE)

            // Converts dp to pixels: at density 2.0 this gives 12 px horizontally and 20 px
            // vertically. It runs after the background is set, because setting a background can
            // replace the padding with the drawable's own.
            val paddingHorizontal = (6 * resources.displayMetrics.density).toInt()
            val paddingVertical = (10 * resources.displayMetrics.density).toInt()
            tvGenre.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)


        } catch (e: Exception) {
            Log.e("DetailsActivity", "Error applying genre badge color: ${e.message}")
        }
    }

    /**
     * onResume also runs right after onCreate, so the first display fetches watchlist status too.
     * Re-applying the color picks up any change made on another screen.
     */
    override fun onResume() {
        super.onResume()
        refreshWatchNowButton()
        fetchWatchlistStatus(movieContent?.id)
        loadSelectedColor()
        applyWatchNowButtonColor()
        applyGenreBadgeColor() // Ensure color is applied when returning to activity
    }

    private fun setFocusAnimator(view: View) {
        // Uses the platform's short animation duration so both focus directions animate at the
        // same speed.
        val duration: Long = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()

        view.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // On focus the view grows by 10% and is raised; losing focus restores scale 1 and
                // elevation 0.
                v.animate()
                    .scaleX(1.1f)
                    .scaleY(1.1f)
                    .translationZ(10f)
                    .setDuration(duration)
                    .start()
            } else {
                v.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .translationZ(0f)
                    .setDuration(duration)
                    .start()
            }
        }
    }

    private fun fetchWatchlistStatus(contentId: Int?) {
        // No request is made without an id, so the state passed in stays in place.
        if (contentId == null) return
        val context = this

        // A missing vc is sent as an empty string rather than null.
        val vc = PreferenceManager.getDefaultSharedPreferences(context).getString("vc", "") ?: ""
        val apiService = MyApiClient_Vod.getIptvClient(context).create(APIInterface::class.java)

        apiService.getWatchlist(vc).enqueue(object : Callback<List<OverallVerticalList>> {
            override fun onResponse(
                call: Call<List<OverallVerticalList>>,
                response: Response<List<OverallVerticalList>>
            ) {
                // A non-2xx response leaves the current watchlist state unchanged.
                if (!response.isSuccessful) return
                val contentList = response.body() ?: emptyList()
                // The title counts as watchlisted if any group's content list holds its id; a
                // group with null content counts as no match.
                val isWatchlisted = contentList.any { item ->
                    item.content?.any { it.id == contentId } == true
                }
                isMovieWatchlisted = isWatchlisted
                // Written back so the content forwarded by Watch Now carries the current flag.
                movieContent?.isWatchlist = isMovieWatchlisted // Update the local content object
                refreshWatchlistButtonUI()
            }

            override fun onFailure(call: Call<List<OverallVerticalList>>, t: Throwable) {
                Log.e("WatchlistStatus", "Failed: ${t.message}")
            }
        })
    }

    private fun refreshWatchlistButtonUI() {
        // The background still changes only when both label views exist, because the early return
        // skips it too.
        if (watchlistText == null || watchlistIcon == null) return

        if (isMovieWatchlisted) {
            watchlistText!!.text = "Remove from Watchlist"
            watchlistIcon!!.setImageResource(R.drawable.ic_logout)
            addToWatchlistButton.setBackgroundResource(R.drawable.btn_remove_watchlist)
        } else {
            watchlistText!!.text = "Add to Watchlist"
            watchlistIcon!!.setImageResource(R.drawable.ic_add)
            addToWatchlistButton.setBackgroundResource(R.drawable.btn_add_watchlist)
        }
    }

    /**
     * Refreshes the Watch Now button text based on stored resume position.
     */
    private fun refreshWatchNowButton() {
        val content = movieContent ?: return

        // The resume key is built per episode, e.g. "resume_42". A missing key or a value of 0
        // shows "Watch Now".
        val videoId = content.episodeId
        val resumePosition = PreferenceManager.getDefaultSharedPreferences(this)
            .getLong("resume_$videoId", 0L)
        val buttonText = if (resumePosition > 0L) "Resume" else "Watch Now"
        watchNowText.text = buttonText
    }

    /**
     * Sends a request to the server to add or remove the movie from the user's watchlist.
     */
    private fun toggleWatchlist(sId: Int?, action: String) {
        val context = this
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val vc = sharedPref.getString("vc", "") ?: ""
        // A null id is sent as an empty string.
        val videoIdString = sId?.toString() ?: ""

        val apiService = MyApiClient_Vod.getIptvClient(context).create(APIInterface::class.java)

        apiService.toggleVODWatchlistStatus(vc, videoIdString, action)
            .enqueue(object : Callback<String> {
                override fun onResponse(
                    call: Call<String?>,
                    response: Response<String?>
                ) {
                    // Retrofit calls onResponse for any HTTP status, so the requested action is
                    // treated as applied; the follow-up fetch then replaces it with the server's
                    // list.
                    isMovieWatchlisted = action == "Add"
                    refreshWatchlistButtonUI()
                    // Sends an app-wide broadcast so any listening screen can reload its
                    // watchlist.
                    val updateIntent = Intent("com.example.iptvdemo.WATCHLIST_UPDATED")
                    sendBroadcast(updateIntent)
                    fetchWatchlistStatus(sId)
                }

                override fun onFailure(
                    call: Call<String?>,
                    t: Throwable
                ) {
                    Log.e("WatchlistToggle", t.message ?: "Error")
                    // Reverts to the state before the click: a failed "Add" returns to not
                    // watchlisted, and a failed "Remove" returns to watchlisted.
                    isMovieWatchlisted = action != "Add"
                    refreshWatchlistButtonUI()
                }
            })
    }
}
