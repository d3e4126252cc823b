/*
 * These Robolectric tests drive MainActivity through its navigation buttons and check what each
 * browse section shows, using the data set up by TestBackend before each test. Each test starts
 * the activity with start(), switches sections with open(), reads the rows as header names paired
 * with card titles through shown(), and clicks or long-presses cards that card() has scrolled into
 * view. The main looper is paused, so every UI step is followed by idle() or idleFor. Anything
 * that depends on the backend is polled with await(). Tests that add watchlist entries on the
 * server remove them in a finally block, so this runs even when an assertion fails.
 */
package com.example.iptvdemo.fragment

import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.recyclerview.widget.RecyclerView
import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.MyApiClient_Vod
import com.example.iptvdemo.R
import com.example.iptvdemo.SeeMoreItem
import com.example.iptvdemo.SubscriptionExpiredDialogFragment
import com.example.iptvdemo.TestBackend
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
import com.example.iptvdemo.apidata.OverallVerticalList
import com.example.iptvdemo.sql_db.ContinueWatchingDatabaseHelper
import com.example.iptvdemo.sql_db.TvshowDatabaseHelper
import com.example.iptvdemo.sql_db.VodDatabaseHelper
import com.example.iptvdemo.sql_db.WatchlistDatabaseHelper
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import java.time.Duration

/**
 * In paused looper mode, posted work runs only when a test idles the main looper. The qualifiers
 * give a landscape, TV-sized screen to the layouts that are inflated.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
class SectionFragmentsTest {
    /**
     * nextStarted() reads started activities through the shadow of this application context.
     */
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Tests write keys such as "vc" and "android_id" here with commit() before start(), so the
     * activity finds them when it is created.
     */
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)
    /**
     * start() reassigns this on every call. Later pause().resume() calls therefore act on the most
     * recently started activity.
     */
    private lateinit var controller: ActivityController<MainActivity>

    /** What the launcher leaves with the shipped data: encryption on, the VOD catalogue and the secure channel list stored. */
    @Before
    fun launched() = TestBackend.launcherState(context)

    /** A screen's answers still on their way land in its own test, not in the next one. */
    @After
    fun tearDown() = TestBackend.drain()

    /**
     * setup() takes the activity through create, start and resume and makes it visible. The
     * following idle() then runs whatever those callbacks posted.
     */
    private fun start(): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        return controller.get()
    }

    /**
     * Runs every task that is due now on the paused main looper. It does not advance the clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds (the app waits on the backend meanwhile). */
    private fun <T> await(what: String, result: () -> T?): T {
        // There are 250 attempts with a 20 ms sleep between them, about five seconds plus looper
        // time. The sleep gives OkHttp's background threads time to answer. A null result keeps
        // the loop waiting, so callers use takeIf to turn an unmet condition into null.
        repeat(250) {
            idle()
            result()?.let { return it }
            Thread.sleep(20)
        }
        // Reached only when every attempt gave null. The message names what was awaited.
        throw AssertionError("timed out waiting for $what")
    }

    /** True once no backend call is in flight and their replies are handled (Home rebuilds its rows on each). */
    private fun settled(): Boolean {
        // Reads the dispatcher of the OkHttp client that backs the API client, so it counts the
        // same calls the screens make. The cast fails if the call factory is not an OkHttpClient.
        val dispatcher = (MyApiClient_Vod.getIptvClient(context).callFactory() as OkHttpClient).dispatcher
        if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0) return false
        // Idling delivers replies that are already posted. A handler may enqueue a further call,
        // so the counts are checked a second time.
        idle()
        return dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0
    }

    /**
     * Returns whatever fragment occupies the browse container now. The cast throws if it is not a
     * BrowseSupportFragment.
     */
    private fun section(activity: MainActivity): BrowseSupportFragment =
        activity.supportFragmentManager.findFragmentById(R.id.main_browse_fragment) as BrowseSupportFragment

    /**
     * The idle() after the click lets the navigation handler's fragment change take effect before
     * the container is read.
     */
    private fun open(activity: MainActivity, navId: Int): BrowseSupportFragment {
        activity.findViewById<View>(navId).performClick()
        idle()
        return section(activity)
    }

    /**
     * A null adapter gives zero rows and an empty list. Every item is cast to ListRow.
     */
    private fun rows(fragment: BrowseSupportFragment) =
        (0 until (fragment.adapter?.size() ?: 0)).map { fragment.adapter.get(it) as ListRow }

    /** Each row as its name and the titles of its cards. */
    private fun shown(fragment: BrowseSupportFragment) = rows(fragment).map { row ->
        row.headerItem.name to (0 until row.adapter.size()).map {
            // A Content with a null name shows as "", and a SeeMoreItem shows as "See more". For
            // the movies section this yields [("Drama", ["The Long Road"]), ("Comedy", ["Laugh
            // Riot"])].
            when (val item = row.adapter.get(it)) {
                is OverallVerticalList.Content -> item.movieName ?: ""
                is SeeMoreItem -> "See more"
                else -> item.toString()
            }
        }
    }

    /**
     * Returns the presenter's view for one card. RecyclerView creates views only for bound
     * positions, so both the row and the card are awaited.
     */
    private fun card(fragment: BrowseSupportFragment, row: Int, position: Int): View {
        // The row and the card are scrolled to and given a few frames, so they are laid out.
        fragment.rowsSupportFragment!!.setSelectedPosition(row, false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // findRowViewHolderByPosition gives null until the row is laid out, so await retries it.
        val rowHolder = await("row $row") { fragment.rowsSupportFragment!!.findRowViewHolderByPosition(row) as ListRowPresenter.ViewHolder? }
        return await("card $position of row $row") {
            // Selection is repeated on every attempt, each with 100 ms of looper time, until the
            // horizontal grid has bound that adapter position.
            rowHolder.gridView.setSelectedPosition(position)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            (rowHolder.gridView.findViewHolderForAdapterPosition(position) as ItemBridgeAdapter.ViewHolder?)?.viewHolder?.view
        }
    }

    /**
     * Takes the next recorded activity intent, or null if there is none. Each call consumes one,
     * so assertNull(nextStarted()) proves nothing was started.
     */
    private fun nextStarted(): Intent? = shadowOf(context).nextStartedActivity

    private fun awaitStarted(what: String): Intent = await(what) { nextStarted() }

    /**
     * The "Movie" extra must be present; otherwise !! fails the test.
     */
    private fun movieExtra(intent: Intent) =
        intent.getParcelableExtra<OverallVerticalList.Content>("Movie")!!.movieName

    // ---------------------------------------------------------------- job 1

    @Test
    fun eachSectionShowsItsCachedRowsAndACardOpensItsDetailsScreen() {
        // The sections are checked in turn on one activity. Each section maps its nav button to
        // its exact rows and to the details screen that a card must open.
        val activity = start()
        val sections = listOf(
            Triple(R.id.nav_movies_container, listOf("Drama" to listOf("The Long Road"), "Comedy" to listOf("Laugh Riot")), DetailsActivity_movie::class.java),
            Triple(R.id.nav_TvShow_container, listOf("Drama" to listOf("City Lights")), DetailsActivity::class.java),
            Triple(R.id.nav_Webseries_container, listOf("Thriller" to listOf("Code Red")), DetailsActivity_webseries::class.java),
            Triple(R.id.nav_Songs_container, listOf("Romantic" to listOf("Monsoon Melody")), DetailsActivity_Songs::class.java),
            Triple(R.id.nav_Kids_container, listOf("Animation" to listOf("Jungle Pals")), DetailsActivity_Kids::class.java),
            Triple(R.id.nav_Sports_container, listOf("Cricket" to listOf("Final Over")), DetailsActivity_sports::class.java),
            Triple(R.id.nav_Comedy_container, listOf("Stand-up" to listOf("Stand Up Night")), DetailsActivity_Comedy::class.java),
            Triple(R.id.nav_Anime_container, listOf("Action" to listOf("Blade Spirit")), DetailsActivity_Anime::class.java)
        )
        for ((navId, expectedRows, details) in sections) {
            val fragment = open(activity, navId)
            assertEquals(expectedRows, shown(fragment))
            val first = rows(fragment)[0].adapter.get(0) as OverallVerticalList.Content
            // The image URL is built from the content id. For example, id 1 must end with
            // "/img/vod_1.png".
            assertTrue(first.imageUrl!!.endsWith("/img/vod_${first.id}.png"))

            // The first card of the first row is used. Its tvTitle and the "Movie" extra must both
            // match the first expected title.
            val card = card(fragment, 0, 0)
            assertEquals(expectedRows[0].second[0], card.findViewById<TextView>(R.id.tvTitle).text.toString())
            card.performClick()
            val started = awaitStarted("the details of ${expectedRows[0].second[0]}")
            assertEquals(details.name, started.component!!.className)
            assertEquals(expectedRows[0].second[0], movieExtra(started))
        }
    }

    // ---------------------------------------------------------------- job 2

    @Test
    fun theCategoryFilterShowsOnlyTheChosenRow() {
        val activity = start()
        val fragment = open(activity, R.id.nav_movies_container)
        // The filter list is "All Category" followed by the row names in row order.
        assertEquals(listOf("All Category", "Drama", "Comedy"), activity.categoryList)
        val filters = activity.findViewById<RecyclerView>(R.id.category_filters_recyclerview)
        // The filter RecyclerView must bind its holders first; otherwise
        // findViewHolderForAdapterPosition returns null and !! throws.
        idle()

        // Position 2 is "Comedy" (0 is All Category, 1 is Drama), so only the Comedy row remains.
        filters.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        idle()
        assertEquals(listOf("Comedy" to listOf("Laugh Riot")), shown(fragment))

        // Position 0, "All Category", brings both rows back in their original order.
        filters.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        assertEquals(listOf("Drama", "Comedy"), shown(fragment).map { it.first })
    }

    // ---------------------------------------------------------------- job 3

    @Test
    fun homeShowsItsRowsTheLiveRowAndSeeMoreOpensTheMatchingSection() {
        val activity = start()
        val home = open(activity, R.id.ivLogoss)
        assertTrue(home is HomeFragment)
        assertEquals("HOME", activity.Selected_Catogery)

        // Home rebuilds its rows on each backend reply. The wait therefore lasts until rows exist
        // and no call is in flight, so the rows cannot change under the assertions.
        val rows = await("the home rows") { shown(home).takeIf { it.isNotEmpty() && settled() } }
        assertEquals(listOf("Live", "MOVIES", "TV SHOWS", "WEB SERIES", "KIDS", "ANIME", "COMEDY", "MUSIC", "SPORTS"),
            rows.map { it.first })
        // The live row holds four channels, then the See more card.
        assertEquals(listOf("Demo News", "Cinema One", "Sports Live", "Tamil Seithigal", "See more"), rows[0].second)
        assertEquals(listOf("The Long Road", "Laugh Riot", "See more"), rows[1].second)

        // A channel of the live row opens the live player.
        card(home, 0, 1).performClick()
        // nextStarted() is read without await, so this expects the live player to be started
        // during the click itself.
        val player = nextStarted()!!
        assertEquals(LiveExoPlayerActivity::class.java.name, player.component!!.className)
        assertEquals("Cinema One", player.getStringExtra("EXTRA_CHANNEL_NAME"))
        // The channel URL is checked only by its ending, not by its host.
        assertTrue(player.getStringExtra("EXTRA_CHANNEL_URL")!!.endsWith("/hls/201.m3u8"))

        // A title opens the details screen of its row.
        card(home, 2, 0).performClick()
        val details = awaitStarted("the details of City Lights")
        assertEquals(DetailsActivity::class.java.name, details.component!!.className)
        assertEquals("City Lights", movieExtra(details))

        // "See more" on the TV shows row opens the TV shows section.
        card(home, 2, 1).performClick()
        idle()
        assertEquals("TV SHOWS", activity.Selected_Catogery)
        assertTrue(section(activity) is TvShowFragment)
        assertTrue(activity.findViewById<View>(R.id.nav_TvShow_container).isSelected)
    }

    // ---------------------------------------------------------------- job 4

    @Test
    fun theWatchlistIsFetchedStoredAndGroupedByCategory() {
        // Builds the API on the shared client. execute() runs each call synchronously, so the
        // server holds ids 1, 3 and 2 before the activity starts.
        val vod = MyApiClient_Vod.getIptvClient(context).create(APIInterface::class.java)
        val added = listOf("1", "3", "2")
        added.forEach { vod.toggleVODWatchlistStatus(TestBackend.VC, it, "Add").execute() }
        try {
            val activity = start()
            val fragment = open(activity, R.id.nav_watchlist_container)
            assertTrue(fragment is WatchlistFragment)

            val rows = await("the watchlist rows") { shown(fragment).takeIf { it.isNotEmpty() } }
            // The titles are sorted because the order within a row is not asserted.
            assertEquals(listOf("Laugh Riot", "The Long Road"), rows.first { it.first == "MOVIES" }.second.sorted())
            assertEquals(listOf("City Lights"), rows.first { it.first == "TV SHOWS" }.second)
            // The category headers must already appear in alphabetical order.
            assertEquals(rows.map { it.first }.sorted(), rows.map { it.first })
            assertEquals(View.GONE, activity.findViewById<View>(R.id.empty_watchlist_message).visibility)

            // The fetched watchlist must also be written to the local watchlist database.
            val stored = WatchlistDatabaseHelper(context).getAllCategoriesWithMovies()
                .flatMap { it.content.orEmpty() }.map { it.movieName }
            assertTrue(stored.containsAll(listOf("The Long Road", "City Lights", "Laugh Riot")))

            // The TV SHOWS row is located by name, because its index depends on the categories
            // present.
            card(fragment, rows.indexOfFirst { it.first == "TV SHOWS" }, 0).performClick()
            val started = awaitStarted("the details of City Lights")
            assertEquals(DetailsActivity::class.java.name, started.component!!.className)
            assertEquals("City Lights", movieExtra(started))
        } finally {
            added.forEach { vod.toggleVODWatchlistStatus(TestBackend.VC, it, "Remove").execute() }
        }
    }

    @Test
    fun anEmptyWatchlistShowsItsMessage() {
        // meena's watchlist on the server is empty; a title stored earlier goes with the refetch.
        prefs.edit().putString("vc", "100200300402").commit()
        WatchlistDatabaseHelper(context).insertMovies(listOf(
            OverallVerticalList(null, "MOVIES", VodDatabaseHelper(context).getAllCategoriesWithMovies()[0].content)
        ))
        val activity = start()
        val fragment = open(activity, R.id.nav_watchlist_container)

        val message = activity.findViewById<TextView>(R.id.empty_watchlist_message)
        // The wait needs both the visible message and zero rows, so a half-refreshed screen does
        // not pass.
        await("the empty message") { message.takeIf { it.visibility == View.VISIBLE && rows(fragment).isEmpty() } }
        assertEquals("Your watchlist is empty", message.text.toString())
        assertTrue(WatchlistDatabaseHelper(context).getAllCategoriesWithMovies().isEmpty())
    }

    // ---------------------------------------------------------------- job 5

    @Test
    fun anExpiredSubscriptionShowsTheDialogInsteadOfTheDetailsAndOkCloses() {
        // The device of the subscriber whose subscription ended on 2025-01-01.
        prefs.edit().putString("android_id", "e0d1c2b3a4958677").commit()
        val activity = start()
        val fragment = open(activity, R.id.nav_movies_container)

        // With this device id, clicking a card must show a dialog fragment tagged
        // "SubscriptionExpired" instead of starting a details screen.
        card(fragment, 0, 0).performClick()
        val dialog = await("the subscription dialog") {
            activity.supportFragmentManager.findFragmentByTag("SubscriptionExpired") as? SubscriptionExpiredDialogFragment
        }
        // Idling lets the dialog create its view before requireView() is called.
        idle()
        val view = dialog.requireView()
        assertEquals("Dear Customer, Your Subscription is Expired", view.findViewById<TextView>(R.id.text_message).text.toString())
        assertEquals("Name : old", view.findViewById<TextView>(R.id.name).text.toString())
        assertEquals("VC : 100200300403", view.findViewById<TextView>(R.id.vcnumber).text.toString())
        assertEquals("Expire Date : 2025-01-01", view.findViewById<TextView>(R.id.expiredate).text.toString())
        assertNull(nextStarted())

        var exited = false
        // The exit callback is replaced, so the test only observes that OK invokes it. After OK,
        // the dialog must be gone from the fragment manager.
        dialog.onExitClicked = { exited = true }
        view.findViewById<View>(R.id.btn_yes).performClick()
        idle()
        assertTrue(exited)
        assertNull(activity.supportFragmentManager.findFragmentByTag("SubscriptionExpired"))
    }

    @Test
    fun afterTheExpiryNoticeComingBackToHomeOrTheWatchlistStartsTheHomeScreenAfresh() {
        prefs.edit().putString("android_id", "e0d1c2b3a4958677").commit()
        val vod = MyApiClient_Vod.getIptvClient(context).create(APIInterface::class.java)
        vod.toggleVODWatchlistStatus(TestBackend.VC, "1", "Add").execute()
        try {
            // Home's first title row follows its live row.
            for ((navId, row) in listOf(R.id.ivLogoss to 1, R.id.nav_watchlist_container to 0)) {
                val activity = start()
                val fragment = open(activity, navId)
                // The wait needs enough rows to hold the target row, and on Home also no pending
                // calls.
                await("the rows") { shown(fragment).takeIf { it.size > row && settled() } }
                card(fragment, row, 0).performClick()
                val notice = await("the expiry notice") {
                    activity.supportFragmentManager.findFragmentByTag("SubscriptionExpired") as? SubscriptionExpiredDialogFragment
                }
                idle()
                notice.requireView().findViewById<View>(R.id.btn_yes).performClick()
                // The notice's effect is checked when the activity comes back from pause to
                // resume. It must then start MainActivity with FLAG_ACTIVITY_CLEAR_TASK and finish
                // itself.
                controller.pause().resume()

                val next = awaitStarted("the home screen")
                assertEquals(MainActivity::class.java.name, next.component!!.className)
                // Kotlin's infix `and` binds tighter than `!=`, so this tests the masked flag bit.
                assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
                assertTrue(activity.isFinishing)
            }
        } finally {
            vod.toggleVODWatchlistStatus(TestBackend.VC, "1", "Remove").execute()
        }
    }

    @Test
    fun continueWatchingLeadsTheMoviesAndTvShowsSections() {
        // What the players store: a movie's position in SQLite, an episode's in the preferences.
        val movie = VodDatabaseHelper(context).getAllCategoriesWithMovies()[1].content!![0]
        ContinueWatchingDatabaseHelper(context).upsertContinueWatching(movie, 60_000L)
        val show = TvshowDatabaseHelper(context).getAllCategoriesWithMovies()[0].content!![0]
        // The preference keys are built from the show id. They point at episode 31, its resume
        // time of 90,000 ms and its stream URL.
        prefs.edit()
            .putInt("last_watched_episode_${show.id}", 31)
            .putLong("resume_31", 90_000L)
            .putString("last_watched_url_${show.id}", "http://127.0.0.1/hls/ep_31.m3u8")
            .commit()
        val activity = start()

        assertEquals(listOf("Continue Watching" to listOf("Laugh Riot"), "Drama" to listOf("The Long Road"),
            "Comedy" to listOf("Laugh Riot")), shown(open(activity, R.id.nav_movies_container)))

        val shows = open(activity, R.id.nav_TvShow_container)
        assertEquals(listOf("Continue Watching" to listOf("City Lights"), "Drama" to listOf("City Lights")), shown(shows))
        // The resume card on the TV shows row carries the stored episode id and URL in place of
        // the show's own.
        val resume = rows(shows)[0].adapter.get(0) as OverallVerticalList.Content
        assertEquals(31, resume.episodeId)
        assertEquals("http://127.0.0.1/hls/ep_31.m3u8", resume.videoUrl)
    }

    @Test
    fun backFromATitleFocusGoesToItsRowWhenContinueWatchingHasComeIn() {
        val activity = start()
        val movies = open(activity, R.id.nav_movies_container)
        // The title is opened from row 1 (Comedy) before Continue Watching exists. The entry is
        // added while the details screen is "open".
        card(movies, 1, 0).performClick()
        awaitStarted("the details of Laugh Riot")
        ContinueWatchingDatabaseHelper(context).upsertContinueWatching(rows(movies)[0].adapter.get(0) as OverallVerticalList.Content, 60_000L)

        controller.pause().resume()
        // The 600 ms of looper time let the rebuild after resume and any delayed refocus run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

        assertEquals(listOf("Continue Watching", "Drama", "Comedy"), shown(movies).map { it.first })
        // Comedy was row 1. The new leading row moves it to 2, and the selection must follow it.
        assertEquals(2, movies.rowsSupportFragment!!.selectedPosition)

        val series = open(activity, R.id.nav_Webseries_container)
        card(series, 0, 0).performClick()
        awaitStarted("the details of Code Red")
        // What the series player leaves behind once an episode has played.
        val codeRed = rows(series)[0].adapter.get(0) as OverallVerticalList.Content
        // These keys mark episode 41 of Code Red as started at 60,000 ms.
        prefs.edit().putInt("last_watched_episode_${codeRed.id}", 41).putLong("resume_41", 60_000L).commit()

        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

        assertEquals(listOf("Continue Watching", "Thriller"), shown(series).map { it.first })
        // Thriller moves from row 0 to row 1, and the selection follows it.
        assertEquals(1, series.rowsSupportFragment!!.selectedPosition)
    }

    @Test
    fun homeSeeMoreOnSportsAndOnTheLiveRowOpenTheirSections() {
        val activity = start()
        val home = open(activity, R.id.ivLogoss)
        val rows = await("the home rows") { shown(home).takeIf { it.isNotEmpty() && settled() } }

        val sports = rows.indexOfFirst { it.first == "SPORTS" }
        // On the SPORTS row, See more is the last card, at index size - 1.
        card(home, sports, rows[sports].second.size - 1).performClick()
        idle()
        assertEquals("SPORTS", activity.Selected_Catogery)
        assertTrue(section(activity) is SportsFragment)

        val home2 = open(activity, R.id.ivLogoss)
        // Home is opened again and awaited, because the sports section replaced it. Row 0 is the
        // live row.
        val live = await("the home rows") { shown(home2).takeIf { it.isNotEmpty() && settled() } }[0]
        card(home2, 0, live.second.size - 1).performClick()
        idle()
        assertEquals("LIVE", activity.Selected_Catogery)
        assertTrue(section(activity) is MainFragment)
    }

    @Test
    fun aLongPressedChannelBecomesAFavouriteOnTheServerAndTheNextLongPressRemovesIt() {
        val activity = start()
        // Reads channel "101" from the local channel database. The favourite flag is compared as
        // the strings "true" and "false".
        val stored = { IptvDatabaseHelper(context).getChannelById("101")!!.isFavorite }
        /** Long-presses Demo News on the live browse, answers Yes, and gives the dialog's title. */
        fun longPressAndSayYes(): String {
            // Before any navigation, the shown section is the live browse, whose card 0,0 is used
            // here.
            card(section(activity), 0, 0).performLongClick()
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            dialog.findViewById<View>(R.id.btn_yes).performClick()
            return dialog.findViewById<TextView>(R.id.dialog_title).text.toString()
        }

        // The first dialog must not offer removal. After Yes, the local flag is awaited until it
        // becomes "true".
        assertNotEquals("Remove from Favorite", longPressAndSayYes())
        await("the list that follows") { stored().takeIf { it == "true" } }
        // The second long press must offer "Remove from Favorite". Yes then brings the flag back
        // to "false".
        assertEquals("Remove from Favorite", longPressAndSayYes())
        await("the list after that") { stored().takeIf { it == "false" } }
    }
}
