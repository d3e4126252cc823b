/*
 * Shows sports content as Leanback rows, one per category read from SportsDatabaseHelper, and
 * decides what a card click does from subscription state and connectivity. onCreate builds the
 * card presenter with this fragment as its listener, then fills rowsAdapter and keeps a full copy
 * of the rows in allSportsRowsList so filterContentByCategory can rebuild the visible set. An
 * active-subscription click checks the network, then opens DetailsActivity_sports with the
 * category name found by scanning the shown rows. A network callback is registered in onResume and
 * removed in onPause, and it shows or dismisses the shared noInternetDialog on the main thread.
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
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import com.example.iptvdemo.SubscriptionExpiredDialogFragment
import com.example.iptvdemo.activity.DetailsActivity_sports
import com.example.iptvdemo.apidata.LoginResponse
import com.example.iptvdemo.apidata.OverallVerticalList
import com.example.iptvdemo.presenter.CustomListRowPresenter
import com.example.iptvdemo.presenter.MovieCardPresenter
import com.example.iptvdemo.sql_db.SportsDatabaseHelper

class SportsFragment : BrowseSupportFragment(), MovieCardPresenter.OnSubscriptionCheckListener {

    private val TAG = "SportsFragment"
    private lateinit var movieCardPresenter: MovieCardPresenter
    private lateinit var rowsAdapter: ArrayObjectAdapter
    private lateinit var dbHelper: SportsDatabaseHelper

    /**
     * The complete row set is kept here because filterContentByCategory clears rowsAdapter and
     * needs the originals to add back.
     */
    private var allSportsRowsList: List<ListRow> = emptyList()
    /**
     * Holds the selected row's header id, which loadSportsFromDatabase sets to the category index,
     * so after filtering it still refers to the full list rather than the visible position; it is
     * -1 until a row is selected or when the header is missing.
     */
    var currentRowPosition: Int = -1

    /**
     * ConnectivityManager delivers callbacks on its own thread, so dialog work is posted here to
     * run on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var noInternetDialog: NoInternetDialogFragment? = null


    private val networkCallback = object : ConnectivityManager.NetworkCallback() {

        override fun onAvailable(network: Network) {
            mainHandler.post {
                // The dialog is only dismissed while attached, and the reference is cleared so a
                // later onLost can create a new one.
                if (noInternetDialog?.isAdded == true) {
                    noInternetDialog?.dismiss()
                    noInternetDialog = null
                }
            }
        }

        override fun onLost(network: Network) {
            mainHandler.post {
                // The fragment may have detached before this post runs, and then there is nothing
                // to show the dialog on.
                val ctx = context ?: return@post
                // onLost fires for each network that drops, so the dialog appears only when no
                // network remains, not when Wi-Fi drops while Ethernet stays up.
                if ((noInternetDialog == null || noInternetDialog?.isAdded == false) &&
                    getNetworkType(ctx) == "No Internet"
                ) {
                    showNoInternetDialog()
                }
            }
        }
    }
    private fun showNoInternetDialog() {

        // Any earlier dialog is closed first so two copies are never stacked.
        noInternetDialog?.dismiss()

        noInternetDialog = NoInternetDialogFragment.newInstance(
            "E-101\nCHECK YOUR INTERNET CONNECTION"
        )

        // With no activity, the new dialog is created but never shown.
        activity?.let {
            noInternetDialog?.show(
                it.supportFragmentManager,
                "NoInternetDialog"
            )
        }
    }
    private fun registerNetworkCallback() {

        val cm =
            requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()

        cm.registerNetworkCallback(request, networkCallback)
    }

    private fun unregisterNetworkCallback() {

        // unregisterNetworkCallback throws IllegalArgumentException for a callback that is not
        // registered, and that case is ignored here.
        try {
            val cm =
                requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            cm.unregisterNetworkCallback(networkCallback)
        } catch (e: IllegalArgumentException) {
            // already unregistered
        }
    }
    override fun onResume() {
        super.onResume()

        // Registration is paired with the unregister in onPause, because registering the same
        // callback twice throws.
        registerNetworkCallback()

        // Immediate check whenever user returns
        if (getNetworkType(requireContext()) == "No Internet") {
            showNoInternetDialog()
        }
    }
    override fun onPause() {
        super.onPause()
        unregisterNetworkCallback()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Passing this makes card clicks come back to onSubscriptionExpired or
        // onSubscriptionActive.
        movieCardPresenter = MovieCardPresenter(requireContext(), this)
        dbHelper = SportsDatabaseHelper(requireContext())

        setupUIElements()
        // This must run before filtering or row lookup, because it assigns the lateinit
        // rowsAdapter.
        loadSportsFromDatabase()

        onItemViewSelectedListener = ItemViewSelectedListener()
    }


    private fun setupUIElements() {
        title = null
        // Headers are hidden, but each row still keeps its HeaderItem, which filtering and
        // findRowForMovie read by name.
        headersState = HEADERS_DISABLED
        isHeadersTransitionOnBackEnabled = false
        brandColor = Color.BLACK
        searchAffordanceColor = Color.TRANSPARENT
    }

    // ================= INTERNET CHECK =================
    private fun getNetworkType(context: Context): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The returned labels are compared as literal strings elsewhere; any transport other than
        // the three listed gives "Unknown", which callers treat as connected.
        val nw = cm.activeNetwork ?: return "No Internet"
        val caps = cm.getNetworkCapabilities(nw) ?: return "No Internet"

        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "Wi-Fi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "Ethernet"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "Mobile"
            else -> "Unknown"
        }
    }


    // ================= MOVIECARDPRESENTER CALLBACK (CLICK CONTROL HERE) =================
    override fun onSubscriptionExpired(loginResponse: LoginResponse) {
        // Response codes 2 to 5 get specific messages, and any other code, such as 1 or 7, gets
        // the generic pair.
        val (title, details) = when (loginResponse.response_code) {
            2 -> Pair("Dear Customer, Your Subscription is Block", "Please contact your Operator or Customer Support")
            3 -> Pair("Dear Customer, Your Subscription is Suspend", "Please contact your Operator or Customer Support")
            4 -> Pair("Dear Customer, Your Subscription is Deactivated or Expired", "Please contact your Operator or Customer Support")
            5 -> Pair("Dear Customer, Your Subscription is Expired", "Please contact your Operator or Customer Support")
            else -> Pair("Subscription issue", "Contact support")
        }

        // Fields missing from the response are shown as "N/A".
        val userName = loginResponse.username ?: "N/A"
        val vcNumber = loginResponse.vc ?: "N/A"
        val expiryDate = loginResponse.expiry_date ?: "N/A"

        val dialog = SubscriptionExpiredDialogFragment.newInstance(
            userName, vcNumber, expiryDate, title, details
        )
        dialog.show(parentFragmentManager, "SubscriptionExpired")
    }

    override fun onSubscriptionActive(movie: OverallVerticalList.Content) {

        val networkType = getNetworkType(requireContext())

        if (networkType == "No Internet") {

            // This mirrors showNoInternetDialog and then returns, so no details screen opens while
            // offline.
            noInternetDialog?.dismiss()

            // Ab correctly dialog dikhao
            noInternetDialog = NoInternetDialogFragment.newInstance(
                "E-101\nCHECK YOUR INTERNET CONNECTION"
            )

            activity?.let {
                noInternetDialog?.show(
                    it.supportFragmentManager,
                    "NoInternetDialog"
                )
            }

            return
        }

        // Network available
        noInternetDialog?.dismiss()
        noInternetDialog = null

        // Only the rows currently shown are searched, so after filtering the name comes from the
        // visible row.
        val rowInfo = findRowForMovie(movie)

        val intent = Intent(activity, DetailsActivity_sports::class.java)
        intent.putExtra("Movie", movie)
        intent.putExtra("extra_category_name", rowInfo?.categoryName ?: "Unknown")
        startActivity(intent)
    }


    data class RowInfo(
        val categoryName: String,
        val rowPosition: Int
    )

    /**
     * Searches rowsAdapter row by row, comparing items with equals, and returns the first match,
     * so an item present in two rows gets the earlier row's name. rowPosition is the index in the
     * current, possibly filtered adapter. It returns null when the item is not shown, and the
     * caller then uses "Unknown".
     */
    private fun findRowForMovie(movie: OverallVerticalList.Content): RowInfo? {
        for (i in 0 until rowsAdapter.size()) {
            val row = rowsAdapter.get(i) as? ListRow ?: continue
            val rowAdapter = row.adapter as? ArrayObjectAdapter ?: continue

            for (j in 0 until rowAdapter.size()) {
                if (rowAdapter.get(j) == movie) {
                    return RowInfo(
                        row.headerItem.name,
                        i
                    )
                }
            }
        }
        return null
    }

    // ================= LOAD SPORTS =================
    private fun loadSportsFromDatabase() {
        val categories = dbHelper.getAllCategoriesWithMovies()

        // Each category's index becomes its header id, so the third category gets id 2, which the
        // selection listener later reads back.
        val rows = categories.mapIndexed { index, list ->
            val adapter = ArrayObjectAdapter(movieCardPresenter)
            list.content?.forEach {
                // Each content item is tagged with its category name before it is added to the
                // row.
                it.categories = list.category
                adapter.add(it)
            }
            ListRow(
                HeaderItem(index.toLong(), list.category ?: "Unknown"),
                adapter
            )
        }

        allSportsRowsList = rows

        val presenter = CustomListRowPresenter()
        rowsAdapter = ArrayObjectAdapter(presenter)
        rows.forEach { rowsAdapter.add(it) }

        adapter = rowsAdapter
    }

    /**
     * Matching ignores case. "All Category" restores every row; any other name shows only the
     * first row whose header matches, and an unmatched name leaves the screen empty.
     */
    fun filterContentByCategory(categoryName: String) {
        rowsAdapter.clear()
        if (categoryName.equals("All Category", true)) {
            allSportsRowsList.forEach { rowsAdapter.add(it) }
        } else {
            allSportsRowsList.find {
                it.headerItem.name.equals(categoryName, true)
            }?.let { rowsAdapter.add(it) }
        }
    }

    fun requestFocusOnFirstItem() {
        // Posting waits for layout. The inner post waits for the grid to bind its children, and if
        // position 0 is still not laid out, nothing receives focus.
        view?.post {
            val vh = rowsSupportFragment?.findRowViewHolderByPosition(0)
            if (vh is ListRowPresenter.ViewHolder) {
                vh.gridView.post {
                    vh.gridView.findViewHolderForAdapterPosition(0)?.itemView?.requestFocus()
                }
            }
        }
    }

    fun isFirstRowFocused(): Boolean {
        // This is true only when row 0 of the currently displayed adapter is selected, which after
        // filtering may be a category other than the first.
        return rowsSupportFragment?.selectedPosition == 0
    }

    private inner class ItemViewSelectedListener : OnItemViewSelectedListener {
        override fun onItemSelected(
            itemViewHolder: Presenter.ViewHolder?,
            item: Any?,
            rowViewHolder: RowPresenter.ViewHolder?,
            row: Row?
        ) {
            row?.let {
                // The header id is used rather than the adapter position, so currentRowPosition
                // keeps the category's original index.
                currentRowPosition = it.headerItem?.id?.toInt() ?: -1

            }
        }
    }
}
