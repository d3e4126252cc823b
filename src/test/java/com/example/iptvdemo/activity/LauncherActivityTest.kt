/*
 * Runs LauncherActivity and its helpers against BackendServer, whose address reaches the app
 * through the Constants.SERVER_URL_PROPERTY system property. Each test launches the screen, then
 * advances the main looper in 200 ms steps until the launcher starts another activity or a
 * condition holds. It then inspects shared preferences, the SQLite helpers and the started intent.
 * Tests that need different server answers start a second server from an edited copy of the data
 * file and point the property at it. The After hook stops that server, tears down the launcher and
 * restores the property, so later tests again reach the shared backend.
 */
package com.example.iptvdemo.activity

import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import com.example.iptvdemo.Constants
import com.example.iptvdemo.R
import com.example.iptvdemo.StartMyActivityAtBootReceiver
import com.example.iptvdemo.TestBackend
import com.example.iptvdemo.backend.BackendServer
import com.example.iptvdemo.fragment.MainFragment
import com.example.iptvdemo.sql_db.AnimeDatabaseHelper
import com.example.iptvdemo.sql_db.ComedyDatabaseHelper
import com.example.iptvdemo.sql_db.HomeDatabaseHelper
import com.example.iptvdemo.sql_db.KidsDatabaseHelper
import com.example.iptvdemo.sql_db.SongsDatabaseHelper
import com.example.iptvdemo.sql_db.SportsDatabaseHelper
import com.example.iptvdemo.sql_db.TvshowDatabaseHelper
import com.example.iptvdemo.sql_db.VodDatabaseHelper
import com.example.iptvdemo.sql_db.WatchlistDatabaseHelper
import com.example.iptvdemo.sql_db.WebseriesDatabaseHelper
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.annotation.Config
import java.io.File
import java.net.URL
import java.time.Duration

/**
 * The launcher's jobs against the backend replacement: boot start, version wipe, probe and
 * registration, operator logo, device check, background status fetches, VOD sync, channel list and
 * the route to the player, the login screen or the home screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
class LauncherActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    private lateinit var backend: BackendServer
    /**
     * Null until launch runs, so tests that never open the launcher skip its teardown.
     */
    private var controller: ActivityController<LauncherActivity>? = null
    /**
     * The second server, set only by backendWith and stopped after the test.
     */
    private var variant: BackendServer? = null

    @Before
    fun backend() {
        backend = TestBackend.start(app)
    }

    @After
    fun close() {
        controller?.pause()?.stop()?.destroy()
        variant?.stop()
        // The property is reset after every test because some tests point it at an unreachable
        // address or at the second server.
        System.setProperty(Constants.SERVER_URL_PROPERTY, backend.baseUrl)
    }

    private fun launch(): LauncherActivity {
        controller = Robolectric.buildActivity(LauncherActivity::class.java).setup()
        return controller!!.get()
    }

    /** Runs the main looper while the launcher waits on the server, until it opens the next screen. */
    private fun nextScreen(): Intent {
        // Gives the launcher up to 20 seconds. nextStartedActivity removes the intent it returns,
        // so each call yields the next screen not yet read, and the loop returns as soon as one
        // appears.
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("The launcher opened no screen")
    }

    /**
     * Waits up to 10 seconds, then asserts the condition once more, so a timeout fails with an
     * assertion error.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    /**
     * Overwrites the Android id the launcher sends, which decides whether the backend registers
     * and recognises the device.
     */
    private fun device(androidId: String) =
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, androidId)

    /** The backend replacement started from a changed copy of its data file, and the app pointed at it. */
    private fun backendWith(change: JsonObject.() -> Unit): BackendServer {
        // The change is applied to the parsed JSON before it is written, so the new server serves
        // the edited data while the shared data file stays as it was.
        val data = JsonParser.parseString(BackendServer.DATA_FILE.readText()).asJsonObject.apply(change)
        // The copy is written to a temporary file deleted when the JVM exits.
        val file = File.createTempFile("backend-data", ".json").apply { deleteOnExit(); writeText(data.toString()) }
        return BackendServer.start(file).also {
            variant = it
            System.setProperty(Constants.SERVER_URL_PROPERTY, it.baseUrl)
        }
    }

    /**
     * Flattens every category's channels into one list, keeping category order.
     */
    private fun storedChannels() = IptvDatabaseHelper(app).getAllCategoriesWithChannels().flatMap { it.content }

    // ── 1. start at boot ─────────────────────────────────────────────

    @Test
    fun bootCompletedOpensTheLauncher() {
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()

        val started = shadowOf(app).nextStartedActivity
        assertEquals(LauncherActivity::class.java.name, started.component?.className)
        // Both flags must be set on the intent the boot receiver starts; NEW_TASK is needed to
        // start an activity from outside an activity.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)

        // Other broadcasts do not open it.
        StartMyActivityAtBootReceiver().onReceive(app, Intent(Intent.ACTION_SCREEN_ON))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    // ── 2. version change wipe ───────────────────────────────────────

    private val tracker get() = app.getSharedPreferences("version_name_tracker", 0)

    /**
     * Seeds a subscriber code, a logo cache, a created VOD database and a file, so a wipe can be
     * seen in preferences, databases and files alike.
     */
    private fun storeData(): File {
        prefs.edit().putString("vc", TestBackend.VC).putString("NETWORK_LOGO_CACHE", "[]").commit()
        VodDatabaseHelper(app).writableDatabase.close()
        return File(app.filesDir, "saved.txt").apply { writeText("kept?") }
    }

    @Test
    fun aNewVersionNameWipesTheStoredData() {
        val file = storeData()
        // A stored version name different from the app's own makes the check report a wipe.
        tracker.edit().putString("saved_version_name", "7.1.0").commit()

        // A true result means the data was cleared: preferences, every .db database and the file
        // are gone, and the current version name is recorded.
        assertTrue(VersionNameDataCleaner(app).checkAndClearDataIfVersionChanged())

        assertFalse(prefs.contains("vc"))
        assertFalse(prefs.contains("NETWORK_LOGO_CACHE"))
        assertTrue(app.databaseList().none { it.endsWith(".db") })
        assertFalse(file.exists())
        assertEquals("7.2.1", tracker.getString("saved_version_name", null))
    }

    @Test
    fun aFirstRunAndTheSameVersionKeepTheData() {
        val file = storeData()

        // With no stored name the call counts as a first run: it records the name without wiping.
        // A second call with the same name also keeps everything.
        assertFalse(VersionNameDataCleaner(app).checkAndClearDataIfVersionChanged())
        assertEquals("7.2.1", tracker.getString("saved_version_name", null))
        assertFalse(VersionNameDataCleaner(app).checkAndClearDataIfVersionChanged())

        assertEquals(TestBackend.VC, prefs.getString("vc", null))
        assertTrue(file.exists())
        assertTrue(app.databaseList().isNotEmpty())
    }

    // ── 3. probe and registration ────────────────────────────────────

    @Test
    fun aRegisteredDeviceStoresTheServerAddressesItIsGiven() {
        // After a registered device's probe, every server address preference holds the backend's
        // base URL and the host preferences hold the loopback address.
        launch()
        nextScreen()

        assertEquals(backend.baseUrl, prefs.getString("iptvwithport", null))
        assertEquals(backend.baseUrl, prefs.getString("vodwithport", null))
        assertEquals(backend.baseUrl, prefs.getString("catchwithport", null))
        assertEquals(backend.baseUrl, prefs.getString("SMS_IP", null))
        assertEquals("127.0.0.1", prefs.getString("iptv_ip", null))
        assertEquals("127.0.0.1", prefs.getString("vod_ip", null))
        assertEquals("DemoNet IPTV", prefs.getString("msoname", null))
        assertTrue(prefs.getString("DEVICE_CACHE", "")!!.contains(backend.baseUrl))
    }

    @Test
    fun aDeviceTheServerDoesNotRegisterGoesToLogin() {
        // With an empty Android id the server does not register the device, so no addresses are
        // stored and the cached answer is an empty array.
        device("")
        val launcher = launch()

        assertEquals(LoginActivity::class.java.name, nextScreen().component?.className)
        assertTrue(launcher.isFinishing)
        assertFalse(prefs.contains("iptvwithport"))
        assertEquals("[]", prefs.getString("DEVICE_CACHE", null))
    }

    @Test
    fun anUnreachableServerKeepsTheLauncherProbing() {
        // A loopback address where no connection is expected to succeed, so the probe fails.
        System.setProperty(Constants.SERVER_URL_PROPERTY, "http://127.0.0.1:9")
        val launcher = launch()

        // Instead of leaving, the launcher shows the server_unreachable fragment and keeps
        // probing, so no screen starts and nothing is stored.
        waitUntil { launcher.supportFragmentManager.findFragmentByTag("server_unreachable") != null }
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(launcher.isFinishing)
        assertFalse(prefs.contains("iptvwithport"))
    }

    // ── 4. operator logo ─────────────────────────────────────────────

    @Test
    fun theOperatorLogoIsShownAndCached() {
        val launcher = launch()
        nextScreen()

        // The logo URL from the server is cached in preferences, and the full-screen image is
        // drawn once it loads.
        assertTrue(prefs.getString("NETWORK_LOGO_CACHE", "")!!.contains("${backend.baseUrl}/img/logo.png"))
        waitUntil { launcher.findViewById<ImageView>(R.id.fullscreenImageView).drawable != null }
    }

    @Test
    fun theCachedLogoShowsAtTheNextStartBeforeAnyServerAnswers() {
        // The cache is seeded while the server is unreachable, so the only source of the image is
        // the cached URL.
        prefs.edit().putString("NETWORK_LOGO_CACHE", """[{"network_logo":"${backend.baseUrl}/img/logo.png"}]""").commit()
        System.setProperty(Constants.SERVER_URL_PROPERTY, "http://127.0.0.1:9")

        val launcher = launch()

        waitUntil { launcher.findViewById<ImageView>(R.id.fullscreenImageView).drawable != null }
        assertFalse(prefs.contains("iptvwithport"))
    }

    // ── 5. device check ──────────────────────────────────────────────

    @Test
    fun anUnknownDeviceGoesToLogin() {
        // An id the backend has no record of: the probe still stores the addresses, but the device
        // check fails, its message is cached and login opens.
        device("0f1e2d3c4b5a6978")
        val launcher = launch()

        assertEquals(LoginActivity::class.java.name, nextScreen().component?.className)
        assertTrue(launcher.isFinishing)
        assertEquals(backend.baseUrl, prefs.getString("iptvwithport", null))
        assertTrue(prefs.getString("ANDROID_ID_CACHE", "")!!.contains("Device not registered"))
    }

    // ── 6. token, login status and frequency ─────────────────────────

    @Test
    fun tokenLoginStatusAndFrequencyAreStored() {
        launch()
        nextScreen()

        // These values arrive from background fetches that may finish after the next screen has
        // opened, hence the wait.
        waitUntil { prefs.getString("JWT_TOKEN", "")!!.isNotEmpty() && prefs.contains("vc") && prefs.contains("freq") }
        assertEquals(TestBackend.VC, prefs.getString("vc", null))
        assertEquals("ravi", prefs.getString("username", null))
        assertEquals("BOX0001", prefs.getString("box_id", null))
        assertEquals(10, prefs.getInt("package_id", 0))
        assertEquals("30", prefs.getString("freq", null))
    }

    @Test
    fun contactSupportShowsTheOperatorOfTheSubscriberTheLauncherFound() {
        launch()
        nextScreen()
        // The operator details the launcher stores are what the support screen shows; that screen
        // is built from the intent the settings screen starts.
        waitUntil { prefs.contains("lco_details") }

        val settings = Robolectric.buildActivity(UserDetailsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.contactSupportButton).performClick()
        val support = Robolectric.buildActivity(ContactSupportActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()

        assertEquals("City Cable", support.findViewById<TextView>(R.id.contactLcoName).text.toString())
        assertEquals("9444000111", support.findViewById<TextView>(R.id.contactLcoNumberValue).text.toString())
    }

    // ── 7. VOD catalogue ─────────────────────────────────────────────

    private fun names(rows: List<com.example.iptvdemo.apidata.OverallVerticalList>) =
        rows.flatMap { it.content.orEmpty() }.map { it.movieName }.toSet()

    @Test
    fun theVodCatalogueIsStoredInEveryHelperWithTheWatchlistAndHome() {
        // Adds content 4 to the watchlist on the shared backend so the sync has an entry; the
        // finally block removes it so other tests see the original list.
        URL("${backend.baseUrl}/R-IPTV/VODWatchlist.do?sub_id=${TestBackend.VC}&content_id=4&action=Add").readText()
        try {
            launch()
            nextScreen()

            // Each category lands in its own helper, and the home helper holds titles from several
            // categories.
            assertEquals(setOf("The Long Road", "Laugh Riot"), names(VodDatabaseHelper(app).getAllCategoriesWithMovies()))
            assertEquals(setOf("Monsoon Melody"), names(SongsDatabaseHelper(app).getAllCategoriesWithMovies()))
            assertEquals(setOf("Stand Up Night"), names(ComedyDatabaseHelper(app).getAllCategoriesWithMovies()))
            assertEquals(setOf("City Lights"), names(TvshowDatabaseHelper(app).getAllCategoriesWithMovies()))
            assertEquals(setOf("Code Red"), names(WebseriesDatabaseHelper(app).getAllCategoriesWithMovies()))
            assertEquals(setOf("Jungle Pals"), names(KidsDatabaseHelper(app).getAllCategoriesWithMovies()))
            assertEquals(setOf("Blade Spirit"), names(AnimeDatabaseHelper(app).getAllCategoriesWithMovies()))
            assertEquals(setOf("Final Over"), names(SportsDatabaseHelper(app).getAllCategoriesWithMovies()))
            assertEquals(setOf("Code Red"), names(WatchlistDatabaseHelper(app).getAllCategoriesWithMovies()))
            assertTrue(names(HomeDatabaseHelper(app).getAllCategoriesWithMovies()).containsAll(setOf("The Long Road", "Final Over")))
        } finally {
            URL("${backend.baseUrl}/R-IPTV/VODWatchlist.do?sub_id=${TestBackend.VC}&content_id=4&action=Remove").readText()
        }
    }

    // ── 8. channel list ──────────────────────────────────────────────

    @Test
    fun theSecureChannelListIsStoredWhenTheServerEncrypts() {
        launch()
        nextScreen()

        // The shared backend encrypts, so the flag is stored as true and the secure list is saved
        // in channel id order, with categories in server order.
        assertTrue(prefs.getBoolean("ENCRYPTION_ENABLED", false))
        assertEquals(listOf("101", "102", "201", "301", "401"), storedChannels().map { it.channelId })
        assertEquals(listOf("News", "Movies", "Sports", "Kids"), IptvDatabaseHelper(app).getAllCategoriesWithChannels().map { it.category })
    }

    @Test
    fun thePlainChannelListIsStoredWhenTheServerDoesNotEncrypt() {
        // The server is set not to encrypt while the stored flag is preset to true, so the test
        // sees the launcher overwrite it with false.
        backendWith { addProperty("encryption", false) }
        prefs.edit().putBoolean("ENCRYPTION_ENABLED", true).commit()
        launch()
        nextScreen()

        assertFalse(prefs.getBoolean("ENCRYPTION_ENABLED", true))
        assertEquals(5, storedChannels().size)
    }

    // ── 9. route ─────────────────────────────────────────────────────

    @Test
    fun theLandingChannelOpensInTheLivePlayerWithItsExtras() {
        val launcher = launch()
        val player = nextScreen()

        // The landing channel, 101, goes to the live player with its address, name, number, image
        // and size in the extras.
        assertEquals(LiveExoPlayerActivity::class.java.name, player.component?.className)
        assertEquals("${backend.baseUrl}/hls/101.m3u8", player.getStringExtra("EXTRA_CHANNEL_URL"))
        assertEquals("Demo News", player.getStringExtra("EXTRA_CHANNEL_NAME"))
        assertEquals("101", player.getStringExtra("EXTRA_CHANNEL_LCN"))
        assertEquals("101", player.getStringExtra("EXTRA_CHANNEL_ID"))
        assertEquals("${backend.baseUrl}/img/channel_101.png", player.getStringExtra("EXTRA_CHANNEL_IMAGE"))
        assertEquals("HD", player.getStringExtra("CHANNEL_SIZE"))
        assertTrue(player.getBooleanExtra("CURRENT_CHANNEL", false))
        assertTrue(player.getBooleanExtra("POSITION_NOT_GET", false))
        assertTrue(launcher.isFinishing)
    }

    @Test
    fun aLandingChannelWithoutAnAddressPlaysTheFirstStoredChannelWithOne() {
        // With the first channel's url blanked, the launcher falls back to the next stored channel
        // that has one, 102, without showing the no_internet dialog.
        backendWith { getAsJsonArray("channels")[0].asJsonObject.addProperty("url", "") }
        val launcher = launch()
        val player = nextScreen()

        assertEquals(LiveExoPlayerActivity::class.java.name, player.component?.className)
        assertEquals("Tamil Seithigal", player.getStringExtra("EXTRA_CHANNEL_NAME"))
        assertEquals("102", player.getStringExtra("EXTRA_CHANNEL_LCN"))
        assertEquals("SD", player.getStringExtra("CHANNEL_SIZE"))
        assertNull(launcher.supportFragmentManager.findFragmentByTag("no_internet"))
    }

    @Test
    fun withNoChannelAtAllTheHomeScreenOpensWithE102() {
        // With an empty channel array, the home screen opens, and after idling the launcher shows
        // the no_internet fragment.
        backendWith { add("channels", JsonArray()) }
        val launcher = launch()

        assertEquals(MainActivity::class.java.name, nextScreen().component?.className)
        assertTrue(launcher.isFinishing)
        // Idling lets the dialog's fragment transaction run before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(launcher.supportFragmentManager.findFragmentByTag("no_internet"))
    }

    // ── 10. on to the home screen ────────────────────────────────────

    @Test
    fun backFromTheLandingChannelShowsTheHomeScreensChannelRows() {
        launch()
        // The intent the launcher produced is fed to a real player; back then starts the home
        // screen, which is built from the intent the player started.
        val player = Robolectric.buildActivity(LiveExoPlayerActivity::class.java, nextScreen()).setup()
        player.get().onBackPressed()
        val home = Robolectric.buildActivity(MainActivity::class.java, shadowOf(player.get()).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val live = home.supportFragmentManager.findFragmentById(R.id.main_browse_fragment) as MainFragment
        // The home screen's rows are the channel categories with a top channels row inserted after
        // the first.
        assertEquals(listOf("News", "Your Top Channels", "Movies", "Sports", "Kids"),
            (0 until live.rowsAdapter.size()).map { (live.rowsAdapter.get(it) as ListRow).headerItem.name })
        val row = live.rowsSupportFragment!!.findRowViewHolderByPosition(0) as ListRowPresenter.ViewHolder
        // Reaches the first card of the first row through the leanback row and item view holders.
        val card = (row.gridView.findViewHolderForAdapterPosition(0) as ItemBridgeAdapter.ViewHolder).viewHolder.view
        assertEquals("Demo News", card.findViewById<TextView>(R.id.channel_name).text.toString())
        // The player's controller is torn down here because the After hook handles only the
        // launcher.
        player.pause().stop().destroy()
    }
}
