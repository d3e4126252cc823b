/*
 * Shows a Leanback details screen for one music item taken from the fragment arguments, with a
 * Play/Resume action, a watchlist toggle and a related-content row. onCreate reads the arguments
 * and builds mAdapter with the overview row first. It then registers presenters, loads the
 * background and calls fetchSearchData, whose network callback appends a ListRow later. A
 * watchlist tap flips the item's flag at once and sends the request; a failure callback flips it
 * back and sets watchlistRequestFailed. A handler posted 3000 ms later hides the progress view and
 * redraws the actions. refreshWatchlistActions depends on the DetailsOverviewRow staying at index
 * 0 of mAdapter.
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
import com.example.iptvdemo.activity.MoviePlayback_Songs
import com.example.iptvdemo.apidata.OverallVerticalList
import com.example.iptvdemo.com.example.iptvdemo.apidata.searchlist
import com.example.iptvdemo.com.example.iptvdemo.presenter.CardPresenters
import com.example.iptvdemo.presenter.CustomListRowPresenter
import com.example.iptvdemo.sql_db.SongsDatabaseHelper

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Build instances with newInstance, because onCreate reads all three argument keys and closes the
 * hosting activity when the content argument is missing.
 */
class VideoDetailsFragment_Song : DetailsSupportFragment() {
    companion object {
        private const val ARG_CONTENT = "arg_content"
        private const val ARG_LIST = "arg_list"
        private const val ARG_POSITION = "arg_position"

        /**
         * Thumbnail size in dp, turned into pixels by convertDpToPixel before it goes to Glide; at
         * density 2.0, 350 × 500 dp becomes 700 × 1000 px.
         */
        private const val DETAIL_THUMB_WIDTH = 350
        private const val DETAIL_THUMB_HEIGHT = 500
        /**
         * Action ids compared in the action click listener; both actions are rebuilt with the same
         * ids by refreshWatchlistActions.
         */
        private const val ACTION_PLAY = 1L
        private const val ACTION_ADD_TO_WATCHLIST = 2L

        /**
         * Stores the chosen item together with the whole list and its index; playContent later
         * takes the index back out of that list rather than using the single item.
         */
        fun newInstance(
            content: OverallVerticalList.Content,
            contentList: ArrayList<OverallVerticalList.Content>,
            position: Int
        ): VideoDetailsFragment_Song {
            return VideoDetailsFragment_Song().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_CONTENT, content)
                    putParcelableArrayList(ARG_LIST, contentList)
                    putInt(ARG_POSITION, position)
                }
            }
        }
    }

    private lateinit var mDetailsBackground: DetailsSupportFragmentBackgroundController
    private lateinit var mPresenterSelector: ClassPresenterSelector
    lateinit var mAdapter: ArrayObjectAdapter
    private var mSelectedItem: OverallVerticalList? = null
    private var mSelectedContent: OverallVerticalList.Content? = null
    private lateinit var mContentList: ArrayList<OverallVerticalList.Content>
    private lateinit var dbHelper_songs: SongsDatabaseHelper
    /**
     * Index into mContentList taken from the arguments, 0 when absent; the Play action always uses
     * it.
     */
    private var mCurrentPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mSelectedContent = arguments?.getParcelable(ARG_CONTENT)
        // The list argument is required here: !! throws before the null-content check below is
        // reached.
        mContentList = arguments?.getParcelableArrayList(ARG_LIST)!!
        mCurrentPosition = arguments?.getInt(ARG_POSITION) ?: 0
        mSelectedContent = arguments?.getParcelable(ARG_CONTENT)
        // Without content there is nothing to show, so the activity is finished and none of the
        // lateinit fields below get set.
        if (mSelectedContent == null) {
            activity?.finish()
            return
        }

        dbHelper_songs = SongsDatabaseHelper(requireContext())

        mDetailsBackground = DetailsSupportFragmentBackgroundController(this)
        mPresenterSelector = ClassPresenterSelector()
        mAdapter = ArrayObjectAdapter(mPresenterSelector)
        // The overview row is added before any network result can arrive, so it is always element
        // 0. Presenters are registered on the selector before the adapter is handed to the
        // fragment.
        setupDetailsOverviewRow()
        setupDetailsOverviewRowPresenter()
        adapter = mAdapter
        initializeBackground(mSelectedContent)
        onItemViewClickedListener = ItemViewClickedListener()
        // Related content arrives asynchronously and is appended, so it always lands below the
        // overview row.
        fetchSearchData()
    }

    private fun fetchSearchData() {

        // Search key priority is actor, then actress, then director, skipping null or blank
        // values. For example, actor "" and actress "A" search for "A". If the director is also
        // blank, the category search is used instead.
        val searchKey = when {
            !mSelectedContent?.actor.isNullOrBlank() -> mSelectedContent?.actor
            !mSelectedContent?.actress.isNullOrBlank() -> mSelectedContent?.actress
            else -> mSelectedContent?.director
        }
        if (!searchKey.isNullOrBlank()) {
            val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
            val api = MyApiClient_Vod.getIptvClient(requireContext()).create(APIInterface::class.java)

            api.getsearch_list(
                searchKey,
                prefs.getString("vod_ip", "").toString(),
                "MUSIC"
            ).enqueue(object : Callback<List<searchlist>> {
                override fun onResponse(call: Call<List<searchlist>>, response: Response<List<searchlist>>) {

                    // A null body, as with an error response, returns without adding a row and
                    // without logging.
                    val searchList = response.body() ?: return

                    // Each result is a searchlist item drawn by CardPresenters;
                    // ItemViewClickedListener only reacts to this type.
                    val adapter = ArrayObjectAdapter(CardPresenters())
                    adapter.addAll(0, searchList)

                    val header = HeaderItem(0, "Related Content")
                    mAdapter.add(
                        ListRow(header, adapter)
                    )
                }

                override fun onFailure(call: Call<List<searchlist>>, t: Throwable) {
                    Log.e("SEARCH", "Search API failed: ${t.message}")
                }
            })
        } else {
            // With null categories no related row is requested at all.
            mSelectedContent?.categories?.let { fetchSearchData1(it) }
        }
    }
    /**
     * Only called with non-null categories; the request also sends "MUSIC" plus the vod_ip and vc
     * preference values, each "" when unset.
     */
    private fun fetchSearchData1(categories: String?) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())

        val api = MyApiClient_Vod.getIptvClient(requireContext()).create(APIInterface::class.java)

        api.getsearch_ByCategory(
            categories.toString(),
            "MUSIC",
            prefs.getString("vod_ip", "").toString(),
            prefs.getString("vc", "").toString()
        ).enqueue(object : Callback<List<searchlist>> {
            override fun onResponse(call: Call<List<searchlist>>, response: Response<List<searchlist>>) {

                val searchList1 = response.body() ?: return

                val adapter = ArrayObjectAdapter(CardPresenters())
                adapter.addAll(0, searchList1)

                val header = HeaderItem(0, "Related Content")
                mAdapter.add(
                    ListRow(header, adapter)
                )
            }

            override fun onFailure(call: Call<List<searchlist>>, t: Throwable) {
                Log.e("SEARCH", "Search API failed: ${t.message}")
            }
        })
    }

    /**
     * Parallax is turned on before the image loads. coverBitmap is set only inside
     * onResourceReady, after which every row is notified so it redraws over the new background.
     */
    private fun initializeBackground(data: OverallVerticalList.Content?) {
        mDetailsBackground.enableParallax()
        Glide.with(requireActivity())
            .asBitmap()
            .centerCrop()
            .error(R.drawable.default_background)
            .load(data?.backgroundImage)
            .into(object: SimpleTarget<Bitmap>() {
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
     * isWatchlistUpdating blocks a second toggle until the delayed handler clears it.
     * watchlistRequestFailed is set by onWatchlistFailed and read by that handler to skip the
     * success toast.
     */
    private var isWatchlistUpdating = false
    private var watchlistRequestFailed = false


    private fun setupDetailsOverviewRow() {
        // The row wraps the selected content and starts with a placeholder image; the Glide target
        // swaps in the loaded drawable and rebinds the rows.
        val row = DetailsOverviewRow(mSelectedContent)
        row.imageDrawable = ContextCompat.getDrawable(
            requireActivity(),
            R.drawable.iptv_default
        )
        val width = convertDpToPixel(requireContext(), DETAIL_THUMB_WIDTH)
        val height = convertDpToPixel(requireContext(), DETAIL_THUMB_HEIGHT)

        Glide.with(requireActivity())
            .load(mSelectedContent?.imageUrl)
            .centerCrop()
            .error(R.drawable.iptv_default)
            .into(object : SimpleTarget<Drawable>(width, height) {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    row.imageDrawable = resource
                    mAdapter.notifyArrayItemRangeChanged(0, mAdapter.size())
                }
            })

        val actionsAdapter = ArrayObjectAdapter()
        val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        // The preference key is built from the item id, e.g. id 42 reads "resume_42". Any stored
        // value above 0 labels the first action "Resume".
        val resumePosition = prefs.getLong("resume_${mSelectedContent?.id}", 0)
        val playTitle = if (resumePosition > 0) "Resume" else "Play"
        actionsAdapter.add(Action(ACTION_PLAY, playTitle ))

        // The second action's label reflects the item's current watchlist flag; a tap flips that
        // flag and refreshWatchlistActions rebuilds the label.
        if (mSelectedContent?.isWatchlist == true) {
            actionsAdapter.add(
                Action(ACTION_ADD_TO_WATCHLIST, "Remove from Watchlist")
            )

        } else {
            actionsAdapter.add(
                Action(ACTION_ADD_TO_WATCHLIST, "Add to  Watchlist")
            )
        }

        row.actionsAdapter = actionsAdapter
        mAdapter.add(row)
    }

    private fun setupDetailsOverviewRowPresenter() {
        val detailsPresenter = CustomDetailsRowPresenter1()
        detailsPresenter.backgroundColor = ContextCompat.getColor(
            requireActivity(),
            R.color.transp
        )
        // Links the details presenter to the shared-element transition named "hero" so the
        // entrance animation can run.
        FullWidthDetailsOverviewSharedElementHelper().also {
            it.setSharedElementEnterTransition(requireActivity(), "hero")
            detailsPresenter.setListener(it)
        }
        detailsPresenter.isParticipatingEntranceTransition = true

        detailsPresenter.setOnActionClickedListener { action ->
            when (action.id) {
                // Playback starts from the list position passed in, not from mSelectedContent
                // directly.
                ACTION_PLAY -> playContent(mCurrentPosition)

                ACTION_ADD_TO_WATCHLIST -> {
                    // Taps during a pending update are ignored, so toggles never overlap.
                    if (isWatchlistUpdating) return@setOnActionClickedListener
                    val content = mSelectedContent ?: return@setOnActionClickedListener
                    isWatchlistUpdating = true

                    val inflater = LayoutInflater.from(requireContext())
                    val rootView = requireActivity()
                        .findViewById<ViewGroup>(android.R.id.content)

                    // The feedback container is looked up under the activity's content root; it is
                    // inflated and added only when it is not already present, so repeated taps
                    // reuse one view.
                    var progressView: View? =
                        rootView.findViewById(R.id.watchlist_feedback_container)

                    if (progressView == null) {
                        progressView = inflater.inflate(
                            R.layout.fragment_movie_details,
                            rootView,
                            false
                        )
                        rootView.addView(progressView)
                    }

                    val progressBar = progressView.findViewById<ProgressBar>(R.id.watchlist_progress)
                    val statusText = progressView.findViewById<TextView>(R.id.watchlist_status_text)

                    progressView.visibility = View.VISIBLE
                    progressBar.visibility = View.VISIBLE
                    statusText.text = "Saving changes... "

                    // The flag is flipped locally before the request is sent and flipped back
                    // if the request does not succeed.
                    content.isWatchlist = !content.isWatchlist

                    // Reset before each request so an earlier failure does not hide this toggle's
                    // toast.
                    watchlistRequestFailed = false
                    watchlist_add(content.id)

                    // The outcome is shown after a fixed 3000 ms, whenever the callback arrives.
                    // The message reads content.isWatchlist, which onWatchlistFailed will already
                    // have flipped back if the failure came first.
                    Handler(Looper.getMainLooper()).postDelayed({

                        // requireActivity would throw once the fragment is detached, so the
                        // handler stops here and isWatchlistUpdating stays set.
                        if (!isAdded) return@postDelayed
                        progressView.visibility = View.GONE

                        val message = if (content.isWatchlist)
                            "Added to watch list!"
                        else
                            "Removed from watch list!"

                        if (!watchlistRequestFailed) Toast.makeText(
                            requireActivity(),
                            message,
                            Toast.LENGTH_SHORT
                        ).show()

                        refreshWatchlistActions(content)
                        isWatchlistUpdating = false

                    }, 3000)
                }
            }
        }

        // Two row types are used: the details overview row and the ListRows holding related
        // content.
        mPresenterSelector.addClassPresenter(
            DetailsOverviewRow::class.java, detailsPresenter
        )

        mPresenterSelector.addClassPresenter(
            ListRow::class.java,
            CustomListRowPresenter()
        )
    }

    /**
     * Downloads the song list and replaces the local table, but only when the response is
     * successful and non-empty. An empty list or a failure leaves the stored data as it was.
     */
    private fun fetchAndStoreMovieData() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val vc = prefs.getString("vc", "") ?: ""
        val vod_ip = prefs.getString("vod_ip", "")

        val client = MyApiClient_Vod.getIptvClient(requireContext())
        val apiService = client.create(APIInterface::class.java)

        val call = apiService.getOverallLimited(vod_ip.toString(),"","MUSIC",vc)

        call.enqueue(object : Callback<List<OverallVerticalList>> {
            override fun onResponse(call: Call<List<OverallVerticalList>>, response: retrofit2.Response<List<OverallVerticalList>>) {
                if (response.isSuccessful) {
                    val movies = response.body() ?: emptyList()
                    if (movies.isNotEmpty()) {
                        dbHelper_songs.clearAllData()
                        dbHelper_songs.insertMovies(movies)
                    }

                }
            }

            override fun onFailure(call: Call<List<OverallVerticalList>>, t: Throwable) {
            }
        })
    }

    /**
     * Sends the vc and android_id preference values with the item id; a null id is sent as the
     * text "null".
     */
    private fun watchlist_add(s_id: Int?) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val apiService = MyApiClient_Vod.getIptvClient(requireContext())
            .create(APIInterface::class.java)

        apiService.get_watchlist(
            prefs.getString("vc","").toString(),
            s_id.toString(),
            prefs.getString("android_id", "").toString()
        ).enqueue(watchlistAddCallback())


    }

    // The song list is refreshed only after the watchlist call succeeds
    private fun <T> watchlistAddCallback(): Callback<T> = object : Callback<T> {
        // A non-2xx response counts as a failure. On success, the list is fetched again only while
        // the fragment is still attached.
        override fun onResponse(call: Call<T>, response: Response<T>) {
            if (!response.isSuccessful) onWatchlistFailed()
            else if (isAdded) fetchAndStoreMovieData()
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            onWatchlistFailed()
        }
    }

    /**
     * Reverses the flag flipped before the request. The flag and watchlistRequestFailed are
     * updated even after detaching; only the UI refresh and toast are skipped.
     */
    private fun onWatchlistFailed() {
        watchlistRequestFailed = true
        val content = mSelectedContent ?: return
        content.isWatchlist = !content.isWatchlist
        if (!isAdded) return
        refreshWatchlistActions(content)
        Toast.makeText(requireActivity(), "Could not update watch list", Toast.LENGTH_SHORT).show()
    }

    private fun refreshWatchlistActions(content: OverallVerticalList.Content) {
        // Expects the overview row at index 0; if anything else is there, the method returns
        // without changes.
        val row = mAdapter[0] as? DetailsOverviewRow ?: return
        val actionsAdapter = ArrayObjectAdapter()

        val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        // Recomputes Play/Resume with the same rule as setupDetailsOverviewRow, so a resume value
        // stored in the meantime shows up.
        val resumePosition = prefs.getLong("resume_${mSelectedContent?.id}", 0)
        val playTitle = if (resumePosition > 0) "Resume" else "Play"
        actionsAdapter.add(Action(ACTION_PLAY, playTitle ))
        if (content.isWatchlist) {
            actionsAdapter.add(Action(ACTION_ADD_TO_WATCHLIST, "Remove from Watchlist"))
        } else {
            actionsAdapter.add(Action(ACTION_ADD_TO_WATCHLIST, "Add to Watchlist"))
        }

        row.actionsAdapter = actionsAdapter
        // Only the first row is rebound, since the actions live on the overview row.
        mAdapter.notifyArrayItemRangeChanged(0, 1)
    }

    /**
     * Rebuilds the actions whenever the screen returns, e.g. after playback, so both labels match
     * the saved state.
     */
    override fun onResume() {
        super.onResume()

        mSelectedContent?.let { refreshWatchlistActions(it) }
    }

    /**
     * An out-of-range position returns silently. Otherwise the list and chosen item go into
     * SharedContentCache before playback starts, along with the URL, name and position extras.
     */
    private fun playContent(position: Int) {
        val content = mContentList.getOrNull(position) ?: return
        SharedContentCache.contentList = mContentList
        SharedContentCache.selectedContent = content

        val intent = Intent(requireActivity(), MoviePlayback_Songs::class.java).apply {
            putExtra("extra_channel_url", content.videoUrl)
            putExtra("extra_channel_name", content.movieName)
            putExtra("extra_content_position", position)
        }
        startActivity(intent)
    }

    /**
     * Scales by screen density and truncates; 500 dp at density 1.5 gives 750 px.
     */
    private fun convertDpToPixel(context: Context, dp: Int): Int {
        val density = context.resources.displayMetrics.density
        return (dp.toFloat() * density).toInt()
    }

    /**
     * Only searchlist items from the related row start playback, passing just the URL and name; no
     * position is sent and SharedContentCache is not updated.
     */
    private inner class ItemViewClickedListener : OnItemViewClickedListener {
        override fun onItemClicked(
            itemViewHolder: Presenter.ViewHolder?,
            item: Any?,
            rowViewHolder: RowPresenter.ViewHolder,
            row: Row
        ) {


            if (item is searchlist) {
                val intent = Intent(requireActivity(), MoviePlayback_Songs::class.java).apply {
                    putExtra("extra_channel_url", item.video_url)
                    putExtra("extra_channel_name", item.movie_name)
                }
                startActivity(intent)
            }
        }
    }
}
