/*
 * Shows the details of one kids content item passed in through the intent, with buttons to play
 * it, open its episodes, and add it to or remove it from a watchlist kept on the server. onCreate
 * reads the item and a stored accent color, finds the views, and sets up focus animations and
 * click listeners; onResume reloads the color, the resume label and the server watchlist status.
 * isMovieWatchlisted is shared state: the watchlist click flips it, the toggleWatchlist callbacks
 * and fetchWatchlistStatus overwrite it, and each of these is followed by
 * refreshWatchlistButtonUI.
 */
package com.example.iptvdemo.activity

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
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

/**
 * A FragmentActivity screen for one item, built from the Parcelable extra stored under MOVIE.
 */
class DetailsActivity_Kids : FragmentActivity() {

    /**
     * Null when the intent has no MOVIE extra. The detail fields then stay unfilled and Watch Now
     * does nothing, but the Episode button still opens.
     */
    private var movieContent: OverallVerticalList.Content? = null
    private lateinit var btnWatchNow: LinearLayout
    /**
     * Local copy of the watchlist state. The label and icon of the watchlist button are drawn from
     * it.
     */
    private var isMovieWatchlisted = false
    private lateinit var addToWatchlistButton: LinearLayout
    /**
     * These two are nullable because their lookup is wrapped in a try. refreshWatchlistButtonUI
     * does nothing while either one is null.
     */
    private var watchlistText: TextView? = null
    private var watchlistIcon: ImageView? = null
    private lateinit var prefs: SharedPreferences
    /**
     * Red is only the start value. loadSelectedColor replaces it before any view is tinted.
     */
    private var currentSelectedColor: Int = Color.RED

    private lateinit var watchNowText: TextView

    private lateinit var tvGenre: TextView

    /**
     * Keys for intent extras, shared with the screens this one starts.
     */
    companion object {
        const val MOVIE: String = "Movie"
        const val CONTENT_LIST: String = "ContentList"
        const val CONTENT_POSITION: String = "ContentPosition"
        const val SHARED_ELEMENT_NAME: String = "hero"
        const val VOD_TYPE: String = "vod_type"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tv_show_ui)

        // Retrieve the Movie object from the intent extras
        movieContent = intent.getParcelableExtra(MOVIE)
        // This preferences file is read only for the accent color. The resume position and the
        // "vc" value come from the default preferences instead.
        prefs = getSharedPreferences("AppPreferences", MODE_PRIVATE)
        // The color must be loaded before applyWatchNowButtonColor and applyGenreBadgeColor tint
        // the views.
        loadSelectedColor()

        // UI Components
        this.watchNowText = findViewById(R.id.watchNowText)
        this.btnWatchNow = findViewById(R.id.btnWatchNow)
        this.addToWatchlistButton = findViewById(R.id.btnWatchlist)
        // The Episode button is local because only its listener and focus animator use it.
        val episodeButton: Button = findViewById(R.id.Episode)

        this.tvGenre = findViewById(R.id.tvGenre)

        // Find the TextView and icon for the watchlist button
        try {
            this.watchlistText = findViewById(R.id.watchlistText)
            this.watchlistIcon =findViewById(R.id.watchlistIcon)
        } catch (e: Exception) {
            Log.e("DetailsActivity_Kids", "Watchlist TextView/ImageView IDs not found.")
        }

        // Apply focus effects to all interactive buttons
        setFocusAnimator(this.btnWatchNow)
        setFocusAnimator(this.addToWatchlistButton)
        setFocusAnimator(episodeButton)

        // --- Apply selected color to Watch Now button and genre badge ---
        applyWatchNowButtonColor()
        // watchNowText and tvGenre are lateinit and must be assigned above before these calls.
        // Otherwise accessing them throws, and the catch blocks would only log it.
        applyGenreBadgeColor()

        // Set click listener for Watch Now button
        btnWatchNow.setOnClickListener { v: View? ->
            if (movieContent != null) {
                val intent = Intent(this, MoviePlayback_series::class.java)
                // The !! calls are safe here because the enclosing check passes and the lambda
                // only reads the property.
                intent.putExtra("extra_channel_url", movieContent!!.videoUrl)
                intent.putExtra("extra_channel_name", movieContent!!.movieName)
                intent.putExtra("extra_channel_id", movieContent!!.id)
                intent.putExtra(VOD_TYPE, "Kids")
                intent.putExtra("extra_episode_id", movieContent!!.episodeId)
                intent.putExtra(MOVIE, movieContent as Parcelable?)
                startActivity(intent)
            }
        }


        // Set click listener for Episode button
        episodeButton.setOnClickListener { v: View? ->
            val intent = Intent(this, EpisodeActivity::class.java)
            // Every value is read with ?., so a missing item sends null extras instead of
            // crashing.
            intent.putExtra("movie_url", movieContent?.videoUrl)
            intent.putExtra("movie_image", movieContent?.imageUrl)
            intent.putExtra("movie_name", movieContent?.movieName)
            intent.putExtra("release_year", movieContent?.releaseYear)
            intent.putExtra("description", movieContent?.theme)
            intent.putExtra("categories", movieContent?.categories)
            intent.putExtra("language", movieContent?.language)
            intent.putExtra("episode_id", movieContent?.episodeId as Serializable?)
            intent.putExtra(VOD_TYPE, "Kids")
            // -1 stands in when the item or its id is missing.
            intent.putExtra("v_id", movieContent?.id ?: -1) //  fallback
            startActivity(intent)
        }

        // Display movie details if available
        if (movieContent != null) {
            // Get the actual watchlist status from the movie object
            this.isMovieWatchlisted = movieContent!!.isWatchlist

            (findViewById<View>(R.id.tvTitle) as TextView).text = movieContent!!.movieName
            (findViewById<View>(R.id.tvDescription) as TextView).text = movieContent!!.theme
            (findViewById<View>(R.id.tvYear) as TextView).text = movieContent!!.releaseYear

            tvGenre.text = movieContent!!.categories

            val bgImage: ImageView = findViewById(R.id.bgImage)
            // The background image is preferred. When it is null, the poster imageUrl is loaded
            // instead.
            val imageUrl = movieContent!!.backgroundImage ?: movieContent!!.imageUrl
            Glide.with(this).load(imageUrl).into(bgImage)

            // Update the watchlist button UI to reflect the initial state
            refreshWatchlistButtonUI()

            refreshWatchNowButton()
        }

        // Set click listener for Add to Watchlist button
        addToWatchlistButton.setOnClickListener {
            // The flag is flipped and redrawn before the request, so the button reacts at once.
            // toggleWatchlist later confirms or reverts the change.
            isMovieWatchlisted = !isMovieWatchlisted
            refreshWatchlistButtonUI()
            val action = if (isMovieWatchlisted) "Add" else "Remove"
            // A null id is passed on, and toggleWatchlist turns it into an empty string.
            toggleWatchlist(movieContent?.id, action)
        }
        // The first focus goes to Watch Now, so D-pad navigation starts there.
        btnWatchNow.requestFocus()
    }

    private fun loadSelectedColor() {
        // -1 marks a missing key, and in that case the notification_red resource is used.
        currentSelectedColor = prefs.getInt("selected_color_value", -1)
        if (currentSelectedColor == -1) {
            currentSelectedColor = ContextCompat.getColor(this, R.color.notification_red)
        }
        // The mask drops the alpha byte for the log, so 0xFFFF0000 prints as #FF0000.
        Log.d("DetailsActivity_Kids", "Loaded selected color: ${String.format("#%06X", 0xFFFFFF and currentSelectedColor)}")
    }

    private fun applyWatchNowButtonColor() {
        try {
            // mutate() gives this view its own drawable state, so the tint does not spread to
            // other users of the same resource.
            val buttonDrawable = ContextCompat.getDrawable(this, R.drawable.btn_watch_now)?.mutate()
            buttonDrawable?.setTint(currentSelectedColor)
            btnWatchNow.background = buttonDrawable

            // White text on the tinted button
            watchNowText.setTextColor(Color.WHITE)
        } catch (e: Exception) {
            Log.e("DetailsActivity_Kids", "Error applying watch now button color: ${e.message}")
        }
    }

    private fun applyGenreBadgeColor() {
        try {
            val genreDrawable = ContextCompat.getDrawable(this, R.drawable.genre_bg)?.mutate()
            genreDrawable?.setTint(currentSelectedColor)
            tvGenre.background = genreDrawable
            tvGenre.setTextColor(Color.WHITE)
            
            // Horizontal padding 6dp, vertical padding 10dp
            val extraPadding = (6 * resources.displayMetrics.density).toInt()
            val verticalPadding = (10 * resources.displayMetrics.density).toInt()
            tvGenre.setPadding(extraPadding, verticalPadding, extraPadding, verticalPadding)
        } catch (e: Exception) {
            Log.e("DetailsActivity", "Error applying genre badge color: ${e.message}")
        }
    }

    override fun onResume() {
        super.onResume()
        // Playback may have saved a resume position meanwhile, so the label is checked again.
        refreshWatchNowButton()
        // Re-check the watchlist status every time we return to this screen
        fetchWatchlistStatus(movieContent?.id)
        
        // Re-apply selected color
        loadSelectedColor()
        applyWatchNowButtonColor()
        applyGenreBadgeColor()
    }

    private fun setFocusAnimator(btn: View) {
        // The system's short animation time is used for both growing and shrinking.
        val shortDuration = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
        btn.onFocusChangeListener = View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
            if (hasFocus) {
                // The focused view grows by 10% and is raised with translationZ, so it stands out
                // on a TV screen.
                v!!.animate().scaleX(1.1f).scaleY(1.1f).translationZ(10f)
                    .setDuration(shortDuration).start()
            } else {
                v!!.animate().scaleX(1.0f).scaleY(1.0f).translationZ(0f).setDuration(shortDuration)
                    .start()
            }
        }
    }

    private fun refreshWatchlistButtonUI() {
        // If either view was not found, the button keeps its layout defaults.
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

    private fun refreshWatchNowButton() {
        val movie = movieContent ?: return
        val episodeId = movie.episodeId
        val sp = PreferenceManager.getDefaultSharedPreferences(this)
        // The key combines "resume_" with the episode id, e.g. episode 42 reads "resume_42". A
        // missing key gives 0, so the label is "Watch Now".
        val resumePosition = sp.getLong("resume_$episodeId", 0L)
        
        watchNowText.text = if (resumePosition > 0) "Resume" else "Watch Now"
    }


    // --- Checks the real-time watchlist status from the server ---
    private fun fetchWatchlistStatus(contentId: Int?) {
        if (contentId == null) return
        
        val sp = PreferenceManager.getDefaultSharedPreferences(this)
        // A missing "vc" value becomes an empty string, and it is sent as is.
        val mac = sp.getString("vc", "") ?: ""

        val apiService = MyApiClient_Vod.getIptvClient(this).create(APIInterface::class.java)
        apiService.getWatchlist(mac).enqueue(object : Callback<List<OverallVerticalList>> {
            override fun onResponse(call: Call<List<OverallVerticalList>>, response: Response<List<OverallVerticalList>>) {
                // On an error status the current state is kept unchanged.
                if (!response.isSuccessful) return
                val watchlistCollections = response.body() ?: emptyList()
                var isFound = false

                // Check all the lists in the watchlist response
                for (collection in watchlistCollections) {
                    // Collections with null content are skipped.
                    val contents = collection.content ?: continue
                    for (item in contents) {
                        // Any collection containing the id counts, and the first match ends both
                        // loops.
                        if (item.id == contentId) {
                            isFound = true
                            break
                        }
                    }
                    if (isFound) break
                }

                // Update the button's state and UI based on the API result
                isMovieWatchlisted = isFound
                // The fetched state is also written back into the item, so the object in memory
                // matches the server.
                movieContent?.isWatchlist = isFound // Also update the object in memory
                refreshWatchlistButtonUI()
            }

            override fun onFailure(call: Call<List<OverallVerticalList>>, t: Throwable) {
                // If this check fails, the button will show the last known state
                Log.e("WatchlistStatus", "Failed: ${t.message}")
            }
        })
    }

    private fun toggleWatchlist(sId: Int?, action: String) {
        val sp = PreferenceManager.getDefaultSharedPreferences(this)
        val mac = sp.getString("vc", "") ?: ""
        // A null id is sent as an empty string.
        val vodId = sId?.toString() ?: ""

        val apiService = MyApiClient_Vod.getIptvClient(this).create(APIInterface::class.java)
        apiService.toggleVODWatchlistStatus(mac, vodId, action)
            .enqueue(object : Callback<String?> {
                override fun onResponse(call: Call<String?>, response: Response<String?>) {
                    // onResponse also runs for error status codes, so the requested state is
                    // applied without checking the body.
                    isMovieWatchlisted = (action == "Add")
                    refreshWatchlistButtonUI()

                    // Receivers registered for this action can refresh their own watchlist views.
                    val intent = Intent("com.example.iptvdemo.WATCHLIST_UPDATED")
                    sendBroadcast(intent)

                    // The server list is fetched again, and its result replaces the state set just
                    // above.
                    fetchWatchlistStatus(sId)
                }

                override fun onFailure(call: Call<String?>, t: Throwable) {
                    Log.e("WatchlistToggle", t.message ?: "Error")
                    // Restores the state from before the click, i.e. the opposite of the requested
                    // action.
                    isMovieWatchlisted = (action != "Add")
                    refreshWatchlistButtonUI()
                }
            })
    }
}
