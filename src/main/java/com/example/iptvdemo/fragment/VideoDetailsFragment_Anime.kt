/*
 * Shows a TV details screen for one anime item passed in the fragment arguments. The screen has a
 * details row with a poster, a parallax background, and Play/Resume, watchlist and Episode
 * actions, followed by a "Related Content" row filled from a search API. onCreate builds the
 * adapter and presenters, then starts the related search. That search keys on actor, actress or
 * director and falls back to a genre search, recording the path in Catogery so card clicks send
 * the matching id. The watchlist action flips the local flag at once, sends the server toggle,
 * reports the outcome after a fixed 3-second delay, and a failed call flips the flag back.
 */
package com.example.iptvdemo.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.leanback.app.DetailsSupportFragment
import androidx.leanback.app.DetailsSupportFragmentBackgroundController
import androidx.leanback.widget.Action
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.DetailsOverviewRow
import androidx.leanback.widget.FullWidthDetailsOverviewSharedElementHelper
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.OnActionClickedListener
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.MyApiClient_Vod
import com.example.iptvdemo.R
import com.example.iptvdemo.activity.EpisodeActivity
import com.example.iptvdemo.activity.MoviePlayback_series
import com.example.iptvdemo.apidata.OverallVerticalList
import com.example.iptvdemo.apidata.episode_list
import com.example.iptvdemo.com.example.iptvdemo.apidata.searchlist
import com.example.iptvdemo.com.example.iptvdemo.presenter.CardPresenters
import com.example.iptvdemo.presenter.CustomListRowPresenter
import com.example.iptvdemo.sql_db.AnimeDatabaseHelper


import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Row 0 of mAdapter is the details overview row, added synchronously in onCreate before any search
 * row can arrive; refreshWatchlistActions depends on that position.
 */
class VideoDetailsFragment_Anime : DetailsSupportFragment() {


    private lateinit var mDetailsBackground: DetailsSupportFragmentBackgroundController
    private lateinit var mPresenterSelector: ClassPresenterSelector
    lateinit var mAdapter: ArrayObjectAdapter
    private lateinit var episodeAdapter: ArrayObjectAdapter
    private lateinit var dbHelper_Anime: AnimeDatabaseHelper
    private var mSelectedContent: OverallVerticalList.Content? = null
    private var mSelectedItem: OverallVerticalList? = null
    private var episodeList: List<episode_list> = emptyList()
    /**
     * True from a watchlist click until the 3-second runnable finishes; it drops repeat clicks and
     * tells revertWatchlistToggle to leave the button refresh to that runnable.
     */
    private var isWatchlistUpdating = false
    /**
     * Cleared on each watchlist click and set only by revertWatchlistToggle; the delayed runnable
     * reads it to choose the failure message.
     */
    private var watchlistSaveFailed = false
    /**
     * "Search_all" means the related row came from the person-name search, "Search_category" from
     * the genre search; ItemViewClickedListener picks episodeid or video_id from it.
     */
    private var Catogery : String ="Search_all"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a content parcelable the host activity is finished and setup stops, so none of
        // the lateinit fields below are initialised.
        mSelectedContent = arguments?.getParcelable(ARG_CONTENT)
        if (mSelectedContent == null) {
            activity?.finish()
            return
        }
        dbHelper_Anime = AnimeDatabaseHelper(requireContext())
        episodeAdapter = ArrayObjectAdapter(CardPresenters())
        mDetailsBackground = DetailsSupportFragmentBackgroundController(this)
        mPresenterSelector = ClassPresenterSelector()
        mAdapter = ArrayObjectAdapter(mPresenterSelector)
        // The details row goes in first so it sits at index 0, and both row classes get presenters
        // in mPresenterSelector before the adapter is handed to the fragment.
        setupDetailsOverviewRow()
        setupDetailsOverviewRowPresenter()
        adapter = mAdapter
        initializeBackground(mSelectedContent)
        onItemViewClickedListener = ItemViewClickedListener()

        // Runs last, so the related row it adds asynchronously is appended after the details row.
        fetchSearchData()
    }

    /**
     * Takes the first non-blank of actor and actress, else director as is; the takeIf below drops
     * a blank director. Example: actor "" and actress "Mia" give query "Mia"; all three blank or
     * null switch to the category search.
     */
    private fun fetchSearchData() {
        val actor = mSelectedContent?.actor?.takeIf { it.isNotBlank() }
            ?: mSelectedContent?.actress?.takeIf { it.isNotBlank() }
            ?: mSelectedContent?.director

        val query = actor?.takeIf { it.isNotBlank() }



        if (!query.isNullOrBlank()) {
            // vod_ip falls back to an empty string when the preference is missing.
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext())

            val apiService =
                MyApiClient_Vod.getIptvClient(requireContext()).create(APIInterface::class.java)
            apiService.getsearch_list(
                searching_key = query, sharedPreferences.getString("vod_ip", "").toString(), vodType = "ANIME"
            ).enqueue(object : Callback<List<searchlist>> {
                override fun onResponse(
                    call: Call<List<searchlist>>, response: Response<List<searchlist>>
                ) {
                    // A null body, as Retrofit gives for an unsuccessful response, returns without
                    // adding a row, so only the details row stays on screen.
                    val data = response.body() ?: return
                    val cardPresenter = CardPresenters()
                    val listRowAdapter = ArrayObjectAdapter(cardPresenter)

                    for (item in data) {
                        listRowAdapter.add(item)
                    }
                Catogery ="Search_all"
                    val header = HeaderItem(0, "Related Content")
                    val row = ListRow(header, listRowAdapter)
                    // One row is appended per successful response, even when the list is empty,
                    // giving a header with no cards.
                    mAdapter.add(row)
                }

                override fun onFailure(call: Call<List<searchlist>>, t: Throwable) {
                    Log.e("SEARCH", "Search API failed: ${t.message}")
                }
            })
        } else {
            // The flag is set before the request; with null categories no request is made and no
            // related row appears.
            Catogery ="Search_category"
            mSelectedContent?.categories?.let { fetchSearchData1(it) }
        }
    }


    /**
     * Genre search for ANIME titles; the only caller passes categories from inside let, so the
     * value is never null here.
     */
    private fun fetchSearchData1( categories:String?) {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val apiService = MyApiClient_Vod.getIptvClient(requireContext()).create(APIInterface::class.java)
        // Unlike the name search, this call also sends the vc preference, empty when unset.
        apiService.getsearch_ByCategory(genre = categories.toString(), vodtype = "ANIME", request_ip = sharedPreferences.getString("vod_ip", "").toString(), vc = sharedPreferences.getString("vc", "").toString()).enqueue(object : Callback<List<searchlist>> {
            override fun onResponse(call: Call<List<searchlist>>, response: Response<List<searchlist>>) {
                val data = response.body() ?: return
                val cardPresenter = CardPresenters()
                val listRowAdapter = ArrayObjectAdapter(cardPresenter)
                Catogery ="Search_category"

                for (item in data) {
                    listRowAdapter.add(item)
                }
                val header = HeaderItem(0, "Related Content")
                val row = ListRow(header, listRowAdapter)
                mAdapter.add(row)
            }

            override fun onFailure(call: Call<List<searchlist>>, t: Throwable) {
                Log.e("SEARCH", "Search API failed: ${t.message}")
            }
        })
    }
    /**
     * Parallax is turned on before the load; when the bitmap arrives it becomes the cover and
     * every row is notified so the details row redraws over it.
     */
    private fun initializeBackground(data: OverallVerticalList.Content?) {
        mDetailsBackground.enableParallax()
        Glide.with(requireActivity())
            .asBitmap()
            .centerCrop()
            .error(R.drawable.default_background)
            .load(data?.backgroundImage)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    mDetailsBackground.coverBitmap = resource
                    mAdapter.notifyArrayItemRangeChanged(0, mAdapter.size())
                }
            })
    }
    /**
     * The placeholder drawable is set immediately and replaced when Glide delivers the poster,
     * sized to the thumb constants converted to pixels.
     */
    private fun setupDetailsOverviewRow() {
        val row = DetailsOverviewRow(mSelectedContent)

        row.imageDrawable =
            ContextCompat.getDrawable(requireActivity(), R.drawable.iptv_default)

        // On a screen with density 2.0 this gives a 700 by 1000 pixel target.
        val width = convertDpToPixel(requireContext(), DETAIL_THUMB_WIDTH)
        val height = convertDpToPixel(requireContext(), DETAIL_THUMB_HEIGHT)

        Glide.with(requireActivity())
            .load(mSelectedContent?.imageUrl)
            .centerCrop()
            .error(R.drawable.iptv_default)
            .into(object : SimpleTarget<Drawable>(width, height) {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    row.imageDrawable = resource
                    mAdapter.notifyArrayItemRangeChanged(0, mAdapter.size())
                }
            })

        val actionsAdapter = ArrayObjectAdapter()

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
        // The key is "resume_" followed by the id, for example "resume_42"; any stored position
        // above zero labels the first button Resume.
        val resumePosition = sharedPreferences.getLong("resume_" + mSelectedContent?.id , 0L)

        // Change button text based on stored resume position
        val buttonText = if (resumePosition > 0) "Resume" else "Play"
        actionsAdapter.add(Action(ACTION_PLAY, buttonText))
        // The watchlist label mirrors isWatchlist at build time; refreshWatchlistActions later
        // rebuilds the same three actions in the same order and with the same ids.
        if (mSelectedContent?.isWatchlist == true) {
            actionsAdapter.add(Action(ACTION_ADD_TO_WATCHLIST, "Remove from Watchlist"))
        } else {
            actionsAdapter.add(Action(ACTION_ADD_TO_WATCHLIST, "Add to Watchlist"))
        }
        actionsAdapter.add(Action(ACTION_EPISODE, "Episode"))
        row.actionsAdapter = actionsAdapter
        mAdapter.add(row)
    }
    private fun setupDetailsOverviewRowPresenter() {
        val mDetailsPresenter_anime = CustomDetailsRowPresenter_anime()
        // The color is read from the activity's resources.
        mDetailsPresenter_anime.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.transp))
        val sharedElementHelper = FullWidthDetailsOverviewSharedElementHelper()
        // Enter transitions are tied to the shared element named "hero" in the calling activity.
        sharedElementHelper.setSharedElementEnterTransition(
            requireActivity(),
            "hero"
        )
        mDetailsPresenter_anime.setListener(sharedElementHelper)
        mDetailsPresenter_anime.isParticipatingEntranceTransition = true
        // Actions are dispatched by id: ACTION_PLAY starts playback, ACTION_ADD_TO_WATCHLIST
        // toggles the watchlist, ACTION_EPISODE opens the episode screen.
        mDetailsPresenter_anime.setOnActionClickedListener(OnActionClickedListener { action ->
            if (action.id == ACTION_PLAY) {
                // Besides the URL, name and ids, the whole content parcelable travels under
                // "Movie"; the type is always ANIME.
                val intent = Intent(requireActivity(), MoviePlayback_series::class.java).apply {
                    putExtra("extra_channel_url", mSelectedContent?.videoUrl)
                    putExtra("extra_channel_name", mSelectedContent?.movieName)
                    putExtra(
                        "extra_channel_id",
                        mSelectedContent?.id
                    )
                    putExtra("vod_type", "ANIME")
                    putExtra(
                        "Movie", mSelectedContent
                    )
                    putExtra(
                        "extra_episode_id",
                        mSelectedContent?.episodeId
                    )
                }

                startActivity(intent)
            } else if (action.id == ACTION_ADD_TO_WATCHLIST) {
                // A second click while a toggle is pending is ignored until the delayed runnable
                // clears the lock.
                if (isWatchlistUpdating) return@OnActionClickedListener  // Prevent multiple clicks
                val movie = mSelectedContent ?: return@OnActionClickedListener

                isWatchlistUpdating = true  // Lock the button
                watchlistSaveFailed = false

                val inflater = LayoutInflater.from(requireContext())
                // The feedback overlay is looked up in the activity content root and reused if
                // present; otherwise it is inflated from fragment_movie_details and added once, so
                // repeated clicks do not stack overlays.
                val rootView = requireActivity().findViewById<ViewGroup>(android.R.id.content)

                var feedbackContainer =
                    rootView.findViewById<View?>(R.id.watchlist_feedback_container)
                if (feedbackContainer == null) {
                    feedbackContainer =
                        inflater.inflate(R.layout.fragment_movie_details, rootView, false)
                    rootView.addView(feedbackContainer)
                }

                val progressBar =
                    feedbackContainer.findViewById<ProgressBar>(R.id.watchlist_progress)
                val statusText =
                    feedbackContainer.findViewById<TextView>(R.id.watchlist_status_text)

                feedbackContainer.visibility = View.VISIBLE
                progressBar.visibility = View.VISIBLE
                statusText.text = "Saving changes... "

                // The local flag flips before the server call returns. It is flipped back if the
                // request fails.
                movie.isWatchlist = !movie.isWatchlist

                // The request runs alongside the fixed 3-second timer, and the runnable does not
                // wait for it. A failure that arrives later flips the flag back and refreshes the
                // buttons directly, because the lock is already released by then.
                watchlist_add(movie.id)
                Handler(Looper.getMainLooper()).postDelayed({

                    // If the fragment has been detached, the runnable exits before touching views
                    // or the lock.
                    if (!isAdded) return@postDelayed

                    // Hide the feedback container
                    feedbackContainer.visibility = View.GONE

                    // Example: the item starts outside the list and the server call succeeds
                    // within 3 s, so isWatchlist is true and the toast reads "Added to watch
                    // list!"; if the call fails in time, the flag is reverted and the failure text
                    // is shown.
                    val statusMessage =
                        if (watchlistSaveFailed) "Could not update watch list"
                        else if (movie.isWatchlist) "Added to watch list!" else "Removed from watch list!"
                    Toast.makeText(requireActivity(), statusMessage, Toast.LENGTH_SHORT).show()

                    // Refresh UI action button
                    refreshWatchlistActions(movie)

                    // Re-enable button
                    isWatchlistUpdating = false
                }, 3000)
            }else if (action.id == ACTION_EPISODE) {
                // v_id falls back to -1 when the content has no id.
                val intent = Intent(requireActivity(), EpisodeActivity::class.java).apply {
                    putExtra("movie_url", mSelectedContent?.videoUrl)
                    putExtra("movie_image", mSelectedContent?.imageUrl)
                    putExtra("movie_name", mSelectedContent?.movieName)
                    putExtra("release_year", mSelectedContent?.releaseYear)
                    putExtra("description", mSelectedContent?.theme)
                    putExtra("categories", mSelectedContent?.categories)
                    putExtra("language", mSelectedContent?.language)
                    putExtra("episode_id", mSelectedContent?.episodeId)
                    putExtra("vod_type", "ANIME")
                    putExtra("v_id", mSelectedContent?.id ?: -1)
                }
                startActivity(intent)
            }
        })
        // The presenter selector maps each row class to its presenter, so the details row and the
        // related ListRow render differently.
        mPresenterSelector.addClassPresenter(DetailsOverviewRow::class.java, mDetailsPresenter_anime)
        mPresenterSelector.addClassPresenter(ListRow::class.java, CustomListRowPresenter())
    }

    /**
     * Refreshes the local anime table from the ANIME list endpoint, passing an empty second
     * argument.
     */
    private fun fetchAndStoreMovieData() {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext())

        val apikey: String = sharedPreferences.getString("vc", "") ?: ""
        val url: String? = sharedPreferences.getString("vod_ip", "")

        val apiService =
            MyApiClient_Vod.getIptvClient(requireContext()).create(APIInterface::class.java)
        val watchlist = "ANIME"

        val call: Call<List<OverallVerticalList>> =
            apiService.getOverallLimited(url.toString(), "", watchlist, apikey)

        call.enqueue(object : Callback<List<OverallVerticalList>> {
            override fun onResponse(
                call: Call<List<OverallVerticalList>>,
                response: Response<List<OverallVerticalList>>
            ) {
                // Local data is replaced only when a successful response carries a non-empty list;
                // an empty or failed response leaves the existing rows in place.
                if (response.isSuccessful) {

                    val moviesList = response.body() ?: emptyList()
                    if (moviesList.isNotEmpty()) {

                        // The table is cleared before the insert, so the new list replaces the old
                        // rows instead of adding to them.
                        dbHelper_Anime.clearAllData()


                        dbHelper_Anime.insertMovies(moviesList)
                    }
                }
            }

            override fun onFailure(call: Call<List<OverallVerticalList>>, t: Throwable) {

            }
        })
    }

/**
 * Sends the vc key, the content id as a string and the device's android_id preference; the
 * response body is not inspected, only the HTTP status.
 */
private  fun watchlist_add(s_id: Int?){
    val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext())

    val api = MyApiClient_Vod.getIptvClient(requireContext()).create(APIInterface::class.java)
    val android_id = sharedPreferences.getString("android_id", "")
    val vc: String = sharedPreferences.getString("vc", "").toString()
    val contentId = s_id.toString()
    val call = api.get_watchlist(vc, contentId,android_id.toString())
    call.enqueue(object : Callback<List<String>> {
        override fun onResponse(call: Call<List<String>>, response: Response<List<String>>) {
            // A non-2xx status is handled the same way as a network failure.
            if (!response.isSuccessful) {
                revertWatchlistToggle()
                return
            }
            // The local table is refetched only after the server has applied the toggle.
            if (isAdded) fetchAndStoreMovieData()
        }

        override fun onFailure(call: Call<List<String>>, t: Throwable) {
            revertWatchlistToggle()
        }
    })
}
    /**
     * Undoes the click's local flip and records the failure. It redraws the buttons itself only
     * when the delayed runnable has already finished; otherwise that runnable shows the failure
     * message and refreshes.
     */
    private fun revertWatchlistToggle() {
        val movie = mSelectedContent ?: return
        movie.isWatchlist = !movie.isWatchlist
        watchlistSaveFailed = true
        if (isAdded && !isWatchlistUpdating) refreshWatchlistActions(movie)
    }

    private fun refreshWatchlistActions(movie: OverallVerticalList.Content) {
        // If row 0 is not a DetailsOverviewRow, the cast yields null and the method returns
        // without changes.
        val row = mAdapter.get(0) as? DetailsOverviewRow ?: return

        val actionsAdapter = ArrayObjectAdapter()
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext())

        // The resume position is re-read on each call, so the Play or Resume label follows the
        // latest stored value.
        val resumePosition = sharedPreferences.getLong("resume_" + mSelectedContent?.id, 0L)

        // Change button text based on stored resume position
        val buttonText = if (resumePosition > 0) "Resume" else "Play"
        actionsAdapter.add(Action(ACTION_PLAY, buttonText))
        if (movie.isWatchlist) {
            actionsAdapter.add(Action(ACTION_ADD_TO_WATCHLIST, "Remove from Watchlist"))
        } else {
            actionsAdapter.add(Action(ACTION_ADD_TO_WATCHLIST, "Add to Watchlist"))
        }



        actionsAdapter.add(Action(ACTION_EPISODE, "Episode"))
        row.actionsAdapter = actionsAdapter
        // Only row 0 is notified, leaving the related-content row untouched.
        mAdapter.notifyArrayItemRangeChanged(0, 1)
    }

    override fun onResume() {
        super.onResume()
        // Rebuilding on resume picks up any resume position or watchlist flag that changed while
        // another screen was in front.
        mSelectedContent?.let { refreshWatchlistActions(it) }
    }

    private inner class ItemViewClickedListener : OnItemViewClickedListener {
        override fun onItemClicked(
            itemViewHolder: Presenter.ViewHolder?, item: Any?, rowViewHolder: RowPresenter.ViewHolder, row: Row) {
            // Only search result cards react to clicks; anything else in the rows is ignored.
            if (item is searchlist) {
                val intent = Intent(requireActivity(), MoviePlayback_series::class.java).apply {
                    putExtra("extra_channel_url", item.video_url)
                    putExtra("extra_channel_name", item.movie_name)
                    // Category results are launched with video_id, name-search results with
                    // episodeid.
                    if(Catogery =="Search_category") {
                        putExtra("extra_channel_id", item.video_id)
                    }else{
                        putExtra("extra_channel_id", item.episodeid)
                    }

                    putExtra("vod_type", "ANIME")
                }
                startActivity(intent)
            }
        }
    }
    companion object {
        private const val DETAIL_THUMB_WIDTH = 350
        private const val DETAIL_THUMB_HEIGHT = 500
        private const val ACTION_PLAY = 1L
        private const val ACTION_ADD_TO_WATCHLIST = 2L
        private const val ARG_CONTENT = "content"
        private const val ARG_VOD_TYPE = "vod_type"
        private const val ACTION_EPISODE = 3L

        /**
         * The content is packed under ARG_CONTENT, which onCreate requires or it finishes the
         * activity.
         */
        fun newInstance(content: OverallVerticalList.Content?, vodType: String): VideoDetailsFragment_Anime {
            return VideoDetailsFragment_Anime().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_CONTENT, content)
                    putString(ARG_VOD_TYPE, vodType)
                }
            }
        }
    }
    /**
     * The product is truncated toward zero: 350 dp at density 1.5 gives 525 pixels, and 333 dp at
     * density 1.5 gives 499 from 499.5.
     */
    private fun convertDpToPixel(context: Context, dp: Int): Int {
        val density = context.resources.displayMetrics.density
        return (dp * density).toInt()
    }

}
