/*
 * Robolectric tests for LiveExoPlayerActivity, run against the local TestBackend. Each test seeds
 * preferences and the channel database, then builds the activity from a stored channel's decrypted
 * extras. It then presses keys, advances the main looper's fake clock, or polls until background
 * answers land, and checks the binding, the player and the stored preferences. The application
 * context is shared with the database and backend, so @Before restores the launcher state and
 * @After drains the backend and destroys the activity. The fingerprint tests skip the network:
 * they hand a built Call and a canned Response straight to FingerprintCallback.
 */
package com.example.iptvdemo.activity

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.preference.PreferenceManager
import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.EncryptionUtil
import com.example.iptvdemo.SubscriptionExpiredDialogFragment
import com.example.iptvdemo.TestBackend
import com.example.iptvdemo.UdpChannels
import com.example.iptvdemo.apidata.fingerprintresponse
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
import java.time.Duration
import java.time.LocalTime
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class LiveExoPlayerActivityTest {
    /**
     * JUnit creates a new instance for each test method, so these initialisers, including
     * TestBackend.start, run once per test.
     */
    private val context = RuntimeEnvironment.getApplication()
    private val server = TestBackend.start(context)
    /**
     * Held so that tearDown can take the activity through pause, stop and destroy. It stays null
     * in tests that build no activity, such as the proxy test, and the safe calls then skip the
     * teardown.
     */
    private var controller: ActivityController<LiveExoPlayerActivity>? = null

    /**
     * Address of a channel's playlist on the test server. For example, url("102") is baseUrl +
     * "/hls/102.m3u8". Tests compare the player's current media item against it.
     */
    private fun url(id: String) = "${server.baseUrl}/hls/$id.m3u8"

    /**
     * What the launcher leaves with the shipped data (encryption on, the secure channel list stored), and the
     * list's date as the player stores it at its first check (the launcher stores only the time): no test
     * reloads the list unasked.
     */
    @Before
    fun launched() {
        TestBackend.launcherState(context)
        // commit() writes synchronously, so the value is already stored when the activity first
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("LAST_CHANNEL_UPDATE_DATE", "2026-12-01").commit()
    }

    @After
    fun tearDown() {
        // Pending backend work is drained while the activity still exists, and only then is the
        // activity torn down.
        TestBackend.drain()
        controller?.pause()?.stop()?.destroy()
    }

    /**
     * Looks the channel up in the stored list. For an id with no row, such as "999", the URL and
     * name extras are null. Because the extras lambda runs last, a caller can supply its own
     * EXTRA_CHANNEL_URL and override them.
     */
    private fun start(id: String, extras: Intent.() -> Unit = {}): LiveExoPlayerActivity {
        // The stored channel's extras, decrypted as its starters pass them.
        val content = IptvDatabaseHelper(context).getChannelById(id)
        val intent = Intent(context, LiveExoPlayerActivity::class.java)
            .putExtra("EXTRA_CHANNEL_URL", content?.url?.let(EncryptionUtil::decrypt))
            .putExtra("EXTRA_CHANNEL_NAME", content?.movieName?.let(EncryptionUtil::decrypt))
            .putExtra("EXTRA_CHANNEL_LCN", content?.lcnNo)
            .putExtra("EXTRA_CHANNEL_IMAGE", "")
            .putExtra("EXTRA_CHANNEL_ID", id)
            .putExtra("CURRENT_CHANNEL", true)
            .putExtra("POSITION_NOT_GET", true)
            .putExtra("CHANNEL_SIZE", "HD")
            .apply(extras)
        // setup() takes the activity through create, start, resume and visible, so the player and
        // views exist when the method returns.
        controller = Robolectric.buildActivity(LiveExoPlayerActivity::class.java, intent).setup()
        return controller!!.get()
    }

    /**
     * Backend answers come in on other threads and post their work to the main looper. Each round
     * idles that looper, then checks the condition. 400 rounds of 25 ms sleep give up after about
     * ten seconds of real time.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        fail("timed out waiting for $what")
    }

    /**
     * Each key is sent as a down followed by an up, in the order given, as a remote control sends
     * it.
     */
    private fun press(activity: LiveExoPlayerActivity, vararg keys: Int) {
        for (key in keys) {
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, key))
        }
    }

    @Test
    fun playsTheChannelTheExtrasNameAndShowsItsInfo() {
        val activity = start("102")

        // The ExoPlayer and its media item exist as soon as setup returns, so the URL is checked
        // before the wait for playback.
        val exo = activity.exoPlayer!!
        assertEquals(url("102"), exo.currentMediaItem!!.uri.toString())
        waitFor("playback") { activity.exoPlayer?.isPlaying == true }
        assertEquals("Tamil Seithigal", activity.binding.channelName.text.toString())
        assertEquals("102", activity.binding.channelLcn.text.toString())
        assertTrue(activity.binding.date.text.isNotEmpty())
        assertTrue(activity.binding.toTime.text.isNotEmpty())
        assertEquals(View.VISIBLE, activity.binding.channelInfoBanner.visibility)
        assertFalse(activity.isVlcActive)
        // Starting the channel records its id as the last one played.
        assertEquals("102", PreferenceManager.getDefaultSharedPreferences(context)
            .getString("LAST_PLAYED_CHANNEL_ID", null))
    }

    @Test
    fun upAndDownZapThroughTheChannelList() {
        val activity = start("102")

        // In the stored list, UP from 102 plays 201. Two DOWNs then step back through 102 to 101.
        press(activity, KeyEvent.KEYCODE_DPAD_UP)
        assertEquals("Cinema One", activity.binding.channelName.text.toString())
        assertEquals(url("201"), activity.exoPlayer!!.currentMediaItem!!.uri.toString())

        press(activity, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals("Demo News", activity.binding.channelName.text.toString())
        assertEquals("101", activity.currentlyPlayingChannelId)
    }

    @Test
    fun backFromThePlayerTheLauncherOpenedLeadsToTheHomeScreen() {
        val activity = start("102")

        // With the extras start() puts, back opens MainActivity and finishes this screen.
        activity.onBackPressed()

        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun zappingStaysInTheCategoryTheStarterNamed() {
        val activity = start("102") { putExtra("EXTRA_CATEGORY_NAME", "News") }

        // In the full list, CHANNEL_UP from Tamil Seithigal leads to Cinema One. Restricted to
        // News, it lands on Demo News instead.
        press(activity, KeyEvent.KEYCODE_CHANNEL_UP)
        assertEquals("Demo News", activity.binding.channelName.text.toString())
    }

    @Test
    fun typedChannelNumberPlaysThatChannel() {
        val activity = start("102")

        press(activity, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_1)
        // The overlay shows the digits as they are typed, before the channel changes.
        assertEquals("201", activity.binding.channelOverlayText.text.toString())
        // A little over two seconds of fake time lets the pending number entry run. It plays 201
        // and clears the typed buffer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))

        assertEquals("Cinema One", activity.binding.channelName.text.toString())
        assertEquals("", activity.typedChannelNumber)
    }

    @Test
    fun unknownChannelNumberShowsItsMessage() {
        val activity = start("102")

        // No stored channel has number 999, so the entry shows a message and leaves 102 playing.
        press(activity, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_9)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))

        assertEquals("Channel 999 not available", activity.binding.channelOverlayText.text.toString())
        assertEquals(View.VISIBLE, activity.binding.channelOverlay.visibility)
        assertEquals("102", activity.currentlyPlayingChannelId)
    }

    @Test
    fun playerErrorFallsBackToVlcThroughTheHlsProxyWhichRetriesWhileTheStreamFails() {
        // A channel the server has no stream for: its playlist answers 404.
        val activity = start("999") { putExtra("EXTRA_CHANNEL_URL", url("999")) }

        // The proxy gets no playlist either: libVLC reports the error, its player is dropped, and after a pause
        // a new proxy and player try again.
        waitFor("VLC's error") { activity.isVlcActive && activity.proxy != null && activity.vlcPlayer == null }
        // Once the fallback runs, the ExoPlayer is released and playback goes through the proxy's
        // local playlist address.
        assertNull(activity.exoPlayer)
        assertEquals("http://127.0.0.1:8778/999.m3u8", activity.localUrl)
        assertEquals(View.VISIBLE, activity.binding.vlcBuffering.visibility)
        // The first proxy is kept, so the retry can be shown to build a new one. Three seconds of
        // fake time runs the delayed retry.
        val firstProxy = activity.proxy
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        waitFor("the next try's error") { activity.proxy.let { it != null && it !== firstProxy } && activity.vlcPlayer == null }
    }

    @Test
    fun theHlsProxyKeepsOneDurationPerSegmentAndPassesAnErrorOnAsAnError() {
        // Built directly with the upstream playlist and two empty strings, and started outside any
        // activity. The test then reads its local address over plain HTTP.
        val proxy = HlsProxyServer(url("102"), "", "").apply { start() }
        try {
            fun get(path: String) = java.net.URL("http://127.0.0.1:8778/$path").openConnection() as java.net.HttpURLConnection
            // The rewritten playlist must list the server's three segments, each with exactly one
            // "#EXTINF:2.0," line directly above it. Equal counts rule out extra or doubled
            // durations.
            val lines = get("102.m3u8").inputStream.bufferedReader().readLines()
            val segments = lines.indices.filter { lines[it].endsWith(".ts") }
            assertEquals(3, segments.size)
            assertEquals(segments.size, lines.count { it.startsWith("#EXTINF") })
            segments.forEach { assertEquals("#EXTINF:2.0,", lines[it - 1]) }
            // A segment the server has none for.
            assertEquals(500, get("999-0.ts").responseCode)
        } finally {
            // Stopped in finally, so a failed assertion does not leave the port bound for later
            // tests.
            proxy.stop()
        }
    }

    @Test
    fun channelWithoutInputShowsE104AndDoesNotPlay() {
        // Channel 401 is stored with its input off; refreshing it with inputStatus set to true
        // makes it play. Starting it shows the E-104 banner and creates no ExoPlayer.
        val activity = start("401")

        assertEquals(View.VISIBLE, activity.binding.infoBanner.visibility)
        assertTrue(activity.binding.internetErrorText.text.startsWith("E-104"))
        assertNull(activity.exoPlayer)
    }

    @Test
    fun expiredSubscriptionStopsPlaybackAndRenewalRestoresIt() {
        // The box of an account whose subscription ran out: the first account check finds it expired.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString("vc", EXPIRED_VC).putString("android_id", EXPIRED_BOX).commit()
        val activity = start("102")

        // The expiry flag is set by the background account check. The extra idle then lets the
        // dialog fragment transaction commit before the fragment is looked up.
        waitFor("the expiry") { activity.isSubscriptionExpired }
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.exoPlayer)
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("SubscriptionExpired")
            as? SubscriptionExpiredDialogFragment)

        // Restoring removes the dialog and plays the same channel URL again.
        activity.restoreSubscriptionPlayback()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isSubscriptionExpired)
        assertNull(activity.supportFragmentManager.findFragmentByTag("SubscriptionExpired"))
        assertEquals(url("102"), activity.exoPlayer!!.currentMediaItem!!.uri.toString())
    }

    @Test
    fun okOpensTheChannelListAndAPickedChannelPlays() {
        val activity = start("102")

        // OK, that is DPAD_CENTER, opens the vertical channel list over the picture.
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(View.VISIBLE, activity.binding.verticalContainer.visibility)
        val list = activity.binding.channelList
        // Measured and laid out by hand at 800 by 1200, so the RecyclerView binds its rows and
        // position 0 has a view holder to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 800, 1200)
        // The full stored list has five channels, and position 0 is Demo News (101).
        assertEquals(5, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        assertEquals(View.GONE, activity.binding.verticalContainer.visibility)
        assertEquals("Demo News", activity.binding.channelName.text.toString())
        assertEquals(url("101"), activity.exoPlayer!!.currentMediaItem!!.uri.toString())
    }

    @Test
    fun debugModeShowsTheStatsBannerWithServerStatus() {
        // With DEBUG_ENABLED stored before start, the activity shows its stats banner and server
        // status.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("DEBUG_ENABLED", true).commit()
        val activity = start("102")

        waitFor("server status") { activity.serverStatusText.text.toString() == "SERVER OK" }
        // The stats text sits two levels inside the banner container, and that container is what
        // becomes visible.
        assertEquals(View.VISIBLE, (activity.tvStats.parent.parent as View).visibility)
        assertTrue(activity.tvStats.text.contains("Player: EXO"))
        // The debug overlay shows a ping reply from the loopback host the test server runs on.
        assertTrue(activity.debugOverlayText.text.startsWith("Reply from 127.0.0.1"))
    }

    /**
     * Counts channels across every stored category. That is five for the shipped list and one
     * after storeChanged.
     */
    private fun storedChannels() = IptvDatabaseHelper(context).getAllCategoriesWithChannels().sumOf { it.content.size }

    /** Stores the line-up again as channel [id] changed, as a refreshed channel list would. */
    private fun storeChanged(id: String, change: (UdpChannels.Content) -> UdpChannels.Content) {
        // Reads the channel, applies the change, then replaces the whole database with one
        // category named "Changed" that holds only that channel. The category id comes from the
        // channel's contentCategoryId, converted to Int.
        val db = IptvDatabaseHelper(context)
        val changed = change(db.getChannelById(id)!!)
        db.clearAllData()
        db.insertChannels(listOf(UdpChannels("Changed", changed.contentCategoryId.toInt(), listOf(changed))))
    }

    @Test
    fun channelWhoseInputReturnsResumesWhenTheListIsRefreshed() {
        val activity = start("401")
        assertEquals(View.VISIBLE, activity.binding.infoBanner.visibility)

        storeChanged("401") { it.copy(inputStatus = true) }
        // Rereads the database, which now holds only 401 with its input on. The idle lets the
        // resumed playback start.
        activity.refreshFromStoredChannels()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(View.GONE, activity.binding.infoBanner.visibility)
        assertEquals(url("401"), activity.exoPlayer!!.currentMediaItem!!.uri.toString())
    }

    /**
     * Only the type, force flag and show type vary. The duration of 5 s and gap of 10 s set the
     * repeating test's timing: shown for 5 s, hidden for 10 s, then shown again.
     */
    private fun fingerprint(type: Int, force: Boolean = false, showType: Int = 1) = fingerprintresponse(
        fp_type = type, font_size = "18", content = "VC1001", duration = 5, show_type = showType,
        time_span = 60, background_color = "#000000", font_color = "#FFFFFF", time_gap = 10,
        transparency = 0, force = force, position = "top_left", position_type = "fixed", disable = null
    )

    /** The call the service check makes; it is handed to the callback, never executed. */
    @Suppress("UNCHECKED_CAST")
    private fun fingerprintCall() = Retrofit.Builder().baseUrl("http://127.0.0.1/")
        .addConverterFactory(GsonConverterFactory.create()).build()
        .create(APIInterface::class.java).getfingerprintdata("VC1001") as Call<List<fingerprintresponse>?>

    /**
     * Calls onResponse directly on the test thread with a successful list, so the overlay changes
     * can be checked without idling. The first argument is true here; the forced-fingerprint test
     * passes false for its stopping call.
     */
    private fun deliverFingerprints(activity: LiveExoPlayerActivity, vararg items: fingerprintresponse) {
        FingerprintCallback(true, activity).onResponse(fingerprintCall(), Response.success(items.toList()))
    }

    /** Starts a channel and lets the operator's scheduled fingerprint (10 s, from the service check) run out. */
    private fun startAfterTheOperatorsFingerprint(): LiveExoPlayerActivity {
        val activity = start("102")
        // The service check starts the operator's own fingerprint shortly after launch.
        waitFor("the operator's fingerprint") { activity.isFingerprintRunning }
        // Eleven seconds of fake time outlasts its 10 s run, so the overlay is free for the
        // fingerprints delivered later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        return activity
    }

    @Test
    fun scheduledFingerprintShowsForItsDuration() {
        val activity = start("102")
        val overlay = activity.binding.fingerprintInclude.root

        // The operator's fingerprint shows the subscriber's VC as its text.
        waitFor("the operator's fingerprint") { overlay.visibility == View.VISIBLE }
        assertEquals(TestBackend.VC, activity.binding.fingerprintInclude.fingerprintText.text.toString())

        // 10.1 s passes its 10 s duration, so the overlay is hidden and the running flag is
        // cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10_100))
        assertEquals(View.GONE, overlay.visibility)
        assertFalse(activity.isFingerprintRunning)
    }

    @Test
    fun repeatingMorseFingerprintComesBackAfterItsGap() {
        val activity = startAfterTheOperatorsFingerprint()
        val overlay = activity.binding.fingerprintInclude.root

        // Type 0 with show type 3 shows the content in a dot-dash form. With duration 5 and gap
        // 10, the overlay is gone after 5.1 s and back 10 s later.
        deliverFingerprints(activity, fingerprint(type = 0, showType = 3))
        assertEquals(View.VISIBLE, overlay.visibility)
        assertTrue(activity.binding.fingerprintInclude.fingerprintText.text.startsWith("...- -.-. .---- -----"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100))
        assertEquals(View.GONE, overlay.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10_000))
        assertEquals(View.VISIBLE, overlay.visibility)
    }

    @Test
    fun forcedFingerprintStaysUntilTheServiceStopsIt() {
        val activity = startAfterTheOperatorsFingerprint()
        val overlay = activity.binding.fingerprintInclude.root

        // Well past its duration, and before the next service check (a minute after the start).
        deliverFingerprints(activity, fingerprint(type = 1, force = true))
        // Forty seconds is far past the 5 s duration, yet a forced fingerprint stays visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40_000))
        assertEquals(View.VISIBLE, overlay.visibility)

        // A later, non-forced answer passed with false hides the forced overlay at once.
        FingerprintCallback(false, activity).onResponse(fingerprintCall(), Response.success(listOf(fingerprint(type = 1))))
        assertEquals(View.GONE, overlay.visibility)
    }

    @Test
    fun streamStoppedOnTheServerShowsE103() {
        val activity = start("102")
        waitFor("playback") { activity.exoPlayer?.isPlaying == true }

        // Stores 102 with its stream marked stopped. The refresh then acts on it synchronously,
        // without idling.
        storeChanged("102") { it.copy(streamStatus = false) }
        activity.refreshFromStoredChannels()

        assertEquals(View.VISIBLE, activity.binding.infoBanner.visibility)
        assertTrue(activity.binding.internetErrorText.text.startsWith("E-103"))
        // The E-103 banner replaces playback, and the ExoPlayer is released.
        assertNull(activity.exoPlayer)
    }

    @Test
    fun servicesShowTheWatermarkOsdMessageAndMarquee() {
        val activity = start("102")

        // The watermark, OSD message and marquee each come from separate service answers, so each
        // is awaited on its own.
        waitFor("the watermark") { activity.binding.watermarkText.text.toString() == "DemoNet" }
        assertEquals(View.VISIBLE, activity.binding.watermarkText.visibility)
        waitFor("the OSD message") { activity.binding.osdMessageContainer.visibility == View.VISIBLE }
        assertEquals("Service maintenance on Sunday 02:00", activity.binding.titleOsd.text.toString())
        waitFor("the marquee") { activity.binding.marqueeContainer.visibility == View.VISIBLE }
        assertEquals("Welcome to DemoNet IPTV", activity.binding.marqueeText.text.toString())
    }

    @Test
    fun showsTheViewerCountFromTheServer() {
        val activity = start("102")
        waitFor("playback") { activity.exoPlayer?.isPlaying == true }
        // The next poll: the server counts the boxes that fetched a playlist lately, this one among them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))

        waitFor("the viewer count") { activity.binding.tvViewerCount.text.toString() == "Viewers: 1" }
    }

    @Test
    fun showsTheCurrentAndNextProgrammeOfThePlayingChannel() {
        // Taken before start because the expected EPG depends on the wall clock. Before noon,
        // Morning Headlines is current and Evening Bulletin is next. After noon, Evening Bulletin
        // is current and there is no next programme.
        val morning = LocalTime.now().isBefore(LocalTime.NOON)
        val activity = start("101")

        waitFor("the EPG") { activity.binding.currentProgram.text.isNotEmpty() }
        assertEquals(if (morning) "Now: Morning Headlines 00:00-12:00" else "Now: Evening Bulletin 12:00-23:59",
            activity.binding.currentProgram.text.toString())
        assertEquals(if (morning) "Next: Evening Bulletin 12:00-23:59" else "", activity.binding.nextProgram.text.toString())
    }

    @Test
    fun newerSoftwareIsDownloadedWithTheProgressDialogAndHandedToTheInstaller() {
        // The server offers a newer version than the app's own, which starts the download. The
        // finally block puts back the version the other tests expect.
        server.publishUpgrade("9.0.0")
        try {
            val activity = start("102")

            // apkFilePath is set only once the download has finished.
            waitFor("the download") { activity.apkFilePath != null }
            // The progress dialog was shown for the download and is gone once it is done.
            assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing)
            // The finished file is handed on as a VIEW intent with the Android package MIME type.
            val install = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, install.action)
            assertEquals("application/vnd.android.package-archive", install.type)
        } finally {
            server.publishUpgrade("7.2.1")
        }
    }

    @Test
    fun changedChannelListOnTheServerIsReloaded() {
        // The box last stored an older list than the server's.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("LAST_CHANNEL_UPDATE_TIME", "08:00:00").commit()
        // An unchanged rewrite leaves only 102 stored, so the reload shows up as a count going
        // from 1 to 5.
        storeChanged("102") { it }
        assertEquals(1, storedChannels())
        val activity = start("102")

        waitFor("the reloaded list") { storedChannels() == 5 }
        assertEquals("09:30:00", PreferenceManager.getDefaultSharedPreferences(context).getString("LAST_CHANNEL_UPDATE_TIME", null))
        // UP from 102 reaching Cinema One shows the player now uses the reloaded list.
        press(activity, KeyEvent.KEYCODE_DPAD_UP)
        assertEquals("Cinema One", activity.binding.channelName.text.toString())
    }

    private companion object {
        /** The box of the expired account in stubs/backend/backend-data.json. */
        const val EXPIRED_VC = "100200300403"
        const val EXPIRED_BOX = "e0d1c2b3a4958677"
    }
}
