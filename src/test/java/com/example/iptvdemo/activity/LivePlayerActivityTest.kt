package com.example.iptvdemo.activity

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.preference.PreferenceManager
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.example.iptvdemo.MyApiClient
import com.example.iptvdemo.R
import com.example.iptvdemo.UdpChannels
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.net.InetSocketAddress
import java.time.Duration

/**
 * The channel subscription answer comes from a one-endpoint HTTP fixture on 127.0.0.1 (the
 * subscriber's channel list by VC number); every other server call gets 404.
 */
@RunWith(RobolectricTestRunner::class)
class LivePlayerActivityTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var server: HttpServer
    private var controller: ActivityController<LivePlayerActivity>? = null
    private val subscribedIds = listOf(1, 2, 3)
    private var accountCode: Int? = null
    private val answers = mutableMapOf<String, String>()

    private fun channel(id: String, name: String, lcn: String, categoryId: String, index: Int) = UdpChannels.Content(
        imageUrl = "http://127.0.0.1:1/logo$id.png", channel_banner = "", url = "http://127.0.0.1:1/live/$id.m3u8",
        fav_id = "0", lcnNo = lcn, movieName = name, channelId = id, indexOfRow = index, resolution = "HD",
        viewAll = false, inputStatus = true, streamStatus = true, contentCategoryId = categoryId,
        isFavorite = "0", audio = emptyList()
    )

    @Before
    fun setUp() {
        // MyApiClient keeps its base URL for the whole JVM; each test's server has a new port.
        MyApiClient.clearCache(context)
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val query = exchange.requestURI.query ?: ""
            val body = if (exchange.requestURI.path == "/RDRM/getChannelDetailsByVc.do" && query == "vc=VC1001") {
                subscribedIds.joinToString(",", "[", "]") {
                    """{"channel_name":"c$it","type_name":"PAY","package_name":"Basic","channel_id":$it}"""
                }
            } else if (exchange.requestURI.path == "/RDRM/getTokenByMac.do" && accountCode != null) {
                """[{"box_id":"B1","password":"","response_code":$accountCode,"is_force":false,
                   "activation_date":"2026-01-01","operator_id":1,"response":"","gatewayname":"G","mobile_no":"",
                   "package_id":1,"vc":"VC1001","streamurl":"","username":"demo","expiry_date":"2026-12-01",
                   "freq":null}]"""
            } else answers[exchange.requestURI.path]
            val bytes = (body ?: "").toByteArray()
            exchange.sendResponseHeaders(if (body != null) 200 else 404, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
            exchange.close()
        }
        server.start()

        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString("iptvwithport", "http://127.0.0.1:${server.address.port}")
            .putString("vc", "VC1001")
            .apply()

        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)

        IptvDatabaseHelper(context).insertChannels(listOf(
            UdpChannels("News", 1, listOf(
                channel("1", "Local News", "101", "1", 1), channel("2", "World News", "102", "1", 2))),
            UdpChannels("Sports", 2, listOf(
                channel("3", "Cricket", "201", "2", 1), channel("4", "Racing", "202", "2", 2)))
        ))
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        server.stop(0)
    }

    /** Starts the player with the extras MainFragment puts for a stored channel. */
    private fun start(id: String, name: String, lcn: String, categoryId: Int, position: Int): LivePlayerActivity {
        val intent = Intent(context, LivePlayerActivity::class.java)
            .putExtra("EXTRA_CATEGORY_ID", categoryId)
            .putExtra("EXTRA_CHANNEL_POSITION", position)
            .putExtra("EXTRA_CHANNEL_URL", "http://127.0.0.1:1/live/$id.m3u8")
            .putExtra("EXTRA_CHANNEL_NAME", name)
            .putExtra("EXTRA_CHANNEL_LCN", lcn)
            .putExtra("EXTRA_CHANNEL_IMAGE", "http://127.0.0.1:1/logo$id.png")
            .putExtra("EXTRA_CHANNEL_ID", id)
            .putExtra("EXTRA_CATEGORY_NAME", "All Category")
        controller = Robolectric.buildActivity(LivePlayerActivity::class.java, intent).setup()
        return controller!!.get()
    }

    private fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun LivePlayerActivity.press(keyCode: Int) {
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
    }

    private fun LivePlayerActivity.playingUrl(): String? =
        mMediaPlayer?.takeIf { it.isPlaying }?.media?.uri?.toString()

    private fun LivePlayerActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun playsTheChannelTheExtrasNameAndShowsItsNameLcnDateAndTime() {
        val activity = start("1", "Local News", "101", 0, 0)
        waitUntil("the check of the channel's subscription") { activity.playingUrl() != null }

        assertEquals("http://127.0.0.1:1/live/1.m3u8", activity.playingUrl())
        assertEquals("Local News", activity.text(R.id.channel_name))
        assertEquals("101", activity.text(R.id.channel_lcn))
        assertEquals("VC : VC1001", activity.text(R.id.vcnos))
        assertTrue(activity.text(R.id.date).isNotEmpty())
        assertTrue(activity.text(R.id.to_time).isNotEmpty())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.info_banner).visibility)
    }

    @Test
    fun channelUpPlaysTheNextChannelAndCrossesIntoTheNextBouquet() {
        val activity = start("1", "Local News", "101", 0, 0)
        waitUntil("the first channel") { activity.playingUrl() != null }

        activity.press(KeyEvent.KEYCODE_CHANNEL_UP)
        waitUntil("World News") { activity.playingUrl() == "http://127.0.0.1:1/live/2.m3u8" }
        assertEquals("World News", activity.text(R.id.channel_name))
        assertEquals("102", activity.text(R.id.channel_lcn))

        activity.press(KeyEvent.KEYCODE_CHANNEL_UP)
        waitUntil("Cricket") { activity.playingUrl() == "http://127.0.0.1:1/live/3.m3u8" }
        assertEquals("Cricket", activity.text(R.id.channel_name))
        assertEquals(1, activity.currentBouquetIndex)
        assertEquals(1, activity.currentPlayedCategoryId)
        assertEquals("Sports", activity.currentPlayedCategoryName)
    }

    @Test
    fun channelDownFromTheFirstChannelOfABouquetPlaysTheLastOfThePreviousOne() {
        val activity = start("3", "Cricket", "201", 1, 0)
        waitUntil("Cricket") { activity.playingUrl() == "http://127.0.0.1:1/live/3.m3u8" }

        activity.press(KeyEvent.KEYCODE_CHANNEL_DOWN)
        waitUntil("World News") { activity.playingUrl() == "http://127.0.0.1:1/live/2.m3u8" }
        assertEquals("World News", activity.text(R.id.channel_name))
        assertEquals(0, activity.currentBouquetIndex)
    }

    @Test
    fun aTypedNumberPlaysTheChannelWithThatLcn() {
        val activity = start("1", "Local News", "101", 0, 0)
        waitUntil("the first channel") { activity.playingUrl() != null }

        activity.press(KeyEvent.KEYCODE_2)
        activity.press(KeyEvent.KEYCODE_0)
        activity.press(KeyEvent.KEYCODE_1)
        assertEquals("201", activity.text(R.id.channel_overlay_text))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        waitUntil("Cricket") { activity.playingUrl() == "http://127.0.0.1:1/live/3.m3u8" }
        assertEquals("Cricket", activity.text(R.id.channel_name))
        assertEquals("201", activity.text(R.id.channel_lcn))
        assertEquals("", activity.typedChannelNumber)
    }

    @Test
    fun anUnsubscribedChannelShowsTheSubscriptionErrorInsteadOfPlaying() {
        val activity = start("3", "Cricket", "201", 1, 0)
        waitUntil("Cricket") { activity.playingUrl() != null }

        activity.press(KeyEvent.KEYCODE_CHANNEL_UP)
        waitUntil("the subscription error") {
            activity.findViewById<View>(R.id.info_banner).visibility == View.VISIBLE
        }
        assertEquals("E-106\nCHANNEL NOT SUBSCRIBED", activity.text(R.id.internet_error_text))
        assertEquals("202 Racing", activity.text(R.id.channel_info))
        assertEquals("Racing", activity.text(R.id.channel_name))
        assertEquals(null, activity.playingUrl())
    }

    @Test
    fun twentyFiveDropsWithinAMinuteRestartThePlayer() {
        val activity = start("1", "Local News", "101", 0, 0)
        waitUntil("the first channel") { activity.playingUrl() != null }
        val first = activity.mMediaPlayer!!

        // At most 10 new drops count per 5 s check, so 25 take three checks.
        for (total in listOf(10, 20)) {
            first.media!!.stats.demuxDiscontinuity = total
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            assertSame(first, activity.mMediaPlayer)
        }
        first.media!!.stats.demuxDiscontinuity = 30
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        waitUntil("the restart") { activity.mMediaPlayer !== first && activity.playingUrl() != null }

        assertNotSame(first, activity.mMediaPlayer)
        assertEquals("http://127.0.0.1:1/live/1.m3u8", activity.playingUrl())
        assertEquals(0, activity.dropTimes.size)
        assertFalse(activity.isReconnecting)
    }

    @Test
    fun aSingleJumpOfManyDropsCountsAsTenAndDoesNotRestart() {
        val activity = start("1", "Local News", "101", 0, 0)
        waitUntil("the first channel") { activity.playingUrl() != null }
        val first = activity.mMediaPlayer!!

        first.media!!.stats.demuxDiscontinuity = 40
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(10, activity.dropTimes.size)
        assertEquals(40, activity.lastDropCount)
        assertSame(first, activity.mMediaPlayer)
    }

    @Test
    fun anAccountFoundExpiredWhilePlayingStopsPlaybackAndSaysSo() {
        val activity = start("1", "Local News", "101", 0, 0)
        waitUntil("the first channel") { activity.playingUrl() != null }

        accountCode = 5
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        waitUntil("the expiry") { activity.isSubscriptionExpired }

        assertFalse(activity.mMediaPlayer!!.isPlaying)
        assertEquals(5, activity.lastLoginResponse!!.response_code)
        assertTrue(activity.supportFragmentManager.findFragmentByTag("SubscriptionExpired") != null)
    }

    @Test
    fun theOperatorsWatermarkOsdAndFingerprintAreShownOverThePicture() {
        answers["/RDRM/check_service_v1_0.do"] = """[{"ml_service":false,"fp_service":true,"isEmm":false,
            "isEcm":false,"wmservice":true,"msg_service":true,"channel_id":"","sl_service":false,
            "pkg_status":"","addon_status":""}]"""
        answers["/RDRM/watermark_service"] = """[{"watermark_text":"DEMO TV","watermark_logo":null,"is_image":false}]"""
        answers["/RDRM/message_service_v1_0.do"] =
            """[{"duration":5,"time_gap":0,"force":false,"no_of_time":1,"message":"Maintenance tonight"}]"""
        answers["/RDRM/fingerprint_service_v1_0.do"] = """[{"fp_type":1,"font_size":"18","content":"VC1001",
            "duration":10,"show_type":1,"time_span":0,"background_color":"#000000","font_color":"#FFFFFF",
            "time_gap":0,"transparency":0,"force":false,"position":"top_left","position_type":"fixed",
            "disable":null}]"""
        val activity = start("1", "Local News", "101", 0, 0)
        val fingerprint = activity.findViewById<View>(R.id.fingerprint_include)
        waitUntil("the overlays") {
            activity.text(R.id.watermark_text) == "DEMO TV" && activity.text(R.id.title_osd).isNotEmpty() &&
                activity.text(R.id.fingerprint_text) == "VC1001"
        }

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.watermark_text).visibility)
        assertEquals("Maintenance tonight", activity.text(R.id.title_osd))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.osd_message_container).visibility)
        assertEquals(View.VISIBLE, fingerprint.visibility)

        // The scheduled fingerprint is shown for its duration only.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertEquals(View.GONE, fingerprint.visibility)
        assertFalse(activity.isFingerprintRunning)
    }
}
