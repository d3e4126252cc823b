/*
 * Shows a details screen for one sports item passed in the launching Intent, with a play or resume
 * button and a watchlist toggle. onCreate reads the item and category name, loads an accent colour
 * from "AppPreferences" to tint the play button and genre badge, binds the text and background
 * image, and sends two server watchlist requests. One request replaces the local watchlist table
 * and the other checks whether this item is listed. The shared isMovieWatchlisted flag is set from
 * the item, then from server responses, and each change is redrawn by refreshWatchlistButtonUI.
 * The play label depends on a saved resume position keyed by item id and is refreshed in onResume
 * and when playback returns.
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
import com.example.iptvdemo.apidata.OverallVerticalList.Content
import com.example.iptvdemo.sql_db.WatchlistDatabaseHelper

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DetailsActivity_sports : FragmentActivity() {

    private lateinit var watchNowButton: LinearLayout
    private lateinit var addToWatchlistButton: LinearLayout

    /**
     * The item read from the MOVIE extra; when the extra is missing this stays null and the
     * binding block and play click do nothing. A successful playback result can replace it.
     */
    private var movieContent: Content? = null
    /**
     * Decides both the toggle button's look and the action string sent to the server.
     */
    private var isMovieWatchlisted = false
   /**
    * When present, this is shown in the badge instead of the item's own categories and forwarded
    * to playback.
    */
   private var categoryName: String? = null

    private lateinit var watchlistText: TextView
    private lateinit var watchlistIcon: ImageView
    private lateinit var watchNowText: TextView
    private lateinit var genreBadge: TextView

    private lateinit var dbHelper_Watchlist: WatchlistDatabaseHelper

    /**
     * Overwritten by loadSelectedColor before any view is tinted, so this initial value is never
     * drawn.
     */
    private var currentSelectedColor: Int = Color.RED

    private lateinit var prefs: SharedPreferences


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_movie_details_ui)

        movieContent = intent.getParcelableExtra(MOVIE)
        categoryName = intent.getStringExtra("extra_category_name")

        // Must be assigned before loadSelectedColor, which reads from it.
        prefs = getSharedPreferences("AppPreferences", MODE_PRIVATE)

        // ✅ LOAD SELECTED COLOR
        loadSelectedColor()

        // These lateinit views must be found before the apply and refresh calls below, which would
        // otherwise throw on first access.
        watchNowButton = findViewById(R.id.watchNowButton)
        addToWatchlistButton = findViewById(R.id.addToWatchlistButton)
        watchNowText = findViewById(R.id.watchNowText)
        genreBadge = findViewById(R.id.genreBadge)
        watchlistText = findViewById(R.id.watchlistText)
        watchlistIcon = findViewById(R.id.watchlistIcon)


        // Must exist before the watchlist fetch callback writes to the local table.
        dbHelper_Watchlist = WatchlistDatabaseHelper(this)

        setFocusAnimator(watchNowButton)
        setFocusAnimator(addToWatchlistButton)

        fetchAndStoreWatchlistData()

        // ✅ APPLY COLOR TO BUTTONS
        applyWatchNowButtonColor()
        applyGenreBadgeColor()

        watchNowButton.setOnClickListener {
            movieContent?.let { movie ->

                val i = Intent(this, MoviePlayback::class.java)
                i.putExtra("extra_channel_url", movie.videoUrl)
                i.putExtra("extra_channel_name", movie.movieName)
                i.putExtra("extra_mid", movie.id)
                i.putExtra("main_category", "SPORTS")
                i.putExtra("extra_category_name", categoryName)

                // The whole item goes under the "Movie" key so playback can hand an updated copy
                // back in its result.
                i.putExtra("Movie", movie)

                // Request code 1001 is the one onActivityResult checks for.
                startActivityForResult(i, 1001)
            }
        }

        movieContent?.let { movie ->

            isMovieWatchlisted = movie.isWatchlist == true

            findViewById<TextView>(R.id.titleText).text = movie.movieName
            findViewById<TextView>(R.id.descriptionText).text = movie.theme
            findViewById<TextView>(R.id.yearText).text = movie.releaseYear
            findViewById<TextView>(R.id.durationText).text = movie.duration


            genreBadge.text = categoryName ?: movie.categories

            // The background image is preferred, and imageUrl is used only when it is null.
            Glide.with(this)
                .load(movie.backgroundImage ?: movie.imageUrl)
                .into(findViewById<ImageView>(R.id.bgImage))

            refreshWatchlistButtonUI()
            refreshWatchNowButton()
        }

        addToWatchlistButton.setOnClickListener {
            // The action follows the current flag, for example a listed item sends "Remove".
            val toggleAction = if (isMovieWatchlisted) "Remove" else "Add"
            toggleWatchlist(movieContent?.id, toggleAction)
        }

        // Focus starts on the play button so D-pad navigation has a starting point.
        watchNowButton.requestFocus()
        // A null id returns at once, leaving the flag as the item reported it.
        fetchWatchlistStatus(movieContent?.id)
    }


    private fun loadSelectedColor() {
        // A stored value of -1 is treated as no saved choice, which selects the resource red.
        val savedColorValue = prefs.getInt("selected_color_value", -1)

        currentSelectedColor = if (savedColorValue == -1) {
            ContextCompat.getColor(this, R.color.notification_red)
        } else {
            savedColorValue
        }

        // The mask drops the alpha byte, so 0xFFFF0000 is logged as #FF0000.
        android.util.Log.d("DetailsActivity_sports", "Loaded selected color: ${String.format("#%06X", 0xFFFFFF and currentSelectedColor)}")
    }

    private fun applyWatchNowButtonColor() {
        try {
            // mutate gives this view its own drawable state, so the tint does not carry over to
            // other users of the same resource.
            val drawable = ContextCompat.getDrawable(this, R.drawable.btn_watch_now)?.mutate()
            drawable?.setTint(currentSelectedColor)

            watchNowButton.background = drawable
            watchNowText.setTextColor(0xFFFFFFFF.toInt())

        } catch (e: Exception) {
            android.util.Log.e("DetailsActivity_sports", "Error applying watch now button color: ${e.message}")
        }
    }

    private fun applyGenreBadgeColor() {
        try {
            val drawable = ContextCompat.getDrawable(this, R.drawable.genre_bg)?.mutate()
            drawable?.setTint(currentSelectedColor)

            genreBadge.background = drawable
            genreBadge.setTextColor(0xFFFFFFFF.toInt())

        } catch (e: Exception) {
            android.util.Log.e("DetailsActivity_sports", "Error applying genre badge color: ${e.message}")
        }
    }


    /**
     * Colours are re-read here so a choice made on another screen shows on return, and the play
     * label picks up any new resume position.
     */
    override fun onResume() {
        super.onResume()
        refreshWatchNowButton()
        loadSelectedColor()
        applyWatchNowButtonColor()
        applyGenreBadgeColor()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful result for request 1001 is handled, so a cancelled playback leaves the
        // item as it was.
        if (requestCode == 1001 && resultCode == RESULT_OK) {

            // When the result carries no item, the current one is kept.
            data?.getParcelableExtra<Content>("Movie")?.let {
                movieContent = it
            }

            refreshWatchNowButton()
        }
    }



    private fun fetchWatchlistStatus(selectedMovieId: Int?) {
        if (selectedMovieId == null) return

        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
        // The "vc" value comes from the default preferences, not "AppPreferences", and is empty
        // when unset.
        val vc = sharedPref.getString("vc", "") ?: ""

        MyApiClient_Vod.getIptvClient(this).create(APIInterface::class.java)
            .getWatchlist(vc)
            .enqueue(object : Callback<List<OverallVerticalList>> {

                override fun onResponse(
                    call: Call<List<OverallVerticalList>>,
                    response: Response<List<OverallVerticalList>>
                ) {
                    // An unsuccessful response leaves the flag and button unchanged.
                    if (!response.isSuccessful) return

                    val watchlistItems = response.body() ?: emptyList()

                    var found = false
                    // The search covers the content of every group. The break leaves only the
                    // inner loop, which does not change the result, so id 42 found in the second
                    // group sets found to true.
                    for (item in watchlistItems) {
                        for (content in item.content ?: emptyList()) {
                            if (content.id == selectedMovieId) {
                                found = true
                                break
                            }
                        }
                    }

                    // An item missing from every group is marked unlisted even if the launching
                    // item said it was listed.
                    isMovieWatchlisted = found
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

        MyApiClient_Vod.getIptvClient(this).create(APIInterface::class.java)
            .getWatchlist(vc)
            .enqueue(object : Callback<List<OverallVerticalList>> {

                override fun onResponse(
                    call: Call<List<OverallVerticalList>>,
                    response: Response<List<OverallVerticalList>>
                ) {
                    if (response.isSuccessful) {
                        val movieList = response.body() ?: emptyList()
                        // The local table is cleared first, so an empty list leaves no rows stored.
                        // A failed response leaves the stored rows untouched.
                        dbHelper_Watchlist.clearAllData()
                        if (movieList.isNotEmpty()) {
                            dbHelper_Watchlist.insertMovies(movieList)
                        }
                    }
                }

                override fun onFailure(call: Call<List<OverallVerticalList>>, t: Throwable) {}
            })
    }

    private fun toggleWatchlist(id: Int?, action: String) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
        val vc = sharedPref.getString("vc", "") ?: ""

        MyApiClient_Vod.getIptvClient(this).create(APIInterface::class.java)
            .toggleVODWatchlistStatus(vc, id?.toString() ?: "", action)
            .enqueue(object : Callback<String> {

                override fun onResponse(call: Call<String>, response: Response<String>) {
                    if (!response.isSuccessful) return
                    // The state is set from the requested action. The status re-fetch below then
                    // replaces it with what the server reports.
                    isMovieWatchlisted = action == "Add"
                    refreshWatchlistButtonUI()

                    // The broadcast lets other screens listening for this action reload their
                    // watchlist views.
                    val intent = Intent("com.example.iptvdemo.WATCHLIST_UPDATED")
                    sendBroadcast(intent)
                    // Re-fetching replaces the assumed state with what the server now reports.
                    fetchWatchlistStatus(id)
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    Log.e("WatchlistToggle", t.message ?: "Error")
                }
            })
    }


    /**
     * On focus the view scales up by 10% and rises, and it returns to normal on blur, each over
     * 150 ms.
     */
    private fun setFocusAnimator(view: View) {
        view.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                v.animate().scaleX(1.1f).scaleY(1.1f)
                    .translationZ(10f).setDuration(150).start()
            } else {
                v.animate().scaleX(1f).scaleY(1f)
                    .translationZ(0f).setDuration(150).start()
            }
        }
    }

    /**
     * Each call sets text, icon and background together, so the button always matches the current
     * flag.
     */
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
        // Returns without changes when no item is loaded.
        val movie = movieContent ?: return

        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // The key is "resume_" plus the id, for example resume_42, and defaults to 0. Any positive
        // value shows "Resume".
        val resumeTime = prefs.getLong("resume_${movie.id}", 0L)

        watchNowText.text = if (resumeTime > 0L) "Resume" else "Watch Now"
    }


    companion object {
        /**
         * This key is used both to read the incoming item and to name the item extra sent to
         * playback.
         */
        const val MOVIE = "Movie"
        const val SHARED_ELEMENT_NAME = "hero"
    }
}
