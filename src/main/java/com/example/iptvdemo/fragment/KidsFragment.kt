/*
 * Shows kids videos as a Leanback browse screen with one horizontal row of cards per category,
 * built from a local database, and lets the host activity narrow it to a single category. Card
 * clicks come back through the presenter's subscription listener. On an active subscription the
 * fragment records the row and item position, then opens the details activity, and the next
 * onResume reloads the rows and restores focus to that card. While resumed, a network callback
 * posts to the main thread to show or dismiss one tracked no-internet dialog. onCreate must build
 * movieCardPresenter and dbHelper before the first load, because every row adapter uses the
 * presenter.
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
import com.example.iptvdemo.activity.DetailsActivity_Kids
import com.example.iptvdemo.activity.MainActivity
import com.example.iptvdemo.apidata.LoginResponse
import com.example.iptvdemo.apidata.OverallVerticalList
import com.example.iptvdemo.presenter.CustomListRowPresenter
import com.example.iptvdemo.presenter.MovieCardPresenter
import com.example.iptvdemo.sql_db.KidsDatabaseHelper

class KidsFragment : BrowseSupportFragment(),
    MovieCardPresenter.OnSubscriptionCheckListener {
    private val TAG = "KidsFragment"
    private lateinit var rowsAdapter: ArrayObjectAdapter
    /**
     * Full, unfiltered set from the last database load; filterContentByCategory picks from this,
     * so rowsAdapter may hold only a subset of it.
     */
    private var allMovieRowsList: List<ListRow> = listOf()
    private lateinit var dbHelper: KidsDatabaseHelper
    private lateinit var movieCardPresenter: MovieCardPresenter
    private var noInternetDialog: NoInternetDialogFragment? = null
    /**
     * Index of the selected row within rowsAdapter, or -1 before any row has been selected;
     * isFirstRowFocused reads it.
     */
    var currentRowPosition: Int = -1
    /**
     * Together with lastChannelPosition, -1 means there is nothing to restore; onResume schedules
     * restoreFocus only when both are set.
     */
    private var lastCategoryId = -1
    private var lastChannelPosition = -1
    /**
     * ConnectivityManager runs network callbacks off the main thread, so all dialog work from them
     * is posted through this handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private fun showNoInternetDialog() {
        // Dismissing any earlier instance first keeps at most one dialog referenced by the field.
        noInternetDialog?.dismiss()
        noInternetDialog = NoInternetDialogFragment.newInstance("E-101 CHECK YOUR INTERNET CONNECTION")
        activity?.supportFragmentManager?.let {
            noInternetDialog?.show(it, "NoInternetDialog")
        }
    }

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            mainHandler.post {
                // onAvailable fires for any network with internet capability, so the dialog is
                // closed only when it is actually attached.
                if (noInternetDialog?.isAdded == true) {
                    noInternetDialog?.dismiss()
                    noInternetDialog = null
                }
            }
        }
        override fun onLost(network: Network) {
            mainHandler.post {
                // The fragment may be detached by the time the post runs; without a context there
                // is nothing to check.
                val ctx = context ?: return@post
                // Losing one network does not mean being offline, so the active network is
                // re-checked; switching from Wi-Fi to Ethernet, for example, shows no dialog.
                if ((noInternetDialog == null || noInternetDialog?.isAdded == false) &&
                    getNetworkType(ctx) == "No Internet"
                ) {
                    showNoInternetDialog() // Only show if not already showing
                }
            }
        }
    }

    private fun registerNetworkCallback() {
        val connectivityManager = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        // The same callback object is registered in onResume and removed in onPause.
        connectivityManager.registerNetworkCallback(request, networkCallback)
    }

    private fun unregisterNetworkCallback() {
        try {
            val connectivityManager = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Unregistering a callback that is not registered throws IllegalArgumentException; it
            // is swallowed so onPause cannot crash.
            connectivityManager.unregisterNetworkCallback(networkCallback)
        } catch (e: IllegalArgumentException) {
        }
    }


    // Call this method to request focus on the first channel item
    fun requestFocusOnFirstItem() {
        // Post to the view's message queue to ensure it's after the adapter update
        view?.post {
            val focusedView = activity?.currentFocus
            val categoryBar = activity?.findViewById<RecyclerView>(R.id.category_filters_recyclerview)

            // If the focus is in the category bar, don't try to change focus.
            if (focusedView != null && categoryBar != null && isOrHasDescendant(categoryBar, focusedView)) {
                return@post
            }

            // Get the first row's view holder and then focus the item.
            rowsSupportFragment?.findRowViewHolderByPosition(0)?.let { row ->
                // Ensure the row presenter has a view holder with a grid view.
                if (row is ListRowPresenter.ViewHolder) {
                    val horizontalGridView = row.gridView
                    // Now, to be safe, post the focus request to the grid view.
                    horizontalGridView.post {
                        // Returns null when the first card has not been laid out yet, and then
                        // nothing receives focus.
                        horizontalGridView.findViewHolderForAdapterPosition(0)?.itemView?.requestFocus()
                    }
                }
            }
        }
    }

    /**
     * Depth-first walk of the parent's subtree: a card inside the category bar gives true, and a
     * leaf view other than the target gives false.
     */
    private fun isOrHasDescendant(parent: View, potentialDescendant: View): Boolean {
        if (parent == potentialDescendant) return true
        if (parent !is ViewGroup) return false
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (isOrHasDescendant(child, potentialDescendant)) {
                return true
            }
        }
        return false
    }


    val isFirstRowFocused: Boolean
        get() {
            // True only when the selected row sits at index 0, which after filtering is the single
            // visible row.
            return currentRowPosition == 0
        }

    override fun onResume() {
        super.onResume()
        registerNetworkCallback()
        // A callback reports only changes, so a device already offline at resume would never
        // trigger onLost; this check covers that case.
        val networkType = getNetworkType(requireContext())
        if (networkType == "No Internet") {
            showNoInternetDialog()
        }
        // Reload movie data from the database
        loadMoviesFromDatabase()
        // loadMoviesFromDatabase rebuilt the adapter and lost the selection, so restoration waits
        // 300 ms for the rows to bind.
        if (lastCategoryId != -1 && lastChannelPosition != -1) {
            view?.postDelayed({ restoreFocus() }, 300)
        }
    }
    private fun restoreFocus() {
        // This local shadows the field and holds the rows fragment, not the ArrayObjectAdapter.
        val rowsAdapter = rowsSupportFragment ?: return

        // Select category row
        rowsAdapter.setSelectedPosition(lastCategoryId, true)

        // Delay for focus on item in the row
        view?.postDelayed({
            // The view holder is null if the row has not been created yet, and the type check then
            // skips the restore.
            val rowView = rowsAdapter.findRowViewHolderByPosition(lastCategoryId)
            if (rowView is ListRowPresenter.ViewHolder) {
                val itemView = rowView.gridView
                // Selecting the position first makes the grid's focus land on the saved card
                // rather than its first one.
                itemView.setSelectedPosition(lastChannelPosition)
                itemView.requestFocus()
            }
        }, 150)
    }

    override fun onPause() {
        super.onPause()
        unregisterNetworkCallback()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initialize the card presenter, passing this fragment as the listener
        movieCardPresenter = MovieCardPresenter(requireContext(), this)
        setupUI()
        setupEventListeners()
        // dbHelper is lateinit and is read by loadMoviesFromDatabase on the next line, so this
        // order is required.
        dbHelper = KidsDatabaseHelper(requireContext())
        // Load movies from the local database
        loadMoviesFromDatabase()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mainActivity = activity as? MainActivity
        // Runs once the view exists; a host that is not MainActivity gets no request.
        mainActivity?.fetchCategories("KIDS")
    }

    private fun setupUI() {
        setTitle(null)
        // With headers disabled, the side list of category names is hidden, and only the card rows
        // are shown.
        setHeadersState(HEADERS_DISABLED)
        isHeadersTransitionOnBackEnabled = false
        brandColor = Color.BLACK
        searchAffordanceColor = Color.TRANSPARENT
    }



    private fun setupEventListeners() {
        onItemViewSelectedListener = ItemViewSelectedListener()
    }
    private fun getNetworkType(context: Context): String {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network, or one without capabilities, is reported as offline; callers compare
        // only against "No Internet".
        val network = connectivityManager.activeNetwork ?: return "No Internet"
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return "No Internet"

        // Transports are tested in this order, so a network reporting both Wi-Fi and cellular is
        // labelled "Wi-Fi".
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "Wi-Fi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "Ethernet"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "Mobile"
            else -> "Unknown"
        }
    }

    override fun onSubscriptionExpired(loginResponse: LoginResponse) {
        // For example, code 4 gives the deactivated-or-expired title; codes outside 2–5 get
        // generic text, and the second value is the second message line.
        val (titleMessage, errorCode) = when (loginResponse.response_code) {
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
            message1Text = titleMessage,
            message2Text = errorCode
        )
        // Uses the parent fragment manager, whereas the no-internet dialog uses the activity's
        // manager.
        val ft = parentFragmentManager

        dialog.show(ft, "SubscriptionExpired")
    }

    private fun saveCurrentPosition(movie: OverallVerticalList.Content) {
        // Scans only the rows currently in rowsAdapter; if the movie is not found, the earlier
        // saved position is kept.
        for (i in 0 until rowsAdapter.size()) {
            val row = rowsAdapter.get(i) as? ListRow ?: continue
            val movieList = row.adapter as? ArrayObjectAdapter ?: continue

            for (j in 0 until movieList.size()) {
                if (movieList.get(j) == movie) {
                    // Stores the header id, which is the row's index in the full list that onResume
                    // reloads, because restoreFocus selects by adapter position in that list. The
                    // first equal item wins.
                    lastCategoryId = row.headerItem.id.toInt()
                    lastChannelPosition = j
                    return
                }
            }
        }
    }

    override fun onSubscriptionActive(movie: OverallVerticalList.Content) {
        val networkType = getNetworkType(requireContext())

        // Always save the current position first, no matter what
        saveCurrentPosition(movie)

        if (networkType == "No Internet") {
            noInternetDialog?.dismiss()
            // The early return skips the launch, but the position was already saved, so the next
            // resume still restores focus to this card.
            noInternetDialog = NoInternetDialogFragment.newInstance("E-101\nCHECK YOUR INTERNET CONNECTION")
            activity?.supportFragmentManager?.let {
                noInternetDialog?.show(it, "NoInternetDialog")
            }
            return
        }

        // Online: any stale dialog is closed before navigating away.
        noInternetDialog?.dismiss()
        noInternetDialog = null


        // Scans the visible rows for the first equal item and falls back to "Unknown".
        val categoryName = getCategoryNameForMovie(movie)
        val intent = Intent(requireContext(), DetailsActivity_Kids::class.java)
        // Passing the movie as an extra requires Content to be Parcelable or Serializable.
        intent.putExtra("Movie", movie)
        intent.putExtra("vod_type", "KIDS")
        intent.putExtra("category_name", categoryName)
        startActivity(intent)
    }

    private fun getCategoryNameForMovie(movie: OverallVerticalList.Content): String {
        for (i in 0 until rowsAdapter.size()) {
            val row = rowsAdapter.get(i) as? ListRow ?: continue
            val movieList = row.adapter as? ArrayObjectAdapter ?: continue

            for (j in 0 until movieList.size()) {
                val currentMovie = movieList.get(j)

                if (currentMovie == movie) {
                    return row.headerItem.name
                }
            }
        }
        return "Unknown"
    }

    /**
     * "All Category" in any case shows every row; any other name shows the first row whose header
     * matches it ignoring case, and a name with no match leaves the screen empty.
     */
    fun filterContentByCategory(categoryName: String) {
        rowsAdapter.clear()
        // Saved focus is cleared, so onResume will not call restoreFocus until another card is
        // opened.
        lastCategoryId = -1
        lastChannelPosition = -1

        if (!categoryName.equals("All Category", ignoreCase = true)) {
            val selectedRow = allMovieRowsList.find {
                it.headerItem.name.equals(categoryName, ignoreCase = true)
            }
            selectedRow?.let { rowsAdapter.add(it) }
        } else {
            allMovieRowsList.forEach { row ->
                rowsAdapter.add(row)
            }
        }

        // Runs after the adapter is refilled; if focus is in the category bar, it stays there.
        requestFocusOnFirstItem()
    }


    private fun loadMoviesFromDatabase() {
        val savedRows = dbHelper.getAllCategoriesWithMovies()

        // The index becomes the header id, so the third category gets id 2, matching its position
        // in the full row list.
        val listRows = savedRows.mapIndexed { index, overallVerticalList ->
            val listRowAdapter = ArrayObjectAdapter(movieCardPresenter)

            overallVerticalList.content?.forEach { content ->
                content.categories = overallVerticalList.category
                listRowAdapter.add(content)
            }

            val header = HeaderItem(
                index.toLong(),
                overallVerticalList.category ?: "Unknown"
            )
            ListRow(header, listRowAdapter)
        }

        allMovieRowsList = listRows

        // A new adapter is built on each call, so a filter applied earlier is dropped on every
        // resume.
        rowsAdapter = ArrayObjectAdapter(CustomListRowPresenter())
        allMovieRowsList.forEach {
            rowsAdapter.add(it)
        }

        // Hands the new rows to the browse fragment and replaces whatever it showed.
        adapter = rowsAdapter
    }

    /**
     * Tracks only which row is selected; the item and view holders are ignored.
     */
    private inner class ItemViewSelectedListener : OnItemViewSelectedListener {
        override fun onItemSelected(
            itemViewHolder: Presenter.ViewHolder?,
            item: Any?,
            rowViewHolder: RowPresenter.ViewHolder?,
            row: Row?
        ) {
            // The row's position is what we track for the category index.
            row?.let {
                // The row's position in the current adapter is tracked, so after filtering, the
                // single visible row is at 0. A row not in the adapter gives -1.
                currentRowPosition = rowsAdapter.indexOf(it)
            }
        }
    }
}
