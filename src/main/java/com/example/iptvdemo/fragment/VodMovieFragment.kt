/*
 * Shows Leanback rows of VOD movies: an optional Continue Watching row, then one row per category,
 * rebuilt from two local databases in onCreate and again in every onResume. MovieCardPresenter is
 * given this fragment as its subscription listener; on an active subscription the chosen row and
 * card are recorded before the details activity opens, and onResume uses them to put focus back on
 * the rebuilt rows. A network callback, registered in onResume and removed in onPause, shows or
 * dismisses a no-internet dialog on the main thread. filterContentByCategory narrows the shown
 * rows using the cached full row list.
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
import com.example.iptvdemo.activity.DetailsActivity_movie
import com.example.iptvdemo.apidata.LoginResponse
import com.example.iptvdemo.apidata.OverallVerticalList
import com.example.iptvdemo.presenter.CustomListRowPresenter
import com.example.iptvdemo.presenter.MovieCardPresenter
import com.example.iptvdemo.sql_db.ContinueWatchingDatabaseHelper
import com.example.iptvdemo.sql_db.VodDatabaseHelper

class VodMovieFragment : BrowseSupportFragment(),
    MovieCardPresenter.OnSubscriptionCheckListener {

    /**
     * Replaced by a new adapter on each load; filtering clears and refills it, so its indices can
     * differ from those in allMovieRowsList.
     */
    private lateinit var rowsAdapter: ArrayObjectAdapter
    private lateinit var movieCardPresenter: MovieCardPresenter
    private var noInternetDialog: NoInternetDialogFragment? = null
    private lateinit var dbHelper: VodDatabaseHelper
    /**
     * Every row from the last load, unfiltered; the source for filtering and for the restoreFocus
     * lookup.
     */
    private var allMovieRowsList: List<ListRow> = emptyList()
    /**
     * Index in rowsAdapter of the last selected row; -1 until a row has been selected.
     */
    var currentRowPosition: Int = -1
    /**
     * Header id and card index saved before opening details; -1 means there is nothing to restore,
     * and filtering resets both.
     */
    private var lastCategoryId : Int = -1
    private var lastChannelPosition : Int = -1


    /**
     * Dismisses any earlier instance first, so only one dialog is tracked; nothing is shown when
     * the fragment has no activity.
     */
    private fun showNoInternetDialog() {
        noInternetDialog?.dismiss()
        noInternetDialog = NoInternetDialogFragment.newInstance("E-101\nCHECK YOUR INTERNET CONNECTION")
        activity?.supportFragmentManager?.let { fragmentManager ->
            noInternetDialog?.show(fragmentManager, "NoInternetDialog")
        }
    }

    /**
     * Network callbacks arrive off the main thread, so all dialog work is posted through this
     * handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            mainHandler.post {
                // Clearing the reference lets a later onLost show a fresh dialog.
                if (noInternetDialog?.isAdded == true) {
                    noInternetDialog?.dismiss()
                    noInternetDialog = null
                }
            }
        }

        override fun onLost(network: Network) {
            mainHandler.post {
                // The fragment may have been detached by the time the posted block runs.
                val ctx = context ?: return@post
                // onLost fires per network while another network may still be active, so the
                // dialog is shown only when getNetworkType finds no active network and none is
                // already showing.
                if ((noInternetDialog == null || noInternetDialog?.isAdded != true) &&
                    getNetworkType(ctx) == "No Internet"
                ) {
                    showNoInternetDialog()
                }
            }
        }
    }

    private fun registerNetworkCallback() {
        // Only networks with internet capability trigger the callbacks.
        val connectivityManager = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
    }

    private fun unregisterNetworkCallback() {
        try {
            val connectivityManager = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            connectivityManager.unregisterNetworkCallback(networkCallback)
        } catch (e: IllegalArgumentException) {
            // Ignore if not registered
        }
    }

    /**
     * Registration never reports a missing network, so the current state is checked once here.
     * Rows are reloaded so Continue Watching reflects anything just watched, which also replaces
     * the adapter and loses focus.
     */
    override fun onResume() {
        super.onResume()
        registerNetworkCallback()
        if (getNetworkType(requireContext()) == "No Internet") {
            showNoInternetDialog()
        }
        loadMoviesFromDatabase()

        if (lastCategoryId != -1 && lastChannelPosition != -1) {
            // The delay gives the new rows time to lay out; it only runs when saveFocusPositions
            // recorded a card.
            view?.postDelayed({ restoreFocus() }, 300)
        }

    }

    /**
     * Finds the row by header id in the full list, which matches rowsAdapter right after a reload.
     * For example, the category at index 2 has id 3: it is at position 3 with Continue Watching
     * present and at position 2 without it.
     */
    private fun restoreFocus() {
        val rowFragment = rowsSupportFragment ?: return
        val rowPosition = allMovieRowsList.indexOfFirst { it.headerItem.id == lastCategoryId.toLong() }
        if (rowPosition == -1) return

        rowFragment.setSelectedPosition(rowPosition, true)

        // The second delay lets the selected row's view holder exist; if it doesn't yet, nothing
        // is focused.
        view?.postDelayed({
            val rowViewHolder = rowFragment.findRowViewHolderByPosition(rowPosition)
            if (rowViewHolder is ListRowPresenter.ViewHolder) {
                val listRow = rowViewHolder
                val adapter = listRow.gridView
                // lastChannelPosition is the card's index within this row's adapter.
                adapter.selectedPosition = lastChannelPosition
                adapter.requestFocus()
            }
        }, 150)
    }


    override fun onPause() {
        super.onPause()
        unregisterNetworkCallback()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter and dbHelper must be set before loadMoviesFromDatabase, which uses both;
        // dbHelper is lateinit.
        movieCardPresenter = MovieCardPresenter(requireContext(), this)
        setupUI()
        setupEventListeners()
        dbHelper = VodDatabaseHelper(requireContext())
        loadMoviesFromDatabase()
        requestFocusOnFirstItem()
    }

    private fun setupUI() {
        title = null
        // The header sidebar is hidden, but header ids and names are still used for focus restore
        // and filtering.
        headersState = HEADERS_DISABLED
        isHeadersTransitionOnBackEnabled = false
        brandColor = Color.BLACK
        searchAffordanceColor = Color.TRANSPARENT
    }

    private fun setupEventListeners() {
        onItemViewSelectedListener = ItemViewSelectedListener()
    }

    private inner class ItemViewSelectedListener : OnItemViewSelectedListener {
        override fun onItemSelected(
            itemViewHolder: Presenter.ViewHolder?,
            item: Any?,
            rowViewHolder: RowPresenter.ViewHolder?,
            row: Row?
        ) {
            if (row != null) {
                // Stores the row's position in rowsAdapter, so isFirstRowFocused is true on
                // whichever row is currently at the top.
                currentRowPosition = rowsAdapter.indexOf(row)
            }
        }
    }

    /**
     * Returns "No Internet" when there is no active network or no capabilities, otherwise a
     * transport label checked in the order Wi-Fi, Ethernet, Mobile. Callers only compare against
     * "No Internet", so any other label means connected.
     */
    private fun getNetworkType(context: Context): String {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork ?: return "No Internet"
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return "No Internet"
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "Wi-Fi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "Ethernet"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "Mobile"
            else -> "Unknown"
        }
    }

    override fun onSubscriptionExpired(loginResponse: LoginResponse) {
        // Codes 2 to 5 get specific titles; any other code falls to the generic pair, and missing
        // fields show "N/A".
        val (title, description) = when (loginResponse.response_code) {
            2 -> "Dear Customer, Your Subscription is Block" to
                    "Please contact your Operator or Customer Support"
            3 -> "Dear Customer, Your Subscription is Suspend" to
                    "Please contact your Operator or Customer Support"
            4 -> "Dear Customer, Your Subscription is Deactivated or Expired" to
                    "Please contact your Operator or Customer Support"
            5 -> "Dear Customer, Your Subscription is Expired" to
                    "Please contact your Operator or Customer Support"
            else -> "Subscription issue" to "Contact support"
        }

        SubscriptionExpiredDialogFragment.newInstance(
            name = loginResponse.username ?: "N/A",
            vcNumber = loginResponse.vc ?: "N/A",
            expiryDate = loginResponse.expiry_date ?: "N/A",
            message1Text = title,
            message2Text = description
        ).show(parentFragmentManager, "SubscriptionExpired")
    }

    /**
     * Focus is saved before the network check. When offline only the dialog appears; when online
     * the dialog is cleared and the details activity opens with the movie and its category name.
     */
    override fun onSubscriptionActive(movie: OverallVerticalList.Content) {
        val networkType = getNetworkType(requireContext())
        saveFocusPositions(movie)

        if (networkType == "No Internet") {
            noInternetDialog?.dismiss()
            noInternetDialog = NoInternetDialogFragment.newInstance("E-101\nCHECK YOUR INTERNET CONNECTION")
            activity?.supportFragmentManager?.let { fragmentManager ->
                noInternetDialog?.show(fragmentManager, "NoInternetDialog")
            }
        } else {
            noInternetDialog?.dismiss()
            noInternetDialog = null

            val intent = Intent(requireContext(), DetailsActivity_movie::class.java)
            intent.putExtra("Movie", movie as Parcelable)
            intent.putExtra("extra_category_name", getCategoryNameForMovie(movie))
            startActivity(intent)

        }
    }

    /**
     * Scans the rows currently shown, which may be filtered, and stops at the first equal item, so
     * a movie in both Continue Watching and a category records the Continue Watching row. If
     * nothing matches, the earlier values stay.
     */
    private fun saveFocusPositions(movie:OverallVerticalList.Content){
        val rows = rowsAdapter
        for(i in 0 until rows.size()){
            val row = rows.get(i) as? ListRow ?: continue
            val items = row.adapter ?: continue
            for(j in 0 until items.size()){
                if (items.get(j) == movie) {
                    // The row's header id (Continue Watching 0, each category its index + 1), so
                    // restoreFocus finds the row in the full list that onResume rebuilds, even when
                    // the rows shown were filtered or Continue Watching has come in since.
                    lastCategoryId = row.headerItem.id.toInt()
                    lastChannelPosition = j
                    return
                }
            }
        }
    }

    /**
     * Builds every row from scratch, replacing both allMovieRowsList and rowsAdapter, so any
     * active filter is dropped.
     */
    private fun loadMoviesFromDatabase() {
        val categoriesWithMovies = dbHelper.getAllCategoriesWithMovies()

        val rows = mutableListOf<ListRow>()

        // 1. Continue Watching Row
        val continueWatchingHelper = ContinueWatchingDatabaseHelper(requireContext())
        val continueWatchingItems = continueWatchingHelper.getContinueWatchingList()

        // With no Continue Watching items the row is left out and categories start at position 0.
        if (continueWatchingItems.isNotEmpty()) {
            val adapter = ArrayObjectAdapter(movieCardPresenter)
            continueWatchingItems.forEach { video ->
                adapter.add(video)
            }
            val header = HeaderItem(0, "Continue Watching")
            rows.add(ListRow(header, adapter))
        }

        // 2. Category Rows from VodDatabaseHelper
        categoriesWithMovies.forEachIndexed { index, categoryList ->
            val category = categoryList.category
            val adapter = ArrayObjectAdapter(movieCardPresenter)
            // A null content list still yields an empty row for the category.
            categoryList.content?.forEach { video ->
                video.categories = category
                adapter.add(video)
            }

            // Ids start at 1, keeping 0 for Continue Watching; a null category name gets the
            // header "Unknown".
            val header = HeaderItem((index + 1).toLong(), category ?: "Unknown")
            rows.add(ListRow(header, adapter))
        }

        allMovieRowsList = rows  // Save all loaded rows
        rowsAdapter = ArrayObjectAdapter(CustomListRowPresenter()).apply {
            rows.forEach { add(it) }
        }
        adapter = rowsAdapter
    }

    private fun getCategoryNameForMovie(movie: OverallVerticalList.Content): String {
        // Null or blank falls back to "Unknown".
        return movie.categories?.takeIf { it.isNotBlank() } ?: "Unknown"
    }

    /**
     * "All Category" restores every row; any other name keeps only the first row whose header
     * matches ignoring case, which can include "Continue Watching", and no match leaves the list
     * empty.
     */
    fun filterContentByCategory(categoryName: String) {
        rowsAdapter.clear()  // Clear current rows
        lastCategoryId = -1
        lastChannelPosition = -1


        if (categoryName.equals("All Category", ignoreCase = true)) {
            // Add all rows
            allMovieRowsList.forEach { rowsAdapter.add(it) }
        } else {
            // Find the row with matching category
            val matchingRow = allMovieRowsList.find {
                val header = it.headerItem.name
                header?.equals(categoryName, ignoreCase = true) == true
            }

            matchingRow?.let { rowsAdapter.add(it) }
        }

        // Request focus on the first item after filtering
        requestFocusOnFirstItem()
    }

    /**
     * Posted so it runs after layout. It does nothing while focus is inside the category filter
     * list, so filtering from that list keeps focus there; otherwise it focuses the first card of
     * row 0 once that row's grid has laid out.
     */
    fun requestFocusOnFirstItem() {
        view?.post {
            val currentFocus = activity?.currentFocus
            val recyclerView = activity?.findViewById<RecyclerView>(R.id.category_filters_recyclerview)
            if (currentFocus != null && recyclerView != null && isOrHasDescendant(recyclerView, currentFocus)) return@post

            rowsSupportFragment?.let { fragment ->
                val rowViewHolder = fragment.findRowViewHolderByPosition(0)
                if (rowViewHolder is ListRowPresenter.ViewHolder) {
                    rowViewHolder.gridView.post {
                        val firstItemHolder =
                            rowViewHolder.gridView.findViewHolderForAdapterPosition(0)
                        firstItemHolder?.itemView?.requestFocus()
                    }
                }
            }
        }
    }

    /**
     * Depth-first walk comparing views by identity.
     */
    private fun isOrHasDescendant(view: View, descendant: View): Boolean {
        if (view === descendant) return true
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                if (isOrHasDescendant(child, descendant)) return true
            }
        }
        return false
    }

    /**
     * Position 0 in rowsAdapter, so after filtering to one category that single row counts as the
     * first.
     */
    fun isFirstRowFocused(): Boolean {
        // True while the top row shown is selected.
        return currentRowPosition == 0
    }

}
