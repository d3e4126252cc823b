/*
 * Runs a Leanback TV search screen: typed text is debounced, then one live-channel request and
 * several VOD category requests run in parallel, and each reply that has matches adds its own row
 * to rowsAdapter. Each search first increments searchGeneration and clears the rows. Each request
 * records the generation when it starts and drops its reply if a newer search has begun since. A
 * delayed check shows a single placeholder row when nothing has arrived, and the first real row
 * removes it. Clicked cards open a live player or one of three VOD players, depending on the item
 * type.
 */
package com.example.iptvdemo.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.TextView

import androidx.leanback.app.SearchSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter

import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.MyApiClient
import com.example.iptvdemo.MyApiClient_Vod
import com.example.iptvdemo.activity.LiveExoPlayerActivity
import com.example.iptvdemo.activity.LivePlayerActivity
import com.example.iptvdemo.activity.MoviePlayback
import com.example.iptvdemo.activity.MoviePlayback_Songs
import com.example.iptvdemo.activity.MoviePlayback_series
import com.example.iptvdemo.apidata.LoginResponse
import com.example.iptvdemo.apidata.UdpChannel_search
import com.example.iptvdemo.com.example.iptvdemo.apidata.searchlist
import com.example.iptvdemo.com.example.iptvdemo.presenter.SearchCardPresenter_movie
import com.example.iptvdemo.presenter.CustomListRowPresenter
import com.example.iptvdemo.presenter.SearchCardPresenter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Suppress("DEPRECATION")
class SearchFragment : SearchSupportFragment(), SearchSupportFragment.SearchResultProvider {
    /**
     * The adapter handed to Leanback through getResultsAdapter; every result row and the
     * placeholder row live here, and all of them are added or removed on the handler's thread.
     */
    private val rowsAdapter = ArrayObjectAdapter(CustomListRowPresenter())
    private val searchCardPresenter = SearchCardPresenter()
    private val searchCardPresenter_movie = SearchCardPresenter_movie()
    /**
     * Kept so the next keystroke can cancel a search that is still waiting out its debounce.
     */
    private var searchRunnable: Runnable? = null
    /**
     * Handler() binds to the looper of the thread that builds the fragment; the debounce task and
     * the delayed no-results checks run there, and onDestroy drops them all.
     */
    private val searchHandler = Handler()
    private var selectedCategory: String = "HOME"
    private var noInternetDialog: NoInternetDialogFragment? = null
    /**
     * Holds the last placeholder row so a reply can remove it before adding real results.
     */
    private var noResultsRow: ListRow? = null
    /**
     * Stamp for stale replies: a request started at generation 3 whose reply comes after the user
     * has typed on (generation 4) fails the equality check and adds nothing.
     */
    private var searchGeneration = 0


    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Makes Leanback read rows from getResultsAdapter and send query text to the callbacks
        // below.
        setSearchResultProvider(this)
        // Defaults to "HOME" when no argument is given. This value sets the scope of a submitted
        // search, and the VOD player choice for an item without a vod_type.
        selectedCategory = arguments?.getString("selected_category") ?: "HOME"


        // The card's data type picks the route; items of any other type do nothing on click.
        setOnItemViewClickedListener(OnItemViewClickedListener { _, item, _, _ ->
            when (item) {
                is UdpChannel_search -> handleLiveClick(item)
                is searchlist -> handleVodClick(item)
            }
        })
    }
    override fun onDestroy() {
        // Passing null removes every pending runnable, so no debounce or placeholder check runs
        // after the fragment is gone, where requireContext would throw.
        searchHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Entry point for query text set from outside the search box. Blank text cancels the pending
     * search and shows the placeholder at once, and other text takes the same 400 ms debounce as
     * typing.
     */
    fun onManualQueryChanged(query: String) {
        if (query.isBlank()) {
            searchRunnable?.let { searchHandler.removeCallbacks(it) }
            // Reset the adapter
            searchGeneration++
            rowsAdapter.clear()
            showNoResults()
        } else {
            onQueryTextChange(query)
        }
    }



    private fun handleLiveClick(channel: UdpChannel_search) {
        val context = requireContext()
        val networkType = getNetworkType(context)

        // Only the exact "No Internet" label blocks playback; "Unknown" transports still start the
        // player.
        if (networkType == "No Internet") {
            // Dismiss previous dialog if still visible
            noInternetDialog?.dismiss()
            noInternetDialog = NoInternetDialogFragment.newInstance(
                "E-101\nCHECK YOUR INTERNET CONNECTION"
            )
            // With no host activity the dialog is skipped, but the click still returns without
            // playing.
            activity?.supportFragmentManager?.let {
                noInternetDialog?.show(it, "NoInternetDialog")
            }
            return
        } else {
            // Once a connection exists, a dialog left open from an earlier failed click is closed.
            noInternetDialog?.dismiss()
            noInternetDialog = null
        }

        val playerClass = getPlayerClass(requireContext())
        val intent = Intent(activity, playerClass).apply {
            putExtra("EXTRA_CHANNEL_URL", channel.channel_url)
            putExtra("EXTRA_CHANNEL_NAME", channel.channel_name)
            putExtra("EXTRA_CHANNEL_LCN", channel.lcn)
            putExtra("EXTRA_CHANNEL_IMAGE", channel.channel_logo)
            putExtra("EXTRA_CHANNEL_ID", channel.channel_id)
            putExtra("POSITION_NOT_GET", true)
            putExtra("CHANNEL_SIZE", channel.resolution)

        }

        startActivity(intent)
    }

    private fun handleVodClick(item: searchlist) {
        // Routing uses the item's own vod_type; the fragment's category only when the item has none.
        val vodType = item.vodtype?.uppercase() ?: selectedCategory
        // Example: vodtype "anime" becomes "ANIME" and opens the series player. With vodtype null
        // and the category "HOME", or a comma list such as "KIDS,ANIME", no case matches and
        // MoviePlayback opens.
        when (vodType) {

            "WEB SERIES", "KIDS", "ANIME", "TV SHOWS" -> {
                val intent = Intent(requireContext(), MoviePlayback_series::class.java).apply {
                    putExtra("extra_channel_url", item.video_url)
                    putExtra("extra_channel_name", item.movie_name)
                    putExtra("extra_channel_id", item.id)
                    putExtra("vod_type", vodType)
                    putExtra("extra_episode_id", item.episode_id)
                }
                startActivity(intent)
            }

            "MUSIC", "SONGS" -> {
                // The music player receives only the URL and the name, no id.
                val intent = Intent(requireContext(), MoviePlayback_Songs::class.java).apply {
                    putExtra("extra_channel_url", item.video_url)
                    putExtra("extra_channel_name", item.movie_name)
                }
                startActivity(intent)
            }



            else -> {
                // Here the item id travels as "extra_mid" rather than "extra_channel_id".
                val intent = Intent(requireContext(), MoviePlayback::class.java).apply {
                    putExtra("extra_channel_url", item.video_url)
                    putExtra("extra_channel_name", item.movie_name)
                    putExtra("extra_mid", item.id)
                }
                startActivity(intent)
            }
        }
    }

    private fun getPlayerClass(context: Context): Class<*> {
        // The preference named "LivePlayerActivity" stores the chosen player's name; when it is
        // unset, or holds any other value, the ExoPlayer activity is used.
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val selectedPlayer =
            sharedPref.getString("LivePlayerActivity", "LiveExoPlayerActivity")

        return when (selectedPlayer) {
            "LivePlayerActivity" -> LivePlayerActivity::class.java
            "LiveExoPlayerActivity" -> LiveExoPlayerActivity::class.java
            else -> LiveExoPlayerActivity::class.java // fallback
        }
    }  private fun getNetworkType(context: Context): String {
        // Reduces the active network to a label, returning "No Internet" when there is no active
        // network or its capabilities are unavailable. Wi-Fi is tested first, so a network with
        // several transports takes the first match.
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork ?: return "No Internet"
        val capabilities =
            connectivityManager.getNetworkCapabilities(network) ?: return "No Internet"

        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "Wi-Fi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "Ethernet"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "Mobile"
            else -> "Unknown"
        }
    }

    /**
     * Sends the stored mac and android ids and hands the callback the first element of the reply
     * list. It passes null on an HTTP error, an empty or absent body, or a network failure.
     */
    private fun checkLoginStatus(onResult: (LoginResponse?) -> Unit) {
        val context = requireContext()
        val apiInterface = MyApiClient.getIptvClient(requireContext()).create(APIInterface::class.java)
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val d_id = sharedPref.getString("android_id", "")
        val mac= sharedPref.getString("mac_id", "")
        val call = apiInterface.getallresponce(mac.toString(),d_id.toString(),"1")

        call.enqueue(object : Callback<List<LoginResponse>> {
            override fun onResponse(
                call: Call<List<LoginResponse>>,
                response: Response<List<LoginResponse>>
            ) {
                if (response.isSuccessful) {
                    val loginData = response.body()?.firstOrNull()
                    onResult(loginData)
                } else {
                    onResult(null)
                }
            }

            override fun onFailure(call: Call<List<LoginResponse>>, t: Throwable) {
                onResult(null)
            }
        })
    }
    /**
     * Replaces every row with the single placeholder row and records it so that the next real
     * result can take it out.
     */
    private fun showNoResults() {
        rowsAdapter.clear()
        val noResultsAdapter = ArrayObjectAdapter(EmptyPresenter())
        noResultsAdapter.add("No suggestion available")
        val header = HeaderItem(0, "Search Results")
        rowsAdapter.add(ListRow(header, noResultsAdapter).also { noResultsRow = it })
    }

    override fun getResultsAdapter(): ObjectAdapter = rowsAdapter

    override fun onQueryTextChange(newQuery: String?): Boolean {
        // Every keystroke cancels the previous pending search, so only text left unchanged for 400
        // ms is searched.
        searchRunnable?.let { searchHandler.removeCallbacks(it) }

        if (!newQuery.isNullOrBlank()) {
            searchRunnable = Runnable {
                // The counter moves only when the search really starts, so replies to the previous
                // text can still add rows during the 400 ms wait but not after it.
                searchGeneration++
                rowsAdapter.clear()

                // Call APIs
                fetchSearchResultsLive(newQuery.trim())
                // Typed searches always cover these seven categories plus live channels, whatever
                // selectedCategory holds.
                fetchSearchResultsMovies(newQuery.trim(), "MOVIES")
                fetchSearchResultsMovies(newQuery.trim(), "MUSIC")
                fetchSearchResultsMovies(newQuery.trim(), "COMEDY")
                fetchSearchResultsMovies(newQuery.trim(), "KIDS")
                fetchSearchResultsMovies(newQuery.trim(), "ANIME")
                fetchSearchResultsMovies(newQuery.trim(), "TV SHOWS")
                fetchSearchResultsMovies(newQuery.trim(), "WEB SERIES")

                // Handle "no results" fallback
                searchHandler.postDelayed({
                    // Runs 600 ms after the requests go out, or 1000 ms after the last keystroke.
                    // Replies that come later still remove the placeholder when they add their
                    // row.
                    if (rowsAdapter.size() == 0) {
                        showNoResults()
                    }
                }, 600)
            }
            searchHandler.postDelayed(searchRunnable!!, 400) // debounce
        } else {
            // Blank or null text clears everything and shows the placeholder without waiting.
            searchGeneration++
            rowsAdapter.clear() // Needed for clearing with no query
            showNoResults()
        }
        return true
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Null, empty or whitespace-only text fails this check and searches nothing.
        if (!query.isNullOrBlank()) {
            // A typed search still waiting for its debounce would replace the submitted results.
            searchRunnable?.let { searchHandler.removeCallbacks(it) }
            // Replies to earlier searches that are still in flight are dropped from here on.
            searchGeneration++
            rowsAdapter.clear()

            // "HOME" searches live channels plus seven VOD categories. Otherwise only the given
            // categories (one name, or several joined by commas) are searched, without live channels.
            if (selectedCategory == "HOME") {
                fetchSearchResultsLive(query!!.trim())
                fetchSearchResultsMovies(query.trim(), "MOVIES")
                fetchSearchResultsMovies(query.trim(), "MUSIC")
                fetchSearchResultsMovies(query.trim(), "COMEDY")
                fetchSearchResultsMovies(query.trim(), "KIDS")
                fetchSearchResultsMovies(query.trim(), "ANIME")
                fetchSearchResultsMovies(query.trim(), "TV SHOWS")
                fetchSearchResultsMovies(query.trim(), "WEB SERIES")
            } else {
                // Example: "MOVIES, MUSIC" sends one request for "MOVIES" and one for "MUSIC"; an
                // empty segment, as from a trailing comma, is sent as an empty category.
                selectedCategory.split(",").forEach { fetchSearchResultsMovies(query!!.trim(), it.trim()) }
            }

            // Add small delay before checking if adapter has any rows
            searchHandler.postDelayed({
                // The same placeholder check as for typed searches; it does not look at the
                // generation.
                if (rowsAdapter.size() == 0) {
                    showNoResults()
                }
            }, 600)
        }
        return true
    }

    /**
     * The query is sent to the live endpoint along with the stored iptv_ip, and the server returns
     * only matching channels.
     */
    private fun fetchSearchResultsLive(query: String) {
        val sharedProvider =
            PreferenceManager.getDefaultSharedPreferences(requireContext())
        val ip = sharedProvider.getString("iptv_ip", "")
        val apiInterface: APIInterface =
            MyApiClient.getIptvClient(requireContext()).create(APIInterface::class.java)
        // Captured before the call so the reply can tell whether a newer search has begun.
        val generation = searchGeneration
        val search_xy = apiInterface.getSearchdata(query, ip.toString(), "LIVE")
        search_xy.enqueue(object : Callback<List<UdpChannel_search>> {
            override fun onResponse(
                call: Call<List<UdpChannel_search>>,
                response: Response<List<UdpChannel_search>>
            ) {
                if (response.isSuccessful) {
                    val searchList = response.body()


                    // An empty list, a null body or a stale generation adds no row.
                    if (!searchList.isNullOrEmpty() && generation == searchGeneration) {
                        val cardAdapter = ArrayObjectAdapter(searchCardPresenter)
                        searchList.forEach { cardAdapter.add(it) }
                        val header = HeaderItem(0, "Live Channels")
                        // Rows are appended in the order replies arrive, not the order the
                        // requests were made.
                        noResultsRow?.let { rowsAdapter.remove(it) }
                        rowsAdapter.add(ListRow(header, cardAdapter))
                    }

                }
            }

            // Failures add nothing; the delayed size check still shows the placeholder if no row
            // arrives.
            override fun onFailure(call: Call<List<UdpChannel_search>>, t: Throwable) {
            }
        })
    }

    /**
     * Fetches one VOD category from the VOD client using the stored vod_ip, and keeps the titles
     * that contain the query.
     */
    private fun fetchSearchResultsMovies(query: String, category: String) {
        val sharedProvider =
            PreferenceManager.getDefaultSharedPreferences(requireContext())
        val ip = sharedProvider.getString("vod_ip", "")
        val apiInterface: APIInterface =
            MyApiClient_Vod.getIptvClient(requireContext()).create(APIInterface::class.java)
        val generation = searchGeneration
        // The whole category list is fetched and filtered locally by name
        val search_xy = apiInterface.getsearch_list("", ip.toString(), category)
        search_xy.enqueue(object : Callback<List<searchlist>> {
            override fun onResponse(
                call: Call<List<searchlist>>,
                response: Response<List<searchlist>>
            ) {
                if (response.isSuccessful) {
                    val searchList = response.body()

                    if (!searchList.isNullOrEmpty()) {
                        // The match is a case-insensitive substring test, so "man" matches
                        // "Batman"; items with a null or blank name never match.
                        val filteredList = searchList.filter {
                            !it.movie_name.isNullOrBlank() && it.movie_name!!.contains(query, ignoreCase = true)
                        }

                        // The generation is checked after filtering, and a category with no match
                        // adds no row.
                        if (filteredList.isNotEmpty() && generation == searchGeneration) {
                            val cardAdapter = ArrayObjectAdapter(searchCardPresenter_movie)
                            filteredList.forEach { cardAdapter.add(it) }

                            // The header is the raw category string, for example "KIDS Results".
                            val header = HeaderItem(0, "$category Results")
                            noResultsRow?.let { rowsAdapter.remove(it) }
                            rowsAdapter.add(ListRow(header, cardAdapter))
                        }
                    }

                }
            }

            override fun onFailure(call: Call<List<searchlist>>, t: Throwable) {
            }
        })
    }
    /**
     * Draws the placeholder text as a large centred TextView that fills its cell.
     */
    class EmptyPresenter : Presenter() {
        override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
            val textView = TextView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                gravity = android.view.Gravity.CENTER
                textSize = 22f
            }
            return ViewHolder(textView)
        }

        /**
         * Only showNoResults fills this presenter's adapter, and it adds a String each time.
         */
        override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
            (viewHolder.view as TextView).text = item as String
        }

        override fun onUnbindViewHolder(viewHolder: ViewHolder) {}
    }
}
