/*
 * Exercises the two episode browsers, EpisodeActivity and EpisodeActivity_webseries, against the
 * test backend's episodes. Before each test the backend is started, and shared preferences receive
 * the subscriber code and the VOD server address the screens read. Each screen is opened with the
 * extras the details screens send, and its controller is kept so the After hook can pause, stop
 * and destroy it. Helpers advance the main looper in 50 ms steps so the lists lay out their rows,
 * then read those rows in adapter order. The selected() helper reports which year, month or range
 * rows are marked selected.
 */
package com.example.iptvdemo.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.iptvdemo.R
import com.example.iptvdemo.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The episode screens against the backend replacement's episodes: City Lights (TV show, id 3) has
 * three dated episodes and two numbered ones, Blade Spirit (anime, id 6) twelve numbered ones
 * from November 2024 to January 2025.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
class EpisodeActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    /**
     * Every controller opened during a test is collected here and torn down after it, so no
     * activity outlives its test.
     */
    private val controllers = mutableListOf<ActivityController<out Activity>>()
    /**
     * Base URL of the running backend, set before each test and used to build expected stream
     * addresses.
     */
    private lateinit var base: String

    @Before
    fun signedIn() {
        base = TestBackend.start(app).baseUrl
        // The values are written with commit, which is synchronous, so they are stored before any
        // screen is built and reads them.
        prefs.edit()
            .putString("vc", TestBackend.VC)
            .putString("vodwithport", "$base/")
            .putString("vod_ip", "127.0.0.1")
            .commit()
    }

    @After
    fun close() {
        controllers.forEach { it.pause().stop().destroy() }
    }

    /** Opens the screen as the details screens' Episodes button does. */
    private fun <T : Activity> open(screen: Class<T>, seriesId: Int, name: String, vodType: String?): ActivityController<T> {
        val intent = Intent(app, screen).putExtra("movie_name", name).putExtra("v_id", seriesId)
        // vod_type is left out entirely when null, which is how the web-series browser is opened
        // in these tests.
        if (vodType != null) intent.putExtra("vod_type", vodType)
        val controller = Robolectric.buildActivity(screen, intent).setup()
        controllers += controller
        return controller
    }

    /** Runs the main looper, frames included, so the lists lay out their rows. */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /**
     * Up to 200 rounds, each a 50 ms looper advance plus a 25 ms sleep, and the test fails with
     * the name of what never happened.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(200) {
            idle()
            if (condition()) return
            Thread.sleep(25)
        }
        fail("timed out waiting for $what")
    }

    private fun Activity.list(id: Int) = findViewById<RecyclerView>(id)

    /** The laid-out rows of a list, in adapter order. */
    private fun RecyclerView.rows(): List<View> =
        (0 until childCount).map { getChildAt(it) }.sortedBy { getChildAdapterPosition(it) }

    /**
     * With no textId the row itself must be a TextView, as range rows are. Otherwise the text of
     * the named child is read.
     */
    private fun RecyclerView.texts(textId: Int? = null): List<String> = rows().map { row ->
        (if (textId == null) row as TextView else row.findViewById(textId)).text.toString()
    }

    private fun Activity.years() = list(R.id.years_recycler_view).texts(R.id.year_text)
    private fun Activity.months() = list(R.id.months_recycler_view).texts(R.id.month_name_text)
    private fun Activity.episodes() = list(R.id.episode_recycler_view).texts(R.id.episode_title)
    private fun Activity.ranges() = list(R.id.episode_range_recycler_view).texts()

    /**
     * A row is tried first as a TextView, then for a year label, then for a month label, so one
     * helper serves the range, year and month lists.
     */
    private fun RecyclerView.selected() = rows().filter { it.isSelected }.map {
        (it as? TextView ?: it.findViewById<TextView>(R.id.year_text) ?: it.findViewById(R.id.month_name_text)).text.toString()
    }

    /**
     * Clicks through the view holder at that adapter position, which must be laid out, then idles
     * so the list's reaction is applied before assertions.
     */
    private fun RecyclerView.click(position: Int) {
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    // ── TV shows: year, month, and blocks of ten for the undated episodes ──

    @Test
    fun aTvShowListsTheNewestMonthOfTheNewestYear() {
        val activity = open(EpisodeActivity::class.java, 3, "City Lights", "TV SHOWS").get()

        waitFor("the episodes") { activity.episodes().isNotEmpty() }
        assertEquals("City Lights", activity.findViewById<TextView>(R.id.series_title).text.toString())
        // Years are listed newest first, and the newest is selected on arrival.
        assertEquals(listOf("2024", "2023"), activity.years())
        assertEquals(listOf("2024"), activity.list(R.id.years_recycler_view).selected())
        assertEquals(listOf("Jan"), activity.months())
        // The newest year's only month, Jan, holds the two dated episodes listed below it.
        assertEquals("2 Episodes", activity.list(R.id.months_recycler_view).rows()[0]
            .findViewById<TextView>(R.id.month_episode_count_text).text.toString())
        assertEquals(listOf("New year", "The visit"), activity.episodes())
        // The undated episodes wait in a block of their own.
        assertEquals(listOf("Episodes 1-2"), activity.ranges())
        // While a year is selected, no range row is marked selected.
        assertEquals(emptyList<String>(), activity.list(R.id.episode_range_recycler_view).selected())
    }

    @Test
    fun aYearShowsItsMonthsAndARangeItsUndatedEpisodes() {
        val activity = open(EpisodeActivity::class.java, 3, "City Lights", "TV SHOWS").get()
        waitFor("the episodes") { activity.episodes().isNotEmpty() }
        val years = activity.list(R.id.years_recycler_view)

        // Choosing 2023 replaces the month list with that year's only month, Dec, and lists its
        // single episode.
        years.click(1)
        assertEquals(listOf("Dec"), activity.months())
        assertEquals(listOf("Winter special"), activity.episodes())
        assertEquals(listOf("2023"), years.selected())

        // Picking the range lists the undated episodes and clears the year and month selections,
        // so only one kind of filter is marked at a time.
        activity.list(R.id.episode_range_recycler_view).click(0)
        assertEquals(listOf("Episode 1", "Episode 2"), activity.episodes())
        assertEquals(listOf("Episodes 1-2"), activity.list(R.id.episode_range_recycler_view).selected())
        assertEquals(emptyList<String>(), years.selected())
        assertEquals(emptyList<String>(), activity.list(R.id.months_recycler_view).selected())

        // Back to a year from the range: that year's newest month is listed again.
        years.click(0)
        assertEquals(listOf("2024"), years.selected())
        assertEquals(listOf("Jan"), activity.list(R.id.months_recycler_view).selected())
        assertEquals(listOf("New year", "The visit"), activity.episodes())
        assertEquals(emptyList<String>(), activity.list(R.id.episode_range_recycler_view).selected())
    }

    @Test
    fun anAnimeIsBrowsedInBlocksOfTen() {
        // Twelve numbered episodes split into tens, giving ranges 1-10 and 11-12; the first range
        // is selected at once and lists ten rows.
        val activity = open(EpisodeActivity::class.java, 6, "Blade Spirit", "Anime").get()
        waitFor("the episodes") { activity.episodes().isNotEmpty() }

        assertEquals(listOf("Episodes 1-10", "Episodes 11-12"), activity.ranges())
        assertEquals(listOf("Episodes 1-10"), activity.list(R.id.episode_range_recycler_view).selected())
        assertEquals(10, activity.list(R.id.episode_recycler_view).adapter!!.itemCount)
        assertEquals("Episode 1", activity.episodes().first())

        // The second range lists only the two remaining episodes.
        activity.list(R.id.episode_range_recycler_view).click(1)
        assertEquals(listOf("Episode 11", "Episode 12"), activity.episodes())
        assertEquals(listOf("Episodes 11-12"), activity.list(R.id.episode_range_recycler_view).selected())
    }

    @Test
    fun aSeriesWithoutEpisodesSaysSo() {
        val activity = open(EpisodeActivity::class.java, 5, "Jungle Pals", "Kids").get()
        // For a series with no episodes the toast is the only signal, so the test waits for it
        // instead of for rows.
        waitFor("the answer") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("No episodes found.", ShadowToast.getTextOfLatestToast())
        assertEquals(0, activity.list(R.id.episode_recycler_view).adapter!!.itemCount)
    }

    // ── playing an episode, and the one watched last ──

    @Test
    fun anEpisodeOpensTheSeriesPlayer() {
        val activity = open(EpisodeActivity::class.java, 3, "City Lights", "TV SHOWS").get()
        waitFor("the episodes") { activity.episodes().isNotEmpty() }

        // The first row is the January episode "New year", id 302, and clicking it starts the
        // series player.
        activity.list(R.id.episode_recycler_view).click(0)

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MoviePlayback_series::class.java.name, started.component!!.className)
        assertEquals("$base/hls/ep_302.m3u8", started.getStringExtra("extra_channel_url"))
        // The name passed combines the episode's date as day-month-year, 11-01-2024 for a January
        // episode, with its title.
        assertEquals("11-01-2024: New year", started.getStringExtra("extra_channel_name"))
        assertEquals(3, started.getIntExtra("extra_channel_id", -1))
        assertEquals(302, started.getIntExtra("extra_episode_id", -1))
        assertEquals("TV SHOWS", started.getStringExtra("vod_type"))
    }

    @Test
    fun theEpisodeLeftPartWayShowsHowFarItGotOnReturn() {
        val controller = open(EpisodeActivity::class.java, 3, "City Lights", "TV SHOWS")
        val activity = controller.get()
        waitFor("the episodes") { activity.episodes().isNotEmpty() }
        // Opening "The visit", id 303, and then stopping the screen stands in for leaving for the
        // player.
        activity.list(R.id.episode_recycler_view).click(1)
        shadowOf(activity).nextStartedActivity
        controller.pause().stop()

        // The player stopped a quarter of the way into "The visit".
        prefs.edit().putLong("resume_303", 30_000L).putLong("duration_303", 120_000L).commit()
        // Restarting and resuming the same controller makes the screen rebuild its rows from the
        // stored resume and duration keys.
        controller.restart().resume()
        idle()

        // Rows are destructured in adapter order: "New year" first, "The visit" second.
        val (newYear, visit) = activity.list(R.id.episode_recycler_view).rows()
        assertEquals(View.VISIBLE, visit.findViewById<View>(R.id.episode_progress).visibility)
        assertEquals(25, visit.findViewById<ProgressBar>(R.id.episode_progress).progress)
        assertEquals(View.VISIBLE, visit.findViewById<View>(R.id.pause_icon).visibility)
        assertEquals(View.GONE, visit.findViewById<View>(R.id.play_icon).visibility)
        // An episode with no stored position shows no bar and keeps its play icon.
        assertEquals(View.GONE, newYear.findViewById<View>(R.id.episode_progress).visibility)
        assertEquals(View.VISIBLE, newYear.findViewById<View>(R.id.play_icon).visibility)
    }

    // ── EpisodeActivity_webseries: year and month from the upload date ──

    @Test
    fun theWebSeriesBrowserFiltersByUploadYearAndMonth() {
        // Opened without vod_type, this browser groups episodes by the year and month of their
        // upload date.
        val activity = open(EpisodeActivity_webseries::class.java, 6, "Blade Spirit", null).get()
        waitFor("the episodes") { activity.episodes().isNotEmpty() }

        // The twelve uploads span November 2024 to January 2025: 2025 is listed first, and its
        // only month, Jan, holds episodes 9 to 12.
        assertEquals(listOf("2025", "2024"), activity.years())
        assertEquals(listOf("Jan"), activity.months())
        assertEquals(listOf("Episode 9", "Episode 10", "Episode 11", "Episode 12"), activity.episodes())

        // Choosing 2024 lists Dec before Nov, with Dec preselected and showing episodes 5 to 8.
        activity.list(R.id.years_recycler_view).click(1)
        assertEquals(listOf("Dec", "Nov"), activity.months())
        assertEquals(listOf("Dec"), activity.list(R.id.months_recycler_view).selected())
        assertEquals(listOf("Episode 5", "Episode 6", "Episode 7", "Episode 8"), activity.episodes())

        // Selecting Nov moves the month selection and lists episodes 1 to 4, while the year list
        // stays visible.
        activity.list(R.id.months_recycler_view).click(1)
        assertEquals(listOf("Nov"), activity.list(R.id.months_recycler_view).selected())
        assertEquals(listOf("Episode 1", "Episode 2", "Episode 3", "Episode 4"), activity.episodes())
        assertTrue(activity.list(R.id.years_recycler_view).visibility == View.VISIBLE)

        // The first row under Nov is Episode 1, whose id 601 and series id 6 are passed to the
        // player.
        activity.list(R.id.episode_recycler_view).click(0)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MoviePlayback_series::class.java.name, started.component!!.className)
        assertEquals(601, started.getIntExtra("extra_episode_id", -1))
        assertEquals(6, started.getIntExtra("extra_channel_id", -1))
        assertFalse(started.getStringExtra("extra_channel_url").isNullOrEmpty())
    }
}
