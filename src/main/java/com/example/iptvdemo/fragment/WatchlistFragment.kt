/*
 * Shows the user's watchlist on a Leanback browse screen as one horizontal row of cards per
 * category, built from a local database that is refreshed from the server on every resume.
 * onResume calls fetchAndStoreWatchlistData, whose callback clears the watchlist table, stores any
 * returned categories, and then calls loadMoviesFromDatabase to rebuild rowsAdapter and the
 * allMovieRowsList cache that filterContentByCategory later picks rows from. Card clicks come back
 * through MovieCardPresenter's subscription callbacks. An expired subscription shows a dialog and
 * sets a flag that sends the next resume back to MainActivity, while an active one checks
 * connectivity, finds the card's row header and opens the matching details activity.
 * updateEmptyState swaps the browse frame for an activity-level empty message after each change to
 * rowsAdapter.
 */
package com.example.iptvdemo.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.leanback.R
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

import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.MyApiClient_Vod
import com.example.iptvdemo.SubscriptionExpiredDialogFragment
import com.example.iptvdemo.activity.DetailsActivity
import com.example.iptvdemo.activity.DetailsActivity_Anime
import com.example.iptvdemo.activity.DetailsActivity_Comedy
import com.example.iptvdemo.activity.DetailsActivity_Kids
import com.example.iptvdemo.activity.DetailsActivity_Songs
import com.example.iptvdemo.activity.DetailsActivity_movie
import com.example.iptvdemo.activity.DetailsActivity_sports
import com.example.iptvdemo.activity.DetailsActivity_webseries
import com.example.iptvdemo.activity.MainActivity
import com.example.iptvdemo.apidata.LoginResponse
import com.example.iptvdemo.apidata.OverallVerticalList
import com.example.iptvdemo.presenter.CustomListRowPresenter
import com.example.iptvdemo.presenter.MovieCardPresenter
import com.example.iptvdemo.sql_db.WatchlistDatabaseHelper

import java.util.Locale

import retrofit2.Call
import retrofit2.Callback

/**
 * Acts as the card presenter's subscription listener, so both outcomes of a card click are handled
 * here rather than by a click listener.
 */
class WatchlistFragment : BrowseSupportFragment(), MovieCardPresenter.OnSubscriptionCheckListener {

    private val TAG = "WatchlistFragment"
    private lateinit var rowsAdapter: ArrayObjectAdapter
    private lateinit var movieCardPresenter: MovieCardPresenter
    private lateinit var dbHelper: WatchlistDatabaseHelper
    private lateinit var dbHelper_Watchlist : WatchlistDatabaseHelper
    /**
     * Full set of rows from the last database load; filtering copies rows from here into
     * rowsAdapter, so a filtered view never loses the other categories.
     */
    private var allMovieRowsList: MutableList<ListRow> = mutableListOf()
    /**
     * Both views stay null if their lookup fails, and updateEmptyState then leaves that view
     * untouched.
     */
    private var browseFrame: View? = null
    private var emptyMessage: TextView? = null
    /**
     * Stays -1 until a row is selected; the selection listener keeps it in step with rowsAdapter
     * positions.
     */
    var currentRowPosition: Int = -1
    private var lastLoginResponse: LoginResponse? = null
    /**
     * Set only by onSubscriptionExpired and never cleared here, so every later resume of this
     * instance leaves for the main page.
     */
    private var isSubscriptionExpired: Boolean = false
    /**
     * Kept so a repeated offline tap dismisses the previous dialog before showing a new one.
     */
    private var noInternetDialog: NoInternetDialogFragment? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // R is imported from Leanback, so this id names the browse fragment's own container; the
        // app's R is written out in full on the next lookup.
        browseFrame = view?.findViewById(R.id.browse_frame)
        // Find the empty message TextView; it is in the parent activity's layout.
        emptyMessage = activity?.findViewById(com.example.iptvdemo.R.id.empty_watchlist_message)
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // Passing this registers the fragment for the subscription callbacks; the presenter must
        // exist before loadMoviesFromDatabase builds rows with it.
        movieCardPresenter = MovieCardPresenter(requireContext(),this)
        setupUI()
        setupEventListeners()

        // Initialize DB helper
        dbHelper = WatchlistDatabaseHelper(requireContext())

        // Initialize DB helper
        dbHelper_Watchlist = WatchlistDatabaseHelper(requireContext())


        // This adapter will hold our category rows.
        rowsAdapter = ArrayObjectAdapter(CustomListRowPresenter())
        // Assigned in onCreate, which runs before onViewCreated, so updateEmptyState can read
        // rowsAdapter without hitting an uninitialised lateinit.
        adapter = rowsAdapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fetch Watchlist Categories via MainActivity
        val mainActivity = activity as? MainActivity
        // The safe cast yields null under any other host activity, and then no categories are
        // fetched.
        mainActivity?.fetchCategories("Watchlist")

        // Initial check after view creation.
        updateEmptyState()
    }

    override fun onResume() {
        super.onResume()


        // The expiry flag is set during a card click, so this takes effect when the fragment is
        // next resumed.
        if (isSubscriptionExpired) {
            goToMainPage()
            return // Exit early, expired flow only
        }
        // Runs on every resume, so coming back from a details screen reloads the list from the
        // server.
        fetchAndStoreWatchlistData()


    }

    /**
     * Leaves no title, hides the header panel and turns off header toggling on Back, so only the
     * content rows are shown.
     */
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

    /**
     * Shows the empty message if no rows exist;
     * otherwise, shows the main content.
     */
    private fun updateEmptyState() {
        // Reads rowsAdapter rather than the cache, so a filter that matches no row also shows the
        // empty message.
        if (rowsAdapter.size() == 0) {
            browseFrame?.visibility = View.GONE
            emptyMessage?.visibility = View.VISIBLE
        } else {
            browseFrame?.visibility = View.VISIBLE
            emptyMessage?.visibility = View.GONE
        }
    }

    /**
     * Wi-Fi is tested before Ethernet and cellular, so a network offering several transports
     * reports the first match; callers compare against the exact text "No Internet".
     */
    private fun getNetworkType(context: android.content.Context): String {
        val cm = context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
        val network = cm.activeNetwork ?: return "No Internet"
        val capabilities = cm.getNetworkCapabilities(network) ?: return "No Internet"
        return when {
            capabilities.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI) -> "Wi-Fi"
            capabilities.hasTransport(android.net.NetworkCapabilities.TRANSPORT_ETHERNET) -> "Ethernet"
            capabilities.hasTransport(android.net.NetworkCapabilities.TRANSPORT_CELLULAR) -> "Mobile"
            else -> "Unknown"
        }
    }

    override fun onSubscriptionExpired(loginResponse: LoginResponse) {
        isSubscriptionExpired = true
        lastLoginResponse = loginResponse
        // Picks dialog texts by response_code; for example, code 3 gives the Suspend title, and
        // any code outside 2 to 5 gives the generic pair.
        val (title, message) = when (loginResponse.response_code) {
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

        // Safely get fields, fallback to "N/A" if null
        val username = loginResponse.username ?: "N/A"
        val vc = loginResponse.vc ?: "N/A"
        val expiryDate = loginResponse.expiry_date ?: "N/A"

        // Show the subscription dialog

        val dialog = SubscriptionExpiredDialogFragment.newInstance(
            name = username,
            vcNumber = vc,
            expiryDate = expiryDate,
            message1Text = title,
            message2Text = message
        )
        // Shown through the parent fragment manager under a fixed tag.
        dialog.show(parentFragmentManager, "SubscriptionExpired")
    }

    override fun onSubscriptionActive(movie: OverallVerticalList.Content) {
        val networkType = getNetworkType(requireContext())
        // When offline, the click is dropped after the dialog is shown, and no details screen
        // opens.
        if (networkType == "No Internet") {
            noInternetDialog?.dismiss()
            noInternetDialog = NoInternetDialogFragment.newInstance(
                message = "E-101\nCHECK YOUR INTERNET CONNECTION"
            )
            activity?.let {
                noInternetDialog?.show(it.supportFragmentManager, "NoInternetDialog")
            }
            return
        }
        // Network OK: Dismiss any previous dialog
        noInternetDialog?.dismiss()
        noInternetDialog = null

        // The category comes from the header of the row holding the card; "Unknown" matches no
        // keyword, so navigateToDetails then shows a toast.
        val category = findCategoryForMovie(movie)
        navigateToDetails(category, movie)
    }

    private fun goToMainPage() {
        val intent = Intent(activity, MainActivity::class.java)
        // NEW_TASK with CLEAR_TASK starts MainActivity in a fresh task with the existing
        // activities removed, and the host is finished as well.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)  // <-- clears the entire back stack
        startActivity(intent)
        activity?.finish()
    }

    /**
     * Scans only the rows currently in rowsAdapter, so under a filter only the shown row is
     * searched; the first row holding an equal item wins.
     */
    private fun findCategoryForMovie(movie: OverallVerticalList.Content): String {
        for (i in 0 until rowsAdapter.size()) {
            val row = rowsAdapter.get(i) as? ListRow
            row?.let {
                val rowAdapter = it.adapter as? ArrayObjectAdapter
                rowAdapter?.let { adapter ->
                    for (j in 0 until adapter.size()) {
                        // Uses equals, so a card listed under two categories resolves to the
                        // earlier row.
                        if (adapter.get(j) == movie) {
                            return it.headerItem.name
                        }
                    }
                }
            }
        }
        return "Unknown"
    }

    private fun navigateToDetails(category: String, content: OverallVerticalList.Content) {
        // Matching is substring-based and checked in order, so a header such as "Kids Movies"
        // lowercases to contain "movies" and opens the movie screen before "kids" is tested.
        val lowerCategory = category.lowercase(Locale.ROOT)
        val intent = when {
            lowerCategory.contains("movies") -> {
                Intent(requireContext(), DetailsActivity_movie::class.java)
                    .putExtra("Movie", content)
            }

            lowerCategory.contains("anime") -> {
                Intent(requireContext(), DetailsActivity_Anime::class.java)
                    .putExtra("Movie", content)
            }

            lowerCategory.contains("web series") -> {
                Intent(requireContext(), DetailsActivity_webseries::class.java)
                    .putExtra("Movie", content)
            }

            lowerCategory.contains("comedy") -> {
                Intent(requireContext(), DetailsActivity_Comedy::class.java)
                    .putExtra("Movie", content)
            }

            lowerCategory.contains("music") -> {
                Intent(requireContext(), DetailsActivity_Songs::class.java)
                    .putExtra("Movie", content)
            }

            lowerCategory.contains("kids") -> {
                Intent(requireContext(), DetailsActivity_Kids::class.java)
                    .putExtra("Movie", content)
            }

            lowerCategory.contains("tv shows") -> {
                Intent(requireContext(), DetailsActivity::class.java)
                    .putExtra("Movie", content)
            }

            lowerCategory.contains("sports") -> {
                Intent(requireContext(), DetailsActivity_sports::class.java)
                    .putExtra("Movie", content)
            }

            else -> null
        }

        // A null intent means no keyword matched, and the raw category name is shown in the toast.
        intent?.let {
            startActivity(it)
        } ?: run {
            Toast.makeText(requireContext(), "Unknown Category: $category", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Fetch the user’s watchlist, clear the old DB data, insert returned items, then load from DB.
     */
    private fun fetchAndStoreWatchlistData() {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
        // A missing "vc" preference becomes an empty string, and the request is still sent with
        // it.
        val vc = sharedPreferences.getString("vc", "") ?: ""

        val apiService = MyApiClient_Vod.getIptvClient(requireContext())
            .create(APIInterface::class.java)

        apiService.getWatchlist(vc).enqueue(object : Callback<List<OverallVerticalList>?> {
            override fun onResponse(
                call: Call<List<OverallVerticalList>?>,
                response: retrofit2.Response<List<OverallVerticalList>?>
            ) {
                // Clearing happens before the success check, so an error response also leaves the
                // local watchlist empty.
                dbHelper_Watchlist.clearAllData()  // <-- Clear old DB data first

                if (response.isSuccessful) {
                    val data = response.body() ?: emptyList()
                    // An empty body skips the insert, so the later load finds no rows and shows
                    // the empty message.
                    if (data.isNotEmpty()) {
                        dbHelper_Watchlist.insertMovies(data)
                    }
                }
                // Whether the response is successful or not, load from DB (which may be empty).
                activity?.runOnUiThread {
                    loadMoviesFromDatabase()
                }
            }

            override fun onFailure(call: Call<List<OverallVerticalList>?>, t: Throwable) {
                // On failure, clear any stored data and load an empty DB.
                dbHelper_Watchlist.clearAllData()
                activity?.runOnUiThread {
                    loadMoviesFromDatabase()
                }
            }
        })
    }
    /**
     * Load data from local DB and create row(s) to display.
     * If DB is empty, rowsAdapter should remain empty -> triggers "no items" message.
     */
    fun loadMoviesFromDatabase() {
        // Both the adapter and the cache are cleared first, so rows from an earlier load never mix
        // with the new ones.
        rowsAdapter.clear()
        allMovieRowsList.clear()

        val storedCategoryWithMovies: List<OverallVerticalList> = dbHelper_Watchlist.getAllCategoriesWithMovies()
        if (storedCategoryWithMovies.isNotEmpty()) {
            // Categories are trimmed before grouping, so " Movies" and "Movies" merge, and a null
            // category falls under "Unknown"; toSortedMap then orders the keys by case-sensitive
            // string order.
            val categoryMap = storedCategoryWithMovies.groupBy { it.category?.trim() ?: "Unknown" }
            val sortedCategoryMap = categoryMap.toSortedMap()
            val tempList = mutableListOf<ListRow>()
            var headerId = 0L
            for ((category, categoryItems) in sortedCategoryMap) {
                val allMovies = categoryItems.flatMap { it.content ?: emptyList() }
                // Within one category, the first item with a given id is kept and later duplicates
                // are dropped.
                val uniqueMovies = allMovies.distinctBy { it.id }
                if (uniqueMovies.isNotEmpty()) {
                    val adapterRow = ArrayObjectAdapter(movieCardPresenter)
                    adapterRow.addAll(0, uniqueMovies)
                    tempList.add(ListRow(HeaderItem(headerId, category), adapterRow))
                }
                // Incremented even for skipped categories, so ids follow sorted position: if the
                // first category is empty and the second is not, the second row gets header id 1.
                headerId++
            }
            allMovieRowsList = tempList.toMutableList()
            rowsAdapter.addAll(0, allMovieRowsList)
        }
        // Update the visibility based on the final state of rowsAdapter.
        updateEmptyState()
    }

    fun filterContentByCategory(categoryName: String) {
        rowsAdapter.clear()
        // "All Category" in any letter case restores every cached row; any other name keeps at
        // most the first row whose header matches it ignoring case.
        if (categoryName.equals("All Category", ignoreCase = true)) {
            rowsAdapter.addAll(0, allMovieRowsList)
        } else {
            val filteredRow = allMovieRowsList.firstOrNull { row ->
                row.headerItem.name.equals(categoryName, ignoreCase = true)
            }
            // With no matching header, rowsAdapter stays empty and the empty message appears.
            filteredRow?.let { rowsAdapter.add(it) }
        }
        updateEmptyState()
        requestFocusOnFirstItem()
    }

    fun requestFocusOnFirstItem() {
        // Posted so the check runs after the new rows have been laid out.
        view?.post {
            val currentFocus = activity?.currentFocus
            val categoryRecyclerView = activity?.findViewById<RecyclerView>(com.example.iptvdemo.R.id.category_filters_recyclerview)
            // Check if the current focus is within the category filters view.
            if (currentFocus != null && categoryRecyclerView != null &&
                isOrHasDescendant(categoryRecyclerView, currentFocus)
            ) {
                // Focus is already in the category area, so do not steal it.
                return@post
            }
            // Otherwise, request focus on the first item in the content rows.
            rowsSupportFragment?.let { rowsFragment ->
                // Retrieve the row at position 0 only if no focus is currently active in categories.
                val firstRowViewHolder = rowsFragment.findRowViewHolderByPosition(0)
                // If row 0 is not yet bound or has another holder type, no focus is requested.
                if (firstRowViewHolder is ListRowPresenter.ViewHolder) {
                    val gridView = firstRowViewHolder.gridView
                    // Posted again because the row's item views may not be attached until its grid
                    // lays out.
                    gridView.post {
                        val firstItemViewHolder = gridView.findViewHolderForAdapterPosition(0)
                        firstItemViewHolder?.itemView?.requestFocus()
                    }
                }
            }
        }
    }
    /**
     * Recursively checks whether [descendant] is [view] or a child within [view]'s view hierarchy.
     */
    private fun isOrHasDescendant(view: View, descendant: View): Boolean {
        // Walks the whole subtree depth-first and returns on the first match.
        if (view == descendant) return true
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                if (isOrHasDescendant(view.getChildAt(i), descendant)) return true
            }
        }
        return false
    }
    /**
     * False before any selection, since currentRowPosition starts at -1.
     */
    fun isFirstRowFocused() = currentRowPosition == 0

    private inner class ItemViewSelectedListener : OnItemViewSelectedListener {
        override fun onItemSelected(
            itemViewHolder: Presenter.ViewHolder?,
            item: Any?,
            rowViewHolder: RowPresenter.ViewHolder?,
            row: Row?
        ) {
            row?.let {
                // The row's position in rowsAdapter, so isFirstRowFocused is true on the top row.
                currentRowPosition = rowsAdapter.indexOf(it)
            }
        }
    }
}
