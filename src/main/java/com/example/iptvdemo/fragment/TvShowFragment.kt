/*
 * Builds a Leanback browse screen of TV show rows from a local database, with a "Continue
 * Watching" row first when saved playback progress exists. The fragment acts as the card
 * presenter's subscription listener: an active subscription records the card's row and item
 * position and opens DetailsActivity, or shows a no-internet dialog when offline. A
 * ConnectivityManager callback registered in onResume and removed in onPause shows or dismisses
 * that same dialog on the main thread. The full row list is kept so filterContentByCategory can
 * rebuild the visible rows, and the recorded positions let onResume restore focus after returning.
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
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.recyclerview.widget.RecyclerView
import com.example.iptvdemo.R
import com.example.iptvdemo.SubscriptionExpiredDialogFragment
import com.example.iptvdemo.activity.DetailsActivity
import com.example.iptvdemo.activity.MainActivity
import com.example.iptvdemo.apidata.LoginResponse
import com.example.iptvdemo.apidata.OverallVerticalList
import com.example.iptvdemo.presenter.CustomListRowPresenter
import com.example.iptvdemo.presenter.MovieCardPresenter
import com.example.iptvdemo.sql_db.TvshowDatabaseHelper

class TvShowFragment : BrowseSupportFragment(),
    MovieCardPresenter.OnSubscriptionCheckListener {

    /**
     * One presenter instance is shared by every row's adapter and is given this fragment as its
     * OnSubscriptionCheckListener.
     */
    private lateinit var moviecardpresenter : MovieCardPresenter
    private val TAG = "TvShowFragment"
    private lateinit var dbHelper: TvshowDatabaseHelper
    /**
     * Assigned only in loadMoviesFromDatabase, so it must not be used before onCreate has run;
     * after filtering it may hold fewer rows than allMovieRowsList.
     */
    private lateinit var rowsAdapter: ArrayObjectAdapter
    private var allMovieRowsList: List<ListRow> = emptyList()
    /**
     * Holds a row position in rowsAdapter, not a category id; -1 in either field means nothing is
     * recorded and onResume skips restoreFocus.
     */
    private var lastCategoryId: Int = -1
    private var lastChannelPosition: Int = -1
    /**
     * Kept as a single reference so each new dialog first dismisses the previous one instead of
     * stacking.
     */
    private var noInternetDialog: NoInternetDialogFragment? = null
    /**
     * Network callbacks do not arrive on the main thread, so their dialog work is posted here.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    var currentRowPosition = -1
    /**
     * The new dialog is assigned before the activity check, so with no activity it returns without
     * showing it.
     */
    private fun showNoInternetDialog() {
        // Dismiss existing dialog first
        noInternetDialog?.dismiss()
        noInternetDialog = NoInternetDialogFragment.newInstance("E-101 CHECK YOUR INTERNET CONNECTION")
        noInternetDialog?.show(activity?.supportFragmentManager ?: return, "NoInternetDialog")
    }

    /**
     * Called from onResume; the callback then fires for each network that has the internet
     * capability.
     */
    private fun registerNetworkCallback() {
        val connectivityManager = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()

        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
    }

    /**
     * Paired with registerNetworkCallback from onPause; the catch lets an unregister without a
     * matching register pass silently.
     */
    private fun unregisterNetworkCallback() {
        try {
            val connectivityManager = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            connectivityManager.unregisterNetworkCallback(networkCallback)
        } catch (e: IllegalArgumentException) {
            // Callback not registered, ignore
        }
    }

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            mainHandler.post {
                if (noInternetDialog?.isAdded == true) {
                    noInternetDialog?.dismiss()
                    noInternetDialog = null
                }
            }
        }

        // Losing one network while another stays active must not show the dialog, so the active
        // network is checked again; a null context means the fragment is detached and nothing is
        // done.
        override fun onLost(network: Network) {
            mainHandler.post {
                val ctx = context ?: return@post
                if ((noInternetDialog == null || noInternetDialog?.isAdded == false) &&
                    getNetworkType(ctx) == "No Internet"
                ) {
                    showNoInternetDialog()
                }
            }
        }
    }
    /**
     * Posted so rows are laid out first; the inner post waits for the first row's grid to bind its
     * item views, since findViewHolderForAdapterPosition returns null before that.
     */
    fun requestFocusOnFirstItem() {
        view?.post {
            // Check if focus is currently on the category filter list
            val focusedView = activity?.currentFocus
            val categoryListView = activity?.findViewById<RecyclerView>(R.id.category_filters_recyclerview)

            if (focusedView != null && categoryListView != null && isOrHasDescendant(categoryListView, focusedView)) {
                // User is navigating category list, do NOT change selection
                return@post
            }

            val rowsFragment = rowsSupportFragment
            val rowVH = rowsFragment?.findRowViewHolderByPosition(0)
            if (rowVH is ListRowPresenter.ViewHolder) {
                val gridView: HorizontalGridView = rowVH.gridView
                gridView.post {
                    val firstItem = gridView.findViewHolderForAdapterPosition(0)
                    firstItem?.itemView?.requestFocus()
                }
            }
        }
    }
    /**
     * Depth-first walk that is true when view is parent itself or anywhere beneath it.
     */
    private fun isOrHasDescendant(parent: View?, view: View?): Boolean {
        if (parent == view) return true
        if (parent is ViewGroup) {
            for (i in 0 until parent.childCount) {
                if (isOrHasDescendant(parent.getChildAt(i), view)) return true
            }
        }
        return false
    }
    fun isFirstRowFocused(): Boolean {
        return currentRowPosition == 0
    }
    private inner class ItemViewSelectedListener : OnItemViewSelectedListener {
        override fun onItemSelected(
            itemViewHolder: Presenter.ViewHolder?,
            item: Any?,
            rowViewHolder: RowPresenter.ViewHolder?,
            row: Row?
        ) {
            if (row != null) {
                // Stores the row's position in rowsAdapter, so isFirstRowFocused() is true on
                // whichever row is currently at the top.
                currentRowPosition = rowsAdapter.indexOf(row)
            }

        }

    }

    /**
     * The 300 ms delay gives the rows time to lay out before restoreFocus, which waits a further
     * 150 ms for the row's grid.
     */
    override fun onResume() {
        super.onResume()

        registerNetworkCallback()

        val networkType = getNetworkType(requireContext())
        if (networkType == "No Internet") {
            showNoInternetDialog()
        }

        if (lastCategoryId != -1 && lastChannelPosition != -1) {
            view?.postDelayed({
                restoreFocus()
            }, 300)
        }
    }
    override fun onPause() {
        super.onPause()
        unregisterNetworkCallback()
    }

    /**
     * The presenter must exist before loadMoviesFromDatabase builds adapters with it, and dbHelper
     * before the query.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        moviecardpresenter = MovieCardPresenter(requireContext(), this)
        // Setup UI components
        setupUI()
        setupEventListeners()
        dbHelper = TvshowDatabaseHelper(requireContext())
        loadMoviesFromDatabase()

        Log.i("jbj", TAG)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fetch categories after fragment is ready
        val activity = activity as? MainActivity
        // Categories are requested only when the host is MainActivity; any other host skips this.
        activity?.fetchCategories("TV SHOWS")
    }

    private fun setupUI() {
        title = null
        // With headers disabled only the rows area is shown, so row navigation and category
        // filtering go through this fragment's own methods.
        headersState = HEADERS_DISABLED
        isHeadersTransitionOnBackEnabled = false

        // Set brand color
        brandColor = Color.BLACK

        // Setup search icon color
        searchAffordanceColor = Color.TRANSPARENT
    }

    private fun setupEventListeners() {
        onItemViewSelectedListener = ItemViewSelectedListener()
    }

    /**
     * Only "No Internet" is compared in this fragment. The first matching transport wins, so a
     * network reporting both Wi-Fi and cellular returns "Wi-Fi", and a network with none of the
     * three returns "Unknown".
     */
    private fun getNetworkType(context: Context): String {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetwork ?: return "No Internet"
        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return "No Internet"
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "Wi-Fi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "Ethernet"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "Mobile"
            else -> "Unknown"
        }
    }

    /**
     * Response codes 2 to 5 pick specific texts and any other code gets the generic pair; null
     * user fields are shown as "N/A".
     */
    override fun onSubscriptionExpired(loginResponse: LoginResponse) {

        val (title, message) = when (loginResponse.response_code) {
            2 -> "Dear Customer, Your Subscription is Block" to "Please contact your Operator or Customer Support"
            3 -> "Dear Customer, Your Subscription is Suspend" to "Please contact your Operator or Customer Support"
            4 -> "Dear Customer, Your Subscription is Deactivated or Expired" to "Please contact your Operator or Customer Support"
            5 -> "Dear Customer, Your Subscription is Expired" to "Please contact your Operator or Customer Support"
            else -> "Subscription issue" to "Contact support"
        }

        // Get user info from loginResponse
        val username = loginResponse.username ?: "N/A"
        val vcnumber = loginResponse.vc ?: "N/A"
        val expirydate = loginResponse.expiry_date ?: "N/A"

        val dialog = SubscriptionExpiredDialogFragment.newInstance(
            username,
            vcnumber,
            expirydate,
            title,
            message
        )
        dialog.show(parentFragmentManager, "SubscriptionExpired")
    }


    /**
     * The positions are recorded before the network check, so they are set even when the dialog
     * blocks opening details.
     */
    override fun onSubscriptionActive(movie: OverallVerticalList.Content) {
        // Find the movie's position in the displayed rows
        for (rowPosition in 0 until rowsAdapter.size()) {
            val listRow = rowsAdapter.get(rowPosition) as? ListRow ?: continue
            val itemsAdapter = listRow.adapter ?: continue
            for (i in 0 until itemsAdapter.size()) {
                if (itemsAdapter.get(i) == movie) {
                    // This is the row's adapter position. The break
                    // leaves only the inner loop, so a later row holding an equal item overwrites
                    // both values.
                    lastCategoryId = rowPosition
                    lastChannelPosition = i
                    break
                }
            }
        }
        // Dynamic network check here!
        val networkType = getNetworkType(requireContext())
        if (networkType == "No Internet") {
            noInternetDialog?.dismiss()  // Dismiss old one first if needed
            // Same dialog as showNoInternetDialog, but this message puts a line break after the
            // code.
            noInternetDialog = NoInternetDialogFragment.newInstance("E-101\nCHECK YOUR INTERNET CONNECTION")
            noInternetDialog?.show(activity?.supportFragmentManager ?: return, "NoInternetDialog")
        } else {
            noInternetDialog?.dismiss()
            noInternetDialog = null
            val intent = Intent(requireContext(), DetailsActivity::class.java)
            // Passing the Content as an extra requires it to be Parcelable or Serializable.
            intent.putExtra("Movie", movie)
            intent.putExtra("vod_type", "TV SHOWS")
            startActivity(intent)
        }
    }

    /**
     * Selects the row with smooth scroll, then looks up its view holder 150 ms later; if that row
     * is not bound yet, focus is left unchanged.
     */
    private fun restoreFocus() {
        val rowsFragment = rowsSupportFragment ?: return
        rowsFragment.setSelectedPosition(lastCategoryId, true)
        view?.postDelayed({
            val rowVH = rowsFragment.findRowViewHolderByPosition(lastCategoryId)
            if (rowVH is ListRowPresenter.ViewHolder) {
                val gridView = rowVH.gridView
                gridView.setSelectedPosition(lastChannelPosition)
                gridView.requestFocus()
            }
        }, 150)
    }

    /**
     * Both positions are reset because they index rows that are about to change. "All Category" in
     * any case restores every row including Continue Watching; otherwise only the first row whose
     * header matches ignoring case is shown, and no match leaves the screen empty.
     */
    fun filterContentByCategory(categoryName: String) {
        rowsAdapter.clear()
        lastCategoryId = -1
        lastChannelPosition = -1

        if (!categoryName.equals("All Category", ignoreCase = true)) {
            val filteredRow = allMovieRowsList.find { row ->
                row.headerItem.name.equals(categoryName, ignoreCase = true)
            }
            filteredRow?.let { rowsAdapter.add(it) }
        } else {
            allMovieRowsList.forEach { rowsAdapter.add(it) }
        }

    requestFocusOnFirstItem()
    }

    /**
     * Example: for movie id 7, last_watched_episode_7 = 42 and resume_42 = 90000 include it, and
     * completed_time_42 orders it; a missing completed time counts as 0 and sorts last. Movies
     * with no saved episode or a resume time of 0 or less are dropped.
     */
    private fun getContinueWatchingList(categoryList: List<OverallVerticalList>): List<OverallVerticalList.Content> {
        data class Entry(
            val completedTime: Long,
            val content: OverallVerticalList.Content
        )

        val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        // distinctBy keeps the first occurrence of each id, so a show listed in several categories
        // appears only once.
        val allContents = categoryList.flatMap { it.content ?: emptyList() }.distinctBy { it.id }

        return allContents.mapNotNull { movie ->
            val episodeId = prefs.getInt("last_watched_episode_${movie.id}", -1)
            if (episodeId == -1) return@mapNotNull null

            val resumeTime = prefs.getLong("resume_$episodeId", 0L)
            if (resumeTime <= 0L) return@mapNotNull null

            // Prefer the last watched URL saved in SharedPreferences
            val lastWatchedUrl = prefs.getString("last_watched_url_${movie.id}", null)
                ?: movie.videoUrl

            // Newest completed time comes first after the descending sort below.
            val completedTime = prefs.getLong("completed_time_$episodeId", 0L)

            // The copy carries the Continue Watching category, saved episode and URL, while the
            // category rows keep their own objects.
            Entry(
                completedTime,
                movie.copy(
                    categories = "Continue Watching",
                    episodeId = episodeId,
                    videoUrl = lastWatchedUrl
                )
            )
        }
            .sortedByDescending { it.completedTime }
            .map { it.content }
    }

    /**
     * Header ids are 0 for Continue Watching and index + 1 for categories, so category i sits at
     * row i + 1 when Continue Watching exists and at row i otherwise.
     */
    private fun loadMoviesFromDatabase() {
        val categoriesWithMovies = dbHelper.getAllCategoriesWithMovies()
        val rows = mutableListOf<ListRow>()

        // --- Continue Watching Row using SharedPreferences ---
        val continueWatchingList = getContinueWatchingList(categoriesWithMovies)
        if (continueWatchingList.isNotEmpty()) {
            val categoryAdapter = ArrayObjectAdapter(moviecardpresenter)
            continueWatchingList.forEach { categoryAdapter.add(it) }
            val header = HeaderItem(0, "Continue Watching")
            rows.add(ListRow(header, categoryAdapter))
        }

        // --- Regular category rows ---
        categoriesWithMovies.forEachIndexed { index, category ->
            val categoryAdapter = ArrayObjectAdapter(moviecardpresenter)
            // Writes the category name into each database item so a card knows which row it came
            // from; a null content list still adds an empty row.
            category.content?.forEach { episode ->
                episode.categories = category.category
                categoryAdapter.add(episode)
            }
            val header = HeaderItem((index + 1).toLong(), category.category ?: "Unknown")
            rows.add(ListRow(header, categoryAdapter))
        }

        allMovieRowsList = rows
        // The adapter is replaced rather than cleared, so it is set on the fragment again below.
        rowsAdapter = ArrayObjectAdapter(CustomListRowPresenter())
        allMovieRowsList.forEach { rowsAdapter.add(it) }
        adapter = rowsAdapter
    }
}
