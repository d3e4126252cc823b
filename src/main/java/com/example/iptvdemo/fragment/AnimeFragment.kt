/*
 * Shows anime titles from a local database as rows of cards on a TV browse screen, and opens a
 * details screen for a card once its subscription check passes. onCreate loads every category into
 * ListRows, keeps them in allMovieRowsList and copies them into rowsAdapter.
 * filterContentByCategory later rebuilds rowsAdapter from that list. Opening a card records its
 * row and item index, and onResume uses them to put focus back. A connectivity callback,
 * registered in onResume and removed in onPause, shows or dismisses a single no-internet dialog.
 */
package com.example.iptvdemo.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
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
import com.example.iptvdemo.activity.DetailsActivity_Anime
import com.example.iptvdemo.activity.MainActivity
import com.example.iptvdemo.apidata.LoginResponse
import com.example.iptvdemo.apidata.OverallVerticalList
import com.example.iptvdemo.presenter.CustomListRowPresenter
import com.example.iptvdemo.presenter.MovieCardPresenter
import com.example.iptvdemo.sql_db.AnimeDatabaseHelper

class AnimeFragment : BrowseSupportFragment(),
    MovieCardPresenter.OnSubscriptionCheckListener {
    private val TAG = "AnimeFragment"
    private lateinit var movieCardPresenter: MovieCardPresenter
    private lateinit var rowsAdapter: ArrayObjectAdapter
    private lateinit var dbHelper: AnimeDatabaseHelper
    /**
     * Index of a row in rowsAdapter, paired with lastChannelPosition as the item index inside that
     * row. Both are -1 when nothing is saved, and saveCurrentPosition is the only place that sets
     * them to real values.
     */
    private var lastCategoryId: Int = -1
    private var lastChannelPosition: Int = -1
    /**
     * The full set of rows loaded from the database. Filtering only changes which of these rows
     * rowsAdapter holds and never edits this list.
     */
    private var allMovieRowsList: List<ListRow> = emptyList()
     /**
      * Set by the selection listener from rowsAdapter.indexOf. It stays -1 until a row is
      * selected, and indexOf gives -1 for a row no longer in the adapter.
      */
     var currentRowPosition : Int = -1
    /**
     * Holds the no-internet dialog while it may be showing. onAvailable and onSubscriptionActive
     * set it back to null after dismissing it.
     */
    private var noInternetDialog: NoInternetDialogFragment? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Connectivity callbacks arrive off the main thread, so each handler posts to mainHandler
     * before touching the fragment or the dialog.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            mainHandler.post {
                if (noInternetDialog?.isAdded == true) {
                    noInternetDialog?.dismiss()
                    noInternetDialog = null
                    Log.d(TAG, "Internet restored – no-internet dialog dismissed")
                }
            }
        }

        // onLost is reported for one network at a time, so the handler checks the active network
        // again. Losing Wi-Fi while Ethernet stays up therefore shows no dialog. The context check
        // covers the fragment being detached before the post runs.
        override fun onLost(network: Network) {
            mainHandler.post {
                val ctx = context ?: return@post
                if ((noInternetDialog == null || noInternetDialog?.isAdded == false) &&
                    getNetworkType(ctx) == "No Internet"
                ) {
                    showNoInternetDialog()
                    Log.d(TAG, "Internet lost – showing no-internet dialog")
                }
            }
        }
    }

    /**
     * Any earlier instance is dismissed first, so repeated calls replace the dialog instead of
     * stacking copies.
     */
    private fun showNoInternetDialog() {
        // Dismiss existing dialog if any
        noInternetDialog?.dismiss()

        // Create new dialog instance
        noInternetDialog = NoInternetDialogFragment.newInstance("E-101\nCHECK YOUR INTERNET CONNECTION")

        // Show dialog
        activity?.supportFragmentManager?.let { fragmentManager ->
            noInternetDialog?.show(fragmentManager, "NoInternetDialog")
        }
    }
    /**
     * Each registration uses the same networkCallback object, which lets unregisterNetworkCallback
     * remove it by reference.
     */
    private fun registerNetworkCallback() {
        val connectivityManager = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
    }

    /**
     * Catching IllegalArgumentException covers onPause running when the callback was never
     * registered.
     */
    private fun unregisterNetworkCallback() {
        try {
            val connectivityManager = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            connectivityManager.unregisterNetworkCallback(networkCallback)
        } catch (e: IllegalArgumentException) {
            // Callback wasn't registered - that's okay
            Log.w(TAG, "NetworkCallback was not registered: ${e.message}")
        }
    }

    /**
     * Order matters here: movieCardPresenter and dbHelper must exist before
     * loadMoviesFromDatabase, which builds each row adapter with that presenter. The selection
     * listener only reads rowsAdapter once a selection happens, by which point loading has already
     * assigned it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        movieCardPresenter = MovieCardPresenter(requireContext(), this)
        setupUI()
        setupEventListeners()
        // Initialize database and load cached movies
        dbHelper = AnimeDatabaseHelper(requireContext())
        loadMoviesFromDatabase()
    }

    /**
     * Asks the host to fetch the "ANIME" categories, and does nothing when the host is not a
     * MainActivity.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? MainActivity)?.fetchCategories("ANIME")
    }

    /**
     * Works in two steps because the row's view holder may not exist right after selecting the
     * row. It selects row lastCategoryId first, then looks up the grid 150 ms later. Example: with
     * 2 and 5 saved, row 2 is selected, then item 5 of its grid gets focus. If no
     * ListRowPresenter.ViewHolder is found, focus stays unchanged.
     */
    private fun restoreFocus() {
        val browseSupportFragment = getRowsSupportFragment()
        if (browseSupportFragment != null) {
            browseSupportFragment.setSelectedPosition(lastCategoryId, true)
            view?.postDelayed({
                val rowViewHolder = browseSupportFragment.findRowViewHolderByPosition(lastCategoryId)
                if (rowViewHolder is ListRowPresenter.ViewHolder) {
                    rowViewHolder.gridView.apply {
                        setSelectedPosition(lastChannelPosition)
                        requestFocus()
                    }
                }
            }, 150)
        }
    }
    override fun onResume() {
        super.onResume()
        registerNetworkCallback()
        // getNetworkType relies on ConnectivityManager.activeNetwork, which exists only from API
        // 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val currentNetwork = getNetworkType(requireContext())
            if (currentNetwork == "No Internet") {
                showNoInternetDialog()
            }
        }
        // A saved position exists only after a card was opened. The longer 300 ms delay gives the
        // rows time to lay out before restoreFocus runs.
        if (lastCategoryId != -1 && lastChannelPosition != -1) {
            view?.postDelayed({ restoreFocus() }, 300)
        } else {
            requestFocusOnFirstItem()
        }
    }

    override fun onPause() {
        super.onPause()
        unregisterNetworkCallback()
    }


    /**
     * Runs after the current layout pass. It leaves focus alone while it sits inside the category
     * filter list, so filtering does not pull the user out of that list. The nested post waits for
     * the first grid to lay out its position-0 item.
     */
    fun requestFocusOnFirstItem() {
        view?.post {
            val currentFocusView = activity?.currentFocus
            val categoryRecycler = activity?.findViewById<RecyclerView>(R.id.category_filters_recyclerview)
            if (currentFocusView != null && categoryRecycler != null && isOrHasDescendant(categoryRecycler, currentFocusView)) {
                return@post
            }
            rowsSupportFragment?.findRowViewHolderByPosition(0)?.let { rowHolder ->
                if (rowHolder is ListRowPresenter.ViewHolder) {
                    rowHolder.gridView.post {
                        val itemViewHolder = rowHolder.gridView.findViewHolderForAdapterPosition(0)
                        itemViewHolder?.itemView?.requestFocus()
                    }
                }
            }
        }
    }
    /**
     * Walks the view tree recursively, so the cost grows with the number of views under ancestor.
     */
    private fun isOrHasDescendant(ancestor: View, descendant: View): Boolean {
        if (ancestor === descendant) return true

        if (ancestor is ViewGroup) {
            for (i in 0 until ancestor.childCount) {
                val child = ancestor.getChildAt(i)
                if (isOrHasDescendant(child, descendant)) {
                    return true
                }
            }
        }
        return false
    }



    /**
     * currentRowPosition is the selected row's place in rowsAdapter, so this is true on the top
     * row shown, filtered or not.
     */
    fun isFirstRowFocused(): Boolean {
        return currentRowPosition == 0
    }
    private fun setupUI() {
        setTitle(null)
        headersState = HEADERS_DISABLED
        isHeadersTransitionOnBackEnabled = false
        brandColor = Color.BLACK
        searchAffordanceColor = Color.TRANSPARENT
    }

    private fun setupEventListeners() {
        onItemViewSelectedListener = ItemViewSelectedListener()
    }

    // Network utility functions
    private fun getNetworkType(context: Context): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetwork ?: return "No Internet"
        val caps = cm.getNetworkCapabilities(network) ?: return "No Internet"
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "Wi-Fi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "Ethernet"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "Mobile"
            else -> "Unknown"
        }
    }

    /**
     * Response codes 2 to 5 get their own title, and any other code gets a generic text. Missing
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
        val dialog = SubscriptionExpiredDialogFragment.newInstance(
            name = loginResponse.username ?: "N/A",
            vcNumber = loginResponse.vc ?: "N/A",
            expiryDate = loginResponse.expiry_date ?: "N/A",
            message1Text = title,
            message2Text = message
        )
        dialog.show(parentFragmentManager, "SubscriptionExpired")
    }

    /**
     * The offline check returns before the position is saved, so a failed open leaves the earlier
     * focus position in place.
     */
    override fun onSubscriptionActive(movie: OverallVerticalList.Content) {
        // Check network first
        val currentNetwork = getNetworkType(requireContext())
        if (currentNetwork == "No Internet") {
            showNoInternetDialog()
            return
        }

        // The position must be saved before startActivity so that onResume can restore focus when
        // the user comes back.
        saveCurrentPosition(movie)
        noInternetDialog?.dismiss()
        noInternetDialog = null
        val categoryName = getCategoryNameForMovie(movie)
        val intent = Intent(requireContext(), DetailsActivity_Anime::class.java).apply {
            putExtra("Movie", movie)
            putExtra("vod_type", "ANIME")
            putExtra("category_name", categoryName)
        }
        startActivity(intent)
    }

    /**
     * Linear scan over the rows currently in rowsAdapter that stops at the first equal item.
     * Indices follow the current filter: with one category shown and a match at item 3, the result
     * is row 0, item 3. When nothing matches, the previous values stay.
     */
    private fun saveCurrentPosition(movie: OverallVerticalList.Content) {
        for (i in 0 until rowsAdapter.size()) {
            val row = rowsAdapter.get(i) as? ListRow
            val listRowAdapter = row?.adapter as? ArrayObjectAdapter
            for (j in 0 until (listRowAdapter?.size() ?: 0)) {
                if (listRowAdapter?.get(j) == movie) {
                    lastCategoryId = i
                    lastChannelPosition = j
                    return
                }
            }
        }
    }

    /**
     * Uses the same scan as saveCurrentPosition but returns the header name. A non-null
     * listRowAdapter implies row was non-null, which the !! relies on.
     */
    private fun getCategoryNameForMovie(movie: OverallVerticalList.Content): String {
        for (i in 0 until rowsAdapter.size()) {
            val row = rowsAdapter.get(i) as? ListRow
            val listRowAdapter = row?.adapter as? ArrayObjectAdapter
            for (j in 0 until (listRowAdapter?.size() ?: 0)) {
                if (listRowAdapter?.get(j) == movie) return row!!.headerItem.name
            }
        }
        return "Unknown"
    }

    /**
     * Only the row is tracked here. The selected item is not used.
     */
    private inner class ItemViewSelectedListener : OnItemViewSelectedListener {
        override fun onItemSelected(
            itemViewHolder: Presenter.ViewHolder?,
            item: Any?,
            rowViewHolder: RowPresenter.ViewHolder?,
            row: Row?
        ) {
            row?.let {
                // The row's position in rowsAdapter, as in the other sections.
                currentRowPosition = rowsAdapter.indexOf(it)
            }
        }
    }

    // Function to filter content by category
     fun filterContentByCategory(categoryName: String) {
        // Clear current adapter
        rowsAdapter.clear()
        // Reset focus tracking
        lastCategoryId = -1
        // Both indices are reset because they pointed into the previous set of rows.
        lastChannelPosition = -1

        // "All Category" in any letter case restores every stored row. Otherwise, an unknown name
        // leaves the screen with no rows.
        if (categoryName.equals("All Category", ignoreCase = true)) {
            // Show all content
            for (row in allMovieRowsList) {
                rowsAdapter.add(row)
            }
        } else {
            // Find and add only the matching category
            val matchingRow = allMovieRowsList.find {
                it.headerItem.name.equals(categoryName, ignoreCase = true)
            }
            matchingRow?.let {
                rowsAdapter.add(it)
            }
        }

        // Focus moves to the first card of the new rows unless it is currently in the filter list.
        requestFocusOnFirstItem()
    }

    /**
     * Each category becomes one row, with its list index as the header id. A null content list
     * gives an empty row, and a null name shows "Unknown".
     */
    private fun loadMoviesFromDatabase() {
        val categoriesWithMovies = dbHelper.getAllCategoriesWithMovies()
        val rows = mutableListOf<ListRow>()
        categoriesWithMovies.forEachIndexed { index, category ->
            val adapter = ArrayObjectAdapter(movieCardPresenter)
            category.content?.forEach { movie ->
                movie.categories = category.category  // Set category for reference
                adapter.add(movie)
            }
            rows.add(ListRow(HeaderItem(index.toLong(), category.category ?: "Unknown"), adapter))  // Make sure to use a non-null string
        }
        // Store all rows for filtering
        allMovieRowsList = rows
        rowsAdapter = ArrayObjectAdapter(CustomListRowPresenter())
        for (row in allMovieRowsList) {
            rowsAdapter.add(row)
        }
        // Assigning adapter hands rowsAdapter to BrowseSupportFragment. Later clear and add calls
        // on rowsAdapter then change the rows on screen directly.
        adapter = rowsAdapter
    }
}
