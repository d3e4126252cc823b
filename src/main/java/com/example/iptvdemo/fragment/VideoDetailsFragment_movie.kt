/*
 * Shows a leanback details screen for one movie passed in through the fragment arguments, with a
 * details overview row (poster, parallax background, Play/Resume and watchlist actions) followed
 * by a "Related Content" row loaded from the server. onCreate builds the presenter selector and
 * adapter, adds the overview row first so it stays at position 0, starts the Glide image loads and
 * then requests related titles by actor, actress and director, or by category when none of those
 * are set. The watchlist action flips the item's flag before the server answers, sends the
 * request, and reports the outcome three seconds later. WatchlistAddCallback either refreshes the
 * locally stored movie list or calls onWatchlistFailed to flip the flag back, and the flags
 * isWatchlistUpdating and watchlistFailed coordinate that callback with the delayed handler.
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
import com.example.iptvdemo.activity.MoviePlayback
import com.example.iptvdemo.apidata.OverallVerticalList
import com.example.iptvdemo.com.example.iptvdemo.apidata.searchlist
import com.example.iptvdemo.com.example.iptvdemo.presenter.CardPresenters
import com.example.iptvdemo.presenter.CustomListRowPresenter
import com.example.iptvdemo.sql_db.VodDatabaseHelper
import com.google.gson.Gson

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VideoDetailsFragment_movie : DetailsSupportFragment() {
    private lateinit var mDetailsBackground: DetailsSupportFragmentBackgroundController
    private lateinit var mPresenterSelector: ClassPresenterSelector
    /**
     * Left non-private because the nested OverviewRowImageTarget, which has no outer-instance
     * access, notifies it through its fragment reference.
     */
    lateinit var mAdapter: ArrayObjectAdapter
    private var mSelectedItem: OverallVerticalList? = null
    private var mSelectedContent: OverallVerticalList.Content? = null
    private lateinit var dbHelper: VodDatabaseHelper
    /**
     * True from a watchlist click until its delayed handler runs; it blocks further toggles and
     * tells onWatchlistFailed to leave the toast and label refresh to that handler.
     */
    private var isWatchlistUpdating = false
    /**
     * Cleared before each watchlist request and set by onWatchlistFailed, so the delayed handler
     * can pick the failure message.
     */
    private var watchlistFailed = false
    companion object {
        private const val ARG_CONTENT = "content"
        private const val ACTION_PLAY = 1L
        private const val ACTION_ADD_TO_WATCHLIST = 2L
        /**
         * Sizes in dp; convertDpToPixel turns them into the pixel size requested from Glide for
         * the poster.
         */
        private const val DETAIL_THUMB_WIDTH = 350
        private const val DETAIL_THUMB_HEIGHT = 500

        /**
         * A null content is still stored, and onCreate then finishes the activity instead of
         * building the screen.
         */
        fun newInstance(content: OverallVerticalList.Content?): VideoDetailsFragment_movie {
            val fragment = VideoDetailsFragment_movie()
            val args = Bundle()
            args.putParcelable(ARG_CONTENT, content)
            fragment.arguments = args
            return fragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Get selected content from arguments
        mSelectedContent = arguments?.getParcelable(ARG_CONTENT)
        // Returning here leaves the lateinit fields unset; onResume only touches them through a
        // null check on mSelectedContent, so it skips them in this case.
        if (mSelectedContent == null) {
            activity?.finish()  // Exit if no content provided
            return
        }
        dbHelper = VodDatabaseHelper(requireContext())
        // Initialize fragment components
        mDetailsBackground = DetailsSupportFragmentBackgroundController(this)
        mPresenterSelector = ClassPresenterSelector()
        mAdapter = ArrayObjectAdapter(mPresenterSelector)
        // Set up the UI
        setupDetailsOverviewRow()
        setupDetailsOverviewRowPresenter()
        adapter = mAdapter
        initializeBackground(mSelectedContent)
        onItemViewClickedListener = ItemViewClickedListener()

        // Runs last, so the related row is appended after the overview row once a response
        // arrives.
        fetchSearchData()
    }

    private fun fetchSearchData() {
        // Blank names count as absent, so a field holding only spaces does not reach the query.
        val actress = mSelectedContent?.actress?.takeIf { it.isNotBlank() }
        val actor = mSelectedContent?.actor?.takeIf { it.isNotBlank() }
        val director = mSelectedContent?.director?.takeIf { it.isNotBlank() }

        // Build rawQuery from actor, actress and director
        val rawQuery = listOfNotNull(actor, actress, director).joinToString(" | ").takeIf { it.isNotBlank() }
        if (rawQuery != null) {
            val restApiClient = MyApiClient_Vod.getIptvClient(requireContext()).create(APIInterface::class.java)
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
            restApiClient.getsearch_list(
                rawQuery,
                sharedPreferences.getString("vod_ip", "").toString(),
                "MOVIE"
            ).enqueue(object : Callback<List<searchlist>> {
                override fun onResponse(
                    call: Call<List<searchlist>>,
                    response: Response<List<searchlist>>
                ) {
                    Log.d("DETAILS", "Selected Content = ${Gson().toJson(mSelectedContent)}")
                    // A null body adds nothing, while an empty list still adds a "Related Content"
                    // row with no cards.
                    response.body()?.let { searchData ->
                        val cardPresenter = CardPresenters()
                        val cardRowAdapter = ArrayObjectAdapter(cardPresenter)
                        searchData.forEach { cardRowAdapter.add(it) }

                        val header = HeaderItem(0L, "Related Content")
                        val listRow = ListRow(header, cardRowAdapter)
                        mAdapter.add(listRow)
                    }
                }

                // On failure only a log line is written, and the screen keeps just the overview
                // row.
                override fun onFailure(call: Call<List<searchlist>>, t: Throwable) {
                    Log.e("SEARCH", "Search API failed: ${t.message}")
                }
            })
        } else {
            // The category fallback runs only when categories is non-null; otherwise no related
            // row is requested.
            mSelectedContent?.categories?.let { fetchSearchData1(it) } // fallback
        }
    }

    /**
     * Sends the stored "vc" and "android_id" values with the content id; a null id is sent as the
     * text "null" because toString is called on the nullable Int.
     */
    private fun watchlist_add(s_id : Int?) {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val restApiClient = MyApiClient_Vod.getIptvClient(requireContext())
        val request = restApiClient.create(APIInterface::class.java)
        request.get_watchlist(
            sharedPreferences?.getString("vc","").toString(),
            s_id.toString(),
            sharedPreferences?.getString("android_id","")
                .toString()
        ).enqueue(WatchlistAddCallback())
    }

    /**
     * Builds the related row the same way as fetchSearchData, but searches by category with the
     * stored vod_ip and vc values.
     */
    private fun fetchSearchData1(categories: String?) {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val retrofit = MyApiClient_Vod.getIptvClient(requireContext())
        val request = retrofit.create(APIInterface::class.java)
        val ip = sharedPreferences?.getString("vod_ip", "").toString()
        val vc = sharedPreferences?.getString("vc", "").toString()
        request.getsearch_ByCategory(
            categories.toString(),
            "MOVIE",
            ip,
            vc
        ).enqueue(object : Callback<List<searchlist>> {
            override fun onResponse(
                call: Call<List<searchlist>>,
                response: Response<List<searchlist>>
            ) {
                response.body()?.let { searchData ->
                    val cardPresenter = CardPresenters()
                    val cardRowAdapter = ArrayObjectAdapter(cardPresenter)
                    searchData.forEach { cardRowAdapter.add(it) }

                    val header = HeaderItem(0L, "Related Content")
                    val listRow = ListRow(header, cardRowAdapter)
                    mAdapter.add(listRow)
                }
            }

            override fun onFailure(call: Call<List<searchlist>>, t: Throwable) {
                Log.e("SEARCH", "Search API failed: ${t.message}")
            }
        })
    }

    private fun initializeBackground(selectedContent: OverallVerticalList.Content?) {
        // Parallax is enabled before the bitmap arrives, so the cover scrolls with the rows once
        // it is set.
        mDetailsBackground.enableParallax()
        Glide.with(requireActivity())
            .asBitmap()
            .centerCrop()
            .error(R.drawable.default_background)
            .load(selectedContent?.backgroundImage)
            .into(object : SimpleTarget<Bitmap?>() {
                override fun onResourceReady(
                    bitmap: Bitmap,
                    transition: Transition<in Bitmap?>?
                ) {
                    mDetailsBackground.setCoverBitmap(bitmap)
                    // Every row is notified so the list redraws over the new cover image.
                    mAdapter.notifyArrayItemRangeChanged(0, mAdapter.size())
                }
            })
    }

    private fun setupDetailsOverviewRow() {
        // The row starts with the default drawable, which OverviewRowImageTarget replaces when the
        // poster finishes loading.
        val row = DetailsOverviewRow(mSelectedContent).apply {
            imageDrawable = ContextCompat.getDrawable(requireActivity(), R.drawable.iptv_default)

            // At a density of 2.0 the target becomes 700 by 1000 pixels.
            val width = convertDpToPixel(requireContext(), DETAIL_THUMB_WIDTH)
            val height = convertDpToPixel(requireContext(), DETAIL_THUMB_HEIGHT)
            Glide.with(requireActivity())
                .load(mSelectedContent?.imageUrl)
                .centerCrop()
                .error(R.drawable.iptv_default)
                .into(OverviewRowImageTarget(width, height, this,this@VideoDetailsFragment_movie))
        }

        val actionAdapter = ArrayObjectAdapter()
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
        // The saved position is looked up per content id; any value above zero turns the first
        // action into "Resume".
        val resumeKey = "resume_${mSelectedContent?.id}"
        val lastPosition = sharedPreferences.getLong(resumeKey, 0L)
        val playLabel = if (lastPosition > 0) "Resume" else "Play"
        actionAdapter.add(Action(ACTION_PLAY, playLabel))

        // The initial watchlist label follows the content's isWatchlist flag as received.
        if (mSelectedContent?.isWatchlist == true) {
            actionAdapter.add(Action(ACTION_ADD_TO_WATCHLIST, "Remove from Watchlist"))
        } else {
            actionAdapter.add(Action(ACTION_ADD_TO_WATCHLIST, "Add to Watchlist"))
        }
        row.setActionsAdapter(actionAdapter)
        mAdapter.add(row)


    }

    /**
     * Reloads the limited movie list and replaces the local database contents with it.
     */
    private fun fetchAndStoreMovieData() {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val vc = sharedPreferences.getString("vc", "") ?: ""  // Ensure non-null value
        val vodIp = sharedPreferences.getString("vod_ip", "")

        val apiService = MyApiClient_Vod.getIptvClient(requireContext()).create(APIInterface::class.java)
        val call = apiService.getOverallLimited(vodIp.toString(), "", "MOVIE", vc)

        call.enqueue(object : Callback<List<OverallVerticalList>> {
            override fun onResponse(
                call: Call<List<OverallVerticalList>>,
                response: Response<List<OverallVerticalList>>
            ) {
                if (response.isSuccessful) {
                    val contentList = response.body() ?: emptyList()// Handle null safely

                    // An empty or null body leaves the stored movies untouched instead of wiping
                    // them.
                    if (contentList.isNotEmpty()) {  // Only clear if there's new data
                        dbHelper.clearAllData()
                        dbHelper.insertMovies(contentList)

                    }
                }
            }

            // Failures are ignored, so the database keeps its previous contents.
            override fun onFailure(call: Call<List<OverallVerticalList>>, t: Throwable) {
            }
        })
    }

    /**
     * The product is truncated toward zero, so 350 dp at density 1.33 gives 465 pixels.
     */
    private fun convertDpToPixel(context: Context, dp: Int): Int {
        val density = context.resources.displayMetrics.density
        return (dp * density).toInt()
    }

    //    giving actions to the play and watchlist buttons
    private fun setupDetailsOverviewRowPresenter() {
        val presenter = CustomDetailsRowPresenter_movie()
        presenter.backgroundColor = ContextCompat.getColor(requireActivity(), R.color.transp)

        val helper = FullWidthDetailsOverviewSharedElementHelper().apply {
            // The "hero" name pairs the poster with a view of the same transition name on the
            // screen that launched this one.
            setSharedElementEnterTransition(requireActivity(), "hero")
        }
        presenter.setListener(helper)
        presenter.isParticipatingEntranceTransition = true
        presenter.onActionClickedListener = OnActionClickedListener { action ->
            when (action.id) {
                ACTION_PLAY -> {
                    // Playback receives the content's URL, name, id and the whole content object
                    // as extras.
                    val intent = Intent(requireActivity(), MoviePlayback::class.java).apply {
                        putExtra("extra_channel_url", mSelectedContent?.videoUrl)
                        putExtra("extra_channel_name", mSelectedContent?.movieName)
                        putExtra("extra_mid",  mSelectedContent?.id)
                        putExtra("Movie",mSelectedContent)

                    }
                    startActivity(intent)
                }

                ACTION_ADD_TO_WATCHLIST -> {
                    // Ignores repeat clicks until the pending toggle's delayed handler has run.
                    if (isWatchlistUpdating) return@OnActionClickedListener
                    val item = mSelectedContent ?: return@OnActionClickedListener
                    isWatchlistUpdating = true
                    // 1) Add the feedback view to the activity's content view if it is not there yet
                    val inflater = LayoutInflater.from(requireContext())
                    val root = requireActivity().findViewById<ViewGroup>(android.R.id.content)
                    // The feedback layout is added to the activity's content root and reused when
                    // already present, so repeated toggles do not stack copies.
                    val container = root.findViewById<View>(R.id.watchlist_feedback_container)
                        ?: inflater.inflate(R.layout.fragment_movie_details, root, false).also { root.addView(it) }

                    val spinner = container.findViewById<ProgressBar>(R.id.watchlist_progress)
                    val statusText = container.findViewById<TextView>(R.id.watchlist_status_text)
                    // 2) Show initial status
                    container.visibility = View.VISIBLE
                    spinner.visibility   = View.VISIBLE
                    statusText.text      = "Saving changes... "

                    // 3) Perform lightweight add/remove and refresh the limit-cache
                    item.isWatchlist = !item.isWatchlist
                    watchlistFailed = false
                    watchlist_add(item.id)
                    // The limited movie list is refetched once the watchlist request succeeds,
                    // so the local database reflects the watchlist change.

                    // 4) After delay, hide view, toast, refresh UI, and re-enable click
                    Handler(Looper.getMainLooper()).postDelayed({
                        // Skips the UI work if the fragment was detached during the delay, since
                        // requireActivity would throw then.
                        if (!isAdded) return@postDelayed
                        container.visibility = View.GONE
                        val msg = if (watchlistFailed)
                            "Could not update watch list"
                        else if (item.isWatchlist)
                            "Added to watch list!"
                        else
                            "Removed from watch list!"
                        Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show()
                        // The labels are rebuilt from the item's current flag, which a failure may
                        // already have reverted.
                        refreshWatchlistActions(item)
                        isWatchlistUpdating = false
                    }, 3000)
                }
            }
        }

        // Rows are matched to presenters by class, so the overview row and the related ListRow
        // each get their own presenter.
        mPresenterSelector.addClassPresenter(DetailsOverviewRow::class.java, presenter)
        mPresenterSelector.addClassPresenter(ListRow::class.java, CustomListRowPresenter())
    }

    private fun refreshWatchlistActions(item: OverallVerticalList.Content) {
        // The cast expects the overview row at position 0; if another row is there the method
        // returns without changes.
        val row = mAdapter.get(0) as? DetailsOverviewRow ?: return
        // rebuild actions
        val newAdapter = ArrayObjectAdapter().apply {
            // The resume position is read again here, so the Play/Resume label can change between
            // rebuilds.
            val sp = PreferenceManager.getDefaultSharedPreferences(requireContext())
            val last = sp.getLong("resume_${item.id}", 0L)
            add(Action(ACTION_PLAY, if (last > 0) "Resume" else "Play"))
            if (item.isWatchlist) {
                add(Action(ACTION_ADD_TO_WATCHLIST, "Remove from My List"))
            } else {
                add(Action(ACTION_ADD_TO_WATCHLIST, "Add to Watchlist"))
            }
        }
        row.setActionsAdapter(newAdapter)
        // only update that first item (range = position 0, count = 1)
        mAdapter.notifyArrayItemRangeChanged(0, 1)
    }

    override fun onResume() {
        super.onResume()
        // Rebuilding the actions on resume makes the Play/Resume label reflect any position stored
        // since the row was first built.
        mSelectedContent?.let { refreshWatchlistActions(it) }
    }

    // Puts the loaded poster into the overview row
    private class OverviewRowImageTarget(
        width: Int,
        height: Int,
        private val row: DetailsOverviewRow,
        private val fragment: VideoDetailsFragment_movie
    ) : SimpleTarget<Drawable>(width, height) {
        /**
         * Sets the loaded poster on the row and notifies every row so the overview redraws.
         */
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            row.imageDrawable = resource
            fragment.mAdapter.notifyArrayItemRangeChanged(0, fragment.mAdapter.size())
        }
    }

    // A successful update refreshes the limit-cache; a failed one restores the previous state
    private inner class WatchlistAddCallback<T> : Callback<T> {
        /**
         * A non-2xx status counts as failure; on success the movie list is refetched only while
         * the fragment is attached, because that fetch needs requireContext.
         */
        override fun onResponse(call: Call<T>, response: Response<T>) {
            if (!response.isSuccessful) onWatchlistFailed()
            else if (isAdded) fetchAndStoreMovieData()
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            onWatchlistFailed()
        }
    }

    /**
     * Reverts the optimistic flip and records the failure; while the delayed handler is still
     * pending it leaves the message and label refresh to that handler.
     */
    private fun onWatchlistFailed() {
        val item = mSelectedContent ?: return
        item.isWatchlist = !item.isWatchlist
        watchlistFailed = true
        if (isAdded && !isWatchlistUpdating) {
            refreshWatchlistActions(item)
            Toast.makeText(requireActivity(), "Could not update watch list", Toast.LENGTH_SHORT).show()
        }
    }

    private inner class ItemViewClickedListener : OnItemViewClickedListener {
        override fun onItemClicked(
            itemViewHolder: Presenter.ViewHolder?,
            item: Any?,
            rowViewHolder: RowPresenter.ViewHolder,
            row: Row
        ) {
            // Only searchlist cards from the related row start playback; other items are ignored.
            if (item is searchlist) {
                val intent = Intent(requireActivity(), MoviePlayback::class.java).apply {
                    putExtra("extra_channel_url", item.video_url)
                    putExtra("extra_channel_name", item.movie_name)
                    // An id of 0 is treated as missing, and video_id is sent as the movie id
                    // instead.
                    if (item.id == 0) {
                        putExtra("extra_mid", item.video_id)
                    } else {
                        putExtra("extra_mid", item.id)
                    }
                }
                startActivity(intent)
            }
        }
    }
}
