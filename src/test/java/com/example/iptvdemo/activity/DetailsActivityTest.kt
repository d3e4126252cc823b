/*
 * Each test reads a real title from the backend with title(), then opens a details screen with
 * open(). open builds the screen's Intent, records its controller and lets its first requests come
 * back. Tests then click through the screen's buttons and compare labels and started Intents,
 * polling with waitFor wherever a backend answer must arrive first. The backend's watchlist
 * outlives a single test. So close destroys every recorded screen, puts vodwithport back to the
 * backend and sends a Remove for every kind's title. Series tests also seed preferences such as
 * resume_<id> and last_watched_* to steer which label and episode a screen picks.
 */
package com.example.iptvdemo.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.MyApiClient_Vod
import com.example.iptvdemo.R
import com.example.iptvdemo.TestBackend
import com.example.iptvdemo.apidata.OverallVerticalList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import java.net.ServerSocket

/**
 * The details screens of every kind, opened with a title from the backend replacement as the
 * sections open them: what they show, the watchlist button against the backend, play and resume.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
class DetailsActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    /**
     * Every screen a test opens is kept here so close can pause, stop and destroy it even when an
     * assertion failed.
     */
    private val controllers = mutableListOf<ActivityController<out Activity>>()
    private lateinit var base: String

    /** The screen each kind opens, the kind's vod_type on the backend, and its one title there. */
    private val kinds = listOf(
        Triple(DetailsActivity_movie::class.java, "MOVIES", "The Long Road"),
        Triple(DetailsActivity_Comedy::class.java, "COMEDY", "Stand Up Night"),
        Triple(DetailsActivity_sports::class.java, "SPORTS", "Final Over"),
        Triple(DetailsActivity_Songs::class.java, "MUSIC", "Monsoon Melody"),
        Triple(DetailsActivity::class.java, "TV SHOWS", "City Lights"),
        Triple(DetailsActivity_webseries::class.java, "WEB SERIES", "Code Red"),
        Triple(DetailsActivity_Kids::class.java, "KIDS", "Jungle Pals"),
        Triple(DetailsActivity_Anime::class.java, "ANIME", "Blade Spirit"),
    )

    @Before
    fun signedIn() {
        // Unlike ContactSupportTest, the addresses are stored with a trailing slash. close writes
        // the same value back.
        base = TestBackend.start(app).baseUrl
        prefs.edit()
            .putString("vc", TestBackend.VC)
            .putString("vodwithport", "$base/")
            .putString("iptvwithport", "$base/")
            .putString("vod_ip", "127.0.0.1")
            .commit()
    }

    @After
    fun close() {
        // Screens are torn down first, so no open screen still holds a request when the watchlist
        // is cleared.
        controllers.forEach { it.pause().stop().destroy() }
        // aFailedWatchlistRequestLeavesTheButtonAsItWas points vodwithport at a dead port. It is
        // set back here before the removals are sent.
        prefs.edit().putString("vodwithport", "$base/").commit()
        // The backend keeps the watchlist while it runs: leave it as the tests found it.
        kinds.forEach { (_, type, name) -> api().toggleVODWatchlistStatus(TestBackend.VC, title(type, name).id.toString(), "Remove").execute() }
    }

    /**
     * A new service is made from the VOD client on each call. Calls through it are synchronous
     * (execute), not posted to the looper.
     */
    private fun api() = MyApiClient_Vod.getIptvClient(app).create(APIInterface::class.java)

    /**
     * Fetches the kind's rows, treating a row's null content as empty, and takes the first title
     * with that name. If the title is absent, first throws NoSuchElementException; if there is no
     * body, the !! throws.
     */
    private fun title(type: String, name: String): OverallVerticalList.Content =
        api().getOverallLimited("127.0.0.1", "", type, TestBackend.VC).execute().body()!!
            .flatMap { it.content.orEmpty() }.first { it.movieName == name }

    /**
     * True when any row of the backend's watchlist for the VC holds the id. A null row content
     * counts as holding nothing.
     */
    private fun onBackendWatchlist(id: Int) =
        api().getWatchlist(TestBackend.VC).execute().body()!!.any { row -> row.content.orEmpty().any { it.id == id } }

    private fun <T : Activity> open(screen: Class<T>, content: OverallVerticalList.Content, extras: Intent.() -> Unit = {}): T {
        // The title rides as the "Movie" extra. The extras block runs on the same Intent, so tests
        // can add section extras such as extra_category_name.
        val controller = Robolectric.buildActivity(screen, Intent(app, screen).putExtra("Movie", content).apply(extras)).setup()
        controllers += controller
        // Lets the requests the screen sent when it opened come back before the test reads its
        // views.
        settle()
        return controller.get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the requests a screen sent when it opened come back. */
    private fun settle() = repeat(12) { idle(); Thread.sleep(25) }

    /**
     * Same bound as ContactSupportTest: 400 rounds of idle and a 25 ms sleep before failing.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(400) {
            idle()
            if (condition()) return
            Thread.sleep(25)
        }
        fail("timed out waiting for $what")
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    /**
     * The details screens use two layouts: only the movie layout has titleText. It also names its
     * watchlist button addToWatchlistButton instead of btnWatchlist, while both layouts show the
     * label in watchlistText.
     */
    private fun Activity.isMovieLayout() = findViewById<View>(R.id.titleText) != null

    private fun Activity.watchlistButtonId() = if (isMovieLayout()) R.id.addToWatchlistButton else R.id.btnWatchlist

    // ── job 1: a title's details ──────────────────────────────────────

    @Test
    fun everyKindShowsTheTitlesDetailsFromTheBackend() {
        for ((screen, type, name) in kinds) {
            val content = title(type, name)
            val activity = open(screen, content)
            // Only the movie layout shows the duration, so that field is checked on that branch
            // only.
            if (activity.isMovieLayout()) {
                assertEquals(name, activity.text(R.id.titleText))
                assertEquals(content.releaseYear, activity.text(R.id.yearText))
                assertEquals(content.duration, activity.text(R.id.durationText))
                assertEquals(content.theme, activity.text(R.id.descriptionText))
                assertEquals(content.categories, activity.text(R.id.genreBadge))
            } else {
                assertEquals(name, activity.text(R.id.tvTitle))
                assertEquals(content.releaseYear, activity.text(R.id.tvYear))
                assertEquals(content.theme, activity.text(R.id.tvDescription))
                assertEquals(content.categories, activity.text(R.id.tvGenre))
            }
            // The screen's class name is the assertion message, so a failure names the kind.
            assertEquals(screen.simpleName, "Watch Now", activity.text(R.id.watchNowText))
            // The background picture loads after the screen opens, so it is polled for rather than
            // asserted at once.
            waitFor("$name's background picture") { activity.findViewById<ImageView>(R.id.bgImage).drawable != null }
        }
    }

    @Test
    fun theSectionsRowNameIsTheMoviesGenreBadge() {
        // Laugh Riot is a MOVIES title outside kinds. The test expects the row name passed as
        // extra_category_name to replace the title's categories in the badge.
        val activity = open(DetailsActivity_movie::class.java, title("MOVIES", "Laugh Riot")) {
            putExtra("extra_category_name", "Top Picks")
        }
        assertEquals("Top Picks", activity.text(R.id.genreBadge))
    }

    @Test
    fun aSeriesWithoutABackgroundShowsItsPoster() {
        // drop(5) leaves the web series, kids and anime screens. The TV shows screen is not part
        // of this check.
        for ((screen, type, name) in kinds.drop(5)) {
            // With backgroundImage cleared, bgImage must still receive a drawable from the title's
            // poster.
            val activity = open(screen, title(type, name).copy(backgroundImage = null))
            waitFor("$name's poster") { activity.findViewById<ImageView>(R.id.bgImage).drawable != null }
        }
    }

    // ── job 2: watchlist ──────────────────────────────────────────────

    @Test
    fun theWatchlistButtonAddsAndRemovesTheTitleOnTheBackend() {
        for ((screen, type, name) in kinds) {
            val content = title(type, name)
            val activity = open(screen, content)
            // Every kind starts at Add, because close removed all the titles from the backend.
            assertEquals("Add to Watchlist", activity.text(R.id.watchlistText))

            activity.click(activity.watchlistButtonId())
            // The wait needs both the label and the backend to agree, so a label changed only on
            // the click does not pass alone.
            waitFor("$name on the watchlist") {
                activity.text(R.id.watchlistText) == "Remove from Watchlist" && onBackendWatchlist(content.id)
            }
            // After settling, the label is asserted again, so a late answer that flips it back
            // would fail the test.
            settle()
            assertEquals("Remove from Watchlist", activity.text(R.id.watchlistText))

            activity.click(activity.watchlistButtonId())
            waitFor("$name off the watchlist") {
                activity.text(R.id.watchlistText) == "Add to Watchlist" && !onBackendWatchlist(content.id)
            }
            settle()
            assertEquals("Add to Watchlist", activity.text(R.id.watchlistText))
        }
    }

    @Test
    fun theButtonShowsTheBackendsWatchlistNotTheCardsFlag() {
        for ((screen, type, name) in kinds) {
            val content = title(type, name)
            // The title is put on the watchlist directly on the backend. close removes it again
            // after the test.
            api().toggleVODWatchlistStatus(TestBackend.VC, content.id.toString(), "Add").execute()
            // The card was made before the title was added: its flag still says no.
            val activity = open(screen, content.copy(isWatchlist = false))
            // Only the backend's answer can turn the label to Remove here, because the card passed
            // in says false.
            waitFor("$name shown as on the watchlist") { activity.text(R.id.watchlistText) == "Remove from Watchlist" }
        }
    }

    @Test
    fun aFailedWatchlistRequestLeavesTheButtonAsItWas() {
        // The first four screens change the button on the server's answer only; the others change it on the
        // click and back when the request fails.
        for ((screen, type, name) in kinds) {
            val content = title(type, name)
            val activity = open(screen, content)
            assertEquals("Add to Watchlist", activity.text(R.id.watchlistText))
            // The server goes away: the request fails.
            val closedPort = ServerSocket(0).use { it.localPort }
            // The address changes only after the screen opened, so just the click's request is
            // sent to the dead port.
            prefs.edit().putString("vodwithport", "http://127.0.0.1:$closedPort/").commit()

            activity.click(activity.watchlistButtonId())
            // Forty rounds of idle and a 25 ms sleep, about a second, give the failed request time
            // to come back.
            repeat(40) { idle(); Thread.sleep(25) }

            assertEquals(screen.simpleName, "Add to Watchlist", activity.text(R.id.watchlistText))
            // The address is restored before the backend is asked, and before the next kind opens.
            prefs.edit().putString("vodwithport", "$base/").commit()
            // The failed request must not have reached the backend, so the title is not on its
            // watchlist.
            assertFalse(onBackendWatchlist(content.id))
        }
    }

    // ── job 3: play and resume ────────────────────────────────────────

    @Test
    fun watchNowOpensTheMoviePlayerForResultWithTheTitle() {
        val content = title("MOVIES", "The Long Road")
        val activity = open(DetailsActivity_movie::class.java, content) { putExtra("extra_category_name", "Drama") }

        activity.click(R.id.watchNowButton)

        // The movie player is started for a result with request code 1001.
        // thePlayersResultComesBackToTheMovieScreen delivers that result back.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MoviePlayback::class.java.name, started.intent.component!!.className)
        assertEquals(1001, started.requestCode)
        val extras = started.intent
        // The stream address is built from the VOD address and the title id: for id 7 it would be
        // <base>/hls/vod_7.m3u8.
        assertEquals("$base/hls/vod_${content.id}.m3u8", extras.getStringExtra("extra_channel_url"))
        assertEquals("The Long Road", extras.getStringExtra("extra_channel_name"))
        assertEquals(content.id, extras.getIntExtra("extra_mid", -1))
        assertEquals("Drama", extras.getStringExtra("extra_category_name"))
        // The title comes back intact: data-class equality compares every field after the parcel
        // round trip.
        assertEquals(content, extras.getParcelableExtra<OverallVerticalList.Content>("Movie"))
    }

    @Test
    fun comedyAndSportsTellThePlayerTheirSection() {
        // Comedy is given its section as the main_category extra. Sports gets no extra yet still
        // sends "SPORTS" on to the player.
        val comedy = open(DetailsActivity_Comedy::class.java, title("COMEDY", "Stand Up Night")) {
            putExtra("main_category", "COMEDY")
        }
        comedy.click(R.id.watchNowButton)
        val fromComedy = shadowOf(comedy).nextStartedActivityForResult
        assertEquals(MoviePlayback::class.java.name, fromComedy.intent.component!!.className)
        assertEquals("COMEDY", fromComedy.intent.getStringExtra("main_category"))
        assertEquals(1001, fromComedy.requestCode)

        val sports = open(DetailsActivity_sports::class.java, title("SPORTS", "Final Over"))
        sports.click(R.id.watchNowButton)
        val fromSports = shadowOf(sports).nextStartedActivityForResult
        assertEquals(MoviePlayback::class.java.name, fromSports.intent.component!!.className)
        assertEquals("SPORTS", fromSports.intent.getStringExtra("main_category"))
        assertEquals("Final Over", fromSports.intent.getStringExtra("extra_channel_name"))
    }

    @Test
    fun aSongPlaysInTheSongPlayerWithItsRowPosition() {
        val content = title("MUSIC", "Monsoon Melody")
        // The row position passed as ContentPosition reaches the song player as
        // extra_content_position.
        val activity = open(DetailsActivity_Songs::class.java, content) { putExtra("ContentPosition", 3) }

        activity.click(R.id.watchNowButton)

        // The song player is started with a plain startActivity, not for a result.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MoviePlayback_Songs::class.java.name, started.component!!.className)
        assertEquals("$base/hls/vod_${content.id}.m3u8", started.getStringExtra("extra_channel_url"))
        assertEquals("Monsoon Melody", started.getStringExtra("extra_channel_name"))
        assertEquals(3, started.getIntExtra("extra_content_position", -1))
        assertEquals(content, started.getParcelableExtra<OverallVerticalList.Content>("Movie"))
    }

    @Test
    fun aStoredPositionOffersResumeOnEveryMovieKind() {
        // take(4) leaves the movie, comedy, sports and songs screens. These kinds key the stored
        // position by the title id.
        for ((screen, type, name) in kinds.take(4)) {
            val content = title(type, name)
            // A stored position of 42 000 ms under resume_<id> must turn the button into Resume.
            prefs.edit().putLong("resume_${content.id}", 42_000L).commit()
            assertEquals(screen.simpleName, "Resume", open(screen, content).text(R.id.watchNowText))
        }
    }

    @Test
    fun thePlayersResultComesBackToTheMovieScreen() {
        val content = title("MOVIES", "The Long Road")
        val activity = open(DetailsActivity_movie::class.java, content)
        activity.click(R.id.watchNowButton)
        val started = shadowOf(activity).nextStartedActivityForResult
        // No position is stored yet, so the label still reads Watch Now when the player starts.
        assertEquals("Watch Now", activity.text(R.id.watchNowText))

        // The player stops part-way: it stores the position and answers with the title.
        prefs.edit().putLong("resume_${content.id}", 61_000L).commit()
        // The position is stored before the result arrives. The screen must read it on return and
        // switch to Resume.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
            Intent().putExtra("Movie", content.copy(isWatchlist = true)))
        idle()

        assertEquals("Resume", activity.text(R.id.watchNowText))
    }

    @Test
    fun watchNowOnASeriesPlaysItsLatestEpisodeWhenNothingWasWatched() {
        // Each row holds the screen, the vod_type the player must receive and the backend's type
        // and title name. Kids and Anime are sent in mixed case while the backend lists them as
        // KIDS and ANIME.
        for ((screen, vodType, kind) in listOf(
            Triple(DetailsActivity::class.java, "TV SHOWS", "TV SHOWS" to "City Lights"),
            Triple(DetailsActivity_webseries::class.java, "WEB SERIES", "WEB SERIES" to "Code Red"),
            Triple(DetailsActivity_Kids::class.java, "Kids", "KIDS" to "Jungle Pals"),
            Triple(DetailsActivity_Anime::class.java, "Anime", "ANIME" to "Blade Spirit"),
        )) {
            val content = title(kind.first, kind.second)
            val activity = open(screen, content)
            activity.click(R.id.btnWatchNow)

            val started = shadowOf(activity).nextStartedActivity
            assertEquals(MoviePlayback_series::class.java.name, started.component!!.className)
            // With no last-watched episode stored, the player gets the card's own videoUrl and
            // episodeId, which is the latest episode.
            assertEquals(content.videoUrl, started.getStringExtra("extra_channel_url"))
            assertEquals(kind.second, started.getStringExtra("extra_channel_name"))
            assertEquals(content.id, started.getIntExtra("extra_channel_id", -1))
            assertEquals(vodType, started.getStringExtra("vod_type"))
            assertEquals(content.episodeId, started.getIntExtra("extra_episode_id", -1))
            assertEquals(content, started.getParcelableExtra<OverallVerticalList.Content>("Movie"))
        }
    }

    @Test
    fun watchNowResumesTheLastWatchedEpisodeAndWatchLatestPlaysTheNewest() {
        val show = title("TV SHOWS", "City Lights")
        // The card names episode 32 as its latest. The prefs then record episode 31 as watched,
        // with a position of 300 000 ms.
        assertEquals(32, show.episodeId)
        prefs.edit()
            .putInt("last_watched_episode_${show.id}", 31)
            .putString("last_watched_url_${show.id}", "$base/hls/ep_31.m3u8")
            .putString("last_watched_name_${show.id}", "Episode 1")
            .putLong("resume_31", 300_000L)
            .commit()
        val activity = open(DetailsActivity::class.java, show)
        // A stored episode that has a position yields the label Resume: followed by the episode's
        // stored name.
        assertEquals("Resume: Episode 1", activity.text(R.id.watchNowText))

        activity.click(R.id.btnWatchNow)
        val resumed = shadowOf(activity).nextStartedActivity
        assertEquals(31, resumed.getIntExtra("extra_episode_id", -1))
        assertEquals("$base/hls/ep_31.m3u8", resumed.getStringExtra("extra_channel_url"))

        // Watch Latest ignores the stored episode and plays the card's episode 32.
        activity.click(R.id.btnWatchLatest)
        val latest = shadowOf(activity).nextStartedActivity
        assertEquals(MoviePlayback_series::class.java.name, latest.component!!.className)
        assertEquals(32, latest.getIntExtra("extra_episode_id", -1))
        // The card's address is that of the episode its episode_id names.
        assertEquals("$base/hls/ep_32.m3u8", latest.getStringExtra("extra_channel_url"))
    }

    @Test
    fun aSeriesLabelFollowsWhatThePlayerStoredOnReturn() {
        val series = title("WEB SERIES", "Code Red")
        // The screen is built without open, so its first label is read with no settle in between.
        val controller = Robolectric.buildActivity(DetailsActivity_webseries::class.java,
            Intent(app, DetailsActivity_webseries::class.java).putExtra("Movie", series)).setup()
        controllers += controller
        val activity = controller.get()
        assertEquals("Watch Now", activity.text(R.id.watchNowText))

        activity.click(R.id.btnWatchNow)
        assertNotNull(shadowOf(activity).nextStartedActivity)
        // The screen is stopped as if the player covered it. The player's stored values are then
        // written the way the player would write them.
        controller.pause().stop()
        // The player records the episode it stopped in.
        prefs.edit()
            .putInt("last_watched_episode_${series.id}", 41)
            .putString("last_watched_url_${series.id}", "$base/hls/ep_41.m3u8")
            .putString("last_watched_name_${series.id}", "Episode 1")
            .commit()
        // After the restart the stored episode has no position yet, so the label reads Watch:
        // rather than Resume:.
        controller.restart().resume()
        settle()
        assertEquals("Watch: Episode 1", activity.text(R.id.watchNowText))

        prefs.edit().putLong("resume_41", 90_000L).commit()
        // A pause and resume alone must pick up the new resume_41 value, so the label is expected
        // to be worked out again on resume.
        controller.pause().resume()
        assertEquals("Resume: Episode 1", activity.text(R.id.watchNowText))
    }

    @Test
    fun aKidsOrAnimeTitleOffersResumeOfItsEpisode() {
        // takeLast(2) leaves the kids and anime screens.
        for ((screen, type, name) in kinds.takeLast(2)) {
            val content = title(type, name)
            // Unlike the movie kinds, these key the stored position by the title's episodeId, not
            // its id.
            prefs.edit().putLong("resume_${content.episodeId}", 5_000L).commit()
            assertEquals(screen.simpleName, "Resume", open(screen, content).text(R.id.watchNowText))
        }
    }

    // ── job 4: the episodes button ────────────────────────────────────

    @Test
    fun episodesOpensTheEpisodeListOfTheSeries() {
        // Same rows as the play test: the episode list must get the same vod_type the player gets.
        for ((screen, vodType, kind) in listOf(
            Triple(DetailsActivity::class.java, "TV SHOWS", "TV SHOWS" to "City Lights"),
            Triple(DetailsActivity_webseries::class.java, "WEB SERIES", "WEB SERIES" to "Code Red"),
            Triple(DetailsActivity_Kids::class.java, "Kids", "KIDS" to "Jungle Pals"),
            Triple(DetailsActivity_Anime::class.java, "Anime", "ANIME" to "Blade Spirit"),
        )) {
            val content = title(kind.first, kind.second)
            val activity = open(screen, content)
            activity.click(R.id.Episode)

            val started = shadowOf(activity).nextStartedActivity
            assertEquals(EpisodeActivity::class.java.name, started.component!!.className)
            // The episode list receives the series id as v_id, its vod_type and its name as
            // movie_name.
            assertEquals(content.id, started.getIntExtra("v_id", -1))
            assertEquals(vodType, started.getStringExtra("vod_type"))
            assertEquals(kind.second, started.getStringExtra("movie_name"))
        }
    }
}
