/*
 * Shows a Leanback browse screen with one row of channel cards for each category read from a local
 * database, plus a "Your Top Channels" row when any most-watched ids resolve to channels. Clicking
 * a card records its row and card position, then either starts the player chosen in preferences,
 * passing the decrypted channel fields, or, with no network, shows an error dialog and registers a
 * connectivity callback that dismisses it once a network appears. allRowsList keeps every built
 * row while rowsAdapter holds only the rows on screen, so filtering by category swaps rows without
 * querying again. A favorite change rebuilds both lists from the database and reapplies the
 * filter. lastCategoryId and lastChannelPosition are positions in the shown rowsAdapter; delayed
 * posts let the rows lay out before focus goes back to the last channel.
 */
package com.example.iptvdemo.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.recyclerview.widget.RecyclerView
import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.EncryptionUtil
import com.example.iptvdemo.MyApiClient
import com.example.iptvdemo.R
import com.example.iptvdemo.UdpChannels
import com.example.iptvdemo.activity.IptvDatabaseHelper
import com.example.iptvdemo.activity.LiveExoPlayerActivity
import com.example.iptvdemo.activity.LivePlayerActivity
import com.example.iptvdemo.presenter.CardPresenter
import com.example.iptvdemo.presenter.CustomListRowPresenter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainFragment : BrowseSupportFragment() {

    private val TAG = "MainFragment"
    /**
     * "All Category" means no filter; refreshChannelsFromDatabase and filterContentByCategory
     * compare against it case-insensitively.
     */
    private var currentCategoryName: String = "All Category"
    /**
     * Every row from the last fetchAndBuildRows, unfiltered; filterContentByCategory picks from
     * this list, so it must be rebuilt whenever the database changes.
     */
    private var allRowsList: List<ListRow> = listOf()
    private var noInternetDialog: NoInternetDialogFragment? = null
    /**
     * Non-null only while an offline click waits for a network; the network callback does nothing
     * unless this is set.
     */
    private var pendingChannel: UdpChannels.Content? = null

    @SuppressLint("NotifyDataSetChanged")
    private fun refreshChannelsFromDatabase() {
        // Save the currently selected category and channel focus position
        val selectedCategory = currentCategoryName
        // Saved before the rebuild because the call to filterContentByCategory below resets both
        // fields to -1.
        val savedCategoryId = lastCategoryId
        val savedChannelPosition = lastChannelPosition

        // Rebuild rowsAdapter entirely from DB
        fetchAndBuildRows()

        // Re-apply category filter
        if (!selectedCategory.equals("All Category", ignoreCase = true)) {
            filterContentByCategory(selectedCategory)
        }

        // Restore focus to the last selected channel
        lastCategoryId = savedCategoryId
        lastChannelPosition = savedChannelPosition
        // The 200 ms delay gives the freshly assigned adapter time to create row views, since
        // restoreFocus needs an existing row view holder.
        if (lastCategoryId != -1 && lastChannelPosition != -1) {
            view?.postDelayed({ restoreFocus() }, 200)
        }
    }

    /**
     * One presenter shared by every row, including the top-channels row; any favorite toggle on a
     * card rebuilds all rows from the database.
     */
    private val cardPresenter: CardPresenter = CardPresenter().apply {
        favoriteUpdateListener = object : CardPresenter.FavoriteUpdateListener {
            override fun onFavoriteUpdated() {
                refreshChannelsFromDatabase()
            }
        }
    }

    /**
     * Stays -1 until a row is first selected; ItemViewSelectedListener keeps it current.
     */
    var currentRowPosition: Int = -1
    /**
     * fetchAndBuildRows replaces this with a new instance and assigns it as the fragment adapter,
     * while filterContentByCategory changes it in place.
     */
    var rowsAdapter: ArrayObjectAdapter = ArrayObjectAdapter(CustomListRowPresenter())

    private var lastCategoryId = -1// Track last selected category
    private var lastChannelPosition = -1// Track last selected channel position

     /**
      * The outer post waits until pending layout has run; the inner post on the row grid waits
      * until that grid has bound its children. If row 0 has no view holder yet, nothing gets
      * focus.
      */
     fun requestFocusOnFirstItem() {
        view?.post {
            val currentFocus = activity?.currentFocus
            val categoryFilters = activity?.findViewById<RecyclerView>(R.id.category_filters_recyclerview)
            // Leave focus alone while it is inside the category filter list
            if (currentFocus == null || categoryFilters == null || !categoryFilters.isOrHasDescendant(currentFocus)) {
                val rowsSupportFragment: RowsSupportFragment? = getRowsSupportFragment()
                val firstRowViewHolder = rowsSupportFragment?.findRowViewHolderByPosition(0)
                if (firstRowViewHolder is ListRowPresenter.ViewHolder) {
                    val listRowView = firstRowViewHolder.gridView
                    listRowView.post {
                        // Find the first item's ViewHolder and request focus
                        val viewHolder = listRowView.findViewHolderForAdapterPosition(0)
                        viewHolder?.itemView?.requestFocus() // Request focus on the first card
                    }
                }
            }
        }
    }

    /**
     * Depth-first search that returns true when descendant is this view or sits anywhere beneath
     * it.
     */
    private fun View.isOrHasDescendant(descendant: View): Boolean {
        if (this == descendant) return true
        if (this is ViewGroup) {
            for (i in 0 until childCount) {
                if (getChildAt(i).isOrHasDescendant(descendant)) return true
            }
        }
        return false
    }

     private var pendingCategoryId: Int = -1  // Store the pending category position
     private var pendingChannelPosition: Int = -1 // Store the pending channel position
     /**
      * Held so it can be unregistered later; startWatchingConnectivity unregisters any previous
      * one first, so at most one is registered at a time.
      */
     private var networkCallback: ConnectivityManager.NetworkCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Listeners are set before rows are built so the first selection event already updates
        // currentRowPosition.
        setupUI()
        setupEventListeners()
        fetchAndBuildRows()
        requestFocusOnFirstItem()
    }

    private fun setupUI() {
        title = null
        // With headers disabled, only the card rows show and there is no side list of category
        // names.
        headersState = BrowseSupportFragment.HEADERS_DISABLED
        isHeadersTransitionOnBackEnabled = false
        brandColor = Color.BLACK
        searchAffordanceColor = Color.TRANSPARENT
    }

    private fun setupEventListeners() {
        onItemViewClickedListener = ItemViewClickedListener()
        onItemViewSelectedListener = ItemViewSelectedListener()
    }

    /**
     * Returns a label that the click listener compares with the exact string "No Internet". Wi-Fi
     * is checked first, so a network that has both Wi-Fi and cellular transports reports "Wi-Fi".
     */
    private fun getNetworkType(context: Context): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
        // No network at all
        val network = cm.activeNetwork ?: return "No Internet"
        val caps = cm.getNetworkCapabilities(network) ?: return "No Internet"
        return when {
            caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI)     -> "Wi-Fi"
            caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_ETHERNET) -> "Ethernet"
            caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_CELLULAR) -> "Mobile"
            else                                                                   -> "Unknown"
        }
    }

    /** Starts watching for network availability and dismisses the no-internet dialog when it returns. */
    private fun startWatchingConnectivity() {
        val cm = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE)
                as android.net.ConnectivityManager
        val request = android.net.NetworkRequest.Builder()
            .addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()

        // Unregisters any earlier callback so repeated offline clicks do not stack up
        // registrations.
        stopWatchingConnectivity()
        networkCallback = object : android.net.ConnectivityManager.NetworkCallback() {
            // ConnectivityManager runs this off the main thread, so the dialog and fields are
            // changed inside runOnUiThread.
            override fun onAvailable(network: android.net.Network) {
                // Only act if we actually have a pending channel waiting
                if (pendingChannel == null) return
                activity?.runOnUiThread {
                    // Dismiss dialog and clear the pending channel
                    noInternetDialog?.dismiss()
                    noInternetDialog = null
                    pendingChannel = null
                }
            }
        }
        cm.registerNetworkCallback(request, networkCallback!!)
    }

    /** Unregister the network callback when no longer needed */
    private fun stopWatchingConnectivity() {
        // Exceptions are swallowed, for example when the fragment is detached and requireContext
        // throws, or when the callback is no longer registered; the field is cleared either way.
        networkCallback?.let {
            try {
                val cm = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE)
                        as android.net.ConnectivityManager
                cm.unregisterNetworkCallback(it)
            } catch (_: Exception) {}
        }
        networkCallback = null
    }

    /**
     * Starts whichever player getPlayerClass picks. When ENCRYPTION_ENABLED is on, the image, name
     * and URL are stored encrypted and are decrypted here; the LCN and channel id are passed as
     * stored.
     */
    private fun launchPlayer(
        file: UdpChannels.Content,
        categoryId: Int,
        channelPosition: Int
    ) {
        val context = requireContext()
        val preferredPlayer = getPlayerClass(context)
        val intent = Intent(activity, preferredPlayer)

        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val isEncryptionEnabled = prefs.getBoolean("ENCRYPTION_ENABLED", false)

        // Decrypts only when the preference is on and the value is non-null; a null value passes
        // through as null.
        fun safe(text: String?): String? =
            if (isEncryptionEnabled && text != null) EncryptionUtil.decrypt(text) else text

        val imageUrl = safe(file.imageUrl)
        val channelName = safe(file.movieName)
        val finalUrl = safe(file.url)

        intent.putExtra("EXTRA_CATEGORY_ID", categoryId)
        intent.putExtra("EXTRA_CHANNEL_POSITION", channelPosition)
        intent.putExtra("EXTRA_CHANNEL_URL", finalUrl)
        intent.putExtra("EXTRA_CHANNEL_NAME", channelName)
        intent.putExtra("EXTRA_CHANNEL_LCN", file.lcnNo)
        intent.putExtra("EXTRA_CHANNEL_IMAGE", imageUrl)


        intent.putExtra("EXTRA_CHANNEL_ID", file.channelId)
        // Passes the name of the current filter, which is "All Category" when no filter is
        // applied.
        intent.putExtra("EXTRA_CATEGORY_NAME", currentCategoryName)

        startActivity(intent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The dialog is also dismissed so neither it nor the callback outlives the fragment's
        // view.
        stopWatchingConnectivity()          // prevent callback leak
        noInternetDialog?.dismiss()
        noInternetDialog = null
    }

    private fun checkLoginStatus(onResult: (com.example.iptvdemo.apidata.LoginResponse?) -> Unit) {
        val ctx = requireContext()
        val api = MyApiClient.getIptvClient(requireContext()).create(APIInterface::class.java)

        // Get SharedPreferences
        val prefs = PreferenceManager.getDefaultSharedPreferences(ctx)
        val imei = prefs.getString("android_id", "")

        api.getallresponce(prefs.getString("mac_id", "").toString(),
            imei.toString(),
            "1")
            .enqueue(object : Callback<List<com.example.iptvdemo.apidata.LoginResponse>> {
                override fun onResponse(
                    call: Call<List<com.example.iptvdemo.apidata.LoginResponse>>,
                    response: Response<List<com.example.iptvdemo.apidata.LoginResponse>>
                ) {
                    if (response.isSuccessful) {
                        onResult(response.body()?.firstOrNull())
                    } else {
                        onResult(null)
                    }
                }

                override fun onFailure(
                    call: Call<List<com.example.iptvdemo.apidata.LoginResponse>>,
                    t: Throwable
                ) {
                    // Prevent crash if Activity is destroyed
                    if (activity != null && !requireActivity().isFinishing &&
                        !requireFragmentManager().isStateSaved) {

                        NoInternetDialogFragment
                            .newInstance("E-102\nCONNECTION FAILURE")
                            .show(requireFragmentManager(), "no_internet")

                        onResult(null)

                    }
                }
            })
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun fetchAndBuildRows() {
        val context = requireContext()
        val dbHelper = IptvDatabaseHelper(context)
        val dbChannels = dbHelper.getAllCategoriesWithChannels()

        val rowsList = mutableListOf<ListRow>()

        for ((index, categoryWithChannels) in dbChannels.withIndex()) {
            val listRowAdapter = ArrayObjectAdapter(cardPresenter)

            // Sort channels by indexOfRow before adding them
            val sortedChannels = categoryWithChannels.content.sortedBy { it.indexOfRow }
            sortedChannels.forEach { listRowAdapter.add(it) }

            val capitalizedCategoryName = categoryWithChannels.category.lowercase()
                .replaceFirstChar { char -> char.uppercaseChar() }

            // The category id becomes the header id.
            val header = HeaderItem(categoryWithChannels.categoryId.toLong(), capitalizedCategoryName)

            val row = ListRow(header, listRowAdapter)
            rowsList.add(row)

            // The top-channels row is added only right after the first category, so it is always
            // the second row when present.
            if (index == 0) {
                val mostWatchedDb = com.example.iptvdemo.sql_db.MostWatchedChannelsDatabaseHelper(requireContext())
                val mostWatchedIds = mostWatchedDb.getMostWatchedChannelIds()

                // Most-watched ids that no longer match a channel in the database are dropped
                // instead of producing empty cards.
                val topChannels = mostWatchedIds.mapNotNull { channelId ->
                    dbHelper.getChannelById(channelId)
                }.filterNotNull()

                if (topChannels.isNotEmpty()) {
                    val topAdapter = ArrayObjectAdapter(cardPresenter)
                    topChannels.forEach { topAdapter.add(it) }
                    // -999 keeps this row's header id apart from category ids taken from the
                    // database.
                    val topHeader = HeaderItem(-999L, "Your Top Channels")
                    val topRow = ListRow(topHeader, topAdapter)
                    rowsList.add(topRow)
                }
            }
        }

        allRowsList = rowsList
        rowsAdapter = ArrayObjectAdapter(CustomListRowPresenter())
        allRowsList.forEach { rowsAdapter.add(it) }
        // Assigning the adapter here is what makes the fragment display the new rows; filling
        // rowsAdapter alone would not.
        adapter = rowsAdapter
    }

    /**
     * The preference key "LivePlayerActivity" holds the player's name; a missing or unrecognised
     * value falls back to LiveExoPlayerActivity.
     */
    private fun getPlayerClass(context: Context): Class<*> {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        return when (prefs.getString("LivePlayerActivity", "LiveExoPlayerActivity")) {
            "LivePlayerActivity" -> LivePlayerActivity::class.java
            "LiveExoPlayerActivity" -> LiveExoPlayerActivity::class.java
            else -> LiveExoPlayerActivity::class.java
        }
    }

    override fun onResume() {
        super.onResume()

        val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val lastChannelId = prefs.getString("LAST_PLAYED_CHANNEL_ID", "") ?: ""

        if (lastChannelId.isNotEmpty()) {
            // Removed at once so a later resume does not jump back to the same channel again.
            prefs.edit().remove("LAST_PLAYED_CHANNEL_ID").apply() // Clear immediately

            // Find indices of last played channel in rowsAdapter
            var foundCategoryId = -1
            var foundChannelPos = -1

            // Indices here are positions in rowsAdapter, the rows currently shown. A channel
            // present in more than one row matches its first occurrence.
            for ((i, row) in rowsAdapter.unmodifiableList<ListRow>().withIndex()) {
                val adapter = row.adapter
                if (adapter is ArrayObjectAdapter) {
                    for (j in 0 until adapter.size()) {
                        val item = adapter.get(j) as? UdpChannels.Content
                        if (item?.channelId == lastChannelId) {
                            foundCategoryId = i
                            foundChannelPos = j
                            break
                        }
                    }
                }
                // Breaks out of the outer loop too, so the first row holding the channel wins, for
                // example the top-channels row before the channel's own category row.
                if (foundCategoryId != -1) break // Stop searching rows
            }

            // Update tracking only if found
            if (foundCategoryId != -1 && foundChannelPos != -1) {
                // If the channel is not in any shown row, for example because a filter hides it,
                // the earlier tracking values stay as they were.
                lastCategoryId = foundCategoryId
                lastChannelPosition = foundChannelPos
            }
        }

        // Restore focus if we have valid tracking
        if (lastCategoryId != -1 && lastChannelPosition != -1) {
            // Unlike the refresh path this waits 300 ms, because the rows may still be rebinding
            // while the screen returns.
            view?.postDelayed({ restoreFocus() }, 300)
        }
    }

    private fun restoreFocus() {
        val rowsSupportFragment: RowsSupportFragment? = getRowsSupportFragment()
        if (rowsSupportFragment != null) {
            // Selects the row with smooth scrolling first; the inner grid exists only once that
            // row's view holder is bound, which the 150 ms post waits for.
            rowsSupportFragment.setSelectedPosition(lastCategoryId, true)

            view?.postDelayed({
                val rowViewHolder = rowsSupportFragment.findRowViewHolderByPosition(lastCategoryId)
                if (rowViewHolder is ListRowPresenter.ViewHolder) {
                    val gridView: HorizontalGridView = rowViewHolder.gridView
                    gridView.selectedPosition = lastChannelPosition
                    gridView.requestFocus()
                }
            }, 150)
        }
    }

    fun isFirstRowFocused(): Boolean {
        // currentRowPosition is an index into the shown rows, so with a single-category filter the
        // only row is 0.
        return currentRowPosition == 0 // Check if current row is the first one
    }

    @SuppressLint("NotifyDataSetChanged")
    fun filterContentByCategory(categoryName: String) {
        currentCategoryName = categoryName
        rowsAdapter.clear()

        // Reset last played position whenever category changes
        lastCategoryId = -1
        lastChannelPosition = -1

        if (!categoryName.equals("All Category", ignoreCase = true)) {
            val selectedRow = allRowsList.find {
                categoryName.equals(it.headerItem.name, ignoreCase = true)
            }
            selectedRow?.let { rowsAdapter.add(it) }
        } else {
            allRowsList.forEach { rowsAdapter.add(it) }
        }
        requestFocusOnFirstItem()
    }

    /**
     * Non-channel items are ignored. The card's position is found by equality, so the first equal
     * item in the row decides it, and -1 is used when none matches.
     */
    private inner class ItemViewClickedListener : OnItemViewClickedListener {
        override fun onItemClicked(
            itemViewHolder: Presenter.ViewHolder,
            item: Any,
            rowViewHolder: RowPresenter.ViewHolder,
            row: Row
        ) {
            if (item !is UdpChannels.Content) return

            // This is the position within the currently shown rowsAdapter. With a single-category
            // filter it is 0, matching the index onResume computes from rowsAdapter.
            val categoryId = rowsAdapter.indexOf(row)
            val channelPosition = (row as? ListRow)?.adapter?.let { adapter ->
                (0 until adapter.size()).find { adapter.get(it) == item }
            } ?: -1

            // Save last clicked position
            lastCategoryId = categoryId
            lastChannelPosition = channelPosition

            val networkType = getNetworkType(requireContext())

            // Only the exact "No Internet" label takes this path; "Unknown" transports still try
            // to play.
            if (networkType == "No Internet") {
                // Save pending state
                pendingChannel         = item
                pendingCategoryId      = categoryId
                pendingChannelPosition = channelPosition
                // Watch for the connection to come back
                startWatchingConnectivity()
                // Show dialog
                noInternetDialog?.dismiss()
                noInternetDialog = NoInternetDialogFragment.newInstance(
                    "E-101\nCHECK YOUR INTERNET CONNECTION"
                )
                noInternetDialog?.show(activity?.supportFragmentManager ?: return, "NoInternetDialog")
            } else {
                // Internet available — stop watching and play directly
                stopWatchingConnectivity()
                pendingChannel = null
                noInternetDialog?.dismiss()
                noInternetDialog = null
                launchPlayer(item, categoryId, channelPosition)
            }
        }
    }

    private inner class ItemViewSelectedListener : OnItemViewSelectedListener {
        override fun onItemSelected(
            itemViewHolder: Presenter.ViewHolder?, item: Any?,
            rowViewHolder: RowPresenter.ViewHolder?, row: Row?
        ) {
            // A null row, which comes when selection is cleared, leaves currentRowPosition
            // unchanged.
            row?.let {
                // This stores the row's position in the shown rowsAdapter, which
                // isFirstRowFocused compares with 0.
                currentRowPosition = rowsAdapter.indexOf(it)
            }
        }
    }
}
