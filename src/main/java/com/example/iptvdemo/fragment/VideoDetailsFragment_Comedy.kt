/*
 * Shows a Leanback details screen for one comedy item, which arrives as a Parcelable argument, and
 * lets the user play it or toggle it on the watchlist. onCreate builds mAdapter with the details
 * row at index 0, registers presenters and loads the background. It then asks the VOD API for
 * related titles by actor, actress or director, or by category when those are blank, and appends a
 * "Related Content" row when the reply comes back. A watchlist click flips the flag locally and
 * sends the request, and a delayed runnable then hides the overlay and rebuilds the action
 * buttons. A failed request flips the flag back, and a successful one reloads the comedy list into
 * the local database.
 */
package com.example.iptvdemo.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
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
import com.example.iptvdemo.sql_db.ComedyDatabaseHelper

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

//fragment for the details page for comedy movies
class VideoDetailsFragment_Comedy : DetailsSupportFragment() {

    /**
     * Blocks a second watchlist click while one is pending. The click handler sets it, and only
     * the delayed runnable clears it.
     */
    private var isWatchlistUpdating = false
    /**
     * Set by revertWatchlist so that the delayed runnable skips its success toast. It is reset
     * before each new request.
     */
    private var watchlistFailed = false
    /**
     * Assigned only after the content check in onCreate passes.
     */
    private lateinit var dbHelper_Comedy : ComedyDatabaseHelper

    private lateinit var mPresenterSelector: ClassPresenterSelector

    private lateinit var mDetailsBackground: DetailsSupportFragmentBackgroundController

    /**
     * Read from the fragment arguments in onCreate; later methods reach it through safe calls.
     */
    private var mSelectedContent: OverallVerticalList.Content? = null

    private var mSelectedItem: OverallVerticalList? = null

    /**
     * Holds the details row at index 0, followed by any related-content rows added when API
     * replies arrive.
     */
    lateinit var mAdapter: ArrayObjectAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The key matches the one written by newInstance.
        mSelectedContent = arguments?.getParcelable<OverallVerticalList.Content>(ARG_CONTENT)

        //if no content is selected then the activity is just closed
        if (mSelectedContent == null) {
            // The early return leaves the lateinit fields unassigned, so nothing below may run;
            // onResume does nothing because mSelectedContent is null.
            activity?.finish()
            return
        }

        //creating the comedy database helper
        dbHelper_Comedy = ComedyDatabaseHelper(requireContext())

        // The order matters here: mAdapter must exist before setupDetailsOverviewRow adds its row,
        // and both row classes get presenters before the adapter is attached.
        mDetailsBackground = DetailsSupportFragmentBackgroundController(this)
        mPresenterSelector = ClassPresenterSelector()
        mAdapter = ArrayObjectAdapter(mPresenterSelector)
        setupDetailsOverviewRow()
        setupDetailsOverviewRowPresenter()
        adapter = mAdapter
        initializeBackground(mSelectedContent)
        onItemViewClickedListener = ItemViewClickedListener()

        //fetching related content using API
        fetchSearchData()
    }


    //fetching related content by actor, actress or director
    private fun fetchSearchData() {
        // Takes the first non-blank of actor, actress and director. For example, a blank actor
        // with actress "A" gives "A". When all three are blank, the director value is still blank,
        // so the category branch below runs.
        val selectedActor = when {
            !mSelectedContent?.actor.isNullOrBlank() -> mSelectedContent?.actor
            !mSelectedContent?.actress.isNullOrBlank() -> mSelectedContent?.actress
            else -> mSelectedContent?.director
        }

        if (!selectedActor.isNullOrBlank()) {
            val sharedPref = PreferenceManager.getDefaultSharedPreferences(requireContext())
            val apiInterface = MyApiClient_Vod.getIptvClient(requireContext()).create(APIInterface::class.java)
            // Sent along with the fixed "COMEDY" type to the search endpoint.
            val vod_ip = sharedPref.getString("vod_ip", "").toString()
            val call = apiInterface.getsearch_list(selectedActor, vod_ip, "COMEDY")

            call.enqueue(object : Callback<List<searchlist>> {
                override fun onResponse(call: Call<List<searchlist>>, response: Response<List<searchlist>>) {
                    // Retrofit returns a null body for non-2xx replies, so those add no row. An
                    // empty list still adds an empty row.
                    val data = response.body() ?: return
                    val adapter = ArrayObjectAdapter(CardPresenters())
                    data.forEach { adapter.add(it) }
                    val header = HeaderItem(0, "Related Content")
                    // Goes after the details row. Each successful reply appends one more row.
                    mAdapter.add(ListRow(header, adapter))
                }

                override fun onFailure(call: Call<List<searchlist>>, t: Throwable) {
                    Log.e("SEARCH", "Search API failed: ${t.message}")
                }
            })
        } else {
            // No actor, so fallback to category
            mSelectedContent?.categories?.let { fetchSearchData1(it) }
        }
    }



    //method for fetching data if the movie doesnt have actor info, by using category
    private fun fetchSearchData1(category: String?) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val apiInterface = MyApiClient_Vod.getIptvClient(requireContext()).create(APIInterface::class.java)

        val vod_ip = sharedPref.getString("vod_ip", "")
        val vc = sharedPref.getString("vc", "")

        // Only called from fetchSearchData with a non-null category. Unlike the actor search, it
        // also sends the stored "vc" value.
        val call = apiInterface.getsearch_ByCategory(category.toString(), "COMEDY",vod_ip.toString(),
            vc.toString()
        )

        call.enqueue(object : Callback<List<searchlist>> {
            override fun onResponse(call: Call<List<searchlist>>, response: Response<List<searchlist>>) {
                val data = response.body() ?: return
                val adapter = ArrayObjectAdapter(CardPresenters())
                data.forEach { adapter.add(it) }
                val header = HeaderItem(0, "Related Content")
                mAdapter.add(ListRow(header, adapter))
            }

            override fun onFailure(call: Call<List<searchlist>>, t: Throwable) {
                Log.e("SEARCH", "Search API failed: ${t.message}")
            }
        })
    }


    /**
     * Only searchlist cards from the related rows start playback; clicks on any other item are
     * ignored.
     */
    private inner class ItemViewClickedListener : OnItemViewClickedListener {
        override fun onItemClicked(
            itemViewHolder: Presenter.ViewHolder?, item: Any?,
            rowViewHolder: RowPresenter.ViewHolder, row: Row
        ) {
            if (item is searchlist) {
                // Uses the same extra keys as the Play action but leaves out the "Movie" extra.
                val intent = Intent(requireActivity(), MoviePlayback::class.java).apply {
                    putExtra("extra_channel_url", item.video_url)
                    putExtra("extra_channel_name", item.movie_name)
                    putExtra("extra_mid", item.video_id)
                }
                startActivity(intent)
            }
        }
    }


    private fun initializeBackground(movie: OverallVerticalList.Content?) {
        // If the image fails to load, Glide shows default_background. On success the cover bitmap
        // is set and every row is notified so it redraws over it.
        mDetailsBackground.enableParallax()
        Glide.with(requireActivity())
            .asBitmap()
            .centerCrop()
            .error(R.drawable.default_background)
            .load(movie?.backgroundImage)
            .into<SimpleTarget<Bitmap?>>(object :
                SimpleTarget<Bitmap?>() {
                override fun onResourceReady(
                    resource: Bitmap, transition: Transition<in Bitmap?>?
                ) {
                    mDetailsBackground.setCoverBitmap(resource)
                    mAdapter.notifyArrayItemRangeChanged(0, mAdapter.size())
                }
            })
    }


    private fun setupDetailsOverviewRow() {
        val row = DetailsOverviewRow(mSelectedContent)
        // This placeholder stays until DetailsOverviewRowTarget swaps in the loaded poster.
        row.imageDrawable = ContextCompat.getDrawable(requireActivity(), R.drawable.iptv_default)
        // At density 2.0, 350×500 dp gives a 700×1000 px target.
        val width = convertDpToPixel(requireContext(), DETAIL_THUMB_WIDTH)
        val height = convertDpToPixel(requireContext(), DETAIL_THUMB_HEIGHT)
        Glide.with(requireActivity())
            .asBitmap()
            .load(mSelectedContent?.imageUrl)
            .centerCrop()
            .error(R.drawable.iptv_default)
            .into(DetailsOverviewRowTarget(width, height, row, this))
        val actionAdapter = ArrayObjectAdapter()
        // Retrieve the resume progress from SharedPreferences

        val sharedPref = PreferenceManager.getDefaultSharedPreferences(requireContext())

        // The key is "resume_" plus the id, for example "resume_42". Any stored value above 0
        // turns the first button into "Resume".
        val resumeMs = sharedPref.getLong("resume_" + mSelectedContent?.id.toString(), 0L)
        val isResume = resumeMs > 0

        val actionLabel = if (isResume) "Resume" else "Play"

        actionAdapter.add(Action(ACTION_PLAY, actionLabel))



        // Both labels use the same action id, so the click handler decides add or remove from the
        // current isWatchlist flag.
        val watchlistActionId = ACTION_ADD_TO_WATCHLIST
        if (mSelectedContent?.isWatchlist == true) {
            actionAdapter.add(Action(watchlistActionId, "Remove from Watchlist"))
        } else {
            actionAdapter.add(Action(watchlistActionId, "Add to Watchlist"))
        }

        row.actionsAdapter = actionAdapter
        mAdapter.add(row)
    }



    private fun setupDetailsOverviewRowPresenter() {
        // The transparent background lets the parallax cover show through. The "hero" name ties
        // the poster to the shared-element enter transition.
        val detailsPresenter = CustomDetailsRowPresenter_comedy()
        detailsPresenter.backgroundColor = ContextCompat.getColor(requireActivity(), R.color.transp)
        val helper = FullWidthDetailsOverviewSharedElementHelper()
        helper.setSharedElementEnterTransition(requireActivity(), "hero")
        detailsPresenter.setListener(helper)
        detailsPresenter.isParticipatingEntranceTransition = true

        detailsPresenter.onActionClickedListener = OnActionClickedListener { action ->
            when (action.id) {
                ACTION_PLAY -> {
                    val intent = Intent(requireActivity(), MoviePlayback::class.java).apply {
                        putExtra("extra_channel_url", mSelectedContent?.videoUrl)
                        putExtra("extra_channel_name", mSelectedContent?.movieName)
                        putExtra("extra_mid", mSelectedContent?.id)
                        // Passes the whole Parcelable content along with the separate url, name
                        // and id extras.
                        putExtra("Movie", mSelectedContent)
                    }
                    startActivity(intent)
                }

                ACTION_ADD_TO_WATCHLIST -> {
                    // Ignores clicks until the pending update's runnable clears the flag.
                    if (isWatchlistUpdating) return@OnActionClickedListener
                    val content = mSelectedContent ?: return@OnActionClickedListener
                    isWatchlistUpdating = true

                    // Inflate the overlay if not already present
                    val inflater = LayoutInflater.from(requireContext())
                    val rootView = requireActivity().findViewById<ViewGroup>(android.R.id.content)

                    // The overlay is attached to the activity's content root, not to the fragment
                    // view. It is inflated only when that container id is missing, so repeated
                    // clicks reuse one overlay.
                    var overlayView = rootView.findViewById<View>(R.id.watchlist_feedback_container)
                    if (overlayView == null) {
                        overlayView = inflater.inflate(R.layout.fragment_movie_details, rootView, false)
                        rootView.addView(overlayView)
                    }

                    val progress = overlayView.findViewById<ProgressBar>(R.id.watchlist_progress)
                    val statusText = overlayView.findViewById<TextView>(R.id.watchlist_status_text)

                    overlayView.visibility = View.VISIBLE
                    progress.visibility = View.VISIBLE
                    statusText.text = "Saving changes... "

                    // The watchlist flag is flipped locally before the request is sent, and is
                    // flipped back if the request fails. The list is refetched once it succeeds.
                    content.isWatchlist = !content.isWatchlist
                    // Clears any earlier failure so it cannot hide this update's success toast.
                    watchlistFailed = false
                    watchlist_add(content.id)
                    // The runnable fires after a fixed 3000 ms, whether or not the request has
                    // finished. The message comes from the flag at that moment. The isAdded check
                    // stops requireActivity from throwing after the fragment is detached.
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (!isAdded) return@postDelayed
                        overlayView.visibility = View.GONE
                        val msg = if (content.isWatchlist) "Added to watch list!" else "Removed from watch list!"
                        if (!watchlistFailed) Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show()

                        refreshWatchlistActions(content)
                        isWatchlistUpdating = false
                    }, 3000)
                }
            }
        }


        // Lets one adapter hold both the details row and the related-content ListRows.
        mPresenterSelector.addClassPresenter(DetailsOverviewRow::class.java, detailsPresenter)
        mPresenterSelector.addClassPresenter(ListRow::class.java, CustomListRowPresenter())
    }

    //after watchlist changes, refetch the comedy list and store it in the local database
    private fun fetchAndStoreMovieData() {
        // Replaces the local comedy table only when a successful reply is non-empty, so empty or
        // failed replies keep the rows already stored. Failures are ignored without any message.
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val vc = sharedPreferences.getString("vc", "") ?: ""
        val vodIp = sharedPreferences.getString("vod_ip", "")
        MyApiClient_Vod.getIptvClient(requireContext()).create(APIInterface::class.java)
            .getOverallLimited(vodIp.toString(), "", "COMEDY", vc.toString())
            .enqueue(object : Callback<List<OverallVerticalList>> {
                override fun onResponse(
                    call: Call<List<OverallVerticalList>>,
                    response: Response<List<OverallVerticalList>>,
                ) {
                    if (response.isSuccessful) {
                        val category = response.body() ?: emptyList()
                        if (category.isNotEmpty()) {
                            // Clears the table first so the insert leaves only the fresh list.
                            dbHelper_Comedy.clearAllData()
                            dbHelper_Comedy.insertMovies(category)
                        }
                    }
                }
                override fun onFailure(
                    call: Call<List<OverallVerticalList>>,
                    t: Throwable,
                ) {
                }
            })
    }

    //method for adding and removing content from watch list
    private fun watchlist_add(s_id: Int?) {
        val sharedPrefMy = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val apiInterface: APIInterface = MyApiClient_Vod.getIptvClient(requireContext()).create(APIInterface::class.java)

        val device_id = sharedPrefMy.getString("android_id", "")

        // The reply body is never read; only the HTTP status decides between reverting and
        // reloading.
        apiInterface.get_watchlist(sharedPrefMy.getString("vc","").toString(), s_id.toString(), device_id.toString())
            .enqueue(object : Callback<List<String>> {
                override fun onResponse(call: Call<List<String>>, response: Response<List<String>>) {
                    if (!response.isSuccessful) {
                        revertWatchlist()
                    } else if (isAdded) {
                        fetchAndStoreMovieData()
                    }
                }

                override fun onFailure(call: Call<List<String>>, t: Throwable) {
                    revertWatchlist()
                }
            })
    }

    /**
     * The flag is restored and the failure recorded even when the fragment is detached; only the
     * toast and button rebuild need it attached.
     */
    private fun revertWatchlist() {
        val content = mSelectedContent ?: return
        content.isWatchlist = !content.isWatchlist
        watchlistFailed = true
        if (!isAdded) return
        Toast.makeText(requireActivity(), "Could not update watch list", Toast.LENGTH_SHORT).show()
        refreshWatchlistActions(content)
    }

    // function to refresh the watchlist button from adding to watchlist to remove from watchlist once it is added to watchlist
    private fun refreshWatchlistActions(content: OverallVerticalList.Content) {
        // Depends on the details row sitting at index 0 and does nothing if it is missing.
        val row = mAdapter.get(0) as? DetailsOverviewRow ?: return
        val actionsAdapter = ArrayObjectAdapter()

        val sharedPref = PreferenceManager.getDefaultSharedPreferences(requireContext())
        // The stored resume position is read again, so the Play or Resume label also updates here,
        // not just the watchlist label.
        val resumeMs = sharedPref.getLong("resume_" + mSelectedContent?.id.toString(), 0L)
        val isResume = resumeMs > 0

        val playLabel = if (isResume) "Resume" else "Play"

        actionsAdapter.add(Action(ACTION_PLAY, playLabel))



        if (content.isWatchlist) {
            actionsAdapter.add(Action(ACTION_ADD_TO_WATCHLIST, "Remove from Watchlist"))
        } else {
            actionsAdapter.add(Action(ACTION_ADD_TO_WATCHLIST, "Add to Watchlist"))
        }

        row.actionsAdapter = actionsAdapter
        // Only the details row is notified; the related rows are left as they are.
        mAdapter.notifyArrayItemRangeChanged(0, 1)
    }

    override fun onResume() {
        super.onResume()
        // refresh the play/resume and watchlist actions
        mSelectedContent?.let { refreshWatchlistActions(it) }
    }

    /**
     * The pixel size passed to SimpleTarget makes Glide decode the poster at the thumbnail bounds.
     */
    private class DetailsOverviewRowTarget(
        private val mWidthPx: Int, private val mHeightPx: Int,
        private val mDetailsOverviewRow: DetailsOverviewRow, fragment: VideoDetailsFragment_Comedy,
    ) : SimpleTarget<Bitmap?>(mWidthPx, mHeightPx) {

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
            val drawable: Drawable = BitmapDrawable(resource)
            drawable.setBounds(0, 0, mWidthPx, mHeightPx)
            mDetailsOverviewRow.imageDrawable = drawable
        }
    }

    companion object {
        /**
         * These sizes are in dp and are converted with convertDpToPixel before use.
         */
        private const val DETAIL_THUMB_WIDTH = 350
        private const val DETAIL_THUMB_HEIGHT = 500

        private const val ARG_CONTENT = "content"
        /**
         * These ids are matched in the click handler's when block.
         */
        private const val ACTION_PLAY = 1L
        private const val ACTION_ADD_TO_WATCHLIST = 2L

        /**
         * A null content is stored as given; onCreate then finishes the activity.
         */
        fun newInstance(content: OverallVerticalList.Content?): VideoDetailsFragment_Comedy {
            return VideoDetailsFragment_Comedy().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_CONTENT, content)
                }
            }
        }
    }




    private fun convertDpToPixel(context: Context, dp: Int): Int {
        val density = context.resources.displayMetrics.density
        // The result is truncated toward zero; for example, 350 dp at density 1.33 gives 465 px.
        return (dp * density).toInt()
    }
}
