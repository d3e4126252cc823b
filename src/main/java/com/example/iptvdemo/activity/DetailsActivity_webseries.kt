/*
 * Shows a detail screen for one series item passed in the launching intent, lets the user start
 * playback or open the episode list, and adds or removes the item from a remote watchlist.
 * onCreate reads the content extra, binds the views, tints the buttons with a color stored in
 * "AppPreferences", and fills the title, description, year, genre and background image. onResume
 * reloads that color, asks the server for watchlist status and recomputes the Watch Now label from
 * progress saved in default shared preferences under keys built from the content id and episode
 * id. The flag isMovieWatchlisted is shared by the click handler and both network callbacks, and
 * refreshWatchlistButtonUI renders it.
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

class DetailsActivity_webseries : FragmentActivity() {

    private lateinit var btnWatchNow: LinearLayout
    private lateinit var btnWatchLatest: LinearLayout
    private lateinit var watchNowText: TextView
    private lateinit var watchLatestText: TextView
    private lateinit var addToWatchlistButton: LinearLayout
    private lateinit var tvGenre: TextView

    /**
     * Flipped at once on click, then overwritten by the toggle and fetch callbacks.
     */
    private var isMovieWatchlisted = false
    /**
     * Null when the intent has no MOVIE extra; the play buttons then do nothing and the text views
     * keep their layout values.
     */
    private var movieContent: OverallVerticalList.Content? = null

    /**
     * Nullable because they are bound inside a try block; refreshWatchlistButtonUI does nothing
     * while either one is null.
     */
    private var watchlistIcon: ImageView? = null
    private var watchlistText: TextView? = null

    private lateinit var prefs: SharedPreferences
    /**
     * Only a starting value, since loadSelectedColor replaces it before any tinting happens.
     */
    private var currentSelectedColor = Color.RED

    companion object {
        const val MOVIE = "Movie"
        const val CONTENT_LIST = "ContentList"
        const val CONTENT_POSITION = "ContentPosition"
        const val SHARED_ELEMENT_NAME = "hero"
        const val VOD_TYPE = "vod_type"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tv_show_ui)

        // Content is read as a Parcelable, and the same object is forwarded under MOVIE to the
        // playback screen.
        movieContent = intent.getParcelableExtra(MOVIE)
        prefs = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE)
        // Must run before applyWatchNowButtonColor and applyGenreBadgeColor, which both read
        // currentSelectedColor.
        loadSelectedColor()

        watchNowText = findViewById(R.id.watchNowText)
        btnWatchNow = findViewById(R.id.btnWatchNow)
        btnWatchLatest = findViewById(R.id.btnWatchLatest)
        watchLatestText = findViewById(R.id.watchLatestText)
        addToWatchlistButton = findViewById(R.id.btnWatchlist)
        val episodeBtn = findViewById<Button>(R.id.Episode)
        tvGenre = findViewById(R.id.tvGenre)

        // A missing id or a view of the wrong type leaves these fields null or caught here, and
        // the watchlist button then never changes its text or icon.
        try {
            watchlistText = findViewById(R.id.watchlistText)
            watchlistIcon = findViewById(R.id.watchlistIcon)
        } catch (e: Exception) {
            Log.e("DetailsActivity_webseries", "Watchlist TextView/ImageView IDs not found.")
        }

        setFocusAnimator(btnWatchNow)
        setFocusAnimator(btnWatchLatest)
        setFocusAnimator(addToWatchlistButton)
        setFocusAnimator(episodeBtn)

        applyWatchNowButtonColor()
        applyGenreBadgeColor()

        // Resume watching handler
        btnWatchNow.setOnClickListener {
            // The content@ label lets this@content name the Content, while the bare id, episodeId,
            // videoUrl and movieName resolve on it.
            movieContent?.apply content@{
                val sp = PreferenceManager.getDefaultSharedPreferences(this@DetailsActivity_webseries)
                // For content id 42 this reads "last_watched_episode_42" and
                // "last_watched_url_42". If either one is missing, both values fall back to the
                // content's own episodeId and videoUrl, so the episode id and URL never mix
                // sources.
                var resumeEpisodeId = sp.getInt("last_watched_episode_$id", -1)
                var resumeUrl = sp.getString("last_watched_url_$id", null)
                if (resumeEpisodeId == -1 || resumeUrl.isNullOrEmpty()) {
                    resumeEpisodeId = episodeId
                    resumeUrl = videoUrl
                }
                val intent = Intent(this@DetailsActivity_webseries, MoviePlayback_series::class.java).apply {
                    putExtra("extra_channel_url", resumeUrl)
                    putExtra("extra_channel_name", movieName)
                    putExtra("extra_channel_id", this@content.id)
                    putExtra(VOD_TYPE, "WEB SERIES")
                    putExtra("extra_episode_id", resumeEpisodeId)
                    putExtra(MOVIE, this@content)
                }
                startActivity(intent)
            }
        }

        // Always plays the content's own URL and episode and ignores saved progress.
        btnWatchLatest.setOnClickListener {
            movieContent?.let { content ->
                val intent = Intent(this, MoviePlayback_series::class.java).apply {
                    putExtra("extra_channel_url", content.videoUrl)
                    putExtra("extra_channel_name", content.movieName)
                    putExtra("extra_channel_id", content.id)
                    putExtra(VOD_TYPE, "WEB SERIES")
                    putExtra("extra_episode_id", content.episodeId)
                    putExtra(MOVIE, content)
                }
                startActivity(intent)
            }
        }

        // Runs even when movieContent is null, so every extra is then null and v_id is -1.
        episodeBtn.setOnClickListener {
            val intent = Intent(this, EpisodeActivity::class.java).apply {
                putExtra("movie_url", movieContent?.videoUrl)
                putExtra("movie_image", movieContent?.imageUrl)
                putExtra("movie_name", movieContent?.movieName)
                putExtra("release_year", movieContent?.releaseYear)
                putExtra("description", movieContent?.theme)
                putExtra("categories", movieContent?.categories)
                putExtra("language", movieContent?.language)
                // The cast selects the Serializable overload of putExtra, and a null episodeId
                // stays null.
                putExtra("episode_id", movieContent?.episodeId as Serializable?)
                putExtra(VOD_TYPE, "WEB SERIES")
                putExtra("v_id", movieContent?.id ?: -1)
            }
            startActivity(intent)
        }

        // Both refresh calls sit inside let, so they run only when content is present.
        movieContent?.let { content ->
            isMovieWatchlisted = content.isWatchlist
            findViewById<TextView>(R.id.tvTitle).text = content.movieName
            findViewById<TextView>(R.id.tvDescription).text = content.theme
            findViewById<TextView>(R.id.tvYear).text = content.releaseYear
            tvGenre.text = content.categories

            val bgImage: ImageView = findViewById(R.id.bgImage)
            // backgroundImage is used unless it is null; an empty string is still passed to Glide.
            val poster = content.backgroundImage ?: content.imageUrl
            Glide.with(this).load(poster).into(bgImage)

            refreshWatchlistButtonUI()
            refreshWatchNowButton()
        }

        // The UI changes before the request is sent, and the callbacks later settle the final
        // state.
        addToWatchlistButton.setOnClickListener {
            isMovieWatchlisted = !isMovieWatchlisted
            refreshWatchlistButtonUI()
            // The action follows the new flag: false turning to true sends "Add".
            val action = if (isMovieWatchlisted) "Add" else "Remove"
            toggleWatchlist(movieContent?.id, action)
        }

        // Gives D-pad navigation its first focus on the resume button.
        btnWatchNow.requestFocus()
    }

    private fun loadSelectedColor() {
        // -1 means no color was saved, which selects the notification_red resource.
        val savedColor = prefs.getInt("selected_color_value", -1)
        currentSelectedColor = if (savedColor != -1) {
            savedColor
        } else {
            ContextCompat.getColor(this, R.color.notification_red)
        }
        // Masks off the alpha byte before logging, so 0xFFE50914 logs as "#E50914".
        val hexColor = String.format("#%06X", 0xFFFFFF and currentSelectedColor)
        Log.d("DetailsActivity_webseries", "Loaded selected color: $hexColor")
    }

    private fun applyWatchNowButtonColor() {
        try {
            val drawable = ContextCompat.getDrawable(this, R.drawable.btn_watch_now)
            // mutate gives this view its own drawable state, so tinting does not change other
            // users of the same resource.
            val wrapped = drawable?.mutate()
            wrapped?.setTint(currentSelectedColor)
            btnWatchNow.background = wrapped
            watchNowText.setTextColor(Color.WHITE)

            // Fetched a second time so the two buttons do not share one drawable instance.
            val wrappedLatest = ContextCompat.getDrawable(this, R.drawable.btn_watch_now)?.mutate()
            wrappedLatest?.setTint(currentSelectedColor)
            btnWatchLatest.background = wrappedLatest
            watchLatestText.setTextColor(Color.WHITE)
        } catch (e: Exception) {
            Log.e("DetailsActivity_webseries", "Error applying watch now button color: ${e.message}")
        }
    }

    private fun applyGenreBadgeColor() {
        try {
            val drawable = ContextCompat.getDrawable(this, R.drawable.genre_bg)
            val wrapped = drawable?.mutate()
            wrapped?.setTint(currentSelectedColor)
            tvGenre.background = wrapped
            tvGenre.setTextColor(Color.WHITE)

            // Converts dp to pixels: at density 2.0 this gives 12 px left and right and 20 px top
            // and bottom.
            val paddingPx = (6 * resources.displayMetrics.density).toInt()
            val paddingPy = (10 * resources.displayMetrics.density).toInt()
            tvGenre.setPadding(paddingPx, paddingPy, paddingPx, paddingPy)
        } catch (e: Exception) {
            Log.e("DetailsActivity", "Error applying genre badge color: ${e.message}")
        }
    }

    /**
     * Runs after onCreate and again on each return, so color, progress and watchlist changes made
     * on other screens show up here.
     */
    override fun onResume() {
        super.onResume()
        fetchWatchlistStatus(movieContent?.id)
        refreshWatchNowButton()
        loadSelectedColor()
        applyWatchNowButtonColor()
        applyGenreBadgeColor()
    }

    private fun setFocusAnimator(view: View) {
        // Uses the platform's short animation time for both directions.
        val duration = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
        view.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // A focused view grows by 10% and rises by 10 units of translationZ; losing focus
                // restores scale 1 and 0.
                v.animate()
                    .scaleX(1.1f)
                    .scaleY(1.1f)
                    .translationZ(10f)
                    .setDuration(duration)
                    .start()
            } else {
                v.animate()
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .translationZ(0f)
                    .setDuration(duration)
                    .start()
            }
        }
    }

    /**
     * Maps the flag to the button text, the icon and the background drawable.
     */
    private fun refreshWatchlistButtonUI() {
        val textView = watchlistText
        val iconView = watchlistIcon
        if (textView != null && iconView != null) {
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
    }

    private fun fetchWatchlistStatus(contentId: Int?) {
        // No request is made without a content id.
        val cId = contentId ?: return
        // The "vc" value from default preferences is sent as is, as an empty string when absent.
        val vc = PreferenceManager.getDefaultSharedPreferences(this).getString("vc", "") ?: ""
        val apiService = MyApiClient_Vod.getIptvClient(this).create(APIInterface::class.java)
        apiService.getWatchlist(vc).enqueue(object : Callback<List<OverallVerticalList>> {
            override fun onResponse(call: Call<List<OverallVerticalList>>, response: Response<List<OverallVerticalList>>) {
                // An unsuccessful response leaves the flag and the UI unchanged.
                if (!response.isSuccessful) return
                val categories = response.body() ?: emptyList()
                // Flattens every category's content list, treating a null list as empty, then
                // matches on id.
                val allContents = categories.flatMap { it.content ?: emptyList() }
                val exists = allContents.any { it.id == cId }
                isMovieWatchlisted = exists
                // Writes the result back into the content object, so later intents that forward it
                // carry the current flag.
                movieContent?.isWatchlist = exists
                refreshWatchlistButtonUI()
            }

            override fun onFailure(call: Call<List<OverallVerticalList>>, t: Throwable) {
                Log.e("WatchlistStatus", "Failed: ${t.message}")
            }
        })
    }

    private fun refreshWatchNowButton() {
        val content = movieContent ?: return
        val sp = PreferenceManager.getDefaultSharedPreferences(this)
        // -1 means no episode was recorded for this content.
        val resumeEpisodeId = sp.getInt("last_watched_episode_${content.id}", -1)

        if (resumeEpisodeId != -1) {
            val resumeEpName = sp.getString("last_watched_name_${content.id}", null)
            // The saved position is keyed only by the episode id.
            val resumePos = sp.getLong("resume_$resumeEpisodeId", 0L)
            // For example, position 120000 with name "Ep 3" gives "Resume: Ep 3", and position 0
            // with that name gives "Watch: Ep 3".
            watchNowText.text = when {
                resumePos > 0 && !resumeEpName.isNullOrBlank() -> "Resume: $resumeEpName"
                resumePos > 0 -> "Resume"
                !resumeEpName.isNullOrBlank() -> "Watch: $resumeEpName"
                else -> "Watch Now"
            }
        } else {
            // With no recorded episode, progress is looked up for the content's own episodeId.
            val defaultResumePos = sp.getLong("resume_${content.episodeId}", 0L)
            watchNowText.text = if (defaultResumePos > 0) "Resume" else "Watch Now"
        }
    }

    private fun toggleWatchlist(contentId: Int?, action: String) {
        val sp = PreferenceManager.getDefaultSharedPreferences(this)
        val vc = sp.getString("vc", "") ?: ""
        // A null id is sent as an empty string.
        val cId = contentId?.toString() ?: ""
        val apiService = MyApiClient_Vod.getIptvClient(this).create(APIInterface::class.java)
        apiService.toggleVODWatchlistStatus(vc, cId, action).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                // Any response counts as applied, including an HTTP error. The
                // fetchWatchlistStatus call below then replaces the flag with what the server
                // lists.
                isMovieWatchlisted = action == "Add"
                refreshWatchlistButtonUI()
                // Other screens can listen for this action to reload their watchlist.
                val intent = Intent("com.example.iptvdemo.WATCHLIST_UPDATED")
                sendBroadcast(intent)
                fetchWatchlistStatus(contentId)
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                Log.e("WatchlistToggle", t.message ?: "Error")
                // Puts the flag back to its state before the click.
                isMovieWatchlisted = action != "Add"
                refreshWatchlistButtonUI()
            }
        })
    }
}
