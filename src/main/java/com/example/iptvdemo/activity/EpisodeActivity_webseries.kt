/*
 * Shows the episodes of one series in three linked lists: years, then the months of the chosen
 * year, then the episodes of the chosen month. onCreate checks the series id from the intent,
 * builds the adapters, and starts an asynchronous fetch. Its callback gives each episode a year
 * and month from a parsed date and groups them into a nested map. That map drives a chain in which
 * picking a year rebuilds the months and picking a month rebuilds the episodes, with selectedYear
 * shared between those steps. D-pad left and right move focus across the three columns.
 */
package com.example.iptvdemo.activity

import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.MyApiClient_Vod
import com.example.iptvdemo.R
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

class EpisodeActivity_webseries : AppCompatActivity() {

    private lateinit var seriesTitle: TextView
    private lateinit var yearsRecyclerView: RecyclerView
    private lateinit var monthsRecyclerView: RecyclerView
    private lateinit var episodeRecyclerView: RecyclerView

    /**
     * Maps year to Calendar.MONTH index (0-based, so January is 0) to that month's episodes. It
     * stays empty when no episode yields a date, and onKeyDown uses that emptiness to detect the
     * flat, ungrouped mode.
     */
    private var episodesByYearMonth: Map<Int, Map<Int, List<episode_list>>> = emptyMap()

    private lateinit var vodType: String


    private lateinit var yearAdapter: YearAdapter
    private lateinit var monthAdapter: MonthAdapter
    private lateinit var episodeAdapter: EpisodeVerticalAdapter

    /**
     * This is the year whose months are shown. updateMonthList does nothing while it is null, and
     * updateEpisodeList then yields an empty list.
     */
    private var selectedYear: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_episode)

        seriesTitle = findViewById(R.id.series_title)
        yearsRecyclerView = findViewById(R.id.years_recycler_view)
        monthsRecyclerView = findViewById(R.id.months_recycler_view)
        episodeRecyclerView = findViewById(R.id.episode_recycler_view)

        val movieName = intent.getStringExtra("movie_name")
        // -1 is the fallback when the extra is absent. It is treated as invalid, so the activity
        // finishes before any adapter or network work.
        val v_id = intent.getIntExtra("v_id", -1)
        // Only the exact, case-sensitive value "TV SHOWS" makes processEpisodes take dates from
        // episode names. Every other value, the default included, uses createdDate.
        vodType = intent.getStringExtra("vod_type") ?: "Web Series"
        if (v_id == -1) {
            Toast.makeText(this, "Invalid series ID", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        seriesTitle.text = movieName ?: "Unknown Title"
        setupAdapters(v_id)
        fetchEpisodes(v_id)
    }


    override fun onResume() {
        super.onResume()
        // The lateinit adapter is only assigned in setupAdapters, so touching it earlier would
        // throw.
        if (::episodeAdapter.isInitialized) {
            episodeAdapter.notifyDataSetChanged()
        }
    }

    private fun setupAdapters(v_id: Int) {
        // The click stores the year before calling updateMonthList, because that method reads
        // selectedYear to choose which months to list.
        yearAdapter = YearAdapter { year ->
            selectedYear = year
            yearAdapter.setSelectedYear(year)
            updateMonthList()
        }
        yearsRecyclerView.layoutManager = LinearLayoutManager(this)
        yearsRecyclerView.adapter = yearAdapter

        // A month click does not change selectedYear; it filters episodes inside the year already
        // chosen.
        monthAdapter = MonthAdapter { monthFilter ->
            monthAdapter.setSelectedMonth(monthFilter.monthIndex)
            updateEpisodeList(monthFilter.monthIndex)
        }
        monthsRecyclerView.layoutManager = LinearLayoutManager(this)
        monthsRecyclerView.adapter = monthAdapter

        // The adapter starts with an empty list and is filled later through updateEpisodes. The
        // series id and type are passed on to it.
        episodeAdapter = EpisodeVerticalAdapter(this, mutableListOf(), v_id, vodType)
        episodeRecyclerView.layoutManager = LinearLayoutManager(this)
        episodeRecyclerView.adapter = episodeAdapter
    }

    /**
     * Left moves focus from episodes to months and from months to years. Right moves it from years
     * to months and from months to episodes. Unmatched cases fall through to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null && event.action == KeyEvent.ACTION_DOWN) {
            val focusedView = currentFocus ?: return super.onKeyDown(keyCode, event)
            // In flat mode the year and month columns are hidden, so left and right inside the
            // episode list are consumed rather than moving focus away.
            if (episodesByYearMonth.isEmpty()) {
                when {
                    isViewInRecyclerView(focusedView, episodeRecyclerView) -> {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            return true
                        }
                    }
                }
            }
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    when {
                        isViewInRecyclerView(focusedView, episodeRecyclerView) -> {
                            // If the adapter reports -1 for no selection, focus goes to the first
                            // row instead.
                            val pos = monthAdapter.getSelectedPosition().takeIf { it != -1 } ?: 0
                            monthsRecyclerView.smoothScrollToPosition(pos)
                            // The lookup is posted so it runs after the scroll request is
                            // processed. If the row still has no view holder, the safe call skips
                            // requestFocus and focus stays put.
                            monthsRecyclerView.post {
                                monthsRecyclerView.findViewHolderForAdapterPosition(pos)?.itemView?.requestFocus()
                            }
                            return true
                        }
                        isViewInRecyclerView(focusedView, monthsRecyclerView) -> {
                            val pos = yearAdapter.getSelectedPosition().takeIf { it != -1 } ?: 0
                            yearsRecyclerView.smoothScrollToPosition(pos)
                            yearsRecyclerView.post {
                                yearsRecyclerView.findViewHolderForAdapterPosition(pos)?.itemView?.requestFocus()
                            }
                            return true
                        }
                    }
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    when {
                        isViewInRecyclerView(focusedView, yearsRecyclerView) -> {
                            val pos = monthAdapter.getSelectedPosition().takeIf { it != -1 } ?: 0
                            monthsRecyclerView.smoothScrollToPosition(pos)
                            monthsRecyclerView.post {
                                monthsRecyclerView.findViewHolderForAdapterPosition(pos)?.itemView?.requestFocus()
                            }
                            return true
                        }
                        isViewInRecyclerView(focusedView, monthsRecyclerView) -> {
                            episodeRecyclerView.requestFocus()
                            return true
                        }
                    }
                }
            }
        }
        // Up, down, left from years, right from episodes and every other key reach the default
        // handling here.
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The method walks the whole ancestor chain, so a view nested deep inside a row still counts.
     * It compares by identity with ===.
     */
    private fun isViewInRecyclerView(view: View, recyclerView: RecyclerView): Boolean {
        var parent = view.parent
        while (parent != null) {
            if (parent === recyclerView) return true
            parent = parent.parent
        }
        return false
    }

    private fun fetchEpisodes(v_id: Int) {
        val retrofit = MyApiClient_Vod.getIptvClient(this)
        val apiService = retrofit.create(APIInterface::class.java)
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        // This value is read from default shared preferences and passed as the first argument of
        // getEpisodes.
        val vodIp = sharedPreferences.getString("vod_ip", "")!!

        apiService.getEpisodes(vodIp, v_id.toString()).enqueue(object : Callback<List<episode_list>> {
            override fun onResponse(call: Call<List<episode_list>>, response: Response<List<episode_list>>) {
                // An empty but successful list only shows a toast, so all three lists stay as they
                // were.
                if (response.isSuccessful && response.body() != null) {
                    val episodeList = response.body()!!
                    if (episodeList.isNotEmpty()) {
                        processEpisodes(episodeList)
                    } else {
                        Toast.makeText(this@EpisodeActivity_webseries, "No episodes found for this series.", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(this@EpisodeActivity_webseries, "Invalid Series ID or API Error", Toast.LENGTH_SHORT).show()
                }
            }
            // On network or conversion failure nothing is processed, and the lists keep their
            // current contents.
            override fun onFailure(call: Call<List<episode_list>>, t: Throwable) {
                Log.e("EpisodeActivity", "Failed to load episodes", t)
                Toast.makeText(this@EpisodeActivity_webseries, "Failed to load episodes", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun processEpisodes(allEpisodes: List<episode_list>) {

        // Each entry holds year, month and the episode
        val parsedData: List<Triple<Int, Int, episode_list>>

        if (vodType == "TV SHOWS") {
            // For a name whose text before the first ':' is day-month-year with dashes, the year
            // and 0-based month are kept, so a March date gives month 2.
            val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
            parsedData = allEpisodes.mapNotNull { episode ->
                try {
                    // The date is the part of the episode name before the first ':'
                    val datePart = episode.episodeName.split(":").firstOrNull()?.trim()
                    // split always returns at least one element, so datePart is not null. A name
                    // without a leading date makes parse throw, and the catch drops that episode.
                    val date = dateFormat.parse(datePart!!)
                    val calendar = Calendar.getInstance().apply { time = date }
                    // If successful, return the Triple (this is the non-null part)
                    Triple(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), episode)
                } catch (e: Exception) {
                    // If parsing fails, the lambda returns null, and mapNotNull discards it
                    Log.w("DateParseWarning", "Skipping TV Show episode due to missing or invalid date in name: ${episode.episodeName}")
                    null
                }
            }
        } else {
            // DateFormat.parse(String) reads from the start of the text and ignores anything left
            // after the pattern, so trailing fractions or zone suffixes do not cause a rejection.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
            parsedData = allEpisodes.mapNotNull { episode ->
                try {
                    // Episodes without createdDate are skipped
                    if (episode.createdDate == null) {
                        Log.w("DateParseWarning", "Skipping episode due to null createdDate: ${episode.episodeName}")
                        return@mapNotNull null
                    }

                    // Because of the check above, createdDate is not null from here on.
                    val date = dateFormat.parse(episode.createdDate)
                    val calendar = Calendar.getInstance()
                    calendar.time = date
                    Triple(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), episode)
                } catch (e: Exception) {
                    Log.e("DateParseError", "Failed to parse date: ${episode.createdDate}", e)
                    null
                }
            }
        }


        if (parsedData.isNotEmpty()) {
            yearsRecyclerView.visibility = View.VISIBLE
            monthsRecyclerView.visibility = View.VISIBLE

            // For example, episodes in months 2 and 0 of one year and month 11 of another give two
            // year keys, holding two month lists and one. Key order here does not matter, because
            // the update methods sort later.
            episodesByYearMonth = parsedData.groupBy({ it.first }, { it }).mapValues { (_, yearGroup) ->
                yearGroup.groupBy({ it.second }, { it.third })
            }

            updateYearList()
        } else {
            // This branch runs when no episode produced a usable date. The column filters are
            // hidden, and every fetched episode is shown unfiltered.
            yearsRecyclerView.visibility = View.GONE
            monthsRecyclerView.visibility = View.GONE
            episodeAdapter.updateEpisodes(allEpisodes)
            episodeRecyclerView.requestFocus()
        }
    }

    private fun updateYearList() {
        // Years are sorted newest first, so the initial selection below is the latest year.
        val years = episodesByYearMonth.keys.toList().sortedDescending()
        yearAdapter.submitList(years)

        if (years.isNotEmpty()) {
            val initialYear = years.first()
            selectedYear = initialYear
            yearAdapter.setSelectedYear(initialYear)

            // Focus and month list update run after the year list is submitted
            yearsRecyclerView.post {
                yearsRecyclerView.requestFocus()
                updateMonthList()
            }
        }
    }

    private fun updateMonthList() {
        val year = selectedYear ?: return
        val monthsForYear = episodesByYearMonth[year]

        // Months are also sorted newest first. Setting the day to 1 before the month stops a
        // current day such as the 31st from rolling a shorter month into the next one, which would
        // mislabel it.
        val monthFilters = monthsForYear?.keys?.toList()?.sortedDescending()?.map { monthIndex ->
            val monthName = SimpleDateFormat("MMM", Locale.getDefault()).format(Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1); set(Calendar.MONTH, monthIndex) }.time)
            // The month's episode count travels with its label inside MonthFilter.
            val itemCount = monthsForYear[monthIndex]?.size ?: 0
            MonthFilter(monthIndex, monthName, itemCount)
        } ?: emptyList()

        monthAdapter.submitList(monthFilters)

        // The latest month is selected automatically, which fills the episode list without a
        // click.
        if (monthFilters.isNotEmpty()) {
            val initialMonth = monthFilters.first()
            monthAdapter.setSelectedMonth(initialMonth.monthIndex)
            updateEpisodeList(initialMonth.monthIndex)
        } else {
            // If the year has no months, the episode list is cleared so episodes from the previous
            // year do not remain.
            episodeAdapter.updateEpisodes(emptyList())
        }
    }

    private fun updateEpisodeList(monthIndex: Int) {
        // A null year or a month missing from the map both yield an empty list.
        val episodes = selectedYear?.let { year -> episodesByYearMonth[year]?.get(monthIndex) } ?: emptyList()
        episodeAdapter.updateEpisodes(episodes)
    }
}
