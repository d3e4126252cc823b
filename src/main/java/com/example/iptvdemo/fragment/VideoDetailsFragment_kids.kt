/*
 * Shows the details screen for one kids-section title: a details overview row with Play/Resume,
 * watchlist and Episode actions, followed by a "Related Content" row filled from a search request.
 * onCreate reads the content from the arguments and puts the overview row into mAdapter at index
 * 0. It then registers presenters for both row classes and starts the background, thumbnail and
 * related-content loads, whose callbacks append rows to mAdapter or redraw it. A watchlist click
 * flips the content's flag locally, sends the request and reports the outcome after a fixed delay;
 * a failed request flips the flag back through revertWatchlist, and a successful one refreshes the
 * local kids table from the server. Catogery is shared between the search callbacks and the click
 * listener to choose which id is passed to playback.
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
import com.example.iptvdemo.activity.EpisodeActivity
import com.example.iptvdemo.activity.MoviePlayback_series
import com.example.iptvdemo.apidata.OverallVerticalList
import com.example.iptvdemo.apidata.episode_list
import com.example.iptvdemo.com.example.iptvdemo.apidata.searchlist
import com.example.iptvdemo.com.example.iptvdemo.presenter.CardPresenters
import com.example.iptvdemo.presenter.CustomListRowPresenter
import com.example.iptvdemo.sql_db.KidsDatabaseHelper

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VideoDetailsFragment_kids : DetailsSupportFragment() {
    private lateinit var mDetailsBackground: DetailsSupportFragmentBackgroundController
    private lateinit var mPresenterSelector: ClassPresenterSelector
    /**
     * Rows of the details page. Index 0 is the overview row; related-content rows are appended
     * after it by the search callbacks.
     */
    lateinit var mAdapter: ArrayObjectAdapter
    private var mSelectedContent: OverallVerticalList.Content? = null
    private var mSelectedItem: OverallVerticalList? = null
    private lateinit var dbHelper_kids: KidsDatabaseHelper
    private lateinit var episodeAdapter: ArrayObjectAdapter
    private var episodeList: List<episode_list> = emptyList()
    /**
     * Holds "Search_all" or "Search_category" and is written by whichever search branch or
     * callback ran last. ItemViewClickedListener reads it to decide between episodeid and
     * video_id.
     */
    private var Catogery="Search_all"
    /**
     * True from the start of a watchlist click until its delayed feedback block has run. While
     * true, further watchlist clicks are ignored and revertWatchlist leaves the failure toast to
     * the delayed block.
     */
    private var isWatchlistUpdating = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mSelectedContent = arguments?.getParcelable<OverallVerticalList.Content>(ARG_CONTENT)
        // Without content the host activity is finished and no lateinit field is set; onResume
        // only acts when mSelectedContent is non-null, so it does nothing in this case.
        if (mSelectedContent == null) {
            activity?.finish()
            return
        }
        dbHelper_kids = KidsDatabaseHelper(requireContext())
        val cardPresenter = CardPresenters()
        episodeAdapter = ArrayObjectAdapter(cardPresenter)
        mDetailsBackground = DetailsSupportFragmentBackgroundController(this)
        mPresenterSelector = ClassPresenterSelector()
        mAdapter = ArrayObjectAdapter(mPresenterSelector)
        // The overview row is added before the adapter is attached and before any async callback
        // can append, so it stays at index 0, which refreshWatchlistActions relies on.
        setupDetailsOverviewRow()
        setupDetailsOverviewRowPresenter()
        adapter = mAdapter

        // Load the background image
        initializeBackground(mSelectedContent)

        // Set event listeners
        onItemViewClickedListener = ItemViewClickedListener()
        // Started after the overview row exists, so the related row always lands after it.
        fetchSearchData()
    }
    private fun fetchSearchData() {
        val content = mSelectedContent

        // Picks the first non-blank of actor, actress, director. For example, a blank actor and an
        // actress "A" search for "A"; if actor and actress are both blank, director is used even
        // if it is blank too.
        val search_word = when {
            !content?.actor.isNullOrBlank() -> content?.actor
            !content?.actress.isNullOrBlank() -> content?.actress
            else -> content?.director
        }


        // When no person name is usable, related content comes from the category instead; if
        // categories is null no request is made and no related row appears.
        if (!search_word.isNullOrBlank()) {
            // Use actor/actress/director search
            val sharedPref = PreferenceManager.getDefaultSharedPreferences(requireContext())
            val api = MyApiClient_Vod.getIptvClient(requireContext()).create(APIInterface::class.java)
            val vodServerIp = sharedPref.getString("vod_ip", "").toString()

            api.getsearch_list(search_word, vodServerIp,"KIDS")
                .enqueue(object : Callback<List<searchlist>> {
                    override fun onResponse(
                        call: Call<List<searchlist>>,
                        response: Response<List<searchlist>>
                    ) {
                        // A missing body ends the callback without adding a row.
                        val searchList = response.body() ?: return
                        val presenterSelector = CardPresenters()
                        val listRowAdapter = ArrayObjectAdapter(presenterSelector)
                        for (movie in searchList) {
                            listRowAdapter.add(movie)
                        }
                        // Marks the related row as a name search, so a click passes the item's
                        // episodeid.
                        Catogery="Search_all"
                        val headerItem = HeaderItem(0, "Related Content")
                        // Each completed search appends a new row rather than replacing an earlier
                        // one.
                        mAdapter.add(ListRow(headerItem, listRowAdapter))

                    }

                    // A failure is only logged; the page keeps just the overview row.
                    override fun onFailure(call: Call<List<searchlist>>, t: Throwable) {
                        Log.e("SEARCH", "Search API failed: ${t.message}")
                    }
                })
        } else {
            Catogery="Search_category"
            content?.categories?.let { fetchSearchData1(it) }
        }
    }


    private fun fetchSearchData1(selectedCategory: String?) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val apiService = MyApiClient_Vod.getIptvClient(requireContext()).create(APIInterface::class.java)
        val vodServerIp = sharedPref.getString("vod_ip", "").toString()
        val vc = sharedPref.getString("vc", "").toString()
        // Unlike the name search, this request also sends the stored "vc" value.
        apiService.getsearch_ByCategory(selectedCategory.toString(),"KIDS", vodServerIp,vc)
            .enqueue(object : Callback<List<searchlist>> {
                override fun onResponse(call: Call<List<searchlist>>, response: Response<List<searchlist>>) {
                    val searchList = response.body() ?: return
                    val presenterSelector = CardPresenters()
                    val listRowAdapter = ArrayObjectAdapter(presenterSelector)
                    // Marks the related row as a category search, so a click passes the item's
                    // video_id.
                    Catogery="Search_category"
                    for (movie in searchList) {
                        listRowAdapter.add(movie)
                    }
                    val headerItem = HeaderItem(0, "Related Content")
                    mAdapter.add(ListRow(headerItem, listRowAdapter))

                }

                override fun onFailure(call: Call<List<searchlist>>, t: Throwable) {
                    Log.e("SEARCH", "Search API failed: ${t.message}")
                }
            })
    }

    private fun initializeBackground(movie: OverallVerticalList.Content?) {
        // Parallax is enabled before the bitmap arrives; the default background is used when the
        // load fails.
        mDetailsBackground.enableParallax()

        Glide.with(requireActivity())
            .asBitmap()
            .centerCrop()
            .error(R.drawable.default_background)
            .load(movie?.backgroundImage)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    bitmap: Bitmap, transition: Transition<in Bitmap>?
                ) {
                    mDetailsBackground.coverBitmap = bitmap
                    // All rows are told they changed so that the page redraws over the new cover.
                    mAdapter.notifyArrayItemRangeChanged(0, mAdapter.size())
                }
            })
    }

    private fun setupDetailsOverviewRow() {
        val row = DetailsOverviewRow(mSelectedContent)
        // A placeholder is shown until Glide delivers the real poster.
        row.imageDrawable = ContextCompat.getDrawable(requireActivity(), R.drawable.iptv_default)

        // With density 2.0 the 350 by 500 dp thumbnail is requested as 700 by 1000 pixels.
        val width = convertDpToPixel(requireContext(), DETAIL_THUMB_WIDTH)
        val height = convertDpToPixel(requireContext(), DETAIL_THUMB_HEIGHT)

        Glide.with(requireActivity())
            .load(mSelectedContent?.imageUrl)
            .centerCrop()
            .error(R.drawable.iptv_default)
            .into(object : SimpleTarget<Drawable>(width, height) {
                override fun onResourceReady(
                    resource: Drawable, transition: Transition<in Drawable>?
                ) {
                    // The async poster replaces the placeholder on the same row object, which then
                    // needs a redraw notification.
                    row.imageDrawable = resource
                    mAdapter.notifyArrayItemRangeChanged(0, mAdapter.size())
                }
            })

        val actionAdapter = ArrayObjectAdapter()

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
        // The label depends on a long stored under "resume_" plus the content id; any value above
        // 0 shows "Resume", while 0 or no entry shows "Play".
        val resumePosition =
            sharedPreferences.getLong("resume_" + mSelectedContent?.id, 0L)
        val label = if (resumePosition > 0L) "Resume" else "Play"


        actionAdapter.add(Action(ACTION_PLAY, label))


        // The watchlist label mirrors the content's current flag; refreshWatchlistActions rebuilds
        // the same three actions later.
        if (mSelectedContent?.isWatchlist == true) {
            actionAdapter.add(Action(ACTION_ADD_TO_WATCHLIST, "Remove from Watchlist"))
        } else {
            actionAdapter.add(Action(ACTION_ADD_TO_WATCHLIST, "Add to Watchlist"))
        }

        actionAdapter.add(Action(ACTION_EPISODE, "Episode"))

        row.actionsAdapter = actionAdapter
        mAdapter.add(row)
    }


    private fun setupDetailsOverviewRowPresenter() {
        val detailsPresenter = CustomDetailsRowPresenter_kids()
        detailsPresenter.backgroundColor =
            ContextCompat.getColor(requireActivity(), R.color.transp)

        val helper = FullWidthDetailsOverviewSharedElementHelper()
        // Links the overview row to the incoming shared-element transition named "hero".
        helper.setSharedElementEnterTransition(requireActivity(), "hero")

        detailsPresenter.setListener(helper)
        detailsPresenter.isParticipatingEntranceTransition = true

        detailsPresenter.setOnActionClickedListener { action: Action ->
            when (action.id) {
                ACTION_PLAY -> {
                    // Plays the selected title itself, passing its episodeId along with the url,
                    // name and id.
                    val intent = Intent(requireActivity(), MoviePlayback_series::class.java)
                    intent.putExtra("extra_channel_url", mSelectedContent?.videoUrl)
                    intent.putExtra("extra_channel_name", mSelectedContent?.movieName)
                    intent.putExtra("extra_channel_id", mSelectedContent?.id)
                    intent.putExtra("vod_type", "KIDS")
                    intent.putExtra("Movie", mSelectedContent)
                    intent.putExtra("extra_episode_id", mSelectedContent?.episodeId)
                    startActivity(intent)
                }


                ACTION_ADD_TO_WATCHLIST -> {
                    // Ignores repeated clicks while an earlier toggle is still waiting for its
                    // delayed feedback.
                    if (isWatchlistUpdating) return@setOnActionClickedListener
                    val content = mSelectedContent ?: return@setOnActionClickedListener
                    isWatchlistUpdating = true
                    val inflater = LayoutInflater.from(requireContext())
                    val activityRoot = requireActivity().findViewById<ViewGroup>(android.R.id.content)
                    // Reuses the feedback container if it is already in the activity's content
                    // view; otherwise the layout is inflated and attached once, so later clicks
                    // find it.
                    val feedbackContainer = activityRoot.findViewById<View>(R.id.watchlist_feedback_container)
                        ?: inflater.inflate(R.layout.fragment_movie_details, activityRoot, false)
                            .also { activityRoot.addView(it) }
                    val spinner = feedbackContainer.findViewById<ProgressBar>(R.id.watchlist_progress)
                    val statusText = feedbackContainer.findViewById<TextView>(R.id.watchlist_status_text)
                    feedbackContainer.visibility = View.VISIBLE
                    spinner.visibility = View.VISIBLE
                    statusText.text = "Saving changes... "
                    // The flag is flipped locally before any request is sent. The toast and the
                    // action labels shown later follow this local value, which is flipped back if
                    // the watchlist request fails.
                    content.isWatchlist = !content.isWatchlist
                    // Records the state this click asked for. revertWatchlist may flip the flag
                    // back before the delayed block reads it.
                    val requested = content.isWatchlist
                    watchlist_add(content.id)
                    // Feedback runs 3000 ms later on the main thread and is skipped if the
                    // fragment has been detached by then.
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (!isAdded) return@postDelayed
                        feedbackContainer.visibility = View.GONE
                        // For example, with the flag at false a click sets it and requested to
                        // true. If the request fails within 3 s, revertWatchlist sets the flag
                        // back to false and the message is "Could not update watch list". If it
                        // succeeds, the flag stays true and the message is "Added to watch list!".
                        val message = when {
                            content.isWatchlist != requested -> "Could not update watch list"
                            content.isWatchlist -> "Added to watch list!"
                            else -> "Removed from watch list!"
                        }
                        Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
                        refreshWatchlistActions(content)
                        // Cleared last, so a later failure callback shows its own toast instead.
                        isWatchlistUpdating = false
                    }, 3000)
                }

                ACTION_EPISODE -> {
                    // Opens the episode screen with the title's metadata; v_id falls back to -1
                    // when the id is null.
                    val intent = Intent(requireActivity(), EpisodeActivity::class.java).apply {
                        putExtra("movie_url", mSelectedContent?.videoUrl)
                        putExtra("movie_image", mSelectedContent?.imageUrl)
                        putExtra("movie_name", mSelectedContent?.movieName)
                        putExtra("release_year", mSelectedContent?.releaseYear)
                        putExtra("description", mSelectedContent?.theme)
                        putExtra("categories", mSelectedContent?.categories)
                        putExtra("language", mSelectedContent?.language)
                        putExtra("episode_id", mSelectedContent?.episodeId)
                        putExtra("vod_type", "KIDS")
                        putExtra("v_id", mSelectedContent?.id?:-1)
                    }
                    startActivity(intent)
                }
            }
        }
        // The adapter picks the presenter by row class, so overview rows and list rows render
        // differently.
        mPresenterSelector.addClassPresenter(DetailsOverviewRow::class.java, detailsPresenter)
        mPresenterSelector.addClassPresenter(ListRow::class.java, CustomListRowPresenter()) // Custom list row presenter
    }



    /**
     * Refreshes the local kids table with the server's limited overall list after a watchlist
     * change succeeds.
     */
    private fun fetchAndStoreMovieData() {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val userCode = sharedPref.getString("vc", "") ?: ""
        val serverIp = sharedPref.getString("vod_ip", "")

        val apiService = MyApiClient_Vod.getIptvClient(requireContext()).create(APIInterface::class.java)

        apiService.getOverallLimited(serverIp.toString(), "", "KIDS",userCode)
            .enqueue(object : Callback<List<OverallVerticalList>> {
                override fun onResponse(
                    call: Call<List<OverallVerticalList>>,
                    response: Response<List<OverallVerticalList>>
                ) {
                    if (response.isSuccessful) {
                        val movies = response.body() ?: emptyList()
                        // Old rows are cleared only when the response is non-empty, so an empty or
                        // failed response leaves the previous data in place; a transport failure
                        // is ignored.
                        if (movies.isNotEmpty()) {
                            dbHelper_kids.clearAllData()
                            dbHelper_kids.insertMovies(movies)
                        }
                    }
                }

                override fun onFailure(call: Call<List<OverallVerticalList>>, t: Throwable) {
                }
            })
    }



    private fun watchlist_add(movieId: Int?) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val api = MyApiClient_Vod.getIptvClient(requireContext()).create(APIInterface::class.java)
        val android_id = sharedPref.getString("android_id", "")
        val vc = sharedPref.getString("vc", "")
        // The request carries the stored "vc" value, the movie id and the stored device id as
        // strings.
        val call = api.get_watchlist(vc.toString(), movieId.toString(), android_id.toString())

        call.enqueue(object : Callback<List<String>?> {
            override fun onResponse(call: Call<List<String>?>, response: Response<List<String>?>) {
                // A non-2xx status undoes the local flip. On success the table is refreshed only
                // while attached, because fetchAndStoreMovieData needs requireContext.
                if (!response.isSuccessful) revertWatchlist()
                else if (isAdded) fetchAndStoreMovieData()
            }

            override fun onFailure(call: Call<List<String>?>, t: Throwable) {
                revertWatchlist()
            }
        })
    }

    /**
     * Undoes the optimistic flip made by the watchlist click.
     */
    private fun revertWatchlist() {
        val content = mSelectedContent ?: return
        // The flag is restored even when the fragment is detached, so the content object does not
        // keep the unconfirmed state.
        content.isWatchlist = !content.isWatchlist
        if (!isAdded) return
        refreshWatchlistActions(content)
        // While the delayed feedback is still pending it reports the failure itself, because the
        // flag no longer matches requested; only after that block has run does this method show a
        // toast.
        if (!isWatchlistUpdating) {
            Toast.makeText(requireActivity(), "Could not update watch list", Toast.LENGTH_SHORT).show()
        }
    }



    private fun refreshWatchlistActions(movie: OverallVerticalList.Content) {
        // Relies on the overview row being at index 0 and returns quietly otherwise.
        val row = mAdapter[0] as? DetailsOverviewRow ?: return
        val actionAdapter = ArrayObjectAdapter()

        // Label depends on a saved playback position
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val resumePosition = sharedPreferences.getLong("resume_" + mSelectedContent?.id, 0L)
        val label = if (resumePosition > 0L) "Resume" else "Play"

        actionAdapter.add(Action(ACTION_PLAY, label))

        if (movie.isWatchlist) {
            actionAdapter.add(Action(ACTION_ADD_TO_WATCHLIST, "Remove from Watchlist"))
        } else {
            actionAdapter.add(Action(ACTION_ADD_TO_WATCHLIST, "Add to Watchlist"))
        }

        actionAdapter.add(Action(ACTION_EPISODE, "Episode"))

        row.actionsAdapter = actionAdapter
        // Only the overview row is redrawn; the related rows are untouched.
        mAdapter.notifyArrayItemRangeChanged(0, 1)
    }
    override fun onResume() {
        super.onResume()
        // Rebuilding the actions on every resume re-reads the saved position, so the Play or
        // Resume label can change after returning from playback.
        mSelectedContent?.let {
            refreshWatchlistActions(it)
        }
    }

    private inner class ItemViewClickedListener : OnItemViewClickedListener {
        override fun onItemClicked(
            itemViewHolder: Presenter.ViewHolder?,
            item: Any?,
            rowViewHolder: RowPresenter.ViewHolder,
            row: Row
        ) {
            // Only search results start playback; other item types are ignored.
            if (item is searchlist) {
                val intent = Intent(requireActivity(), MoviePlayback_series::class.java)
                intent.putExtra("extra_channel_url", item.video_url)
                intent.putExtra("extra_channel_name", item.movie_name)
                // The id passed depends on which search produced the row: video_id for category
                // results, episodeid for name results.
                if(Catogery=="Search_category") {
                    intent.putExtra("extra_channel_id", item.video_id)
                }
                else{
                    intent.putExtra("extra_channel_id", item.episodeid)
                }
                intent.putExtra("vod_type", "KIDS")
                startActivity(intent)
            }

        }
    }

    companion object {
        private const val ARG_CONTENT = "content"
        private const val ARG_VOD_TYPE = "vod_type"

        private const val DETAIL_THUMB_WIDTH = 350
        private const val DETAIL_THUMB_HEIGHT = 500

        private const val ACTION_PLAY = 1L
        private const val ACTION_ADD_TO_WATCHLIST = 2L
        private const val ACTION_EPISODE = 3L



        /**
         * Packs the content and the vod type into the arguments that onCreate reads back.
         */
        fun newInstance(content: OverallVerticalList.Content?, vodType: String): VideoDetailsFragment_kids {

            return VideoDetailsFragment_kids().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_CONTENT, content)
                    putString(ARG_VOD_TYPE, vodType)
                }
            }
        }
    }

    /**
     * Truncates toward zero: 350 dp at density 1.5 gives 525 px, and 333 dp at 1.5 gives 499 px
     * from 499.5.
     */
    private fun convertDpToPixel(context: Context, dp: Int): Int {
        val density = context.resources.displayMetrics.density
        return (dp * density).toInt()
    }
}
