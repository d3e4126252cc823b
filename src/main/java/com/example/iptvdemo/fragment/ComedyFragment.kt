/*
 * Shows comedy titles from a local database as rows of cards in a Leanback browse screen, one row
 * per category, and opens a details screen when a card is picked. onCreate builds the card
 * presenter and fills the rows. Each onResume registers a connectivity callback, reloads the rows
 * and, if a card was opened earlier, moves focus back to it after short delays. MovieCardPresenter
 * reports its subscription check through the two listener methods, which either show a
 * subscription dialog or save the card's position and start the details activity. The network
 * callback, onResume and card clicks all use the one no-internet dialog held in noInternetDialog.
 */
package com.example.iptvdemo.fragment

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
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
import com.example.iptvdemo.R
import com.example.iptvdemo.SubscriptionExpiredDialogFragment
import com.example.iptvdemo.activity.DetailsActivity_Comedy
import com.example.iptvdemo.activity.MainActivity
import com.example.iptvdemo.apidata.LoginResponse
import com.example.iptvdemo.apidata.OverallVerticalList
import com.example.iptvdemo.presenter.CustomListRowPresenter
import com.example.iptvdemo.presenter.MovieCardPresenter
import com.example.iptvdemo.sql_db.ComedyDatabaseHelper

/**
 * Handed to MovieCardPresenter in onCreate as its listener, so the result of each subscription
 * check arrives in onSubscriptionExpired or onSubscriptionActive.
 */
class ComedyFragment : BrowseSupportFragment(), MovieCardPresenter.OnSubscriptionCheckListener {

    private val TAG = "ComedyFragment"

    /**
     * Category name of the row holding a card, and that row's index within the current
     * rowsAdapter, as built by findRowForMovie.
     */
    data class RowInfo(val categoryName: String, val rowPosition: Int)

    /**
     * Replaced by a new adapter on every loadMoviesFromDatabase call and cleared by filters, so it
     * may hold all rows, one row or none.
     */
    private lateinit var rowsAdapter: ArrayObjectAdapter
    /**
     * Every category row from the last database load; filters pick from this list, so rows removed
     * from rowsAdapter can be added back.
     */
    private var allMovieRowsList = listOf<ListRow>()
    /**
     * Set by the selection listener; -1 before anything is selected, and indexOf also gives -1 for
     * a row not in rowsAdapter.
     */
    var currentRowPosition = -1

    /**
     * Header id of the row holding the last opened card, or -1 when there is nothing to restore;
     * together with lastChannelPosition it makes onResume call restoreFocus.
     */
    private var lastCategoryId = -1
    private var lastChannelPosition = -1

    private lateinit var movieCardPresenter: MovieCardPresenter
    /**
     * Set to null once the dialog is closed because the network came back or a card was opened
     * with internet.
     */
    private var noInternetDialog: NoInternetDialogFragment? = null
    private val mainHandler = android.os.Handler(android.os.Looper.getMainLooper())

    private val networkCallback = object : android.net.ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: android.net.Network) {
            // Post to main thread to interact with UI
            mainHandler.post {
                // Only a dialog still attached to a fragment manager is dismissed and forgotten.
                if (noInternetDialog?.isAdded == true) {
                    noInternetDialog?.dismiss()
                    noInternetDialog = null
                }
            }
        }

        override fun onLost(network: android.net.Network) {
            mainHandler.post {
                val ctx = context ?: return@post
                // Losing one network does not mean losing all, so the dialog appears only if no
                // active network is left and no dialog is already showing.
                if ((noInternetDialog == null || noInternetDialog?.isAdded == false) &&
                    getNetworkType(ctx) == "No Internet"
                ) {
                    showNoInternetDialog()
                }
            }
        }
    }

    /**
     * Replaces any tracked dialog with a new one; without an activity the new dialog is kept but
     * never shown.
     */
    private fun showNoInternetDialog() {
        noInternetDialog?.dismiss()

        noInternetDialog = NoInternetDialogFragment.newInstance(
            "E-101 CHECK YOUR INTERNET CONNECTION"
        )

        activity?.supportFragmentManager?.let { fragmentManager ->
            noInternetDialog?.show(fragmentManager, "NoInternetDialog")
        }
    }


    /**
     * Listens for networks that offer internet; onPause unregisters it, so each resume registers
     * it afresh rather than twice.
     */
    private fun registerNetworkCallback() {
        val connectivityManager = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
        val request = android.net.NetworkRequest.Builder()
            .addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        connectivityManager.registerNetworkCallback(request, networkCallback)
    }

    private fun unregisterNetworkCallback() {
        try {
            val connectivityManager = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
            connectivityManager.unregisterNetworkCallback(networkCallback)
        } catch (e: IllegalArgumentException) {
            // Callback was not registered
        }
    }


    /**
     * Posts twice: once so the browse rows have laid out, then on the first row's grid so its
     * first card view exists; if that card has no view holder yet, nothing gets focus.
     */
    fun requestFocusOnFirstItem() {
        view?.post {
            val currentFocus = activity?.currentFocus
            val filterView = activity?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.category_filters_recyclerview)
            // Don't steal focus if it's currently in filter section
            if (currentFocus != null && filterView != null && isOrHasDescendant(filterView, currentFocus)) {
                return@post
            }
            rowsSupportFragment?.let { fragment ->
                val row0ViewHolder = fragment.findRowViewHolderByPosition(0)
                if (row0ViewHolder is ListRowPresenter.ViewHolder) {
                    val horizontalGridView = row0ViewHolder.gridView
                    horizontalGridView.post {
                        val itemViewHolder = horizontalGridView.findViewHolderForAdapterPosition(0)
                        itemViewHolder?.itemView?.requestFocus()
                    }
                }
            }
        }
    }

    /**
     * Depth-first walk of the view tree, true when child is parent itself or any view below it.
     */
    private fun isOrHasDescendant(parent: View, child: View): Boolean {
        if (parent === child) return true
        if (parent is ViewGroup) {
            for (i in 0 until parent.childCount) {
                if (isOrHasDescendant(parent.getChildAt(i), child)) return true
            }
        }
        return false
    }

    fun isFirstRowFocused(): Boolean {
        return currentRowPosition == 0
    }

    /**
     * Selects the saved row with a smooth scroll, then after 150 ms selects the saved card in that
     * row's grid and focuses it; if the row's view holder is not bound by then, focus is left
     * alone. The saved header id works as an adapter position because onResume reloads the full
     * list first.
     */
    private fun restoreFocus() {
        rowsSupportFragment?.let { fragment ->
            fragment.setSelectedPosition(lastCategoryId, true)
            view?.postDelayed({
                val rowViewHolder = fragment.findRowViewHolderByPosition(lastCategoryId)
                if (rowViewHolder is ListRowPresenter.ViewHolder) {
                    val gridView = rowViewHolder.gridView
                    gridView.selectedPosition = lastChannelPosition
                    gridView.requestFocus()
                }
            }, 150)
        }
    }

    override fun onResume() {
        super.onResume()
        registerNetworkCallback()

        // Check current network status immediately
        if (getNetworkType(requireContext()) == "No Internet") {
            showNoInternetDialog()
        }

        // Rebuilds every row and swaps in a new rowsAdapter, so a category filter chosen earlier
        // is replaced by the full list.
        loadMoviesFromDatabase()
        if (lastCategoryId != -1 && lastChannelPosition != -1) {
            // The 300 ms delay gives the reloaded rows time to lay out before restoreFocus runs.
            view?.postDelayed({ restoreFocus() }, 300)
        }
    }

    override fun onPause() {
        super.onPause()
        unregisterNetworkCallback()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter must exist before loadMoviesFromDatabase builds rows with it.
        movieCardPresenter = MovieCardPresenter(requireContext(),this)
        setupUI()
        setupEventListeners()
        dbHelper = ComedyDatabaseHelper(requireContext())
        loadMoviesFromDatabase()

    }
    private lateinit var dbHelper: ComedyDatabaseHelper


    /**
     * Only when hosted by MainActivity does this ask it to fetch categories for the comedy
     * section; in any other activity nothing happens.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? MainActivity)?.fetchCategories("COMEDY")
    }

    private fun setupUI() {
        title = null
        headersState = HEADERS_DISABLED
        isHeadersTransitionOnBackEnabled = false
        brandColor = ContextCompat.getColor(requireContext(), android.R.color.black)
        searchAffordanceColor = ContextCompat.getColor(requireContext(), android.R.color.transparent)
    }

    private fun setupEventListeners() {
        setOnItemViewSelectedListener(ItemViewSelectedListener())
    }

    private inner class ItemViewSelectedListener : OnItemViewSelectedListener {
        override fun onItemSelected(
            itemViewHolder: Presenter.ViewHolder?,
            item: Any?,
            rowViewHolder: RowPresenter.ViewHolder?,
            row: Row?
        ) {
            // The row's position in rowsAdapter, so isFirstRowFocused is true on the top row.
            row?.let { currentRowPosition = rowsAdapter.indexOf(it) }
        }
    }
    /**
     * Returns "No Internet" when there is no active network or no capabilities for it; otherwise
     * the first matching transport in the order Wi-Fi, Ethernet, cellular, so a network with both
     * Wi-Fi and cellular reports "Wi-Fi". Callers here only test for "No Internet".
     */
    private fun getNetworkType(context: Context): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetwork ?: return "No Internet"
        val cap = cm.getNetworkCapabilities(network) ?: return "No Internet"
        return when {
            cap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "Wi-Fi"
            cap.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "Ethernet"
            cap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "Mobile"
            else -> "Unknown"
        }
    }
    override fun onSubscriptionExpired(loginResponse: LoginResponse) {
        // Codes 2 to 5 pick a specific title; any other code, such as 1 or 6, falls to the generic
        // pair. For example code 3 gives the "Suspend" title.
        val (title, subtitle) = when (loginResponse.response_code) {
            2 -> "Dear Customer, Your Subscription is Block" to "Please contact your Operator or Customer Support"
            3 -> "Dear Customer, Your Subscription is Suspend" to "Please contact your Operator or Customer Support"
            4 -> "Dear Customer, Your Subscription is Deactivated or Expired" to "Please contact your Operator or Customer Support"
            5 -> "Dear Customer, Your Subscription is Expired" to "Please contact your Operator or Customer Support"
            else -> "Subscription issue" to "Contact support"
        }

        // A missing username, vc or expiry date is shown as "N/A".
        val dialog = SubscriptionExpiredDialogFragment.newInstance(
            loginResponse.username ?: "N/A",
            loginResponse.vc ?: "N/A",
            loginResponse.expiry_date ?: "N/A",
            title,
            subtitle
        )
        dialog.show(parentFragmentManager, "SubscriptionExpired")
    }

    /**
     * Because the position is saved before the network check, the next resume restores focus to
     * this card even when the details screen was not opened.
     */
    override fun onSubscriptionActive(movie: OverallVerticalList.Content) {
        val networkType = getNetworkType(requireContext())

        // Always save position first
        saveCurrentPosition(movie)

        // 1. If No Internet → Show dialog ONLY
        if (networkType == "No Internet") {
            noInternetDialog?.dismiss()
            noInternetDialog = NoInternetDialogFragment.newInstance(
                "E-101\nCHECK YOUR INTERNET CONNECTION"
            )
            activity?.supportFragmentManager?.let { fm ->
                noInternetDialog?.show(fm, "NoInternetDialog")
            }
            return  // STOP → DON'T START ACTIVITY
        }
        // With internet present, any tracked no-internet dialog is closed before leaving for the
        // details screen.
        noInternetDialog?.dismiss()
        noInternetDialog = null
        // 2. Internet available → Start activity
        val rowInfo = findRowForMovie(movie)
        // The category name comes from the row holding the card in the current rowsAdapter, or
        // "Unknown" if no row holds it.
        val intent = Intent(requireContext(), DetailsActivity_Comedy::class.java).apply {
            putExtra("main_category", "COMEDY")
            putExtra("Movie", movie)
            putExtra("extra_category_name", rowInfo?.categoryName ?: "Unknown")
        }
        startActivity(intent)
    }

    /**
     * A linear scan over every card in every shown row, so its cost grows with the number of
     * cards.
     */
    private fun saveCurrentPosition(movie: OverallVerticalList.Content) {
        // The row index is the header id, the row's place in the full list that onResume reloads,
        // even when the rows shown are filtered. The first equal item wins, and if nothing
        // matches the previous indexes are kept.
        for (rowIndex in 0 until rowsAdapter.size()) {
            val row = rowsAdapter.get(rowIndex) as? ListRow ?: continue
            val adapter = row.adapter as? ArrayObjectAdapter ?: continue
            for (itemIndex in 0 until adapter.size()) {
                if (adapter.get(itemIndex) == movie) {
                    lastCategoryId = row.headerItem.id.toInt()
                    lastChannelPosition = itemIndex
                    return
                }
            }
        }
    }

    /**
     * Same scan as saveCurrentPosition, but returns the header name and the row's position in the
     * current rowsAdapter; null when no row holds an equal item.
     */
    private fun findRowForMovie(movie: OverallVerticalList.Content): RowInfo? {
        for (rowIndex in 0 until rowsAdapter.size()) {
            val row = rowsAdapter.get(rowIndex) as? ListRow ?: continue
            val adapter = row.adapter as? ArrayObjectAdapter ?: continue
            for (itemIndex in 0 until adapter.size()) {
                if (adapter.get(itemIndex) == movie) {
                    return RowInfo(row.headerItem.name, rowIndex)
                }
            }
        }
        return null
    }

    /**
     * Clearing the saved position keeps onResume from restoring focus to a card that may no longer
     * be shown.
     */
    fun filterContentByCategory(categoryName: String) {
        rowsAdapter.clear()
        lastCategoryId = -1
        lastChannelPosition = -1

        // "All Category", in any letter case, adds every row back in its loaded order.
        if (categoryName.equals("All Category", ignoreCase = true)) {
            allMovieRowsList.forEach { rowsAdapter.add(it) }
        } else {
            // Otherwise only the first row whose header matches case-insensitively is shown; with
            // no match the browse area stays empty.
            allMovieRowsList.find { it.headerItem.name.equals(categoryName, ignoreCase = true) }
                ?.let { rowsAdapter.add(it) }
        }
        // The focus request is skipped when focus is in the category filter list, so choosing a
        // filter does not pull focus away from it.
        requestFocusOnFirstItem()
    }

    /**
     * Turns each category into a row of cards; a category with null content still gets an empty
     * row, and a null name shows as "Unknown". For example, two categories give rows with header
     * ids 0 and 1.
     */
    private fun loadMoviesFromDatabase() {
        val categories = dbHelper.getAllCategoriesWithMovies()
        val rows = mutableListOf<ListRow>()

        categories.forEachIndexed { index, category ->
            val adapter = ArrayObjectAdapter(movieCardPresenter)
            category.content?.forEach { content ->
                content.categories = category.category
                adapter.add(content)
            }
            val categoryName = category.category ?: "Unknown"
            // The header id is the category's index in the full list, and it stays the same after
            // filtering.
            val headerItem = HeaderItem(index.toLong(), categoryName)
            rows.add(ListRow(headerItem, adapter))
        }
        allMovieRowsList = rows
        rowsAdapter = ArrayObjectAdapter(CustomListRowPresenter())
        allMovieRowsList.forEach { rowsAdapter.add(it) }
        // Setting adapter hands the new rows to the browse fragment, replacing what it showed
        // before.
        adapter = rowsAdapter
    }

}
