/*
 * Robolectric tests of SearchActivity and its SearchFragment on the backend's shipped data, run at
 * a landscape TV size. The helpers type into the top search field or fire its IME search action.
 * rows() reads the leanback results adapter until it stops changing, and card() turns a row and
 * position into the card view on screen. nextStarted() returns the next launched intent, skipping
 * permission requests. The tests cover the rows for live and VOD results, the different category
 * sets for typed and submitted searches, which player each result opens, the no-network case,
 * empty or unmatched text, and the entries from the home screen. Each test starts from the
 * launcher state and drains pending answers at the end.
 */
package com.example.iptvdemo.activity

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import com.example.iptvdemo.R
import com.example.iptvdemo.TestBackend
import com.example.iptvdemo.apidata.UdpChannel_search
import com.example.iptvdemo.com.example.iptvdemo.apidata.searchlist
import com.example.iptvdemo.fragment.SearchFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
class SearchActivityTest {
    /**
     * This is the application whose preferences and connectivity service the tests change.
     */
    private val context = RuntimeEnvironment.getApplication()

    /** What the launcher leaves with the shipped data: encryption on, the secure channel list stored. */
    @Before
    fun launched() = TestBackend.launcherState(context)

    /** A screen's answers still on their way land in its own test, not in the next one. */
    @After
    fun tearDown() = TestBackend.drain()

    /**
     * The extra idle runs the work the activity posted during setup before any test types.
     */
    private fun start(): SearchActivity {
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * The cast throws if the container holds no SearchFragment.
     */
    private fun SearchActivity.fragment() =
        supportFragmentManager.findFragmentById(R.id.search_fragment_container) as SearchFragment

    /**
     * Setting the text alone starts a typed search, as the tests show. No submit is needed.
     */
    private fun SearchActivity.type(text: String) {
        findViewById<EditText>(R.id.topSearchEditText).setText(text)
    }

    private fun SearchActivity.submit() {
        // Firing IME_ACTION_SEARCH acts as a submit, which searches a different set of categories
        // than typing does.
        findViewById<EditText>(R.id.topSearchEditText).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /** Each row's header and the names of its items, once the answers have stopped changing. */
    private fun SearchActivity.rows(): Map<String, List<String>> {
        // Each pass advances 100 ms of looper time and sleeps 20 ms in real time. A snapshot is
        // returned only once it is non-empty and has stayed equal for more than 700 ms of real
        // time. After 10 s without that, the test fails and shows the last snapshot.
        var last: Map<String, List<String>>? = null
        var stableSince = System.currentTimeMillis()
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            val adapter = fragment().resultsAdapter
            // The map is keyed by header name, so two rows with the same header would merge into
            // the last one.
            val now = (0 until adapter.size()).map { adapter.get(it) as ListRow }.associate { row ->
                row.headerItem.name to (0 until row.adapter.size()).map {
                    // Live items give their channel_name and VOD items their movie_name. Anything
                    // else, such as the placeholder row the no-match tests expect, gives its
                    // toString.
                    when (val item = row.adapter.get(it)) {
                        is UdpChannel_search -> item.channel_name
                        is searchlist -> item.movie_name!!
                        else -> item.toString()
                    }
                }
            }
            if (now != last) { last = now; stableSince = System.currentTimeMillis() }
            else if (now.isNotEmpty() && System.currentTimeMillis() - stableSince > 700) return now
            Thread.sleep(20)
        }
        throw AssertionError("the results never settled: $last")
    }

    /** The card the screen shows for the item at [position] of row [row]. */
    private fun SearchActivity.card(row: Int, position: Int): View {
        // The row is selected and the looper idled first so leanback lays out its cards. Otherwise
        // the view holder lookups can return null and the casts fail.
        val rows = fragment().childFragmentManager.findFragmentById(R.id.lb_results_frame) as RowsSupportFragment
        rows.setSelectedPosition(row, false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val rowHolder = rows.findRowViewHolderByPosition(row) as ListRowPresenter.ViewHolder
        // The ItemBridgeAdapter holder wraps the presenter's holder, whose view is the card
        // itself.
        return (rowHolder.gridView.findViewHolderForAdapterPosition(position) as ItemBridgeAdapter.ViewHolder).viewHolder.view
    }

    /** The next screen the activity started, past leanback's request for the microphone (voice search). */
    private fun SearchActivity.nextStarted(): Intent = nextStartedOrNull() ?: throw AssertionError("no screen started")

    /**
     * This drains the queue of started intents and skips any REQUEST_PERMISSIONS entries. It
     * returns null once the queue is empty.
     */
    private fun SearchActivity.nextStartedOrNull(): Intent? {
        while (true) {
            val intent = shadowOf(this).nextStartedActivity ?: return null
            if (intent.action != "android.content.pm.action.REQUEST_PERMISSIONS") return intent
        }
    }

    private fun SearchActivity.rowIndex(header: String): Int {
        val adapter = fragment().resultsAdapter
        // first() throws if no row has that header, so a missing row fails the test.
        return (0 until adapter.size()).first { (adapter.get(it) as ListRow).headerItem.name == header }
    }

    @Test
    fun typedTextFindsLiveChannelsAndVodTitlesAsCardsInRows() {
        val activity = start()

        activity.type("li")

        // "li" matches one live channel and one TV show, and each group gets its own row.
        assertEquals(mapOf("Live Channels" to listOf("Sports Live"), "TV SHOWS Results" to listOf("City Lights")),
            activity.rows())
        val liveCard = activity.card(activity.rowIndex("Live Channels"), 0) as androidx.leanback.widget.ImageCardView
        assertEquals("Sports Live", liveCard.titleText)
        // The live card's content text is the channel number, which a click later sends as
        // EXTRA_CHANNEL_LCN.
        assertEquals("301", liveCard.contentText)
        val vodCard = activity.card(activity.rowIndex("TV SHOWS Results"), 0)
        assertEquals("City Lights", vodCard.findViewById<android.widget.TextView>(R.id.title_text).text.toString())
    }

    @Test
    fun aSubmittedSearchKeepsToTheCategoriesTheActivityHandsOver() {
        val activity = start()

        // Typing searches live channels and seven VOD categories, but not SPORTS.
        activity.type("final")
        assertEquals(mapOf("Search Results" to listOf("No suggestion available")), activity.rows())

        // Submitting searches the categories SearchActivity hands over, SPORTS among them.
        activity.submit()
        // Only the submit reaches the SPORTS category, so the same text now finds a SPORTS title.
        assertEquals(mapOf("SPORTS Results" to listOf("Final Over")), activity.rows())

        // ... and no live channels.
        activity.type("li")
        // The typed results are allowed to settle before the submit, so the submitted answer
        // replaces them instead of racing with them.
        activity.rows()
        activity.submit()
        assertEquals(mapOf("TV SHOWS Results" to listOf("City Lights")), activity.rows())
    }

    @Test
    fun aLiveResultOpensTheLivePlayerThePreferenceNames() {
        // The stored value of this preference decides which live player a live result opens.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString("LivePlayerActivity", "LivePlayerActivity").commit()
        val activity = start()
        activity.type("sports")
        activity.rows()

        activity.card(activity.rowIndex("Live Channels"), 0).performClick()

        val started = activity.nextStarted()
        assertEquals(LivePlayerActivity::class.java.name, started.component!!.className)
        assertEquals("Sports Live", started.getStringExtra("EXTRA_CHANNEL_NAME"))
        assertEquals("301", started.getStringExtra("EXTRA_CHANNEL_LCN"))
        assertEquals("301", started.getStringExtra("EXTRA_CHANNEL_ID"))
        assertTrue(started.getStringExtra("EXTRA_CHANNEL_URL")!!.endsWith(".m3u8"))
        // A search result opens the live player with POSITION_NOT_GET set to true.
        assertTrue(started.getBooleanExtra("POSITION_NOT_GET", false))

        // Any other preference opens the ExoPlayer.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("LivePlayerActivity", "other").commit()
        activity.card(activity.rowIndex("Live Channels"), 0).performClick()
        assertEquals(LiveExoPlayerActivity::class.java.name, activity.nextStarted().component!!.className)
    }

    @Test
    fun aVodResultOpensThePlayerForItsVodType() {
        val activity = start()
        // "o" matches titles in several VOD categories, so one query yields rows for series, music
        // and movies.
        activity.type("o")
        activity.rows()

        activity.card(activity.rowIndex("WEB SERIES Results"), 0).performClick()
        var started = activity.nextStarted()
        assertEquals(MoviePlayback_series::class.java.name, started.component!!.className)
        assertEquals("Code Red", started.getStringExtra("extra_channel_name"))
        assertEquals("WEB SERIES", started.getStringExtra("vod_type"))
        // Series results pass their series id as extra_channel_id, while movies pass extra_mid
        // below.
        assertEquals(4, started.getIntExtra("extra_channel_id", -1))

        activity.card(activity.rowIndex("MUSIC Results"), 0).performClick()
        started = activity.nextStarted()
        assertEquals(MoviePlayback_Songs::class.java.name, started.component!!.className)
        assertEquals("Monsoon Melody", started.getStringExtra("extra_channel_name"))

        activity.card(activity.rowIndex("MOVIES Results"), 0).performClick()
        started = activity.nextStarted()
        assertEquals(MoviePlayback::class.java.name, started.component!!.className)
        assertEquals("The Long Road", started.getStringExtra("extra_channel_name"))
        assertEquals(1, started.getIntExtra("extra_mid", -1))
    }

    @Test
    fun withoutANetworkAResultOpensNothing() {
        val activity = start()
        activity.type("sports")
        activity.rows()
        // The default network is marked inactive and the active network info is removed, so any
        // connectivity check reports no connection.
        shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .setDefaultNetworkActive(false)
        shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .setActiveNetworkInfo(null)

        activity.card(activity.rowIndex("Live Channels"), 0).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // No screen starts; the NoInternetDialog fragment appears instead.
        assertNull(activity.nextStartedOrNull())
        assertTrue(activity.supportFragmentManager.findFragmentByTag("NoInternetDialog") != null)
    }

    @Test
    fun noMatchOrEmptyTextShowsTheNoSuggestionRow() {
        val activity = start()

        activity.type("zzzz")
        assertEquals(mapOf("Search Results" to listOf("No suggestion available")), activity.rows())

        // Deleted before its search ran: that search does not land later.
        activity.type("li")
        // The text is cleared with no looper idle in between, so the "li" search has not run yet.
        // It must not fill the rows afterwards.
        activity.type("")
        assertEquals(mapOf("Search Results" to listOf("No suggestion available")), activity.rows())
    }

    @Test
    fun theHomeScreensSearchNavOpensTheSearchScreen() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // The search item in the home screen's navigation starts SearchActivity.
        home.findViewById<View>(R.id.nav_search_container).performClick()

        assertEquals(SearchActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        // The header's search field still opens the search over the home screen.
        home.findViewById<View>(R.id.top_search_edittext).performClick()
        val popup = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        assertTrue(popup.isShowing)
        // Its results come as a row per group (search_group_item, a FocusableRecyclerView of posters).
        popup.findViewById<EditText>(R.id.top_search_edittexts).setText("lights")
        val results = popup.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.search_results_recyclerview)
        // The test waits up to 10 s for the first result group to be laid out in the popup.
        val end = System.currentTimeMillis() + 10_000
        while (results.childCount == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        val group = results.getChildAt(0)
        assertEquals("TV SHOWS", group.findViewById<android.widget.TextView>(R.id.category_title).text.toString())
        assertTrue(group.findViewById<View>(R.id.horizontal_recycler_view) is com.example.iptvdemo.utils.FocusableRecyclerView)
    }
}
