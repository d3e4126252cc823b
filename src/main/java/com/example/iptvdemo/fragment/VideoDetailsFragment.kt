/*
 * Shows a leanback details screen for one TV show passed in through the fragment arguments. The
 * top row is a details overview with a poster and Play/Resume, watchlist and Episode actions. A
 * "Related Content" row is appended later, fetched by actor, actress or director name, or by
 * category when all three are blank. Action clicks start the playback or episode activities, or
 * toggle the watchlist: the flag is flipped locally, the request is sent, and after a fixed delay
 * a toast is shown and the actions are rebuilt. The watchlist callback and the delayed handler
 * share isWatchlistUpdating and watchlistRequestFailed, and the search callbacks set Catogery,
 * which the card click listener reads.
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
import com.example.iptvdemo.sql_db.TvshowDatabaseHelper

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VideoDetailsFragment : DetailsSupportFragment() {
    /**
     * Read from the "content" argument in onCreate; its isWatchlist flag is changed in place by
     * the watchlist toggle and flipped back on failure.
     */
    private var mSelectedContent: OverallVerticalList.Content? = null
    private lateinit var mDetailsBackground: DetailsSupportFragmentBackgroundController
    private lateinit var mPresenterSelector: ClassPresenterSelector
    /**
     * Row 0 is always the details overview row because it is added before any asynchronous row;
     * refreshWatchlistActions depends on that index.
     */
    internal lateinit var mAdapter: ArrayObjectAdapter
    private var episodeList: List<episode_list> = emptyList()
    private lateinit var episodeAdapter: ArrayObjectAdapter
    private lateinit var dbHelper_tvshow: TvshowDatabaseHelper // SQLite helper instance
    private var mSelectedItem: OverallVerticalList? = null
    /**
     * True from a watchlist tap until the delayed handler finishes; it blocks repeated taps and
     * defers the failure toast to that handler.
     */
    private var isWatchlistUpdating = false
    /**
     * Cleared on each watchlist tap and set by onWatchlistRequestFailed; the delayed handler reads
     * it to pick the toast text.
     */
    private var watchlistRequestFailed = false
    /**
     * "Search_all" when the related row came from a name search and "Search_category" when it came
     * from a category search; the card click listener uses it to choose which id goes into
     * extra_channel_id.
     */
    private var Catogery ="Search_all"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Retrieve the selected content from arguments
        mSelectedContent = arguments?.getParcelable("content")

        // Returning here leaves the lateinit fields unset; onResume is still safe because it only
        // acts through mSelectedContent?.let, which does nothing while the content is null.
        if (mSelectedContent == null) {
            // If content is null, finish the activity
            activity?.finish()
            return // Exit early if content is null
        }

        // Initialize the adapter and helper
        dbHelper_tvshow = TvshowDatabaseHelper(requireContext())
        episodeAdapter = ArrayObjectAdapter(CardPresenters())
        mDetailsBackground = DetailsSupportFragmentBackgroundController(this)

        // Initialize the presenter selector and adapter
        mPresenterSelector = ClassPresenterSelector()
        mAdapter = ArrayObjectAdapter(mPresenterSelector)

        // Set up row presenters and adapters
        setupDetailsOverviewRow()
        // Registers the presenters on mPresenterSelector before the adapter is handed to the
        // fragment, so every row class has a presenter when the rows are bound.
        setupDetailsOverviewRowPresenter()
        adapter = mAdapter

        // Initialize background and set item click listener
        initializeBackground(mSelectedContent)
        onItemViewClickedListener = ItemViewClickedListener()

        // Started last, so whatever row the response produces is appended below the overview row.
        fetchSearchData()
    }

    private fun fetchSearchData() {
        // Uses the first non-blank name. For example, with a blank actor and actress "X", the
        // search runs for "X"; when all three are blank, the result is the director's value, which
        // fails the check below.
        val actor = if (!mSelectedContent?.actor.isNullOrBlank()) {
            mSelectedContent?.actor
        } else if (!mSelectedContent?.actress.isNullOrBlank()) {
            mSelectedContent?.actress
        } else {
            mSelectedContent?.director
        }

        // When no name is usable, the code falls back to a category search. If categories is also
        // null, nothing is fetched and no related row appears.
        if (!actor.isNullOrBlank()) {
            val sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(requireContext())
            MyApiClient_Vod.getIptvClient(requireContext())
                .create(APIInterface::class.java)
                .getsearch_list(
                    actor!!,
                    sharedPreferences.getString("vod_ip", "").toString(),
                    "TV SHOWS"
                )
                .enqueue(object : Callback<List<com.example.iptvdemo.com.example.iptvdemo.apidata.searchlist>> {
                    override fun onResponse(
                        call: Call<List<com.example.iptvdemo.com.example.iptvdemo.apidata.searchlist>>,
                        response: Response<List<com.example.iptvdemo.com.example.iptvdemo.apidata.searchlist>>
                    ) {
                        if (response.isSuccessful) {
                            // A null body adds no row; an empty list still adds a header with no
                            // cards.
                            val searchDataList = response.body() ?: return
                            val searchAdapter =
                                ArrayObjectAdapter(CardPresenters())
                            for (item in searchDataList) searchAdapter.add(item)
                            Catogery="Search_all"
                            val header = HeaderItem(0, "Related Content")
                            mAdapter.add(ListRow(header, searchAdapter))
                        }
                    }

                    override fun onFailure(
                        call: Call<List<com.example.iptvdemo.com.example.iptvdemo.apidata.searchlist>>,
                        t: Throwable
                    ) {
                        Log.e("SEARCH", "Search API failed: ${t.message}")
                    }

                })
        }else{
            // Set before the request is sent; the related row, and so any click that reads this
            // value, only exists once the response arrives.
            Catogery="Search_category"
            mSelectedContent?.categories?.let { fetchSearchData1(it) }
        }
    }

    /**
     * Same flow as the name search, but the request sends the category, the type, the vod_ip
     * preference and the "vc" preference. Results are appended as another "Related Content" row.
     */
    private fun fetchSearchData1(categories: String?) {
            val sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(requireContext())
            MyApiClient_Vod.getIptvClient(requireContext())
                .create(APIInterface::class.java)
                .getsearch_ByCategory(
                    categories.toString(),
                    "TV SHOWS",
                    sharedPreferences.getString("vod_ip", "").toString(),sharedPreferences.getString("vc", "").toString()
                )
                .enqueue(object : Callback<List<searchlist>> {
                    override fun onResponse(
                        call: Call<List<searchlist>>,
                        response: Response<List<searchlist>>
                    ) {
                        if (response.isSuccessful) {
                            val searchDataList = response.body() ?: return
                            val searchAdapter =
                                ArrayObjectAdapter(CardPresenters())
                            Catogery="Search_category"
                            for (item in searchDataList) searchAdapter.add(item)
                            val header = HeaderItem(0, "Related Content")
                            mAdapter.add(ListRow(header, searchAdapter))
                        }
                    }

                    override fun onFailure(
                        call: Call<List<searchlist>>,
                        t: Throwable
                    ) {
                        Log.e("SEARCH", "Search API failed: ${t.message}")
                    }

                })
    }

    /**
     * Only searchlist cards react to clicks; any other item is ignored.
     */
    private inner class ItemViewClickedListener : OnItemViewClickedListener {
        override fun onItemClicked(
            itemViewHolder: Presenter.ViewHolder?,
            item: Any?,
            rowViewHolder: RowPresenter.ViewHolder,
            row: Row
        ) {
            if (item is com.example.iptvdemo.com.example.iptvdemo.apidata.searchlist) {
                val intent = Intent(requireActivity(), MoviePlayback_series::class.java).apply {
                    putExtra("extra_channel_url",  item.video_url) // Stream URL
                    putExtra("extra_channel_name",  item.movie_name)
                    // Category results carry their id in video_id and name-search results in
                    // episodeid. Catogery chooses between them, and it reflects whichever search
                    // was started last.
                    if (Catogery.equals("Search_category")){
                        putExtra("extra_channel_id", item.video_id)
                    }else{
                        putExtra("extra_channel_id", item.episodeid)
                    }
                    putExtra("vod_type", "TV SHOWS")
                }
                startActivity(intent)
            }
        }
    }

    /**
     * Parallax is enabled before loading. When the image fails to load, the default_background
     * drawable is delivered instead, and the whole adapter range is notified so the rows redraw
     * over the new cover.
     */
    private fun initializeBackground(video: OverallVerticalList.Content?) {
        mDetailsBackground.enableParallax()
        Glide.with(requireActivity())
            .asBitmap()
            .centerCrop()
            .error(R.drawable.default_background)
            .load(video?.backgroundImage)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    mDetailsBackground.setCoverBitmap(resource)
                    mAdapter.notifyArrayItemRangeChanged(0, mAdapter.size())
                }
            })
    }
    /**
     * A placeholder drawable is set synchronously so the row has an image before Glide returns.
     * The target size is in pixels converted from the dp constants: at density 2.0, 350×500 dp
     * becomes 700×1000 px.
     */
    private fun setupDetailsOverviewRow() {
        val row = DetailsOverviewRow(mSelectedContent)
        row.imageDrawable =
            ContextCompat.getDrawable(requireActivity(), R.drawable.iptv_default)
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

        // Determine if we should show "Resume" or "Play"
        val resumePosition = PreferenceManager.getDefaultSharedPreferences(requireContext())
            .getLong("resume_${mSelectedContent?.episodeId}", 0)

        val actionAdapter = ArrayObjectAdapter()
        val playAction = if (resumePosition > 0) "Resume" else "Play"

        // === Play / Resume Action ===
        actionAdapter.add(Action(ACTION_PLAY, playAction))

        // === Watchlist Action ===
        if (mSelectedContent != null && mSelectedContent!!.isWatchlist) {
            actionAdapter.add(Action(ACTION_ADD_TO_WATCHLIST, "Remove from Watchlist"))
        } else {
            actionAdapter.add(Action(ACTION_ADD_TO_WATCHLIST, "Add to Watchlist"))
        }

        // === Episode Action ===
        actionAdapter.add(Action(ACTION_EPISODE, "Episode"))

        row.actionsAdapter = actionAdapter
        // Adding the row here places it at index 0 of mAdapter.
        mAdapter.add(row)
    }

    /**
     * Builds the overview row presenter with the "hero" shared-element enter transition and
     * dispatches action clicks by their id constants.
     */
    private fun setupDetailsOverviewRowPresenter() {
        // Set the detail background.
        val detailsPresenter = CustomDetailsRowPresenter()
        detailsPresenter
            .setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.transp))
        val sharedElementHelper = FullWidthDetailsOverviewSharedElementHelper()
        sharedElementHelper.setSharedElementEnterTransition(
            requireActivity(),
            "hero"
        )
        detailsPresenter.setListener(sharedElementHelper)
        detailsPresenter.isParticipatingEntranceTransition = true

        detailsPresenter.onActionClickedListener = OnActionClickedListener { action ->
            when (action.id) {
                // Besides the single fields, the whole content object is passed as the "Movie"
                // extra.
                ACTION_PLAY -> {
                    val intent = Intent(requireActivity(), MoviePlayback_series::class.java).apply {
                        putExtra("extra_channel_url", mSelectedContent?.videoUrl) // Stream URL
                        putExtra("extra_channel_name", mSelectedContent?.movieName)
                        putExtra("extra_channel_id", mSelectedContent?.id)
                        putExtra("vod_type", "TV SHOWS")
                        putExtra("extra_episode_id", mSelectedContent?.episodeId)
                        putExtra("Movie", mSelectedContent)
                    }
                    startActivity(intent)
                }

                ACTION_ADD_TO_WATCHLIST -> {
                    // Ignores taps while an update is in flight, which includes the whole 3 second
                    // feedback window.
                    if (!isWatchlistUpdating && mSelectedContent != null) {
                        isWatchlistUpdating = true

                        val inflater = LayoutInflater.from(requireContext())
                        val rootView = requireActivity().findViewById<ViewGroup>(android.R.id.content)

                        // Initialize the custom feedback view
                        val feedbackView = rootView.findViewById<View>(R.id.watchlist_feedback_container)
                            ?: inflater.inflate(R.layout.fragment_movie_details, rootView, false)
                                .also { rootView.addView(it) }

                        val progressBar = feedbackView.findViewById<ProgressBar>(R.id.watchlist_progress)
                        val statusText = feedbackView.findViewById<TextView>(R.id.watchlist_status_text)

                        feedbackView.visibility = View.VISIBLE
                        progressBar.visibility = View.VISIBLE
                        statusText.text = "Saving changes... "

                        // The flag is flipped locally before the request is sent. The toast and
                        // button text come from this local value, which WatchlistAddCallback
                        // flips back if the request does not succeed.
                        mSelectedContent!!.isWatchlist = !mSelectedContent!!.isWatchlist
                        watchlistRequestFailed = false


                        // Call the API to add/remove from watchlist
                        watchlist_add(mSelectedContent!!.id)
                        // Hide the feedback after a fixed delay
                        Handler(Looper.getMainLooper()).postDelayed({
                            // Stops when the fragment is detached, because requireActivity below
                            // would throw.
                            if (!isAdded) return@postDelayed

                            feedbackView.visibility = View.GONE // Hide feedback after save

                            // This local isAdded is the watchlist flag and shadows the fragment
                            // property checked above.
                            val isAdded = mSelectedContent?.isWatchlist == true
                            // A recorded failure takes precedence over the added or removed
                            // message.
                            val toastText = if (watchlistRequestFailed) "Could not update watch list" else if (isAdded) "Added to watch list!" else "Removed from watch list!"
                            Toast.makeText(requireActivity(), toastText, Toast.LENGTH_SHORT).show()

                            // The actions are rebuilt before the guard is cleared, so the next tap
                            // sees the updated button.
                            refreshWatchlistActions(mSelectedContent!!)
                            isWatchlistUpdating = false
                        }, 3000) // 3 seconds
                    }
                }

                ACTION_EPISODE -> {
                    // The id falls back to -1 when it is null; the other extras may be null.
                    val intent = Intent(requireActivity(), EpisodeActivity::class.java).apply {
                        putExtra("movie_url", mSelectedContent?.videoUrl)
                        putExtra("movie_image", mSelectedContent?.imageUrl)
                        putExtra("movie_name", mSelectedContent?.movieName)
                        putExtra("release_year", mSelectedContent?.releaseYear)
                        putExtra("description", mSelectedContent?.theme)
                        putExtra("categories", mSelectedContent?.categories)
                        putExtra("language", mSelectedContent?.language)
                        putExtra("episode_id", mSelectedContent?.episodeId)
                        putExtra("vod_type", "TV SHOWS")
                        putExtra("v_id", mSelectedContent?.id ?: -1)
                    }
                    startActivity(intent)
                }
            }
        }

        // Presenters are chosen by row class: the custom details presenter for the overview row
        // and CustomListRowPresenter for the related rows.
        mPresenterSelector.addClassPresenter(DetailsOverviewRow::class.java, detailsPresenter)
        mPresenterSelector.addClassPresenter(ListRow::class.java, CustomListRowPresenter())
    }


    /**
     * Rebuilding on resume picks up a resume position saved while the playback activity was in
     * front, switching "Play" to "Resume".
     */
    override fun onResume() {
        super.onResume()

        // Refresh watchlist action button state
        mSelectedContent?.let {
            refreshWatchlistActions(it)
        }
    }

    /**
     * Reloads the limited TV SHOWS list for the active profile, "vc", into SQLite. The table is
     * cleared and refilled only when the list is non-empty, so an empty or failed response keeps
     * the stored rows; failures are ignored.
     */
    private fun fetchAndStoreMovieData() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val activeProfile = prefs.getString("vc", "") ?: ""

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val api = MyApiClient_Vod.getIptvClient(requireContext())
            .create(APIInterface::class.java)

        val call = api.getOverallLimited(
            sharedPreferences.getString("vod_ip", "").toString(), "", "TV SHOWS", activeProfile,
        )

        call.enqueue(object : retrofit2.Callback<List<OverallVerticalList>> {
            override fun onResponse(
                call: Call<List<OverallVerticalList>>,
                response: Response<List<OverallVerticalList>>
            ) {
                if (response.isSuccessful) {
                    val movieList = response.body() ?: emptyList()
                    if (movieList.isNotEmpty()) {
                        dbHelper_tvshow.clearAllData()

                        dbHelper_tvshow.insertMovies(movieList)
                    }
                }
            }

            override fun onFailure(call: Call<List<OverallVerticalList>>, t: Throwable) {
            }
        })
    }


    private fun watchlist_add(movie_id: Int?) {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val apiInterface =
            MyApiClient_Vod.getIptvClient(requireContext()).create(APIInterface::class.java)
        // A null movie_id is sent as the string "null" because of toString().
        val call = apiInterface.get_watchlist(
            sharedPreferences.getString("vc", "").toString(), movie_id.toString(),
            sharedPreferences.getString("android_id", "").toString()
        )

        call.enqueue(WatchlistAddCallback())
    }

    // Method to refresh watchlist action button
    private fun refreshWatchlistActions(content: OverallVerticalList.Content) {
        // Returns silently if row 0 is not the overview row. A new actions adapter replaces the
        // old one, and only index 0 is notified, so only the top row redraws.
        val row = mAdapter[0] as? DetailsOverviewRow ?: return
        val actionsAdapter = ArrayObjectAdapter()
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val resumePosition = sharedPreferences.getLong("resume_${content.episodeId}", 0)

        val playAction = if (resumePosition > 0) "Resume" else "Play"

        // === Play / Resume Action ===
        actionsAdapter.add(Action(ACTION_PLAY, playAction))

        // === Watchlist Action ===
        if (content.isWatchlist) {
            actionsAdapter.add(Action(ACTION_ADD_TO_WATCHLIST, "Remove from Watchlist"))
        } else {
            actionsAdapter.add(Action(ACTION_ADD_TO_WATCHLIST, "Add to Watchlist"))
        }

        // === Episode Action ===
        actionsAdapter.add(Action(ACTION_EPISODE, "Episode"))

        row.actionsAdapter = actionsAdapter
        mAdapter.notifyArrayItemRangeChanged(0, 1)
    }

    /**
     * Truncates toward zero; for example, 350 dp at density 1.5 gives 525 px.
     */
    private fun convertDpToPixel(context: Context, dp: Int): Int {
        val density = context.resources.displayMetrics.density
        return (dp * density).toInt()
    }

    // A failed watchlist request restores the previous local state; a successful one reloads the
    // show list into the local database
    private inner class WatchlistAddCallback<T> : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            if (!response.isSuccessful) onWatchlistRequestFailed()
            else if (isAdded) fetchAndStoreMovieData()
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            onWatchlistRequestFailed()
        }
    }

    /**
     * The flip restores the flag to its value before the tap. During the feedback window,
     * isWatchlistUpdating is true, so the toast and refresh are left to the delayed handler. After
     * the window, this method shows them itself.
     */
    private fun onWatchlistRequestFailed() {
        watchlistRequestFailed = true
        // The failure flag is set even when there is no content, so the handler still reports it.
        val content = mSelectedContent ?: return
        content.isWatchlist = !content.isWatchlist
        if (isAdded && !isWatchlistUpdating) {
            Toast.makeText(requireActivity(), "Could not update watch list", Toast.LENGTH_SHORT).show()
            refreshWatchlistActions(content)
        }
    }

    companion object {
        private const val DETAIL_THUMB_WIDTH = 350
        private const val DETAIL_THUMB_HEIGHT = 500
        private const val ACTION_PLAY: Long = 1
        private const val ACTION_ADD_TO_WATCHLIST: Long = 2
        private const val ACTION_EPISODE: Long = 3
        /**
         * The same key that onCreate reads; the vod type stored under ARG_VOD_TYPE is not read by
         * the code shown.
         */
        private const val ARG_CONTENT = "content"
        private const val ARG_VOD_TYPE = "vod_type"

        /**
         * Arguments must be set before the fragment is attached, so onCreate can read the content.
         */
        fun newInstance(content: OverallVerticalList.Content?, vodType: String): VideoDetailsFragment {
            val fragment = VideoDetailsFragment()
            val args = Bundle()
            args.putParcelable(ARG_CONTENT, content)
            args.putString(ARG_VOD_TYPE, vodType)

            fragment.arguments = args
            return fragment
        }
    }

}
