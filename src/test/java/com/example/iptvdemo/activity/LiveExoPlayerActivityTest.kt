package com.example.iptvdemo.activity

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.preference.PreferenceManager
import com.example.iptvdemo.SubscriptionExpiredDialogFragment
import com.example.iptvdemo.UdpChannels
import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.apidata.LoginResponse
import com.example.iptvdemo.apidata.fingerprintresponse
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import fi.iki.elonen.NanoHTTPD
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
import java.net.ServerSocket
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LiveExoPlayerActivityTest {
    private val context = RuntimeEnvironment.getApplication()

    /** A local stream address: answers a small HLS playlist, so the player opens it. */
    private class PlaylistServer : NanoHTTPD("127.0.0.1", 0) {
        override fun serve(session: IHTTPSession): Response =
            newFixedLengthResponse(Response.Status.OK, "application/vnd.apple.mpegurl",
                "#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXTINF:2.0,\nseg0.ts\n")
    }

    private val stream = PlaylistServer()
    private var controller: ActivityController<LiveExoPlayerActivity>? = null
    private lateinit var base: String

    private fun channel(id: String, name: String, lcn: String, categoryId: String, index: Int,
                        url: String = "$base/$id/index.m3u8", input: Boolean = true,
                        streaming: Boolean = true) = UdpChannels.Content(
        imageUrl = "", channel_banner = "", url = url, fav_id = "0", lcnNo = lcn, movieName = name,
        channelId = id, indexOfRow = index, resolution = "HD", viewAll = false, inputStatus = input,
        streamStatus = streaming, contentCategoryId = categoryId, isFavorite = "0", audio = emptyList()
    )

    @Before
    fun setUp() {
        stream.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true)
        base = "http://127.0.0.1:${stream.listeningPort}"
        val closedPort = ServerSocket(0).use { it.localPort }
        IptvDatabaseHelper(context).insertChannels(listOf(
            UdpChannels("News", 1, listOf(
                channel("11", "Alpha News", "101", "1", 1),
                channel("12", "Beta News", "102", "1", 2))),
            UdpChannels("Sports", 2, listOf(
                channel("21", "Gamma Sports", "201", "2", 1),
                channel("22", "Dead Feed", "202", "2", 2, url = "http://127.0.0.1:$closedPort/dead/index.m3u8"),
                channel("23", "No Input", "203", "2", 3, input = false)))
        ))
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("vc", "VC1001").commit()
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        stream.stop()
    }

    private fun start(id: String, name: String, lcn: String, extras: Intent.() -> Unit = {}): LiveExoPlayerActivity {
        val content = IptvDatabaseHelper(context).getChannelById(id)!!
        val intent = Intent(context, LiveExoPlayerActivity::class.java)
            .putExtra("EXTRA_CHANNEL_URL", content.url)
            .putExtra("EXTRA_CHANNEL_NAME", name)
            .putExtra("EXTRA_CHANNEL_LCN", lcn)
            .putExtra("EXTRA_CHANNEL_IMAGE", "")
            .putExtra("EXTRA_CHANNEL_ID", id)
            .putExtra("CURRENT_CHANNEL", true)
            .putExtra("POSITION_NOT_GET", true)
            .putExtra("CHANNEL_SIZE", "HD")
            .apply(extras)
        controller = Robolectric.buildActivity(LiveExoPlayerActivity::class.java, intent).setup()
        return controller!!.get()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        fail("timed out waiting for $what")
    }

    private fun press(activity: LiveExoPlayerActivity, vararg keys: Int) {
        for (key in keys) {
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, key))
        }
    }

    @Test
    fun playsTheChannelTheExtrasNameAndShowsItsInfo() {
        val activity = start("12", "Beta News", "102")

        val exo = activity.exoPlayer!!
        assertEquals("$base/12/index.m3u8", exo.currentMediaItem!!.uri.toString())
        waitFor("playback") { activity.exoPlayer?.isPlaying == true }
        assertEquals("Beta News", activity.binding.channelName.text.toString())
        assertEquals("102", activity.binding.channelLcn.text.toString())
        assertTrue(activity.binding.date.text.isNotEmpty())
        assertTrue(activity.binding.toTime.text.isNotEmpty())
        assertEquals(View.VISIBLE, activity.binding.channelInfoBanner.visibility)
        assertFalse(activity.isVlcActive)
        assertEquals("12", PreferenceManager.getDefaultSharedPreferences(context)
            .getString("LAST_PLAYED_CHANNEL_ID", null))
    }

    @Test
    fun upAndDownZapThroughTheChannelList() {
        val activity = start("12", "Beta News", "102")

        press(activity, KeyEvent.KEYCODE_DPAD_UP)
        assertEquals("Gamma Sports", activity.binding.channelName.text.toString())
        assertEquals("$base/21/index.m3u8", activity.exoPlayer!!.currentMediaItem!!.uri.toString())

        press(activity, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals("Alpha News", activity.binding.channelName.text.toString())
        assertEquals("11", activity.currentlyPlayingChannelId)
    }

    @Test
    fun zappingStaysInTheCategoryTheStarterNamed() {
        val activity = start("12", "Beta News", "102") { putExtra("EXTRA_CATEGORY_NAME", "News") }

        press(activity, KeyEvent.KEYCODE_CHANNEL_UP)
        assertEquals("Alpha News", activity.binding.channelName.text.toString())
    }

    @Test
    fun typedChannelNumberPlaysThatChannel() {
        val activity = start("12", "Beta News", "102")

        press(activity, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_1)
        assertEquals("201", activity.binding.channelOverlayText.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))

        assertEquals("Gamma Sports", activity.binding.channelName.text.toString())
        assertEquals("", activity.typedChannelNumber)
    }

    @Test
    fun unknownChannelNumberShowsItsMessage() {
        val activity = start("12", "Beta News", "102")

        press(activity, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_9)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))

        assertEquals("Channel 999 not available", activity.binding.channelOverlayText.text.toString())
        assertEquals(View.VISIBLE, activity.binding.channelOverlay.visibility)
        assertEquals("12", activity.currentlyPlayingChannelId)
    }

    @Test
    fun playerErrorFallsBackToVlcThroughTheHlsProxy() {
        val activity = start("22", "Dead Feed", "202")

        waitFor("VLC playback") { activity.vlcPlayer?.isPlaying == true }
        assertTrue(activity.isVlcActive)
        assertNull(activity.exoPlayer)
        assertNotNull(activity.proxy)
        assertEquals("http://127.0.0.1:8778/index.m3u8", activity.vlcPlayer!!.media.uri.toString())
        assertEquals(View.VISIBLE, activity.binding.vlcVideoLayout.visibility)
        assertEquals(View.GONE, activity.binding.vlcBuffering.visibility)
    }

    @Test
    fun channelWithoutInputShowsE104AndDoesNotPlay() {
        val activity = start("23", "No Input", "203")

        assertEquals(View.VISIBLE, activity.binding.infoBanner.visibility)
        assertTrue(activity.binding.internetErrorText.text.startsWith("E-104"))
        assertNull(activity.exoPlayer)
    }

    private fun loginResponse(code: Int) = LoginResponse(
        box_id = "", password = "", response_code = code, is_force = false, activation_date = "",
        operator_id = 1, response = "", gatewayname = "", mobile_no = "", package_id = 1, vc = "VC1001",
        streamurl = "", username = "demo", expiry_date = "2026-01-01", freq = null
    )

    @Test
    fun expiredSubscriptionStopsPlaybackAndRenewalRestoresIt() {
        val activity = start("12", "Beta News", "102")

        activity.markSubscriptionExpired(loginResponse(5))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.exoPlayer)
        assertTrue(activity.isSubscriptionExpired)
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("SubscriptionExpired")
            as? SubscriptionExpiredDialogFragment)

        activity.restoreSubscriptionPlayback()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isSubscriptionExpired)
        assertNull(activity.supportFragmentManager.findFragmentByTag("SubscriptionExpired"))
        assertEquals("$base/12/index.m3u8", activity.exoPlayer!!.currentMediaItem!!.uri.toString())
    }

    @Test
    fun okOpensTheChannelListAndAPickedChannelPlays() {
        val activity = start("12", "Beta News", "102")

        press(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(View.VISIBLE, activity.binding.verticalContainer.visibility)
        val list = activity.binding.channelList
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 800, 1200)
        assertEquals(5, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        assertEquals(View.GONE, activity.binding.verticalContainer.visibility)
        assertEquals("Alpha News", activity.binding.channelName.text.toString())
        assertEquals("$base/11/index.m3u8", activity.exoPlayer!!.currentMediaItem!!.uri.toString())
    }

    @Test
    fun debugModeShowsTheStatsBannerWithServerStatus() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("DEBUG_ENABLED", true).commit()
        val activity = start("12", "Beta News", "102")

        waitFor("server status") { activity.serverStatusText.text.toString() == "SERVER OK" }
        assertEquals(View.VISIBLE, (activity.tvStats.parent.parent as View).visibility)
        assertTrue(activity.tvStats.text.contains("Player: EXO"))
        assertTrue(activity.debugOverlayText.text.startsWith("Reply from 127.0.0.1"))
    }

    @Test
    fun channelWhoseInputReturnsResumesWhenTheListIsRefreshed() {
        val activity = start("23", "No Input", "203")
        assertEquals(View.VISIBLE, activity.binding.infoBanner.visibility)

        val db = IptvDatabaseHelper(context)
        db.clearAllData()
        db.insertChannels(listOf(UdpChannels("Sports", 2, listOf(channel("23", "No Input", "203", "2", 3)))))
        activity.refreshFromStoredChannels()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(View.GONE, activity.binding.infoBanner.visibility)
        assertEquals("$base/23/index.m3u8", activity.exoPlayer!!.currentMediaItem!!.uri.toString())
    }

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

    private fun deliverFingerprints(activity: LiveExoPlayerActivity, vararg items: fingerprintresponse) {
        FingerprintCallback(true, activity).onResponse(fingerprintCall(), Response.success(items.toList()))
    }

    @Test
    fun scheduledFingerprintShowsForItsDuration() {
        val activity = start("12", "Beta News", "102")
        val overlay = activity.binding.fingerprintInclude.root

        deliverFingerprints(activity, fingerprint(type = 1))
        assertEquals(View.VISIBLE, overlay.visibility)
        assertEquals("VC1001", activity.binding.fingerprintInclude.fingerprintText.text.toString())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100))
        assertEquals(View.GONE, overlay.visibility)
        assertFalse(activity.isFingerprintRunning)
    }

    @Test
    fun repeatingMorseFingerprintComesBackAfterItsGap() {
        val activity = start("12", "Beta News", "102")
        val overlay = activity.binding.fingerprintInclude.root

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
        val activity = start("12", "Beta News", "102")
        val overlay = activity.binding.fingerprintInclude.root

        deliverFingerprints(activity, fingerprint(type = 1, force = true))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60_000))
        assertEquals(View.VISIBLE, overlay.visibility)

        FingerprintCallback(false, activity).onResponse(fingerprintCall(), Response.success(listOf(fingerprint(type = 1))))
        assertEquals(View.GONE, overlay.visibility)
    }

    @Test
    fun streamStoppedOnTheServerShowsE103() {
        val activity = start("12", "Beta News", "102")
        waitFor("playback") { activity.exoPlayer?.isPlaying == true }

        val db = IptvDatabaseHelper(context)
        db.clearAllData()
        db.insertChannels(listOf(UdpChannels("News", 1,
            listOf(channel("12", "Beta News", "102", "1", 2, streaming = false)))))
        activity.refreshFromStoredChannels()

        assertEquals(View.VISIBLE, activity.binding.infoBanner.visibility)
        assertTrue(activity.binding.internetErrorText.text.startsWith("E-103"))
        assertNull(activity.exoPlayer)
    }
}
