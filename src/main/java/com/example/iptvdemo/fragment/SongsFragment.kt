/*
 * Shows song categories from SongsDatabaseHelper as horizontal Leanback card rows, lets the host
 * activity filter them by category name, and opens a song details screen when the card presenter
 * reports an active subscription. Data flows from the helper into one ArrayObjectAdapter per
 * category, then into rowsAdapter. allMovieRowsList keeps the unfiltered rows that filtering
 * copies from. A network callback registered in onResume and removed in onPause shows or dismisses
 * a no-internet dialog. Before details open, the clicked card's row and column are saved so
 * onResume can move focus back to it.
 */
package com.example.iptvdemo.fragment

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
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
import com.example.iptvdemo.activity.DetailsActivity_Songs
import com.example.iptvdemo.activity.MainActivity
import com.example.iptvdemo.apidata.LoginResponse
import com.example.iptvdemo.apidata.OverallVerticalList
import com.example.iptvdemo.presenter.CustomListRowPresenter
import com.example.iptvdemo.presenter.MovieCardPresenter
import com.example.iptvdemo.sql_db.SongsDatabaseHelper

class SongsFragment : BrowseSupportFragment(), MovieCardPresenter.OnSubscriptionCheckListener {

    private val TAG = "SongsFragment"
    private lateinit var rowsAdapter: ArrayObjectAdapter
    private lateinit var movieCardPresenter: MovieCardPresenter
    private lateinit var dbHelper: SongsDatabaseHelper
    /**
     * Row to refocus, taken from the row's header id, which loadMoviesFromDatabase sets to the
     * row's index. -1 means there is nothing to restore.
     */
    private var lastCategoryId: Int = -1
    /**
     * Card index inside that row, saved together with lastCategoryId by saveCurrentPosition.
     */
    private var lastChannelPosition: Int = -1

    /**
     * Every row from the last database load, so filterContentByCategory can rebuild rowsAdapter
     * without querying again.
     */
    private var allMovieRowsList: List<ListRow> = emptyList()
    private var noInternetDialog: NoInternetDialogFragment? = null

    /**
     * Connectivity callbacks run off the main thread, so dialog work is posted here.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: android.net.Network) {
            mainHandler.post {
                // The dialog is dismissed only if it is actually attached, and the reference is
                // then cleared so onLost can show a new one.
                if (noInternetDialog != null && noInternetDialog!!.isAdded) {
                    noInternetDialog?.dismiss()
                    noInternetDialog = null
                }
            }
        }

        override fun onLost(network: android.net.Network) {
            mainHandler.post {
                // The fragment may have detached before this runs; with no context there is
                // nothing to show.
                val ctx = context ?: return@post
                // onLost fires for each network. Rechecking the active network avoids a dialog
                // while another network still works, and the null/isAdded test prevents a second
                // copy.
                if ((noInternetDialog == null || !noInternetDialog!!.isAdded) &&
                    getNetworkType(ctx) == "No Internet"
                ) {
                    showNoInternetDialog()
                }
            }
        }
    }


    private fun showNoInternetDialog() {
        // Any earlier instance is dismissed first, so only one no-internet dialog is on screen.
        noInternetDialog?.dismiss()
        noInternetDialog = NoInternetDialogFragment.newInstance(
            "E-101 CHECK YOUR INTERNET CONNECTION"
        )
        activity?.let {
            noInternetDialog?.show(it.supportFragmentManager, "NoInternetDialog")
        }
    }

    private fun registerNetworkCallback() {
        val cm = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        cm.registerNetworkCallback(request, networkCallback)
    }

    /**
     * Unregistering a callback that was never registered throws IllegalArgumentException.
     * Swallowing it keeps onPause from crashing.
     */
    private fun unregisterNetworkCallback() {
        try {
            val cm = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            cm.unregisterNetworkCallback(networkCallback)
        } catch (_: IllegalArgumentException) {
        }
    }

    /**
     * Focuses the first card of the first row after layout, unless focus is inside the activity's
     * category bar, so the user's place there is kept.
     */
    fun requestFocusOnFirstItem() {
        view?.post {
            val activity = activity
            val currentFocus = activity?.currentFocus
            val categoryBar = activity?.findViewById<RecyclerView>(R.id.category_filters_recyclerview)

            val isCategoryBarFocused = currentFocus != null && categoryBar != null &&
                    isOrHasDescendant(categoryBar, currentFocus)

            if (!isCategoryBarFocused) {
                rowsSupportFragment?.let { rowsFragment ->
                    val rowVH = rowsFragment.findRowViewHolderByPosition(0)
                    if (rowVH is ListRowPresenter.ViewHolder) {
                        val gridView = rowVH.gridView
                        // Posting again waits for the row's grid to lay out its children;
                        // otherwise findViewHolderForAdapterPosition can return null and nothing
                        // gets focus.
                        gridView.post {
                            gridView.findViewHolderForAdapterPosition(0)?.itemView?.requestFocus()
                        }
                    }
                }
            }
        }
    }

    /**
     * Depth-first walk of the view tree; returns true when target is parent itself or any nested
     * child.
     */
    private fun isOrHasDescendant(parent: View, target: View): Boolean {
        if (parent == target) return true
        if (parent is ViewGroup) {
            for (i in 0 until parent.childCount) {
                if (isOrHasDescendant(parent.getChildAt(i), target)) return true
            }
        }
        return false
    }

    /**
     * Whether the currently selected row is the first row.
     */
    fun isFirstRowFocused(): Boolean {
        return selectedPosition == 0
    }

    /**
     * The network check, reload and focus restore all run on every resume, so returning from
     * details shows fresh data.
     */
    override fun onResume() {
        super.onResume()
        registerNetworkCallback()
        val context = requireContext()
        if (getNetworkType(context) == "No Internet") {
            showNoInternetDialog()
        }
        loadMoviesFromDatabase()

        // Both values stay -1 until a card is opened, and filterContentByCategory resets them.
        if (lastCategoryId != -1 && lastChannelPosition != -1) {
            view?.postDelayed({
                restoreFocus()
            }, 300)
        }
    }

    /**
     * Works in two steps. The row is selected first; after 150 ms its view holder exists and the
     * card inside can be chosen. For example, lastCategoryId 2 and lastChannelPosition 5 select
     * row 2, then card 5, which gets focus.
     */
    private fun restoreFocus() {
        rowsSupportFragment?.let { rowsFragment ->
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
    }

    override fun onPause() {
        super.onPause()
        unregisterNetworkCallback()
    }

    /**
     * The presenter must exist before loadMoviesFromDatabase, which builds every row adapter with
     * it, and dbHelper must exist before the load.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        movieCardPresenter = MovieCardPresenter(requireContext(), this)
        setupUI()
        setupEventListeners()
        dbHelper = SongsDatabaseHelper(requireContext())
        loadMoviesFromDatabase()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? MainActivity)?.fetchCategories("MUSIC")
    }

    private fun setupUI() {
        title = null
        // Headers are disabled, so rows show without the side menu; header names are still used
        // for filtering.
        headersState = HEADERS_DISABLED
        isHeadersTransitionOnBackEnabled = false
        brandColor = ContextCompat.getColor(requireContext(), android.R.color.black)
        searchAffordanceColor = ContextCompat.getColor(requireContext(), android.R.color.transparent)
    }

    private fun setupEventListeners() {
        onItemViewSelectedListener = ItemViewSelectedListener()
    }

    /**
     * Header id of the last selected row, or -1 before any selection or when the row has no
     * header. onSubscriptionActive uses it as an adapter index.
     */
    var currentRowPosition: Int = -1

    private inner class ItemViewSelectedListener : OnItemViewSelectedListener {
        override fun onItemSelected(
            itemViewHolder: Presenter.ViewHolder?, item: Any?,
            rowViewHolder: RowPresenter.ViewHolder?, row: Row?
        ) {
            row?.let { currentRowPosition = it.headerItem?.id?.toInt() ?: -1 }
        }
    }

    /**
     * Returns a label; elsewhere only "No Internet" is compared. When several transports are
     * present, Wi-Fi wins over Ethernet, and Ethernet over cellular.
     */
    private fun getNetworkType(context: Context): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetwork ?: return "No Internet"
        val capabilities = cm.getNetworkCapabilities(activeNetwork) ?: return "No Internet"
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "Wi-Fi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "Ethernet"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "Mobile"
            else -> "Unknown"
        }
    }

    override fun onSubscriptionExpired(loginResponse: LoginResponse) {
        // Response codes 2–5 pick a specific message; the second value of each pair is passed as
        // the dialog's code argument.
        val (errorMessage, errorCode) = when (loginResponse.response_code) {
            2 -> "Dear Customer, Your Subscription is Block" to "Please contact your Operator or Customer Support"
            3 -> "Dear Customer, Your Subscription is Suspend" to "Please contact your Operator or Customer Support"
            4 -> "Dear Customer, Your Subscription is Deactivated or Expired" to "Please contact your Operator or Customer Support"
            5 -> "Dear Customer, Your Subscription is Expired" to "Please contact your Operator or Customer Support"
            else -> "Subscription issue" to "Contact support"
        }
        // Missing user fields are shown as "N/A" rather than left blank.
        val dialog = SubscriptionExpiredDialogFragment.newInstance(
            loginResponse.username ?: "N/A",
            loginResponse.vc ?: "N/A",
            loginResponse.expiry_date ?: "N/A",
            errorMessage, errorCode
        )
        dialog.show(parentFragmentManager, "SubscriptionExpired")
    }

    override fun onSubscriptionActive(movie: OverallVerticalList.Content) {
        val networkType = getNetworkType(requireContext())

        // Saved before the network check, so focus returns to this card even when offline.
        saveCurrentPosition(movie)

        if (networkType == "No Internet") {
            noInternetDialog?.dismiss()
            noInternetDialog = NoInternetDialogFragment.newInstance("E-101\nCHECK YOUR INTERNET CONNECTION")
            activity?.let {
                noInternetDialog?.show(it.supportFragmentManager, "NoInternetDialog")
            }
            // When offline, only the dialog appears and details are not opened.
            return
        } else {
            noInternetDialog?.dismiss()
            noInternetDialog = null
        }

        try {
            // currentRowPosition is a header id, which equals the adapter index only while every
            // row is shown. After filtering to the single category with id 3, rowsAdapter has size
            // 1, so 3 is out of range and the search path is used.
            val rowForMovie = when {
                currentRowPosition >= 0 -> {
                    if (currentRowPosition < rowsAdapter.size()) {
                        rowsAdapter[currentRowPosition] as? ListRow
                    } else {
                        findRowForMovie(movie)
                    }
                }
                else -> findRowForMovie(movie)
            }

            // Null when no row holds the movie or its adapter is of another type.
            val adapter = rowForMovie?.adapter as? ArrayObjectAdapter ?: null

            val contentArrayList = adapter?.unmodifiableList<Any>()

            if (contentArrayList == null) {
                android.util.Log.e(TAG, "Content list is null, cannot proceed.")
                openSongDetails(movie, ArrayList())
                return
            }

            // Keeps only Content items from the row's adapter.
            val contentList = mutableListOf<OverallVerticalList.Content>()
            for (obj in contentArrayList) {
                if (obj is OverallVerticalList.Content) {
                    contentList.add(obj)
                }
            }

            // The same list is stored in SharedContentCache before the activity starts.
            SharedContentCache.contentList = contentList
            openSongDetails(movie, contentList as ArrayList<OverallVerticalList.Content>)

        } catch (e: Exception) {
            android.util.Log.e(TAG, "Failed to open song details: ${e.localizedMessage}", e)
            openSongDetails(movie, ArrayList())
        }
    }

    /**
     * Linear scan by equality; the first match wins, so a song present in two rows records the
     * earlier row.
     */
    private fun saveCurrentPosition(movie: OverallVerticalList.Content) {
        for (i in 0 until rowsAdapter.size()) {
            val row = rowsAdapter.get(i) as? ListRow
            val itemAdapter = row?.adapter as? ArrayObjectAdapter
            itemAdapter?.let {
                for (j in 0 until it.size()) {
                    if (it.get(j) == movie) {
                        // The header id is preferred, with the row index as the fallback, to match
                        // how restoreFocus reads it.
                        lastCategoryId = row?.headerItem?.id?.toInt() ?: i
                        lastChannelPosition = j
                        return
                    }
                }
            }
        }
    }

    /**
     * Same scan as saveCurrentPosition, but returns the row instead of storing a position; null
     * when no row contains the movie.
     */
    private fun findRowForMovie(movie: OverallVerticalList.Content): ListRow? {
        for (i in 0 until rowsAdapter.size()) {
            val row = rowsAdapter.get(i) as? ListRow
            val itemAdapter = row?.adapter as? ArrayObjectAdapter
            itemAdapter?.let {
                for (j in 0 until it.size()) {
                    if (it.get(j) == movie) return row
                }
            }
        }
        return null
    }

    /**
     * ContentPosition is the movie's index in the given list, -1 when the list is empty or lacks
     * it.
     */
    private fun openSongDetails(movie: OverallVerticalList.Content, contentArrayList: ArrayList<OverallVerticalList.Content>) {
        startActivity(Intent(requireContext(), DetailsActivity_Songs::class.java).apply {
            putExtra("Movie", movie as Parcelable)
            putExtra("ContentPosition", contentArrayList.indexOf(movie))
        })
    }

    /**
     * Saved focus is cleared because row positions change. "All Category" (any case) restores
     * every row; any other name shows the first row whose header matches, or no rows if none does.
     */
    fun filterContentByCategory(categoryName: String) {
        rowsAdapter.clear()
        lastCategoryId = -1
        lastChannelPosition = -1

        if (!categoryName.equals("All Category", ignoreCase = true)) {
            val filteredRows = allMovieRowsList.firstOrNull {
                it.headerItem.name.equals(categoryName, ignoreCase = true)
            }
            filteredRows?.let { rowsAdapter.add(it) }
        } else {
            allMovieRowsList.forEach { rowsAdapter.add(it) }
        }

        requestFocusOnFirstItem()
    }

    /**
     * Builds one row per category, with the header id set to its index, then replaces rowsAdapter
     * and the fragment's adapter. Because it runs on each resume, an earlier filter is dropped.
     */
    private fun loadMoviesFromDatabase() {
        val categoriesWithMovies = dbHelper.getAllCategoriesWithMovies()
        val rowItems = mutableListOf<ListRow>()

        for ((index, catMovies) in categoriesWithMovies.withIndex()) {
            val rowAdapter = ArrayObjectAdapter(movieCardPresenter)
            catMovies.content?.forEach { content ->
                content.categories = catMovies.category
                rowAdapter.add(content)
            }
            // A null category name gets the header "Unknown".
            val header = HeaderItem(index.toLong(), catMovies.category ?: "Unknown")
            rowItems.add(ListRow(header, rowAdapter))
        }

        allMovieRowsList = rowItems

        rowsAdapter = ArrayObjectAdapter(CustomListRowPresenter())

        for (row in allMovieRowsList) {
            rowsAdapter.add(row)
        }

        adapter = rowsAdapter
    }
}
