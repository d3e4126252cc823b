/*
 * Shows a detail screen for one movie passed in the launching intent, with a button that starts
 * playback and a button that adds or removes the movie from the watchlist. onCreate reads the
 * movie and its category, loads an accent color, binds views, starts two asynchronous watchlist
 * requests and fills the text and background image. The watchlist state lives in
 * isMovieWatchlisted: it comes first from the movie's own flag, then the server check and each
 * toggle response overwrite it, and refreshWatchlistButtonUI draws it. Playback runs under request
 * code 1001, and the Watch Now label becomes Resume when a saved position above zero exists for
 * the movie id.
 */
package com.example.iptvdemo.activity

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager

import com.bumptech.glide.Glide
import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.MyApiClient_Vod
import com.example.iptvdemo.R
import com.example.iptvdemo.apidata.OverallVerticalList
import com.example.iptvdemo.sql_db.WatchlistDatabaseHelper

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DetailsActivity_Comedy : FragmentActivity() {
    /**
     * MOVIE is the extra key for the parcelable movie, both on entry and in the playback result,
     * and it equals the literal "Movie" used when playback is launched.
     */
    companion object {
        const val MOVIE = "Movie"
        const val SHARED_ELEMENT_NAME = "hero"
    }

    private lateinit var watchNowButton: LinearLayout
    private lateinit var addToWatchlistButton: LinearLayout
    /**
     * When the intent carries no movie, this stays null: no text is filled in, Watch Now does
     * nothing, and a toggle sends an empty id.
     */
    private var movieContent: OverallVerticalList.Content? = null
    private var categoryName: String? = null
    private var isMovieWatchlisted: Boolean = false
    private lateinit var watchlistText: TextView
    private lateinit var watchlistIcon: ImageView
    private lateinit var watchNowText: TextView
    private lateinit var genreBadge: TextView
    private lateinit var prefs: SharedPreferences
    private lateinit var dbHelper_Watchlist: WatchlistDatabaseHelper
    /**
     * This value is replaced by loadSelectedColor before any view uses it.
     */
    private var currentSelectedColor: Int = android.graphics.Color.RED // Default red

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_movie_details_ui)

        movieContent = intent.getParcelableExtra(MOVIE)
        categoryName = intent.getStringExtra("extra_category_name")

        // The accent color is kept in this named preferences file, while the vc value and resume
        // positions come from the default shared preferences.
        prefs = getSharedPreferences("AppPreferences", MODE_PRIVATE)
        loadSelectedColor()

        watchNowButton = findViewById(R.id.watchNowButton)
        addToWatchlistButton = findViewById(R.id.addToWatchlistButton)
        watchNowText = findViewById(R.id.watchNowText)
        genreBadge = findViewById(R.id.genreBadge)

        dbHelper_Watchlist = WatchlistDatabaseHelper(this)
        watchlistText = findViewById(R.id.watchlistText)
        watchlistIcon = findViewById(R.id.watchlistIcon)

        setFocusAnimator(watchNowButton)
        setFocusAnimator(addToWatchlistButton)

        // The request is asynchronous, so the color and text setup below runs before it answers.
        fetchAndStoreWatchlistData()
        applyWatchNowButtonColor()
        applyGenreBadgeColor()

        watchNowButton.setOnClickListener {
            movieContent?.let { content ->
                val intent = Intent(this, MoviePlayback::class.java).apply {
                    putExtra("extra_channel_url", content.videoUrl)
                    putExtra("extra_channel_name", content.movieName)
                    putExtra("extra_mid", content.id)
                    putExtra("extra_category_name", categoryName)
                    // The receiver is qualified so the value comes from the intent that launched
                    // this screen, not from the one being built.
                    putExtra("main_category", this@DetailsActivity_Comedy.intent.getStringExtra("main_category"))
                    putExtra("Movie", content as Parcelable)
                }
                // Request code 1001 is the only one onActivityResult handles.
                startActivityForResult(intent, 1001)
            }
        }

        movieContent?.let { content ->
            isMovieWatchlisted = content.isWatchlist
            findViewById<TextView>(R.id.titleText).text = content.movieName
            findViewById<TextView>(R.id.descriptionText).text = content.theme
            findViewById<TextView>(R.id.yearText).text = content.releaseYear
            findViewById<TextView>(R.id.durationText).text = content.duration
            // The category name from the intent takes priority over the movie's own categories
            // field.
            genreBadge.text = categoryName ?: content.categories

            val backgroundImage = findViewById<ImageView>(R.id.bgImage)
            // When backgroundImage is null, the poster imageUrl is shown instead.
            Glide.with(this).load(content.backgroundImage ?: content.imageUrl).into(backgroundImage)

            refreshWatchlistButtonUI()
            refreshWatchNowButton()
        }

        addToWatchlistButton.setOnClickListener {
            // The action is chosen from the current state, and the toggle response then flips that
            // state to match.
            val actionType = if (isMovieWatchlisted) "Remove" else "Add"
            toggleWatchlist(movieContent?.id, actionType)
        }

        // Giving Watch Now the initial focus also plays its scale-up focus animation.
        watchNowButton.requestFocus()
        fetchWatchlistStatus(movieContent?.id)
    }

    private fun loadSelectedColor() {
        // The value -1 marks that no color was saved. Because -1 is also opaque white, a saved
        // white falls back to red as well.
        val savedColor = prefs.getInt("selected_color_value", -1)
        currentSelectedColor = if (savedColor == -1) {
            ContextCompat.getColor(this, R.color.notification_red)
        } else {
            savedColor
        }
        // Masking keeps only the RGB part, so 0xFFFF0000 is logged as #FF0000.
        android.util.Log.d("DetailsActivity_Comedy", "Loaded selected color: ${String.format("#%06X", 0xFFFFFF and currentSelectedColor)}")
    }

    private fun applyWatchNowButtonColor() {
        try {
            // mutate() gives this drawable its own state, so the tint does not spread to other
            // uses of btn_watch_now.
            val buttonDrawable = ContextCompat.getDrawable(this, R.drawable.btn_watch_now)?.mutate()
            buttonDrawable?.setTint(currentSelectedColor)
            watchNowButton.background = buttonDrawable
            watchNowText.setTextColor(android.graphics.Color.WHITE)
        } catch (e: Exception) {
            android.util.Log.e("DetailsActivity_Comedy", "Error applying watch now button color: ${e.message}")
        }
    }

    private fun applyGenreBadgeColor() {
        try {
            val badgeDrawable = ContextCompat.getDrawable(this, R.drawable.genre_bg)?.mutate()
            badgeDrawable?.setTint(currentSelectedColor)
            genreBadge.background = badgeDrawable
            genreBadge.setTextColor(android.graphics.Color.WHITE)

            // Converts dp to pixels: at a density of 2.0 this gives 12 px horizontal and 10 px
            // vertical padding.
            val paddingHorizontal = (6 * resources.displayMetrics.density).toInt()
            val paddingVertical = (5 * resources.displayMetrics.density).toInt()
            genreBadge.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
        } catch (e: Exception) {
            android.util.Log.e("DetailsActivity", "Error applying genre badge color: ${e.message}")
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, including after playback, so both the Resume label
        // and a color changed elsewhere show up.
        refreshWatchNowButton()
        loadSelectedColor()
        applyWatchNowButtonColor()
        applyGenreBadgeColor()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            // movieContent is replaced only when the result carries a movie; otherwise the old one
            // stays and is relabelled.
            data?.getParcelableExtra<OverallVerticalList.Content>("Movie")?.let {
                movieContent = it
            }
            refreshWatchNowButton()
        }
    }

    private fun fetchWatchlistStatus(contentId: Int?) {
        // Without an id nothing can be matched, so no request is sent.
        if (contentId == null) return
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        // A missing vc is sent as an empty string.
        val vc = preferences.getString("vc", "") ?: ""

        MyApiClient_Vod.getIptvClient(this).create(APIInterface::class.java)
            .getWatchlist(vc)
            .enqueue(object : Callback<List<OverallVerticalList>> {
                override fun onResponse(
                    call: Call<List<OverallVerticalList>>,
                    response: Response<List<OverallVerticalList>>
                ) {
                    if (!response.isSuccessful) return
                    val items = response.body().orEmpty()
                    // The state is true if any returned list holds content with this id. For
                    // example, lists [[7, 9], [12]] and id 12 give true, and a list with null
                    // content never matches.
                    isMovieWatchlisted = items.any { it.content?.any { c -> c.id == contentId } == true }
                    refreshWatchlistButtonUI()
                }

                override fun onFailure(call: Call<List<OverallVerticalList>>, t: Throwable) {
                    // On failure the current state and button are left as they are.
                    Log.e("WatchlistCheck", t.message ?: "Error")
                }
            })
    }

    private fun fetchAndStoreWatchlistData() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val vc = prefs.getString("vc", "") ?: ""

        MyApiClient_Vod.getIptvClient(this).create(APIInterface::class.java)
            .getWatchlist(vc)
            .enqueue(object : Callback<List<OverallVerticalList>> {
                override fun onResponse(
                    call: Call<List<OverallVerticalList>>,
                    response: Response<List<OverallVerticalList>>
                ) {
                    if (response.isSuccessful) {
                        val allContentItems = response.body().orEmpty()
                        // All rows are cleared and then the new list is inserted, so the table
                        // mirrors the latest response, an empty one too.
                        dbHelper_Watchlist.clearAllData()
                        // The table has already been emptied, so an empty response leaves it with
                        // no rows.
                        if (allContentItems.isNotEmpty()) {
                            dbHelper_Watchlist.insertMovies(allContentItems)
                        }
                    }
                }

                // A failed request leaves the table exactly as it was.
                override fun onFailure(call: Call<List<OverallVerticalList>>, t: Throwable) {
                }
            })
    }

    private fun toggleWatchlist(contentId: Int?, actionType: String) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        val vc = preferences.getString("vc", "") ?: ""

        MyApiClient_Vod.getIptvClient(this)
            .create(APIInterface::class.java)
            .toggleVODWatchlistStatus(vc, contentId?.toString() ?: "", actionType)
            .enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    if (!response.isSuccessful) {
                        Log.e("WatchlistToggle", "HTTP ${response.code()}")
                        return
                    }
                    // The state comes from the action that was requested, not from the response
                    // body.
                    isMovieWatchlisted = actionType == "Add"
                    refreshWatchlistButtonUI()

                    // Sends this action so that any receiver registered for it can reload its
                    // watchlist.
                    val intent = Intent("com.example.iptvdemo.WATCHLIST_UPDATED")
                    sendBroadcast(intent)
                    // Checks again with the server, so the button ends up matching the server-side
                    // list.
                    fetchWatchlistStatus(contentId)
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    Log.e("WatchlistToggle", t.message ?: "Error")
                }
            })
    }

    private fun setFocusAnimator(view: View) {
        view.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // A focused view grows to 110% and rises 10 px in Z over 150 ms, and losing focus
                // undoes both.
                v.animate().scaleX(1.1f).scaleY(1.1f).translationZ(10f).setDuration(150).start()
            } else {
                v.animate().scaleX(1.0f).scaleY(1.0f).translationZ(0f).setDuration(150).start()
            }
        }
    }

    private fun refreshWatchlistButtonUI() {
        // The label, icon and background all switch together, so the two states always look
        // different.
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
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // The key is built from the movie id, so id 42 reads resume_42. A missing key defaults to
        // 0 and the label shows Watch Now.
        val resumeKey = "resume_${content.id}"
        val resumePosition = prefs.getLong(resumeKey, 0)

        watchNowText.text = if (resumePosition > 0) "Resume" else "Watch Now"
    }
}
