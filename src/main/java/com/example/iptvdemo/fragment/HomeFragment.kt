/*
 * Builds a leanback home screen: a banner row, a live-channel row and one row per category, all
 * read from local databases. Loading first fetches the watchlist from the server, so that cards
 * can be marked before the rows are built. `MovieCardPresenter_seemore` checks the subscription
 * when a card is clicked and reports back through `onSubscriptionExpired` or
 * `onSubscriptionActive`. The active path checks connectivity, saves the focus position and opens
 * a details or player activity chosen from the category name. Category filters rebuild
 * `rowsAdapter` from cached rows. A main-looper handler auto-slides the banner row and is stopped
 * on pause and stop.
 */
package com.example.iptvdemo.fragment

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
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
import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.EncryptionUtil
import com.example.iptvdemo.MyApiClient
import com.example.iptvdemo.MyApiClient_Vod
import com.example.iptvdemo.R
import com.example.iptvdemo.SeeMoreItem
import com.example.iptvdemo.SubscriptionExpiredDialogFragment
import com.example.iptvdemo.activity.DetailsActivity
import com.example.iptvdemo.activity.DetailsActivity_Anime
import com.example.iptvdemo.activity.DetailsActivity_Comedy
import com.example.iptvdemo.activity.DetailsActivity_Kids
import com.example.iptvdemo.activity.DetailsActivity_Songs
import com.example.iptvdemo.activity.DetailsActivity_movie
import com.example.iptvdemo.activity.DetailsActivity_sports
import com.example.iptvdemo.activity.DetailsActivity_webseries
import com.example.iptvdemo.activity.IptvDatabaseHelper
import com.example.iptvdemo.activity.LiveExoPlayerActivity
import com.example.iptvdemo.activity.MainActivity
import com.example.iptvdemo.apidata.LoginResponse
import com.example.iptvdemo.apidata.OverallVerticalList
import com.example.iptvdemo.presenter.LiveChannelPresenter
import com.example.iptvdemo.presenter.MovieCardPresenter_seemore
import com.example.iptvdemo.sql_db.HomeDatabaseHelper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements the presenter's subscription listener, so card clicks from `movieCardPresenter` end
 * up in `onSubscriptionExpired` or `onSubscriptionActive`.
 */
class HomeFragment : BrowseSupportFragment(), MovieCardPresenter_seemore.OnSubscriptionCheckListener {

    /**
     * Source of the category rows. It is created in `onCreate` before the first load reads it.
     */
    private lateinit var dbHelper: HomeDatabaseHelper
    /**
     * Top-level adapter shown by the browse fragment. Every load and every filter clears it and
     * refills it from the cached rows.
     */
    private lateinit var rowsAdapter: ArrayObjectAdapter
    /**
     * Index of the selected banner card. The slider advances it, the selection listener syncs it,
     * and `stopBannerSliding` and `requestFocusOnFirstItem` reset it to 0.
     */
    private var currentBannerPosition = 0
    /**
     * Position of the selected row in `rowsAdapter`, or -1 before any selection.
     * `isFirstRowFocused` reads it from outside.
     */
    var currentRowPosition = -1
    /**
     * `onResume` starts sliding only when this is above 1. The slider also uses it as the
     * wrap-around modulus.
     */
    private var bannerCount = 0
    /**
     * Row identified by header id 0. When present it is always added first, so it sits at position
     * 0.
     */
    private var bannerListRow: ListRow? = null
    private var bannerRunnable: Runnable? = null
    private val bannerHandler = Handler(Looper.getMainLooper())
    /**
     * Built by `loadLiveChannelsRow`. If the database returns no channels, the earlier row is kept
     * as it is.
     */
    private var liveChannelsListRow: ListRow? = null
    /**
     * `lastCategoryId` (row index) and `lastChannelPosition` (item index) are set together and
     * refer to positions in `rowsAdapter`. -1 in either means there is nothing to restore.
     */
    private var lastCategoryId = -1
    private var lastChannelPosition = -1
    /**
     * Once set, `onResume` sends the user to `MainActivity`. Nothing in this class clears it.
     */
    private var isSubscriptionExpired = false
    private var lastLoginResponse: LoginResponse? = null
    /**
     * Kept so that an earlier offline dialog is dismissed before a new one is shown.
     */
    private var noInternetDialog: NoInternetDialogFragment? = null
    /**
     * Checks Wi-Fi, then Ethernet, then cellular, so a network that has both Wi-Fi and cellular
     * reports "Wi-Fi". Callers only compare the result with "No Internet".
     */
    private fun getNetworkType(context: Context): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val net = cm.activeNetwork ?: return "No Internet"
        val cap = cm.getNetworkCapabilities(net) ?: return "No Internet"
        return when {
            cap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "Wi-Fi"
            cap.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "Ethernet"
            cap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "Mobile"
            else -> "Unknown"
        }
    }
    /**
     * Records the expiry for `onResume`, then maps the response code to a heading. For example,
     * code 3 gives the "Suspend" text, and any code outside 2–5 gives the generic pair.
     */
    override fun onSubscriptionExpired(loginResponse :  LoginResponse) {
        isSubscriptionExpired = true
        lastLoginResponse = loginResponse
        val (phase, message) = when (loginResponse.response_code) {
            2 -> Pair("Dear Customer, Your Subscription is Block", "Please contact your Operator or Customer Support")
            3 -> Pair("Dear Customer, Your Subscription is Suspend", "Please contact your Operator or Customer Support")
            4 -> Pair("Dear Customer, Your Subscription is Deactivated or Expired", "Please contact your Operator or Customer Support")
            5 -> Pair("Dear Customer, Your Subscription is Expired", "Please contact your Operator or Customer Support")
            else -> Pair("Subscription issue", "Contact support")
        }

        // Null fields become "N/A", so the dialog always receives strings.
        val username = loginResponse.username ?: "N/A"
        val vc = loginResponse.vc ?: "N/A"
        val expDate = loginResponse.expiry_date ?: "N/A"

        val dialog = SubscriptionExpiredDialogFragment.newInstance(username, vc, expDate, phase, message)
        dialog.show(parentFragmentManager, "SubscriptionExpired")
    }
    /**
     * The focus position is saved first, so it is remembered even when the offline dialog stops
     * navigation.
     */
    override fun onSubscriptionActive(movie: OverallVerticalList.Content) {
        saveCurrentFocusPosition(movie)
        val networkType = getNetworkType(requireContext())
        // Offline: shows one dialog and returns without navigating, so the user stays on the same
        // card.
        if (networkType == "No Internet") {
            noInternetDialog?.dismiss()
            noInternetDialog = NoInternetDialogFragment.newInstance(
                "E-101\nCHECK YOUR INTERNET CONNECTION"
            )
            activity?.supportFragmentManager?.let {
                noInternetDialog?.show(it, "NoInternetDialog")
            }
            return
        }
        // Once a connection exists, any leftover offline dialog is closed and forgotten.
        noInternetDialog?.dismiss()
        noInternetDialog = null
        // Substring match on the item's categories text, so any value containing "live" in any
        // case opens the player.
        if (movie.categories?.contains("Live",ignoreCase = true) == true) {
            navigateToDetails("Live", movie)
        } else {
            // Finds the item's row by `movieName`. The map keeps insertion order, so when a name
            // appears in two categories the one loaded later wins. An unmatched name falls back to
            // "Movies".
            var category = "Movies"
            for ((cat, movies) in categoryDataMap) {
                if (movies.any { it.movieName == movie.movieName }) {
                    category = cat
                }
            }
            navigateToDetails(category, movie)
        }}
    /**
     * Scans every row and item for a matching id and stops at the first hit. Rows that are not
     * `ListRow`, and adapters that are not `ArrayObjectAdapter`, are skipped. If nothing matches,
     * the old indices remain.
     */
    private fun saveCurrentFocusPosition(movie: OverallVerticalList.Content) {
        for (i in 0 until rowsAdapter.size()) {
            val row = rowsAdapter.get(i) as? ListRow
            if (row != null) {
                val adapter = row.adapter as? ArrayObjectAdapter
                if (adapter != null) {
                    for (j in 0 until adapter.size()) {
                        val item = adapter.get(j)
                        if (item is OverallVerticalList.Content && item.id == movie.id) {
                            lastCategoryId = i
                            lastChannelPosition = j
                            return
                        }
                    }
                }
            }
        }
    }
    /**
     * `CLEAR_TASK` with `NEW_TASK` empties the back stack, so Back cannot return to this fragment.
     */
    private fun goToMainPage() {
        val intent = Intent(activity, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        activity?.finish()
    }

    private lateinit var movieCardPresenter: MovieCardPresenter_seemore
    /**
     * The presenter must exist before any load, because every category row adapter is built with
     * it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Category callback from the presenter: "Sports" and "Live" click `MainActivity`
        // navigation containers, and any other name opens the movies page for that category.
        movieCardPresenter = MovieCardPresenter_seemore(requireContext(), { category ->
            when {
                category.equals("Sports", ignoreCase = true) ->{
                    (activity as? MainActivity)?.findViewById<View>(R.id.nav_Sports_container)?.performClick()
                }
                category.equals("Live", ignoreCase = true) -> {
                    (activity as? MainActivity)?.findViewById<View>(R.id.nav_home_container)?.performClick()
                }
                else -> {
                    (activity as? MainActivity)?.openMoviesPageFromHome(category)
                }
            }
        },this)
        // Order matters: UI settings and listener first, then `dbHelper` and `rowsAdapter`,
        // because the load below, or its network callback, writes into both.
        setupUI()
        setupEventListeners()
        dbHelper = HomeDatabaseHelper(requireContext())
        rowsAdapter = ArrayObjectAdapter(ListRowPresenter())
        adapter = rowsAdapter
        loadWatchlistAndThenLoadContent()
        view?.post {
        }
    }
    /**
     * Asks `MainActivity` to fetch the category list for the "HOME" screen once the view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? MainActivity)?.fetchCategories("HOME")
    }
    /**
     * Headers are disabled, so rows take the full width and no header transition is set up.
     */
    private fun setupUI() {
        title = null
        setHeadersState(BrowseSupportFragment.HEADERS_DISABLED)
        isHeadersTransitionOnBackEnabled = false
        brandColor = 0
        searchAffordanceColor = 0
    }
    private fun setupEventListeners() {
        onItemViewSelectedListener = ItemViewSelectedListener()
    }
    /**
     * Rebuilds all caches from the database. Category header ids start at 1, leaving 0 for the
     * banner row and 999 for the live row. Each category row holds its items followed by one
     * `SeeMoreItem`.
     */
    private fun loadContentFromDatabase() {
        val categories = dbHelper.getAllCategoriesWithMovies()
        var categoryIndex = 1
        allCategoryBanners.clear()
        bannersByCategory.clear()
        categoryDataMap.clear()
        val movieRowsList = mutableListOf<ListRow>()
        for (cat in categories) {
            // The category name and its items are read reflectively from the row model
            val catName = try {
                // A missing field, or a value that is not a string, falls back to "Category N",
                // where N is the row's running index.
                val field = cat::class.java.getDeclaredField("category")
                field.isAccessible = true
                field.get(cat) as? String ?: "Category $categoryIndex"
            } catch (e: Exception) {
                "Category $categoryIndex"
            }
            // A missing or unreadable content field gives an empty row, which then holds only the
            // `SeeMoreItem`.
            val movies : List<OverallVerticalList.Content> = try {
                val field = cat::class.java.getDeclaredField("content")
                field.isAccessible = true
                field.get(cat) as? List<OverallVerticalList.Content> ?: emptyList()
            } catch (e: Exception) {
                emptyList()
            }
            // Relies on `watchlistIds` being filled before this runs, which
            // `loadWatchlistAndThenLoadContent` ensures on its network paths.
            movies.forEach {
                it.isWatchlist = watchlistIds.contains(it.id.toString())
            }
            // A repeated category name overwrites the earlier map entry here, while both rows are
            // still added to `movieRowsList`.
            categoryDataMap[catName] = movies
            // For example, a category with 5 items gives its first 3 as banners, and one with 2
            // gives both. An empty category adds none.
            val top3Movies = movies.take(3)
            if (top3Movies.isNotEmpty()) {
                bannersByCategory[catName] = top3Movies
                allCategoryBanners.addAll(top3Movies)
            }
            val listRowAdapter = ArrayObjectAdapter(movieCardPresenter)
            movies.forEach { listRowAdapter.add(it) }
            listRowAdapter.add(SeeMoreItem(catName))
            val header = HeaderItem(categoryIndex.toLong(), catName)
            movieRowsList.add(ListRow(header, listRowAdapter))
            categoryIndex++
        }
        // The combined banner order changes randomly on each load.
        allCategoryBanners.shuffle()
        allMovieRowsList = movieRowsList
        // The live row is rebuilt before the adapter is filled, so the current filter sees fresh
        // channels.
        loadLiveChannelsRow()
        // Reapplies the current filter, so a reload does not jump back to all categories.
        if (currentCategory.equals("All Category", ignoreCase = true)) {
            updateAdapterWithFullContent()
        } else {
            rowsAdapter.clear()
            bannerListRow?.let { rowsAdapter.add(it) }
            when {
                currentCategory.equals("Live", ignoreCase = true) -> {
                    liveChannelsListRow?.let { rowsAdapter.add(it) }
                }
                else -> {
                    val selectedCategoryRow = allMovieRowsList.find {
                        it.headerItem.name.equals(currentCategory, ignoreCase = true)
                    }
                    selectedCategoryRow?.let { rowsAdapter.add(it) }
                }
            }
        }
    }
    /**
     * Asks the server for the login state using the saved device id and the "mac_id" preference.
     * Only codes 2–5 and an offline failure block navigation. Code 0, unknown codes, null bodies,
     * HTTP errors and other failures still open the item.
     */
    private fun checkSubscriptionAndHandleBannerClick(movie:  OverallVerticalList.Content) {
        val exoPrefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val deviceId = exoPrefs.getString("android_id", "")
        val iptvUrl = exoPrefs.getString("mac_id", "")
        val token = "1"

        val iptvClient = MyApiClient.getIptvClient(requireContext()).create(APIInterface::class.java)
        val call = iptvClient.getallresponce(iptvUrl.toString(), deviceId.toString(), token)
        call.enqueue(object : Callback<List<LoginResponse>> {
            override fun onResponse(
                call: Call<List<LoginResponse>>,
                response: Response<List<LoginResponse>>
            ) {
                if (response.isSuccessful) {
                    val loginResponse = response.body()?.firstOrNull()
                    when (loginResponse?.response_code) {
                        0 -> handleBannerClick(movie)
                        // This branch is reached only with a non-null `loginResponse`, because a
                        // null response has a null code and falls to `else`.
                        2, 3, 4, 5 -> onSubscriptionExpired(loginResponse!!)
                        else -> {
                            Log.d("HomeFragment", "Unknown response code: ${loginResponse?.response_code}")
                            handleBannerClick(movie)
                        }
                    }
                } else {
                    Log.e("HomeFragment", "Response not successful: ${response.code()}")
                    handleBannerClick(movie)
                }
            }
            override fun onFailure(call: Call<List<LoginResponse>>, t: Throwable) {
                Log.e("HomeFragment", "Failed to check subscription for banner", t)
                // On failure, only a missing network shows the dialog. Other errors, such as a
                // server timeout, still navigate.
                val networkType = getNetworkType(requireContext())
                if (networkType == "No Internet") {
                    noInternetDialog?.dismiss()
                    noInternetDialog = NoInternetDialogFragment.newInstance(
                        "E-101\nCHECK YOUR INTERNET CONNECTION"
                    )
                    activity?.supportFragmentManager?.let {
                        noInternetDialog?.show(it, "NoInternetDialog")
                    }
                    return
                }
                handleBannerClick(movie)
            }
        })
    }
    /**
     * Created on first use, which is the first `loadLiveChannelsRow` call.
     */
    private val iptvDbHelper : IptvDatabaseHelper by lazy { IptvDatabaseHelper(requireContext()) }
    /**
     * First three items of every category, shuffled after each load.
     */
    private val allCategoryBanners = mutableListOf< OverallVerticalList.Content>()
    /**
     * Per-category banner items, used by `handleBannerClick` to find which category a banner came
     * from.
     */
    private val bannersByCategory = mutableMapOf<String, List< OverallVerticalList.Content>>()
    /**
     * Active filter: "All Category", "Live" or a category header name.
     */
    private var currentCategory = "All Category"
    /**
     * Cached category rows, reused by filters without reading the database again.
     */
    private var allMovieRowsList: List<ListRow> = emptyList()
    /**
     * Category name to items, rebuilt on each load and used to route clicks to the right details
     * screen.
     */
    private val categoryDataMap = mutableMapOf<String, List<OverallVerticalList.Content>>()
    /**
     * Same lookup as `onSubscriptionActive`, but over banners only. An item outside every
     * top-three list opens as "Movies".
     */
    private fun handleBannerClick(movie: OverallVerticalList.Content) {
        var category = "Movies"
        for ((catName, bannerList) in bannersByCategory) {
            if (bannerList.any { it.movieName == movie.movieName }) {
                category = catName
            }
        }
        navigateToDetails(category, movie)
    }
    /**
     * Ten seconds between automatic banner slides.
     */
    private val BANNER_SLIDE_DELAY = 10000L
    /**
     * Ids are held as strings, so they compare with `id.toString()` wherever they are checked.
     */
    private val watchlistIds = mutableSetOf<String>()
    /**
     * Without a "vc" preference, content loads immediately using whatever ids are already held. On
     * a response, the ids are cleared first, so an HTTP error leaves nothing marked. On failure,
     * the previous ids are kept.
     */
    private fun loadWatchlistAndThenLoadContent() {
        val exoPrefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val userId = exoPrefs.getString("vc", "") ?: ""
        if (userId.isEmpty()) {
            loadContentFromDatabase()
            return
        }
        val retrofit = MyApiClient_Vod.getIptvClient(requireContext()).create(APIInterface::class.java)
        retrofit.getWatchlist(userId).enqueue(object : Callback<List<OverallVerticalList>> {
            override fun onResponse(call: Call<List<OverallVerticalList>>, response: Response<List<OverallVerticalList>>) {
                // The callback can arrive after the fragment is detached, and the load below needs
                // `requireContext`.
                if (!isAdded) return
                watchlistIds.clear()
                if (response.isSuccessful) {
                    response.body()?.forEach { watchlistItem ->
                        watchlistItem.content?.forEach { content ->
                            watchlistIds.add(content.id.toString())
                        }
                    }
                }
                loadContentFromDatabase()
            }

            override fun onFailure(call: Call<List<OverallVerticalList>>, t: Throwable) {
                if (!isAdded) return
                loadContentFromDatabase()
            }
        })
    }
    /**
     * Checks run in order, and the first substring match wins. For example, "Kids Movies" opens
     * the movie screen, because "Movies" is checked before "Kids". "Live TV" opens the player
     * before the "TV" check is reached.
     */
    private fun navigateToDetails(category: String, item: OverallVerticalList.Content) {
        if (category.contains("Live", ignoreCase = true) || category.contains("Live",ignoreCase = true)) {
            // Live items open the player with fixed zero category and position values, and
            // `POSITION_NOT_GET` set to true.
            val intent = Intent(requireContext(), LiveExoPlayerActivity::class.java).apply {
                putExtra("EXTRA_CHANNEL_URL", item.videoUrl)
                putExtra("EXTRA_CHANNEL_NAME", item.movieName)
                putExtra("EXTRA_CHANNEL_IMAGE", item.imageUrl)
                putExtra("EXTRA_CHANNEL_ID", item.id.toString())
                putExtra("EXTRA_CHANNEL_LCN", "")
                putExtra("EXTRA_CATEGORY_ID",0)
                putExtra("EXTRA_CHANNEL_POSITION",0)
                putExtra("POSITION_NOT_GET",true)
                putExtra("CURRENT_CHANNEL",false)
            }
            startActivity(intent)
        } else if (category.contains("Movies",ignoreCase = true)) {
            val intent = Intent(requireContext(), DetailsActivity_movie::class.java)
            intent.putExtra("Movie", item)
            startActivity(intent)
        } else if (category.contains("Anime", ignoreCase = true)) {
            val intent = Intent(requireContext(), DetailsActivity_Anime::class.java)
            intent.putExtra("Movie", item)
            startActivity(intent)
        } else if (category.contains("Web Series", ignoreCase = true) || category.contains("Web",ignoreCase = true)) {
            val intent = Intent(requireContext(), DetailsActivity_webseries::class.java)
            intent.putExtra("Movie", item)
            startActivity(intent)
        } else if (category.contains("Comedy", ignoreCase = true)) {
            val intent = Intent(requireContext(), DetailsActivity_Comedy::class.java)
            intent.putExtra("Movie", item)
            startActivity(intent)
        } else if (category.contains("Music", ignoreCase = true)) {
            val intent = Intent(requireContext(), DetailsActivity_Songs::class.java)
            intent.putExtra("Movie", item)
            startActivity(intent)
        } else if (category.contains("Kids", ignoreCase = true)) {
            val intent = Intent(requireContext(), DetailsActivity_Kids::class.java)
            intent.putExtra("Movie", item)
            startActivity(intent)
        }
        else if (category.contains("TV Shows", ignoreCase = true) || category.contains("TV",ignoreCase = true)) {
            val intent = Intent(requireContext(), DetailsActivity::class.java)
            intent.putExtra("Movie", item)
            startActivity(intent)
        }  else if (category.contains("Sports", ignoreCase = true)) {
            val intent = Intent(requireContext(), DetailsActivity_sports::class.java)
            intent.putExtra("Movie", item)
            startActivity(intent)
        }
        else {
            val defaultContent = DetailsActivity_movie::class.java
            val intent = Intent(requireContext(), defaultContent)
            intent.putExtra("Movie", item)
            startActivity(intent)
        }
    }
    /**
     * Brings `watchlistIds` into line with the item's flag. All rows are redrawn only when the set
     * actually changes, but the badge is updated every time.
     */
    private fun addToWatchlist(movie:  OverallVerticalList.Content) {
        if (movie.isWatchlist) {
            if (watchlistIds.add(movie.id.toString())) {
                rowsAdapter.notifyArrayItemRangeChanged(0, rowsAdapter.size())
            }
        } else {
            if (watchlistIds.remove(movie.id.toString())) {
                rowsAdapter.notifyArrayItemRangeChanged(0, rowsAdapter.size())
            }
        }
        (activity as? MainActivity)?.updateWatchlistBadge()
    }
    /**
     * Same row order as the "All Category" filter: banner, live, then categories.
     */
    private fun updateAdapterWithFullContent() {
        rowsAdapter.clear()
        bannerListRow?.let { rowsAdapter.add(it) }
        liveChannelsListRow?.let { rowsAdapter.add(it) }
        allMovieRowsList.forEach { rowsAdapter.add(it) }
    }
    /**
     * Saved focus is cleared because row indices change once the adapter is refilled. An unknown
     * name leaves only the banner row, if there is one.
     */
    fun filterContentByCategory(categoryName: String) {
        lastChannelPosition = -1
        lastCategoryId = -1

        rowsAdapter.clear()
        currentCategory = categoryName
        bannerListRow?.let { rowsAdapter.add(it) }
        when {
            categoryName.equals("All Category", ignoreCase = true) -> {
                liveChannelsListRow?.let { rowsAdapter.add(it) }
                allMovieRowsList.forEach { rowsAdapter.add(it) }
            }
            categoryName.equals("Live", ignoreCase = true) -> {
                liveChannelsListRow?.let { rowsAdapter.add(it) }
            }
            else -> {
                val selectedCategoryRow = allMovieRowsList.find {
                    it.headerItem.name.equals(categoryName, ignoreCase = true)
                }
                selectedCategoryRow?.let { rowsAdapter.add(it) }
            }
        }
        requestFocusOnFirstItem()
    }

    /**
     * Stops any earlier slider, so only one self-posting runnable exists. The first tick runs
     * after 2 s, then every 10 s. For example, with 3 banners the position moves 0→1→2→0.
     * `bannerCount` must be above 0 because of the modulus, and `onResume` only calls this with
     * more than 1.
     */
    private fun startBannerSliding(bannerCount: Int) {
        stopBannerSliding()
        Log.d("HomeFragment", "Starting banner sliding with $bannerCount banners for category: $currentCategory")
        bannerRunnable = Runnable {
            if (view != null && rowsSupportFragment != null) {
                val firstRowVH = rowsSupportFragment?.findRowViewHolderByPosition(0)
                // The banner row is the one whose header id is 0
                if (firstRowVH?.row?.headerItem?.id != 0L) {
                    Log.d("HomeFragment", "First row is not banner row")
                    bannerHandler.postDelayed(bannerRunnable!!, BANNER_SLIDE_DELAY)
                    return@Runnable
                }
                // Slides only while focus is inside the banner row, so the user's position
                // elsewhere is not disturbed.
                if (firstRowVH!!.view.hasFocus() || firstRowVH.view.findFocus() != null) {
                    currentBannerPosition = (currentBannerPosition + 1) % bannerCount
                    Log.d("HomeFragment", "Banner auto-scrolling to position: $currentBannerPosition for category: $currentCategory")
                    val horizontalGridView = firstRowVH.view
                        ?.let { (it as? ViewGroup)?.findViewById<HorizontalGridView>(androidx.leanback.R.id.row_content) }
                    if (horizontalGridView != null) {
                        horizontalGridView.selectedPosition = currentBannerPosition
                        horizontalGridView.smoothScrollToPosition(currentBannerPosition)
                        Log.d("HomeFragment", "Banner scrolled to position: $currentBannerPosition")
                    } else {
                        Log.d("HomeFragment", "HorizontalGridView not found")
                    }
                } else {
                    Log.d("HomeFragment", "Banner row not focused, skipping slide.")
                }
            } else {
                Log.d("HomeFragment", "View or rowsSupportFragment is null, rescheduling")
            }
            bannerHandler.postDelayed(bannerRunnable!!, BANNER_SLIDE_DELAY)
        }
        bannerHandler.postDelayed({
            bannerRunnable?.let {
                Log.d("HomeFragment", "Starting banner runnable for category: $currentCategory")
                bannerHandler.post(it)
            }
        }, 2000)
    }
    /**
     * Removes the pending tick and nulls the runnable. The 2 s starter reads `bannerRunnable` when
     * it fires, so it does nothing after a stop.
     */
    private fun stopBannerSliding() {
        bannerRunnable?.let { bannerHandler.removeCallbacks(it) }
        bannerRunnable = null
        currentBannerPosition = 0
    }
    /**
     * An expired subscription leaves for the main page before anything reloads. Otherwise focus is
     * either restored to the saved card or moved to the first item.
     */
    override fun onResume() {
        super.onResume()
        Log.d("HomeFragment", "onResume called")
        if (isSubscriptionExpired) {
            goToMainPage()
            return
        }
        if (lastCategoryId != -1 && lastChannelPosition != -1) {
            view?.postDelayed({
                performRestoreFocus()
            }, 800)
        } else {
            view?.postDelayed({
                requestFocusOnFirstItem()
            }, 800)
        }

        // Reloads the watchlist and rows, so flags changed on other screens appear here.
        loadWatchlistAndThenLoadContent()
        if (lastCategoryId != -1 && lastChannelPosition != -1) {
            view?.postDelayed({
                performRestoreFocus()
            }, 300)
        } else {
            view?.postDelayed({
                requestFocusOnFirstItem()
            }, 800)
        }
        // Restarts sliding only if it is not already running and there is more than one banner.
        if (bannerRunnable == null) {
            if (bannerCount > 1) {
                startBannerSliding(bannerCount)
            }
        }
    }
    /**
     * Leaves focus alone while it is inside the category filter list. Otherwise it focuses item 0
     * of whatever row is at position 0. If that item's view is not bound yet, it scrolls there and
     * retries after 200 ms.
     */
    fun requestFocusOnFirstItem() {
        view?.post {
            val currentFocused = activity?.currentFocus
            val categoryList = activity?.findViewById<RecyclerView>(R.id.category_filters_recyclerview)
            if (currentFocused != null && categoryList != null && isOrHasDescendant(categoryList, currentFocused)) {
                Log.d("HomeFragment", "Focus is on category list, not changing")
                return@post
            }
            val rowsFragment = rowsSupportFragment
            if (rowsFragment != null) {
                val firstRowVH = rowsFragment.findRowViewHolderByPosition(0)
                if (firstRowVH is ListRowPresenter.ViewHolder) {
                    val horizontalGridView = firstRowVH.gridView
                    horizontalGridView?.post {
                        Log.d("HomeFragment", "Focusing on banner row for category: $currentCategory")
                        firstRowVH.gridView?.requestFocus()
                        firstRowVH.gridView?.setSelectedPosition(0)
                        currentBannerPosition = 0
                        view?.postDelayed({
                            val firstItem = firstRowVH.gridView?.findViewHolderForAdapterPosition(0)
                            if (firstItem != null) {
                                firstItem.itemView?.requestFocus()
                                Log.d("HomeFragment", "Focused on first banner item")
                            } else {
                                firstRowVH.gridView?.scrollToPosition(0)
                                view?.postDelayed({
                                    val itemAfterScroll = firstRowVH.gridView?.findViewHolderForAdapterPosition(0)
                                    itemAfterScroll?.itemView?.requestFocus()
                                }, 200)
                            }
                        }, 200)
                    }
                } else {
                    Log.d("HomeFragment", "First row view holder not found or not ListRowPresenter.ViewHolder")
                }
            }
        }
    }
    /**
     * Recursive walk of `ancestor`'s subtree that compares each view with `descendant`. It returns
     * true when they are the same view.
     */
    private fun isOrHasDescendant(ancestor: View, descendant: View): Boolean {
        if (ancestor == descendant) return true
        if (ancestor is ViewGroup) {
            for (i in 0 until ancestor.childCount) {
                if (isOrHasDescendant(ancestor.getChildAt(i), descendant)) return true
            }
        }
        return false
    }
    /**
     * Selects the saved row first, then waits 150 ms for its view holder before selecting the
     * saved item and focusing its grid.
     */
    private fun performRestoreFocus() {
        val rowsFragment = rowsSupportFragment ?: return

        rowsFragment.setSelectedPosition(lastCategoryId, true)
        view?.postDelayed({
            val vh = rowsFragment.findRowViewHolderByPosition(lastCategoryId)
            if (vh is ListRowPresenter.ViewHolder) {
                val grid = vh.gridView
                grid?.setSelectedPosition(lastChannelPosition)
                grid?.requestFocus()
            }
        }, 150)
    }
    /**
     * Stops the slider while paused, so the handler does not move views that are not visible.
     */
    override fun onPause() {
        super.onPause()
        Log.d("HomeFragment", "onPause called")
        stopBannerSliding()
    }
    override fun onStop() {
        super.onStop()
        stopBannerSliding()
    }
    /**
     * Records the selected row. For the banner row (header id 0), it copies the grid's selection
     * into `currentBannerPosition`, so auto-sliding continues from where the user stopped.
     */
    private inner class ItemViewSelectedListener : OnItemViewSelectedListener {
        override fun onItemSelected(
            itemViewHolder: Presenter.ViewHolder?,
            item: Any?,
            rowViewHolder: RowPresenter.ViewHolder?,
            row: Row?
        ) {
            if (row != null) {
                currentRowPosition = rowsSupportFragment?.selectedPosition ?: -1
                Log.d("HomeFragment", "Row selected: ${row.headerItem?.name}, position: $currentRowPosition")
                if (row.headerItem?.id == 0L) {
                    val firstRowVH = rowsSupportFragment?.findRowViewHolderByPosition(0)
                    if (firstRowVH is ListRowPresenter.ViewHolder) {
                        currentBannerPosition = firstRowVH.gridView?.selectedPosition ?: 0
                    }
                }
            }
        }
    }
    /**
     * Position 0 holds the banner row whenever one is present.
     */
    fun isFirstRowFocused(): Boolean {
        return currentRowPosition == 0
    }
    /**
     * Public entry point that reloads the watchlist and then every row.
     */
    fun refreshContent() {
        loadWatchlistAndThenLoadContent()
    }
    /**
     * Builds the live row from `IptvDatabaseHelper`. When the "ENCRYPTION_ENABLED" preference is
     * on, URL, name and image are passed through `EncryptionUtil.decrypt`. A missing or
     * non-numeric channel id becomes 0.
     */
    private fun loadLiveChannelsRow() {
        val liveChannels = iptvDbHelper.getLiveChannelsForHome(10)
        if (liveChannels.isEmpty()) {
            Log.d("HomeFragment", "No live channels found in DB")
            return
        }
        val presenter = LiveChannelPresenter(requireContext())
        val adapter = ArrayObjectAdapter(presenter)
        liveChannels.forEach { music ->
            val isEncrypted = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("ENCRYPTION_ENABLED", false)
            val decryptedUrl = if (isEncrypted) EncryptionUtil.decrypt(music.url) else music.url
            val decryptedName = if (isEncrypted) EncryptionUtil.decrypt(music.movieName) else music.movieName
            val decryptedImage = if (isEncrypted) EncryptionUtil.decrypt(music.imageUrl) else music.imageUrl
            val channelId = music.channelId?.toIntOrNull() ?: 0
            adapter.add(
                OverallVerticalList.Content(
                    null, false, null, decryptedImage, 0.0, null, null, null, null, decryptedName,
                    null, null, null, null, decryptedUrl, 0, null, false, null, null, 0.0, channelId, "Live", null
                )
            )
        }
        adapter.add(SeeMoreItem("Live"))
        // Header id 999 keeps this row apart from the banner row (0) and category rows (1 and up).
        val header = HeaderItem(999L, "Live")
        liveChannelsListRow = ListRow(header, adapter)
        Log.d("HomeFragment", "Live channels row created with ${liveChannels.size} channels")
    }
}
