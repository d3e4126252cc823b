/*
 * Shows the episodes of one series, picked by the "v_id" intent extra, in one of two layouts
 * chosen by the "vod_type" extra. For "TV SHOWS" there are year, month and range lists beside the
 * episode list; any other type gets only the range list. onCreate binds the views and builds the
 * adapters, then starts an asynchronous fetch whose callback hands the list to processEpisodes.
 * processEpisodes fills the caches that the click lambdas read later. A range pick clears the year
 * and month highlight, and a year or month pick clears the range highlight. onKeyDown debounces
 * D-pad keys and moves focus between the lists for the active layout.
 */
package com.example.iptvdemo.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.view.KeyEvent
import android.view.View
import android.view.ViewParent
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.MyApiClient_Vod
import com.example.iptvdemo.R
import com.example.iptvdemo.adapter.EpisodeRangeAdapter
import com.example.iptvdemo.adapter.EpisodeVerticalAdapter
import com.example.iptvdemo.adapter.MonthAdapter
import com.example.iptvdemo.adapter.MonthFilter
import com.example.iptvdemo.adapter.YearAdapter
import com.example.iptvdemo.apidata.episode_list
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EpisodeActivity : AppCompatActivity() {
    private lateinit var seriesTitle: TextView
    private lateinit var episodeRecyclerView: RecyclerView
    private lateinit var episodeAdapter: EpisodeVerticalAdapter
    /**
     * Only the exact value "TV SHOWS" takes the year/month path; every other value, including any
     * unexpected one, goes down the web-series branches.
     */
    private lateinit var vodType: String

    // General Views
    private var episodeRangeRecyclerView: RecyclerView? = null
    private var episodeRangeAdapter: EpisodeRangeAdapter? = null
    /**
     * Both flags are recomputed on every scroll event from the first and last visible adapter
     * positions.
     */
    private var isAtTopOfEpisodeList = false
    private var isAtBottomOfEpisodeList = false

    // TV SHOWS specific Views
    private var yearsRecyclerView: RecyclerView? = null
    private var monthsRecyclerView: RecyclerView? = null
    private var yearAdapter: YearAdapter? = null
    private var monthAdapter: MonthAdapter? = null

    // Data Caches
    private var allEpisodesList: List<episode_list> = emptyList()
    /**
     * For TV shows, allEpisodesList is split in two: episodes whose name starts with a dd-MM-yyyy
     * date go here, and the rest go to nonDateBasedEpisodes, which the ranges then index.
     */
    private var dateBasedEpisodes: List<episode_list> = emptyList()
    private var nonDateBasedEpisodes: List<episode_list> = emptyList()
    /**
     * Maps year to Calendar month index (0-based) to episodes; for example, a name "05-03-2021:
     * Pilot" is stored under 2021 and then 2.
     */
    private var episodesByYearMonth: Map<Int, Map<Int, List<episode_list>>> = emptyMap()
    /**
     * updateMonthList and updateEpisodeList read this value, and both do nothing or show an empty
     * list while it is null.
     */
    private var selectedYear: Int? = null

    // Debounce logic
    private var lastKeyPressTime = 0L
    private var lastKeyCode = -1
    private val KEY_PRESS_DEBOUNCE_MS = 250L
    private val keyHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the extra is missing, the TV-show layout and logic are used.
        vodType = intent.getStringExtra("vod_type") ?: "TV SHOWS"
        setContentView(if (vodType == "TV SHOWS") R.layout.activity_episode else R.layout.activity_episode_webseries)

        // Initialize essential views
        seriesTitle = findViewById(R.id.series_title)
        episodeRecyclerView = findViewById(R.id.episode_recycler_view)

        // -1 marks a missing extra; returning right after finish() skips adapter setup and the
        // fetch, so nothing below runs without an id.
        val vId = intent.getIntExtra("v_id", -1)
        if (vId == -1) {
            Toast.makeText(this, "Invalid series ID", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        seriesTitle.text = intent.getStringExtra("movie_name") ?: "Unknown Title"
        setupViewsAndAdapters(vId)
        setupScrollListeners()
        fetchEpisodes(vId)
    }
    // This function is called every time the activity becomes visible to the user.
    override fun onResume() {
        super.onResume()

        // Refresh the episode list.
        if (::episodeAdapter.isInitialized) {
            episodeAdapter.notifyDataSetChanged()
        }
    }

    private fun setupScrollListeners() {
        episodeRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                isAtTopOfEpisodeList = layoutManager.findFirstVisibleItemPosition() == 0
                // For an empty adapter both sides are -1 (RecyclerView.NO_POSITION), so an empty
                // list counts as being at the bottom.
                isAtBottomOfEpisodeList = layoutManager.findLastVisibleItemPosition() == episodeAdapter.itemCount - 1
            }
        })
    }

    private fun setupViewsAndAdapters(vId: Int) {
        // Initialize the main episode list adapter
        episodeAdapter = EpisodeVerticalAdapter(this, mutableListOf(), vId, vodType)
        episodeRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@EpisodeActivity)
            adapter = episodeAdapter
        }

        // Both layouts share this click handler. The bounds check keeps subList from throwing on a
        // range that no longer fits the list. The +1 is needed because subList's end index is
        // exclusive, so (10, 19) shows items 10 through 19.
        val rangeClickListener = { episodeRange: Pair<Int, Int> ->
            val listForRange = if (vodType == "TV SHOWS") nonDateBasedEpisodes else allEpisodesList
            if (episodeRange.first <= episodeRange.second && episodeRange.second < listForRange.size) {
                episodeAdapter.updateEpisodes(listForRange.subList(episodeRange.first, episodeRange.second + 1))
                episodeRangeAdapter?.setSelectedRange(episodeRange)
                // Only the year and month highlight is cleared; selectedYear keeps its value, so
                // the month list still belongs to that year.
                if (vodType == "TV SHOWS") {
                    yearAdapter?.clearSelection()
                    monthAdapter?.clearSelection()
                }
            }
        }

        if (vodType == "TV SHOWS") {
            yearsRecyclerView = findViewById(R.id.years_recycler_view)
            monthsRecyclerView = findViewById(R.id.months_recycler_view)
            episodeRangeRecyclerView = findViewById(R.id.episode_range_recycler_view)

            // selectedYear must be set before updateMonthList, which reads it. The range
            // highlight is cleared first, so updateMonthList then loads the year's newest month.
            yearAdapter = YearAdapter { year ->
                selectedYear = year
                yearAdapter?.setSelectedYear(year)
                episodeRangeAdapter?.clearSelection()
                updateMonthList()
            }
            yearsRecyclerView?.apply {
                adapter = yearAdapter
                layoutManager = LinearLayoutManager(this@EpisodeActivity)
            }

            // Loads that month of the current selectedYear; the highlight is moved after the list
            // has been replaced.
            monthAdapter = MonthAdapter { month ->
                updateEpisodeList(month.monthIndex)
                monthAdapter?.setSelectedMonth(month.monthIndex)
                episodeRangeAdapter?.clearSelection()
            }
            monthsRecyclerView?.apply {
                adapter = monthAdapter
                layoutManager = LinearLayoutManager(this@EpisodeActivity)
            }

            episodeRangeAdapter = EpisodeRangeAdapter(rangeClickListener)
            episodeRangeRecyclerView?.apply {
                adapter = episodeRangeAdapter
                layoutManager = LinearLayoutManager(this@EpisodeActivity)
            }

        } else { // WEB SERIES
            // Initialize the range recycler view for web series too
            episodeRangeRecyclerView = findViewById(R.id.episode_range_recycler_view)
            episodeRangeAdapter = EpisodeRangeAdapter(rangeClickListener)
            episodeRangeRecyclerView?.apply {
                adapter = episodeRangeAdapter
                layoutManager = LinearLayoutManager(this@EpisodeActivity)
            }
        }
    }

    private fun fetchEpisodes(vId: Int) {
        val apiService = MyApiClient_Vod.getIptvClient(this).create(APIInterface::class.java)
        // The value stored under "vod_ip" is passed as the first request argument, with an empty
        // string when the key is absent.
        val vpnip = PreferenceManager.getDefaultSharedPreferences(this).getString("vod_ip", "") ?: ""
        // enqueue runs the request off the main thread; Retrofit on Android delivers these
        // callbacks on the main thread, so touching views in them is allowed.
        apiService.getEpisodes(vpnip, vId.toString()).enqueue(object : Callback<List<episode_list>> {
            override fun onResponse(call: Call<List<episode_list>>, response: Response<List<episode_list>>) {
                // A non-2xx status and a null body both lead to the same toast, and the caches
                // stay empty.
                if (response.isSuccessful && response.body() != null) {
                    val episodes = response.body()!!
                    // An empty list leaves every cache and list untouched and only shows a toast.
                    if (episodes.isNotEmpty()) {
                        processEpisodes(episodes)
                    } else {
                        Toast.makeText(this@EpisodeActivity, "No episodes found.", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(this@EpisodeActivity, "Invalid Series ID or API Error", Toast.LENGTH_SHORT).show()
                }
            }
            override fun onFailure(call: Call<List<episode_list>>, t: Throwable) {
                Toast.makeText(this@EpisodeActivity, "Failed to load episodes. Please check your connection.", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun processEpisodes(allEpisodes: List<episode_list>) {
        // This is stored before branching, so the range click lambda can use it in either mode.
        this.allEpisodesList = allEpisodes

        if (vodType == "TV SHOWS") {
            // TV SHOW PROCESSING: split episodes by whether their name starts with a dd-MM-yyyy date
            val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).apply { isLenient = false }
            // groupBy with a boolean key leaves out a key that never occurs, which is why each
            // side below falls back to emptyList.
            val groupedEpisodes = allEpisodes.groupBy { ep -> try { dateFormat.parse(ep.episodeName.split(":").firstOrNull()?.trim() ?: ""); true } catch (e: Exception) { false } }
            dateBasedEpisodes = groupedEpisodes[true] ?: emptyList()
            nonDateBasedEpisodes = groupedEpisodes[false] ?: emptyList()

            if (nonDateBasedEpisodes.isNotEmpty()) {
                episodeRangeRecyclerView?.visibility = View.VISIBLE
                // The first range is auto-loaded only when there are no dated episodes; otherwise
                // updateYearList fills the episode list with the newest month instead.
                setupEpisodeRanges(nonDateBasedEpisodes, autoLoadFirstRange = dateBasedEpisodes.isEmpty())
            } else {
                episodeRangeRecyclerView?.visibility = View.GONE
            }

            if (dateBasedEpisodes.isNotEmpty()) {
                yearsRecyclerView?.visibility = View.VISIBLE
                monthsRecyclerView?.visibility = View.VISIBLE
                // Each name is parsed again to read year and month from a Calendar in the default
                // time zone. Any failure, including the !! checks, is caught, and that episode is
                // dropped rather than failing the whole list.
                val episodesWithDates = dateBasedEpisodes.mapNotNull { ep -> try { val d = dateFormat.parse(ep.episodeName.split(":").firstOrNull()?.trim()!!); val c = Calendar.getInstance().apply { time = d!! }; Triple(c.get(Calendar.YEAR), c.get(Calendar.MONTH), ep) } catch (e: Exception) { null } }
                // The nested groupBy keeps the server order within each month's list.
                episodesByYearMonth = episodesWithDates.groupBy { it.first }.mapValues { entry -> entry.value.groupBy { it.second }.mapValues { innerEntry -> innerEntry.value.map { it.third } } }
                // Selects the newest year, which in turn selects its newest month and loads that
                // month's episodes.
                updateYearList()
                // post waits until the pending layout has run, so the list has children that can
                // take focus.
                yearsRecyclerView?.post { yearsRecyclerView?.requestFocus() }
            } else {
                yearsRecyclerView?.visibility = View.GONE
                monthsRecyclerView?.visibility = View.GONE
                if (nonDateBasedEpisodes.isNotEmpty()) {
                    episodeRangeRecyclerView?.post { episodeRangeRecyclerView?.requestFocus() }
                }
            }
        } else {
            // WEB SERIES PROCESSING
            setupEpisodeRanges(allEpisodesList, autoLoadFirstRange = true)
            episodeRangeRecyclerView?.post { episodeRangeRecyclerView?.requestFocus() }
        }
    }

    private fun setupEpisodeRanges(listForRanges: List<episode_list>, autoLoadFirstRange: Boolean) {
        // The list is split into blocks of ten inclusive index pairs; for 23 episodes the result
        // is (0,9), (10,19), (20,22). An empty list gives no ranges.
        val episodeRanges = listForRanges.indices.step(10).map { start ->
            Pair(start, minOf(start + 9, listForRanges.size - 1))
        }
        episodeRangeAdapter?.submitList(episodeRanges)
        if (autoLoadFirstRange && episodeRanges.isNotEmpty()) {
            val firstRange = episodeRanges.first()
            episodeAdapter.updateEpisodes(listForRanges.subList(firstRange.first, firstRange.second + 1))
            episodeRangeAdapter?.setSelectedRange(firstRange)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only ACTION_DOWN events go through the custom navigation; anything else gets the default
        // handling.
        if (event == null || event.action != KeyEvent.ACTION_DOWN) return super.onKeyDown(keyCode, event)

        val currentTime = System.currentTimeMillis()
        // Returning true consumes the repeat, so neither the navigation below nor the default
        // handling sees it.
        if (keyCode == lastKeyCode && currentTime - lastKeyPressTime < KEY_PRESS_DEBOUNCE_MS) return true
        lastKeyPressTime = currentTime
        lastKeyCode = keyCode

        // With nothing focused there is nothing to move, so the key falls back to the default
        // behaviour.
        val focusedView = currentFocus ?: return super.onKeyDown(keyCode, event)

        val consumed = if (vodType == "TV SHOWS") {
            handleTvShowNavigation(keyCode, focusedView)
        } else {
            handleWebSeriesNavigation(keyCode, focusedView)
        }

        return if (consumed) true else super.onKeyDown(keyCode, event)
    }

    private fun isAnyDateFilterVisible(): Boolean {
        return (yearsRecyclerView?.visibility == View.VISIBLE) || (monthsRecyclerView?.visibility == View.VISIBLE)
    }

    private fun handleTvShowNavigation(keyCode: Int, focusedView: View): Boolean {
        // Center or Enter on an item in the year, month or range list is consumed here and never
        // reaches the default activity handling.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) &&
            (isViewInRecyclerView(focusedView, yearsRecyclerView) || isViewInRecyclerView(focusedView, monthsRecyclerView) || isViewInRecyclerView(focusedView, episodeRangeRecyclerView))) {
            return true
        }
        when (keyCode) {
            // Pressing Up on the first range item moves to the month list if it is visible,
            // otherwise to the year list. On the first item of any other list the key is consumed,
            // so focus does not leave the list.
            KeyEvent.KEYCODE_DPAD_UP -> {
                val recyclerView = findRecyclerViewFromChild(focusedView) ?: return false
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return false
                val position = layoutManager.getPosition(focusedView)
                if (isViewInRecyclerView(focusedView, episodeRangeRecyclerView) && position == 0 && isAnyDateFilterVisible()) {
                    val targetRecyclerView = if(monthsRecyclerView?.visibility == View.VISIBLE) monthsRecyclerView else yearsRecyclerView
                    targetRecyclerView?.requestFocus()
                    return true
                }
                if (position == 0) return true
            }
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                val recyclerView = findRecyclerViewFromChild(focusedView) ?: return false
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return false
                val position = layoutManager.getPosition(focusedView)
                // Pressing Down on the last year or month item moves to the range list when it is
                // visible. On the last item of any list the key is consumed, so focus stays put.
                if ((isViewInRecyclerView(focusedView, yearsRecyclerView) || isViewInRecyclerView(focusedView, monthsRecyclerView)) && position == layoutManager.itemCount - 1) {
                    if (episodeRangeRecyclerView?.visibility == View.VISIBLE) {
                        episodeRangeRecyclerView?.requestFocus()
                        return true
                    }
                }
                if (position == layoutManager.itemCount - 1) return true
            }
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                // Left from the episodes goes back to the filter that produced them: the range
                // list if a range is selected, then the month list if a month is selected,
                // otherwise the years, or the ranges when the years are hidden.
                if (isViewInRecyclerView(focusedView, episodeRecyclerView)) {
                    if (episodeRangeAdapter?.hasSelection() == true) {
                        episodeRangeRecyclerView?.requestFocus()
                    } else {
                        // -1 means no month is highlighted, which happens after a range click
                        // clears the month selection.
                        if (monthAdapter?.getSelectedPosition() == -1) {
                            if (yearsRecyclerView?.visibility == View.VISIBLE) yearsRecyclerView?.requestFocus() else episodeRangeRecyclerView?.requestFocus()
                        } else {
                            monthsRecyclerView?.requestFocus()
                        }
                    }
                    return true
                }
                // Left from the months goes to the years only while the year list is shown;
                // otherwise the default handling runs.
                if (isViewInRecyclerView(focusedView, monthsRecyclerView) && yearsRecyclerView?.visibility == View.VISIBLE) {
                    yearsRecyclerView?.requestFocus()
                    return true
                }
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (isViewInRecyclerView(focusedView, yearsRecyclerView) && monthsRecyclerView?.visibility == View.VISIBLE) {
                    monthsRecyclerView?.requestFocus()
                    return true
                }
                // Right from either the month list or the range list lands on the episode list.
                if (isViewInRecyclerView(focusedView, monthsRecyclerView) || isViewInRecyclerView(focusedView, episodeRangeRecyclerView)) {
                    episodeRecyclerView.requestFocus()
                    return true
                }
            }
        }
        return false
    }
    /**
     * The web-series layout has two columns, ranges and episodes, so Left and Right only switch
     * between them. Up and Down are blocked at the first and last item of whichever list holds
     * focus.
     */
    private fun handleWebSeriesNavigation(keyCode: Int, focusedView: View): Boolean {
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && isViewInRecyclerView(focusedView, episodeRangeRecyclerView)) {
            return true
        }
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                val recyclerView = findRecyclerViewFromChild(focusedView) ?: return false
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return false
                val position = layoutManager.getPosition(focusedView)
                if (position == layoutManager.itemCount - 1) return true
            }
            KeyEvent.KEYCODE_DPAD_UP -> {
                val recyclerView = findRecyclerViewFromChild(focusedView) ?: return false
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return false
                val position = layoutManager.getPosition(focusedView)
                if (position == 0) return true
            }
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                if (isViewInRecyclerView(focusedView, episodeRecyclerView)) {
                    episodeRangeRecyclerView?.requestFocus()
                    return true
                }
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (isViewInRecyclerView(focusedView, episodeRangeRecyclerView)) {
                    episodeRecyclerView.requestFocus()
                    return true
                }
            }
        }
        return false
    }

    /**
     * Walks up the parent chain and returns the nearest RecyclerView ancestor, or null once it
     * reaches a parent that is not a View.
     */
    private fun findRecyclerViewFromChild(view: View): RecyclerView? {
        var currentView: View? = view
        while (currentView?.parent != null) {
            if (currentView.parent is RecyclerView) return currentView.parent as RecyclerView
            currentView = currentView.parent as? View
        }
        return null
    }

    /**
     * Every ancestor is checked, not just the direct parent, so a view nested deep inside an item
     * still counts; a null list never matches.
     */
    private fun isViewInRecyclerView(view: View, recyclerView: RecyclerView?): Boolean {
        if (recyclerView == null) return false
        var parent: ViewParent? = view.parent
        while (parent != null) {
            if (parent == recyclerView) return true
            parent = parent.parent
        }
        return false
    }

    private fun updateYearList() {
        // Years are sorted newest first, so the default year is the latest one.
        val years = episodesByYearMonth.keys.sortedDescending()
        yearAdapter?.submitList(years)
        // The newest year is chosen only while the adapter reports no selection (-1), so an
        // existing year choice is not overwritten.
        if (years.isNotEmpty() && yearAdapter?.getSelectedPosition() == -1) {
            val firstYear = years.first()
            selectedYear = firstYear
            yearAdapter?.setSelectedYear(firstYear)
            updateMonthList()
        }
    }

    private fun updateMonthList() {
        val year = selectedYear ?: return
        val monthsInYear = episodesByYearMonth[year]
        val monthFilters = monthsInYear?.keys?.sortedDescending()?.map { monthIndex ->
            // Day 1 keeps the month from rolling over on days the target month doesn't have
            val monthName = SimpleDateFormat("MMM", Locale.getDefault()).format(Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1); set(Calendar.MONTH, monthIndex) }.time)
            // The third value is the number of episodes in that month.
            MonthFilter(monthIndex, monthName, monthsInYear?.get(monthIndex)?.size ?: 0)
        } ?: emptyList()

        monthAdapter?.submitList(monthFilters)
        if (monthFilters.isNotEmpty()) {
            // While a range is selected, the month list is refreshed but no month is highlighted
            // and the range's episodes stay on screen.
            if (episodeRangeAdapter?.hasSelection() == true) return
            val firstMonth = monthFilters.first()
            monthAdapter?.setSelectedMonth(firstMonth.monthIndex)
            updateEpisodeList(firstMonth.monthIndex)
        } else {
            if (episodeRangeAdapter?.hasSelection() == true) return
            // A year with no months clears the episode list, unless a range selection owns it.
            episodeAdapter.updateEpisodes(emptyList())
        }
    }

    private fun updateEpisodeList(monthIndex: Int) {
        // A null year or a month missing from the map both give an empty list instead of an error.
        val episodes = selectedYear?.let { year -> episodesByYearMonth[year]?.get(monthIndex) } ?: emptyList()
        episodeAdapter.updateEpisodes(episodes)
    }
}
