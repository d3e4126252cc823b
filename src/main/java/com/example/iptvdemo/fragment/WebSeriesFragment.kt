/*
 * Shows web series on a Leanback browse screen: one Continue Watching row built from shared
 * preferences, then one row for each category read from WebseriesDatabaseHelper. The rows are
 * rebuilt on create and on every resume, and allMovieRowsList keeps the full set while rowsAdapter
 * holds what is shown, which can be a single category after filterContentByCategory. Clicking a
 * card goes through MovieCardPresenter, which calls back into onSubscriptionExpired or
 * onSubscriptionActive. The second opens DetailsActivity_webseries after saving the clicked card's
 * row id and index, which onResume uses to restore focus. A network callback, live between
 * onResume and onPause, shows or hides the no-internet dialog.
 */
package com.example.iptvdemo.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.recyclerview.widget.RecyclerView
import com.example.iptvdemo.R
import com.example.iptvdemo.SubscriptionExpiredDialogFragment
import com.example.iptvdemo.activity.DetailsActivity_webseries
import com.example.iptvdemo.activity.MainActivity
import com.example.iptvdemo.apidata.LoginResponse
import com.example.iptvdemo.apidata.OverallVerticalList
import com.example.iptvdemo.presenter.CustomListRowPresenter
import com.example.iptvdemo.presenter.MovieCardPresenter
import com.example.iptvdemo.sql_db.WebseriesDatabaseHelper

/**
 * The fragment is passed to MovieCardPresenter as its subscription listener in onCreate, so the
 * card presenter decides which of the two callbacks below runs.
 */
class WebSeriesFragment : BrowseSupportFragment(), MovieCardPresenter.OnSubscriptionCheckListener {

    /**
     * Replaced by a new adapter on every loadMoviesFromDatabase call; filtering and
     * saveFocusPositions act on whichever instance is current.
     */
    private lateinit var rowsAdapter: ArrayObjectAdapter
    private lateinit var movieCardPresenter: MovieCardPresenter
    private lateinit var dbHelper: WebseriesDatabaseHelper
    private var noInternetDialog: NoInternetDialogFragment? = null
    /**
     * Header id of the row holding the last opened card; -1 means nothing is saved, and
     * restoreFocus is then skipped.
     */
    private var lastCategoryId = -1
    private val TAG = "WebSeriesFragment"
    private var lastChannelPosition = -1
    /**
     * The full row list from the last load, kept so a filter can be undone without reading the
     * database again.
     */
    private var allMovieRowsList: List<ListRow> = emptyList()
    /**
     * Index into rowsAdapter of the last selected row, or -1 before any selection.
     */
    var currentRowPosition = -1

    /**
     * Returns one resumable entry per distinct series id, newest completed_time first. For
     * example, series A with last episode 7, resume_7 of 1200 and completed_time_7 of 900 is kept,
     * while a series with no last_watched_episode key or a zero resume position is dropped.
     */
    private fun getContinueWatchingList(categoryList: List<OverallVerticalList>): List<OverallVerticalList.Content> {
        val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())

        // Step 1 – gather all episodes (flatten)
        val allContents = categoryList.flatMap { it.content ?: emptyList() }
            .distinctBy { it.id }   // remove duplicates

        // Pairs each result with its sort key, so the key needs no field on Content.
        data class Entry(val completedTime: Long, val content: OverallVerticalList.Content)

        val resultList = allContents.mapNotNull { base ->
            val seriesId = base.id

            // Get last watched episode id
            val lastEpisodeId = prefs.getInt("last_watched_episode_$seriesId", -1)
            if (lastEpisodeId == -1) return@mapNotNull null

            // Resume time must exist for this episode
            val resumePosition = prefs.getLong("resume_$lastEpisodeId", 0L)
            if (resumePosition <= 0L) return@mapNotNull null

            // Use the last watched video URL, falling back to the series URL
            val realUrl = prefs.getString("last_watched_url_$seriesId", null)
                ?: base.videoUrl

            /**
             * Missing completion times read as 0 and sort last; for times 500, 0 and 900 the order
             * is 900, 500, 0.
             */
            val completedTime = prefs.getLong("completed_time_${lastEpisodeId}", 0L)


            /**
             * The copy keeps the series fields but points at the last episode and labels it for
             * the Continue Watching row, leaving the object in the category rows unchanged.
             */
            val resumeContent = base.copy(
                videoUrl = realUrl,
                episodeId = lastEpisodeId,
                categories = "Continue Watching"
            )

            Entry(completedTime, resumeContent)
        }.sortedByDescending { it.completedTime }

        return resultList.map { it.content }
    }


    /**
     * Dismisses the dialog it tracks before showing a new one, so at most one instance is tracked
     * at a time.
     */
    private fun showNoInternetDialog() {
        noInternetDialog?.dismiss()
        noInternetDialog = NoInternetDialogFragment.newInstance("E-101 CHECK YOUR INTERNET CONNECTION")
        activity?.supportFragmentManager?.let {
            noInternetDialog?.show(it, "NoInternetDialog")
        }
    }

    /**
     * Network callbacks are not delivered on the main thread, so every dialog change is posted
     * here.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            mainHandler.post {
                // Only an attached dialog is dismissed; a dialog that was never shown keeps its
                // reference.
                if (noInternetDialog?.isAdded == true) {
                    noInternetDialog?.dismiss()
                    noInternetDialog = null
                }
            }
        }

        override fun onLost(network: Network) {
            mainHandler.post {
                val ctx = context ?: return@post
                // Losing one network does not mean no network is left, so the active network is
                // checked again before the dialog is shown.
                if ((noInternetDialog == null || noInternetDialog?.isAdded != true) &&
                    getNetworkType(ctx) == "No Internet"
                ) {
                    showNoInternetDialog()
                }
            }
        }
    }

    /**
     * Registered in onResume and removed in onPause, so the dialog only reacts while the fragment
     * is in the foreground.
     */
    private fun registerNetworkCallback() {
        (requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .registerNetworkCallback(
                NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .build(),
                networkCallback
            )
    }

    private fun unregisterNetworkCallback() {
        try {
            val cm = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            cm.unregisterNetworkCallback(networkCallback)
        } catch (e: IllegalArgumentException) {
            // Already unregistered or never registered
        }
    }

    /**
     * Moves focus to the first card of the first row unless focus is inside the category filter
     * list, so picking a filter does not pull focus away from it. The outer post waits for the
     * layout pass, and the inner one waits for the row's grid to bind its first child.
     */
    fun requestFocusOnFirstItem() {
        view?.post {
            val activity = activity
            val focusedView = activity?.currentFocus

            val recyclerView = activity?.findViewById<RecyclerView>(R.id.category_filters_recyclerview)
            val isOnRecyclerView = focusedView != null && recyclerView != null &&
                    isOrHasDescendant(recyclerView, focusedView)

            if (!isOnRecyclerView) {
                getRowsSupportFragment()?.let { rowsFragment ->
                    val row0VH = rowsFragment.findRowViewHolderByPosition(0)
                    if (row0VH is ListRowPresenter.ViewHolder) {
                        val gridView = row0VH.gridView

                        gridView.post {
                            val firstVH = gridView.findViewHolderForAdapterPosition(0)
                            firstVH?.itemView?.requestFocus()
                        }
                    }
                }
            }
        }
    }

    /**
     * Recursively checks whether descendant is view itself or lies anywhere in its subtree.
     */
    private fun isOrHasDescendant(view: View, descendant: View): Boolean {
        if (view === descendant) return true
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                if (isOrHasDescendant(child, descendant)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * True when the top row of whatever rowsAdapter currently shows was the last one selected.
     */
    fun isFirstRowFocused(): Boolean {
        return currentRowPosition == 0
    }

    /**
     * Rows are rebuilt on every resume, so Continue Watching reflects progress saved by the
     * details screen.
     */
    override fun onResume() {
        super.onResume()

        registerNetworkCallback()

        if (getNetworkType(requireContext()) == "No Internet") {
            showNoInternetDialog()
        }
        loadMoviesFromDatabase()

        // Restore focus to last selected item
        if (lastCategoryId != -1 && lastChannelPosition != -1) {
            // The delay gives the rebuilt rows time to bind before selection is set.
            view?.postDelayed({ restoreFocus() }, 300)
        }
    }

    /**
     * Finds the row by header id rather than by position, because the row count changes as
     * Continue Watching appears or disappears. An id that no longer exists stops here and leaves
     * focus unchanged.
     */
    private fun restoreFocus() {
        getRowsSupportFragment()?.let { rowsFragment ->
            val rowPosition = allMovieRowsList.indexOfFirst { it.headerItem.id == lastCategoryId.toLong() }
            if (rowPosition == -1) return
            rowsFragment.setSelectedPosition(rowPosition, /* smooth */ true)

            // A second delay lets the selected row's view holder exist after the scroll before its
            // grid is focused.
            view?.postDelayed({
                val rowVH = rowsFragment.findRowViewHolderByPosition(rowPosition)
                if (rowVH is ListRowPresenter.ViewHolder) {
                    val gridView = rowVH.gridView
                    gridView.setSelectedPosition(lastChannelPosition)
                    gridView.requestFocus()
                }
            }, 150)
        }
    }

    override fun onPause() {
        super.onPause()
        unregisterNetworkCallback()
    }

    /**
     * The presenter and database helper must exist before loadMoviesFromDatabase, which builds
     * card adapters from the presenter. The rows are then loaded again by onResume on first
     * display.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        movieCardPresenter = MovieCardPresenter(requireContext(), this)
        setupUI()
        setupEventListeners()
        dbHelper = WebseriesDatabaseHelper(requireContext())
        loadMoviesFromDatabase()
    }

    /**
     * Only acts when hosted by MainActivity; any other host gets no category fetch.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mainActivity = activity as? MainActivity
        mainActivity?.fetchCategories("WEB SERIES")
    }

    private fun setupUI() {
        setTitle(null)
        setHeadersState(BrowseSupportFragment.HEADERS_DISABLED)
        setHeadersTransitionOnBackEnabled(false)
        brandColor = Color.BLACK
        searchAffordanceColor = Color.TRANSPARENT
    }

    private fun setupEventListeners() {
        setOnItemViewSelectedListener(ItemViewSelectedListener())
    }

    /**
     * Returns the label strings compared elsewhere; only "No Internet" drives behaviour. Wi-Fi
     * wins when a network reports several transports.
     */
    private fun getNetworkType(context: Context): String {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork ?: return "No Internet"

        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return "No Internet"

        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "Wi-Fi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "Ethernet"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "Mobile"
            else -> "Unknown"
        }
    }

    /**
     * Maps response_code 2 to 5 to specific block, suspend or expiry messages; for example, 3
     * gives the "Suspend" text, and any other code gets a generic pair.
     */
    override fun onSubscriptionExpired(loginResponse: LoginResponse) {

        val (reason, action) = when (loginResponse.response_code) {
            2 -> Pair(
                "Dear Customer, Your Subscription is Block",
                "Please contact your Operator or Customer Support"
            )

            3 -> Pair(
                "Dear Customer, Your Subscription is Suspend",
                "Please contact your Operator or Customer Support"
            )

            4 -> Pair(
                "Dear Customer, Your Subscription is Deactivated or Expired",
                "Please contact your Operator or Customer Support"
            )

            5 -> Pair(
                "Dear Customer, Your Subscription is Expired",
                "Please contact your Operator or Customer Support"
            )

            else -> Pair("Subscription issue", "Contact support")
        }

        // Missing user fields show as "N/A" instead of failing the dialog.
        val fragment = SubscriptionExpiredDialogFragment.newInstance(
            name = loginResponse.username ?: "N/A",
            vcNumber = loginResponse.vc ?: "N/A",
            expiryDate = loginResponse.expiry_date ?: "N/A",
            message1Text = reason,
            message2Text = action
        )

        fragment.show(parentFragmentManager, "SubscriptionExpired")
    }

    override fun onSubscriptionActive(movie: OverallVerticalList.Content) {
        val networkType = getNetworkType(requireContext())

        // Saved before the network check, so focus returns to this card even when opening is
        // blocked by the no-internet dialog.
        saveFocusPositions(movie)

        if (networkType == "No Internet") {
            // Show no internet dialog
            noInternetDialog?.dismiss()
            noInternetDialog = NoInternetDialogFragment.newInstance("E-101\nCHECK YOUR INTERNET CONNECTION")
            activity?.supportFragmentManager?.let { fm ->
                noInternetDialog?.show(fm, "NoInternetDialog")
            }
            return
        }

        // Dismiss existing dialog if present
        noInternetDialog?.dismiss()
        noInternetDialog = null

        val intent = Intent(requireContext(), DetailsActivity_webseries::class.java)
        // The card is passed under the key "Movie", together with the "WEB SERIES" type, to the
        // details screen.
        intent.putExtra("Movie", movie as Parcelable)
        intent.putExtra("vod_type", "WEB SERIES")
        startActivity(intent)
    }

    private fun saveFocusPositions(movie: OverallVerticalList.Content) {
        // lastCategoryId is the row's header id (Continue Watching 0, each category its index + 1),
        // so restoreFocus finds the row in the full list that onResume reloads, even when the rows
        // shown were filtered or Continue Watching has come in since. The first row that contains
        // an equal item wins. If nothing matches, the previous values are kept.
        for (categoryIndex in 0 until rowsAdapter.size()) {
            val row = rowsAdapter.get(categoryIndex) as? ListRow ?: continue
            val adapter = row.adapter ?: continue
            for (movieIndex in 0 until adapter.size()) {
                if (adapter.get(movieIndex) == movie) {
                    lastCategoryId = row.headerItem.id.toInt()
                    lastChannelPosition = movieIndex
                    return
                }
            }
        }
    }

    /**
     * Clears saved focus because row positions change with the filter. "All Category" in any
     * letter case brings back every row. Any other name shows only the first row whose header
     * matches it ignoring case, and an unmatched name leaves the screen empty.
     */
    fun filterContentByCategory(categoryName: String) {
        rowsAdapter.clear()
        lastCategoryId = -1
        lastChannelPosition = -1

        if (categoryName.equals("All Category", ignoreCase = true)) {
            allMovieRowsList.forEach { rowsAdapter.add(it) }
        } else {
            allMovieRowsList.find { it.headerItem.name.equals(categoryName, ignoreCase = true) }
                ?.let { rowsAdapter.add(it) }
        }

        requestFocusOnFirstItem()
    }

    /**
     * Builds a fresh row list and adapter, so any active category filter is lost on reload.
     */
    private fun loadMoviesFromDatabase() {
        val categoryList = dbHelper.getAllCategoriesWithMovies()
        val rowList = mutableListOf<ListRow>()

        // === CONTINUE WATCHING SECTION (ALWAYS ID 0) ===
        val continueWatchingList = getContinueWatchingList(categoryList)

        // The Continue Watching row is only added when there is something to resume, leaving
        // header id 0 unused otherwise.
        if (continueWatchingList.isNotEmpty()) {
            val continuePresenter = ArrayObjectAdapter(movieCardPresenter)
            continueWatchingList.forEach { continuePresenter.add(it) }

            val continueHeader = HeaderItem(0L, "Continue Watching")
            rowList.add(ListRow(continueHeader, continuePresenter))
        }

        // === NORMAL CATEGORIES (ID starts after Continue Watching) ===
        categoryList.forEachIndexed { index, movieResponse ->
            val presenter = ArrayObjectAdapter(movieCardPresenter)

            // Sets each item's category label to its row's category, on the objects returned by
            // the database helper.
            movieResponse.content?.forEach { movie ->
                movie.categories = movieResponse.category
                presenter.add(movie)
            }

            // Unique IDs, and a fallback name if category is null
            val headerId = (index + 1).toLong()
            val headerName = movieResponse.category ?: "Unknown"

            val header = HeaderItem(headerId, headerName)
            rowList.add(ListRow(header, presenter))
        }

        allMovieRowsList = rowList
        rowsAdapter = ArrayObjectAdapter(CustomListRowPresenter())
        allMovieRowsList.forEach { rowsAdapter.add(it) }
        adapter = rowsAdapter
    }

    /**
     * Only tracks the selected row; focus is saved on click in onSubscriptionActive instead, so
     * scrolling does not overwrite the restore target.
     */
    private inner class ItemViewSelectedListener : OnItemViewSelectedListener {
        override fun onItemSelected(
            itemViewHolder: Presenter.ViewHolder?,
            item: Any?,
            rowViewHolder: RowPresenter.ViewHolder?,
            row: Row?
        ) {
            // Track which row is currently focused - DO NOT save position here
            row?.let {
                // Stores the row's position in rowsAdapter, so isFirstRowFocused is true on
                // whichever row is currently at the top.
                currentRowPosition = rowsAdapter.indexOf(it)
            }
        }
    }
}
