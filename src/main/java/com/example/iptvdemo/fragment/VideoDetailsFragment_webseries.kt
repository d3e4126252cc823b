/*
 * Shows the details screen for one web-series item passed in as a parcelable argument, in a
 * leanback details layout. onCreate builds one row adapter: first a details overview row with
 * poster, background and Play/Resume, watchlist and Episode actions, then later a "Related
 * Content" row appended when a search request returns. The related search goes by actor, actress
 * or director name, or by category when all three are blank, and the branch taken sets Catogery,
 * which later decides which id a clicked related item passes to playback. The watchlist action
 * flips the item's flag at once, sends a request, and undoes the flip if the request fails. A
 * delayed handler then hides the progress overlay and rebuilds the action buttons.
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
import com.example.iptvdemo.activity.EpisodeActivity_webseries
import com.example.iptvdemo.activity.MoviePlayback_series
import com.example.iptvdemo.apidata.OverallVerticalList
import com.example.iptvdemo.apidata.OverallVerticalList.Content
import com.example.iptvdemo.apidata.episode_list
import com.example.iptvdemo.com.example.iptvdemo.apidata.searchlist
import com.example.iptvdemo.com.example.iptvdemo.presenter.CardPresenters
import com.example.iptvdemo.presenter.CustomListRowPresenter
import com.example.iptvdemo.sql_db.WebseriesDatabaseHelper


import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Expects a Content argument set through newInstance, and finishes its activity when none is
 * present.
 */
class VideoDetailsFragment_webseries : DetailsSupportFragment() {


    /**
     * Set only in onCreate when content exists; it backs the local web-series cache that
     * fetchAndStoreMovieData rewrites.
     */
    private lateinit var dbHelper_web: WebseriesDatabaseHelper
    private lateinit var mDetailsBackground: DetailsSupportFragmentBackgroundController
    private lateinit var mPresenterSelector: ClassPresenterSelector
    private lateinit var mAdapter: ArrayObjectAdapter
    private lateinit var episodeAdapter: ArrayObjectAdapter
    private var mSelectedContent: Content? = null
    private var episodeList: List<episode_list> = emptyList()
    /**
     * Set while a watchlist change is in flight, so repeated presses within the 3-second window
     * are ignored.
     */
    private var isWatchlistUpdating = false
    /**
     * Set by revertWatchlist so that the delayed callback skips the success toast after a failed
     * request.
     */
    private var watchlistFailed = false

    /**
     * Holds which search branch ran, "Search_all" or "Search_category", and
     * ItemViewClickedListener reads it to pick the id it sends to playback.
     */
    private var Catogery = "Search_all"

    companion object {
        private const val ARG_CONTENT = "content"
        /**
         * These sizes are in dp and go through convertDpToPixel before Glide loads the poster.
         */
        private const val DETAIL_THUMB_WIDTH = 350
        private const val DETAIL_THUMB_HEIGHT = 500
        /**
         * These ids are matched in the OnActionClickedListener set up in
         * setupDetailsOverviewRowPresenter.
         */
        private const val ACTION_PLAY = 1L
        private const val ACTION_ADD_TO_WATCHLIST = 2L
        private const val ACTION_EPISODE = 3L
        private const val ARG_VOD_TYPE = "vod_type"



        /**
         * Stores the content under ARG_CONTENT, which onCreate reads back; a null content produces
         * a fragment that finishes its activity.
         */
        fun newInstance(content: Content?): VideoDetailsFragment_webseries {
            val fragment = VideoDetailsFragment_webseries()
            val args = Bundle()
            args.putParcelable(ARG_CONTENT, content)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSelectedContent = arguments?.getParcelable(ARG_CONTENT)

        // Returning here leaves the lateinit fields unset, and onResume calls
        // refreshWatchlistActions only through mSelectedContent?.let, so with null content that
        // call is skipped.
        if (mSelectedContent == null) {
            activity?.finish()
            return
        }

        // Initialize database helper
        dbHelper_web = WebseriesDatabaseHelper(requireContext())

        episodeAdapter = ArrayObjectAdapter(CardPresenters())
        mDetailsBackground = DetailsSupportFragmentBackgroundController(this)

        mPresenterSelector = ClassPresenterSelector()
        mAdapter = ArrayObjectAdapter(mPresenterSelector)

        // The overview row must be added first so that it sits at index 0, which
        // refreshWatchlistActions reads back; the presenters are registered before the adapter is
        // attached.
        setupDetailsOverviewRow()
        setupDetailsOverviewRowPresenter()
        adapter = mAdapter
        initializeBackground(mSelectedContent)

        onItemViewClickedListener = ItemViewClickedListener()
        // The related row arrives asynchronously and is appended after the overview row.
        fetchSearchData()

    }

    private fun fetchSearchData()
    {

        // Picks the first non-blank name, for example actor "" and actress "Asha" gives "Asha";
        // the director is used as-is, so it may still be null or blank, which sends control to the
        // category branch.
        val movieName = when {
            !mSelectedContent?.actor.isNullOrBlank() -> mSelectedContent?.actor
            !mSelectedContent?.actress.isNullOrBlank() -> mSelectedContent?.actress
            else -> mSelectedContent?.director
        }


        if (!movieName.isNullOrBlank()) {

            val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
            val api = MyApiClient_Vod.getIptvClient(requireContext()).create(APIInterface::class.java)
            val db = sharedPrefs.getString("vod_ip", "") .toString()

            // Searches only within "WEB SERIES", scoped by the stored "vod_ip" value.
            api.getsearch_list(movieName,db,"WEB SERIES")
                .enqueue(object : retrofit2.Callback<List<searchlist>> {

                    override fun onResponse(
                        call: retrofit2.Call<List<searchlist>>,
                        response: retrofit2.Response<List<searchlist>>
                    ) {
                        // A missing body, which Retrofit gives for non-2xx responses, adds no row
                        // at all.
                        val items = response.body() ?: return

                        val presenter = CardPresenters()
                        val adapter = ArrayObjectAdapter(presenter)

                        items.forEach { item ->
                            adapter.add(item)
                        }

                        // ⭐ ROW NAME
                        Catogery="Search_all"
                        val headerItem = HeaderItem(
                            0L,
                            "Related Content"
                        )

                        // Appended rows never displace the overview row at index 0.
                        mAdapter.add(ListRow(headerItem, adapter))
                    }

                    // A failed search is only logged and leaves the screen without a related row.
                    override fun onFailure(call: retrofit2.Call<List<searchlist>>, t: Throwable) {
                        android.util.Log.e("SEARCH", "Search API failed: ${t.message}")
                    }
                })
        }else{

            // Set before the request so that clicks on category results send video_id instead of
            // episodeid.
            Catogery = "Search_category"

            // A null categories value sends no request.
            mSelectedContent?.categories?.let { fetchSearchData1(it) }
        }
    }

    /**
     * Loads web-series items of the given category, using the stored "vod_ip" and "vc"
     * preferences, and appends them as a "Related Content" row.
     */
    private fun fetchSearchData1(ServiceId:String?)
    {


        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val apiClient = MyApiClient_Vod.getIptvClient(requireContext())
        val api = apiClient.create(APIInterface::class.java)
        val videoLib  = sharedPrefs.getString("vod_ip", "") .toString()
        val categories = sharedPrefs.getString("vc", "") .toString()

        // The caller passes a non-null categories value, so the genre string is never the text
        // "null" on this path.
        val call_usage = api.getsearch_ByCategory(genre = ServiceId.toString(), vodtype = "WEB SERIES", request_ip =  videoLib, vc = categories.toString())

        call_usage.enqueue(object : retrofit2.Callback<List<searchlist>> {


            override fun onResponse(
                call: retrofit2.Call<List<searchlist>>,
                response: retrofit2.Response<List<searchlist>>
            ) {
                // As in the name search, a null body ends the callback without adding a row.
                val items = response.body() ?: return

                val presenter = CardPresenters()
                val adapter = ArrayObjectAdapter(presenter)

                items.forEach { item ->
                    adapter.add(item)
                }

                // ⭐ ROW NAME
                Catogery="Search_category"
                val headerItem = HeaderItem(
                    0L,
                    "Related Content"
                )


                // The rows use the same header id, 0, as the name-search row; only one of the two
                // searches runs per screen.
                mAdapter.add(ListRow(headerItem, adapter))
            }

            override fun onFailure(call: retrofit2.Call<List<searchlist>>, t: Throwable) {
                android.util.Log.e("SEARCH", "Search API failed: ${t.message}")
            }
        })






    }

    /**
     * Sets the full-screen cover from the item's background image, falling back to
     * default_background when loading fails.
     */
    private fun initializeBackground(content: Content?) {
        mDetailsBackground.enableParallax()
        Glide.with(requireActivity())
            .asBitmap()
            .centerCrop()
            .error(R.drawable.default_background)
            .load(content?.backgroundImage)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                    mDetailsBackground.coverBitmap = bitmap
                    // Redraws every row so the new cover shows behind them.
                    mAdapter.notifyArrayItemRangeChanged(0, mAdapter.size())
                }
            })
    }

    /**
     * Builds the overview row with a placeholder poster that is replaced once Glide loads imageUrl
     * at 350x500 dp, which is 700x1000 px at density 2.0.
     */
    private fun setupDetailsOverviewRow() {
        val row = DetailsOverviewRow(mSelectedContent).apply {
            imageDrawable = ContextCompat.getDrawable(requireActivity(), R.drawable.iptv_default)
            val width = convertDpToPixel(requireContext(), DETAIL_THUMB_WIDTH)
            val height = convertDpToPixel(requireContext(), DETAIL_THUMB_HEIGHT)
            val detailsRow = this
            Glide.with(requireActivity())
                .load(mSelectedContent?.imageUrl)
                .centerCrop()
                .error(R.drawable.iptv_default)
                .into(object : SimpleTarget<Drawable>(width, height) {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        // Captured through detailsRow because inside the target object this refers
                        // to the target, not the row.
                        detailsRow.imageDrawable = resource
                        mAdapter.notifyArrayItemRangeChanged(0, mAdapter.size())
                    }
                })
        }

        val actionsAdapter = ArrayObjectAdapter()
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(requireContext())
        // The resume position is stored per episode, for example episodeId 42 reads "resume_42";
        // any saved value above 0 turns the label into "Resume".
        val resumeKey = "resume_${mSelectedContent?.episodeId}"
        val resumePos = sharedPref.getLong(resumeKey, 0L)

        val playLabel = if (resumePos > 0L) "Resume" else "Play"

        actionsAdapter.add(Action(ACTION_PLAY, playLabel))

        // The label reflects the current flag, and refreshWatchlistActions rebuilds it the same
        // way after each change.
        if (mSelectedContent?.isWatchlist == true) {
            actionsAdapter.add(Action(ACTION_ADD_TO_WATCHLIST, "Remove from Watchlist"))
        } else {
            actionsAdapter.add(Action(ACTION_ADD_TO_WATCHLIST, "Add to Watchlist"))
        }

        actionsAdapter.add(Action(ACTION_EPISODE, "Episode"))
        row.actionsAdapter = actionsAdapter
        mAdapter.add(row)
    }

    /**
     * Registers presenters for both row types and handles the three action buttons.
     */
    private fun setupDetailsOverviewRowPresenter() {
        val presenter = CustomDetailsRowPresenter_web().apply {
            backgroundColor = ContextCompat.getColor(requireActivity(), R.color.transp)
            val helper = FullWidthDetailsOverviewSharedElementHelper()
            // Pairs with a shared element named "hero" in the launching activity for the entrance
            // transition.
            helper.setSharedElementEnterTransition(requireActivity(), "hero")
            setListener(helper)
            isParticipatingEntranceTransition = true
            onActionClickedListener = OnActionClickedListener { action ->
                when (action.id) {
                    ACTION_PLAY -> {
                        // Playback receives the whole Content as "Movie" along with its episode
                        // id, so it can resume by episode.
                        val intent = Intent(requireActivity(), MoviePlayback_series::class.java).apply {
                            putExtra("extra_channel_url", mSelectedContent?.videoUrl)
                            putExtra("extra_channel_name", mSelectedContent?.movieName)
                            putExtra("extra_channel_id", mSelectedContent?.id)
                            putExtra(ARG_VOD_TYPE, "WEB SERIES")
                            putExtra("Movie", mSelectedContent)
                            putExtra("extra_episode_id", mSelectedContent?.episodeId)
                        }
                        startActivity(intent)
                    }

                    ACTION_ADD_TO_WATCHLIST -> {
                        // Guards against overlapping toggles until the delayed callback below
                        // clears the flag.
                        if (isWatchlistUpdating || mSelectedContent == null) return@OnActionClickedListener
                        isWatchlistUpdating = true

                        val inflater = LayoutInflater.from(requireContext())
                        val rootView = requireActivity().findViewById<ViewGroup>(android.R.id.content)

                        // The feedback overlay is reused when already in the activity's content
                        // view; otherwise the layout is inflated and added once.
                        val feedbackContainer = rootView.findViewById<View>(R.id.watchlist_feedback_container)
                            ?: inflater.inflate(R.layout.fragment_movie_details, rootView, false).also {
                                rootView.addView(it)
                            }

                        val progressBar = feedbackContainer.findViewById<ProgressBar>(R.id.watchlist_progress)
                        val statusText = feedbackContainer.findViewById<TextView>(R.id.watchlist_status_text)

                        feedbackContainer.visibility = View.VISIBLE
                        progressBar.visibility = View.VISIBLE
                        statusText.text = "Saving changes... "

                        // The local flag flips before the request is sent, and is flipped back if
                        // the request fails.
                        mSelectedContent?.isWatchlist = !mSelectedContent!!.isWatchlist
                        // Cleared for this attempt so that a failure from an earlier toggle does
                        // not hide this one's toast.
                        watchlistFailed = false
                        watchlist_add(mSelectedContent?.id)
                        // Fires after 3 seconds whatever the network state: a failure before then
                        // has already reverted the flag and set watchlistFailed, while a failure
                        // after it shows the success toast first and the error toast later.
                        Handler(Looper.getMainLooper()).postDelayed({
                            // Skips UI work once the fragment is detached, because requireActivity
                            // would throw.
                            if (!isAdded) return@postDelayed

                            feedbackContainer.visibility = View.GONE

                            val message = if (mSelectedContent?.isWatchlist == true) {
                                "Added to watch list!"
                            } else {
                                "Removed from watch list!"
                            }

                            if (!watchlistFailed) Toast.makeText(
                                requireActivity(),
                                message,
                                Toast.LENGTH_SHORT
                            ).show()


                            // Update watchlist UI state
                            mSelectedContent?.let {
                                refreshWatchlistActions(it)
                            }

                            // Cleared only here, so the action stays locked for the full 3 seconds
                            // even if the response came back sooner.
                            isWatchlistUpdating = false
                        }, 3000)

                    }

                    // Opens the episode list, passing -1 as v_id when the item has no id.
                    ACTION_EPISODE -> {
                        val intent = Intent(requireActivity(), EpisodeActivity_webseries::class.java).apply {
                            putExtra("movie_url", mSelectedContent?.videoUrl)
                            putExtra("movie_image", mSelectedContent?.imageUrl)
                            putExtra("movie_name", mSelectedContent?.movieName)
                            putExtra("release_year", mSelectedContent?.releaseYear)
                            putExtra("description", mSelectedContent?.movieName)
                            putExtra(ARG_VOD_TYPE, "WEB SERIES")
                            // The "description" extra carries movieName, the same value as
                            // "movie_name".
                            putExtra("v_id", mSelectedContent?.id ?: -1)
                        }
                        startActivity(intent)
                    }
                }
            }
        }

        // Matches the two row classes that mAdapter holds: the overview row and the related
        // ListRow.
        mPresenterSelector.addClassPresenter(DetailsOverviewRow::class.java, presenter)
        mPresenterSelector.addClassPresenter(ListRow::class.java, CustomListRowPresenter())
    }




    /**
     * Reloads the limited web-series list and replaces the local cache only when a successful,
     * non-empty list comes back; empty or failed responses keep the old rows.
     */
    private fun fetchAndStoreMovieData() {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val vod_category = sharedPreferences.getString("vc", "") ?: ""

        val db = sharedPreferences.getString("vod_ip", "")
        val apiService = MyApiClient_Vod.getIptvClient(requireContext()).create(APIInterface::class.java)
        apiService.getOverallLimited(db.toString(), "", "WEB SERIES", vod_category)
            .enqueue(object : Callback<List<OverallVerticalList>> {
                override fun onResponse(call: Call<List<OverallVerticalList>>, response: Response<List<OverallVerticalList>>) {
                    if (response.isSuccessful) {
                        val movies = response.body() ?: emptyList()
                        if (movies.isNotEmpty()) {


                            dbHelper_web.clearAllData()
                            dbHelper_web.insertMovies(movies)
                        }
                    }
                }

                override fun onFailure(call: Call<List<OverallVerticalList>>, t: Throwable) {

                }
            })
    }

    /**
     * Sends the same request whichever way the flag was flipped, identified by the item id, the
     * stored "vc" value and the device's "android_id".
     */
    private fun watchlist_add(s_id: Int?) {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val api = MyApiClient_Vod.getIptvClient(requireContext()).create(APIInterface::class.java)
        val device_id = sharedPreferences.getString("android_id", "")
        val vc =  sharedPreferences.getString("vc", "").toString()
        val call = api.get_watchlist(vc = vc, serviceid = s_id.toString(), device_id = device_id.toString())
        call.enqueue(object : Callback<List<String>> {
            override fun onResponse(call: Call<List<String>>, response: Response<List<String>>) {
                // A non-2xx response undoes the flip; on success the cache refresh runs only while
                // attached, since it calls requireContext.
                if (!response.isSuccessful) revertWatchlist()
                else if (isAdded) fetchAndStoreMovieData()
            }

            override fun onFailure(call: Call<List<String>>, t: Throwable) {
                Log.e("WATCHLIST", "Watchlist API failed: ${t.message}")
                revertWatchlist()
            }
        })

    }

    /**
     * Flips the flag back and marks the failure even when detached, so the model stays consistent;
     * the toast and button update need an attached fragment.
     */
    private fun revertWatchlist() {
        val content = mSelectedContent ?: return
        content.isWatchlist = !content.isWatchlist
        watchlistFailed = true
        if (!isAdded) return
        Toast.makeText(requireActivity(), "Could not update watch list", Toast.LENGTH_SHORT).show()
        refreshWatchlistActions(content)
    }

    /**
     * Rebuilds all three actions because the watchlist label and the Play/Resume label are both
     * derived values; it returns when index 0 is not a details row.
     */
    private fun refreshWatchlistActions(content: Content) {
        val row = mAdapter.get(0) as? DetailsOverviewRow ?: return

        val actionsAdapter = ArrayObjectAdapter()

        // Resume / Play
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val resumeKey = "resume_${mSelectedContent?.episodeId}"
        val resumePos = sharedPref.getLong(resumeKey, 0L)
        val playLabel = if (resumePos > 0L) "Resume" else "Play"
        actionsAdapter.add(Action(ACTION_PLAY, playLabel))

        // Watchlist action – with dynamic label
        if (content.isWatchlist) {
            actionsAdapter.add(Action(ACTION_ADD_TO_WATCHLIST, "Remove from Watchlist"))
        } else {
            actionsAdapter.add(Action(ACTION_ADD_TO_WATCHLIST, "Add to Watchlist"))
        }

        // Episode
        actionsAdapter.add(Action(ACTION_EPISODE, "Episode"))

        row.actionsAdapter = actionsAdapter
        // Only the overview row changed, so just that single position is refreshed.
        mAdapter.notifyArrayItemRangeChanged(0, 1)
    }

    /**
     * Re-reads the flag and the resume key so that the labels match any changes made while this
     * screen was hidden.
     */
    override fun onResume() {
        super.onResume()
        // Refresh watchlist action if content exists
        mSelectedContent?.let { refreshWatchlistActions(it) }
    }




    /**
     * Truncates toward zero, for example 350 dp at density 1.5 gives 525 px.
     */
    private fun convertDpToPixel(context: Context, dp: Int): Int {
        val density = context.resources.displayMetrics.density
        return (dp * density).toInt()
    }

    /**
     * Plays a clicked related item directly; clicks on anything other than a searchlist do
     * nothing.
     */
    private inner class ItemViewClickedListener : OnItemViewClickedListener {
        override fun onItemClicked(
            itemViewHolder: Presenter.ViewHolder?,
            item: Any?,
            rowViewHolder: RowPresenter.ViewHolder,
            row: Row
        ) {

            if (item is searchlist) {
                val intent = Intent(requireActivity(), MoviePlayback_series::class.java).apply {
                    putExtra("extra_channel_url", item.video_url)
                    putExtra("extra_channel_name", item.movie_name)
                    // Category results send video_id, while name-search results send episodeid
                    // under the same extra key.
                    if(Catogery == "Search_category") {
                        putExtra("extra_channel_id", item.video_id)
                    }else{
                        putExtra("extra_channel_id", item.episodeid)
                    }
                    putExtra(ARG_VOD_TYPE, "WEB SERIES")
                }
                startActivity(intent)
            }

        }
    }
}
