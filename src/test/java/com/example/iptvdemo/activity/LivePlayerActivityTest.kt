/*
 * Robolectric tests for LivePlayerActivity, which plays channels through a libVLC media player and
 * moves between bouquets. Each test signs in a subscriber and box by rewriting the stored channel
 * list, then starts the player with the extras a picked channel gets. It waits with a real-time
 * polling loop, because subscription checks, player state and service answers arrive
 * asynchronously. setUp gives the shadow connectivity manager a network with internet capability.
 * The drop-counter tests set the media's demux discontinuity count directly and advance 5 s
 * checks.
 */
package com.example.iptvdemo.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.preference.PreferenceManager
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.iptvdemo.EncryptionUtil
import com.example.iptvdemo.R
import com.example.iptvdemo.TestBackend
import com.example.iptvdemo.UdpChannels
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LivePlayerActivityTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val server = TestBackend.start(context)
    private var controller: ActivityController<LivePlayerActivity>? = null

    /**
     * What the launcher leaves with the shipped data (encryption on, the secure channel list), then [vc] on
     * [androidId]; [stored] changes the stored channels as a later list would.
     */
    private fun signedIn(vc: String, androidId: String, stored: (UdpChannels.Content) -> UdpChannels.Content) {
        TestBackend.launcherState(context)
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("vc", vc).putString("android_id", androidId).commit()
        val db = IptvDatabaseHelper(context)
        // Each category's channels pass through stored. The database is then cleared and refilled,
        // so with the identity function the line-up is unchanged but rewritten.
        val lists = db.getAllCategoriesWithChannels().map { it.copy(content = it.content.map(stored)) }
        db.clearAllData()
        db.insertChannels(lists)
    }

    @Before
    fun setUp() {
        // Gives the active network the internet capability, so code that reads its capabilities
        // from the ConnectivityManager sees a connection.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        // A screen's answers still on their way land in its own test, not in the next one (a signed-in screen's).
        if (PreferenceManager.getDefaultSharedPreferences(context).contains("iptvwithport")) TestBackend.drain()
    }

    private fun url(id: String) = "${server.baseUrl}/hls/$id.m3u8"

    /** Starts the player with the extras MainFragment puts for a stored channel. */
    private fun start(id: String, categoryId: Int, position: Int, vc: String = TestBackend.VC,
                      androidId: String = TestBackend.REGISTERED_ANDROID_ID,
                      stored: (UdpChannels.Content) -> UdpChannels.Content = { it }): LivePlayerActivity {
        // categoryId and position are the bouquet index and the channel's index inside it. For
        // example, Cinema One (201) is started as 1, 0.
        signedIn(vc, androidId, stored)
        val channel = IptvDatabaseHelper(context).getChannelById(id)!!
        val intent = Intent(context, LivePlayerActivity::class.java)
            .putExtra("EXTRA_CATEGORY_ID", categoryId)
            .putExtra("EXTRA_CHANNEL_POSITION", position)
            .putExtra("EXTRA_CHANNEL_URL", EncryptionUtil.decrypt(channel.url))
            .putExtra("EXTRA_CHANNEL_NAME", EncryptionUtil.decrypt(channel.movieName))
            .putExtra("EXTRA_CHANNEL_LCN", channel.lcnNo)
            .putExtra("EXTRA_CHANNEL_IMAGE", EncryptionUtil.decrypt(channel.imageUrl))
            .putExtra("EXTRA_CHANNEL_ID", id)
            .putExtra("EXTRA_CATEGORY_NAME", "All Category")
        controller = Robolectric.buildActivity(LivePlayerActivity::class.java, intent).setup()
        return controller!!.get()
    }

    /**
     * Polls against a ten second real-time deadline. Each round idles the main looper so posted
     * callbacks run, then sleeps 20 ms.
     */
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

    /**
     * Null unless a player exists and is playing, so waiting on it waits for playback to begin,
     * not just for a player to be built.
     */
    private fun LivePlayerActivity.playingUrl(): String? =
        mMediaPlayer?.takeIf { it.isPlaying }?.media?.uri?.toString()

    private fun LivePlayerActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun playsTheChannelTheExtrasNameAndShowsItsNameLcnDateAndTime() {
        val activity = start("101", 0, 0)
        waitUntil("the check of the channel's subscription") { activity.playingUrl() != null }

        assertEquals(url("101"), activity.playingUrl())
        assertEquals("Demo News", activity.text(R.id.channel_name))
        assertEquals("101", activity.text(R.id.channel_lcn))
        assertEquals("VC : ${TestBackend.VC}", activity.text(R.id.vcnos))
        assertTrue(activity.text(R.id.date).isNotEmpty())
        assertTrue(activity.text(R.id.to_time).isNotEmpty())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.info_banner).visibility)
    }

    @Test
    fun channelUpPlaysTheNextChannelAndCrossesIntoTheNextBouquet() {
        val activity = start("101", 0, 0)
        waitUntil("the first channel") { activity.playingUrl() != null }

        // From 101, the first CHANNEL_UP plays 102. The second moves from the last channel of
        // bouquet 0 into the first of bouquet 1, Movies, and updates the bouquet index, category
        // id and name.
        activity.press(KeyEvent.KEYCODE_CHANNEL_UP)
        waitUntil("Tamil Seithigal") { activity.playingUrl() == url("102") }
        assertEquals("Tamil Seithigal", activity.text(R.id.channel_name))
        assertEquals("102", activity.text(R.id.channel_lcn))

        activity.press(KeyEvent.KEYCODE_CHANNEL_UP)
        waitUntil("Cinema One") { activity.playingUrl() == url("201") }
        assertEquals("Cinema One", activity.text(R.id.channel_name))
        assertEquals(1, activity.currentBouquetIndex)
        assertEquals(1, activity.currentPlayedCategoryId)
        assertEquals("Movies", activity.currentPlayedCategoryName)
    }

    @Test
    fun channelDownFromTheFirstChannelOfABouquetPlaysTheLastOfThePreviousOne() {
        val activity = start("201", 1, 0)
        waitUntil("Cinema One") { activity.playingUrl() == url("201") }

        // CHANNEL_DOWN from the first channel of bouquet 1 wraps back to the last channel of
        // bouquet 0, which is 102.
        activity.press(KeyEvent.KEYCODE_CHANNEL_DOWN)
        waitUntil("Tamil Seithigal") { activity.playingUrl() == url("102") }
        assertEquals("Tamil Seithigal", activity.text(R.id.channel_name))
        assertEquals(0, activity.currentBouquetIndex)
    }

    @Test
    fun aTypedNumberPlaysTheChannelWithThatLcn() {
        val activity = start("101", 0, 0)
        waitUntil("the first channel") { activity.playingUrl() != null }

        activity.press(KeyEvent.KEYCODE_2)
        activity.press(KeyEvent.KEYCODE_0)
        activity.press(KeyEvent.KEYCODE_1)
        assertEquals("201", activity.text(R.id.channel_overlay_text))
        // Two seconds of fake time lets the pending number entry play LCN 201 and clear the typed
        // buffer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        waitUntil("Cinema One") { activity.playingUrl() == url("201") }
        assertEquals("Cinema One", activity.text(R.id.channel_name))
        assertEquals("201", activity.text(R.id.channel_lcn))
        assertEquals("", activity.typedChannelNumber)
    }

    @Test
    fun aChannelOutsideTheSubscribersPackageShowsTheSubscriptionErrorInsteadOfPlaying() {
        // Meena's Silver package holds the news channels and Cinema One, not Sports Live.
        val activity = start("201", 1, 0, vc = SILVER_VC)
        waitUntil("Cinema One") { activity.playingUrl() != null }

        // CHANNEL_UP from Cinema One reaches Sports Live (301), which is outside this subscriber's
        // package. The banner shows E-106 with the channel's number and name, and nothing plays.
        activity.press(KeyEvent.KEYCODE_CHANNEL_UP)
        waitUntil("the subscription error") {
            activity.findViewById<View>(R.id.info_banner).visibility == View.VISIBLE
        }
        assertEquals("E-106\nCHANNEL NOT SUBSCRIBED", activity.text(R.id.internet_error_text))
        assertEquals("301 Sports Live", activity.text(R.id.channel_info))
        assertEquals("Sports Live", activity.text(R.id.channel_name))
        assertEquals(null, activity.playingUrl())
    }

    @Test
    fun theInstallersCallForConfirmationOfAnUpdateOpensItsScreen() {
        // What the package installer sends to the intent the update's session was committed with.
        val confirm = Intent("android.content.pm.action.CONFIRM_INSTALL")
        // No sign-in is needed here. The activity reads the pending-user-action status, starts the
        // wrapped confirmation intent and finishes.
        val intent = Intent(context, LivePlayerActivity::class.java)
            .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
            .putExtra(Intent.EXTRA_INTENT, confirm)
        controller = Robolectric.buildActivity(LivePlayerActivity::class.java, intent).setup()

        assertEquals(confirm.action, shadowOf(controller!!.get()).nextStartedActivity?.action)
        assertTrue(controller!!.get().isFinishing)
    }

    @Test
    fun twentyFiveDropsWithinAMinuteRestartThePlayer() {
        val activity = start("101", 0, 0)
        waitUntil("the first channel") { activity.playingUrl() != null }
        val first = activity.mMediaPlayer!!

        // At most 10 new drops count per 5 s check, so 25 take three checks.
        for (total in listOf(10, 20)) {
            // Totals of 10 then 20 each add 10 drops at a check, which leaves 20 within the minute
            // and the same player.
            first.media!!.stats.demuxDiscontinuity = total
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            assertSame(first, activity.mMediaPlayer)
        }
        // A total of 30 adds 10 more at the third check, giving 30 recorded drops within 15 s.
        // That is past 25, so the player restarts.
        first.media!!.stats.demuxDiscontinuity = 30
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        waitUntil("the restart") { activity.mMediaPlayer !== first && activity.playingUrl() != null }

        assertNotSame(first, activity.mMediaPlayer)
        assertEquals(url("101"), activity.playingUrl())
        // The restart clears the recorded drops and the reconnecting flag, and plays the same URL
        // again.
        assertEquals(0, activity.dropTimes.size)
        assertFalse(activity.isReconnecting)
    }

    @Test
    fun aSingleJumpOfManyDropsCountsAsTenAndDoesNotRestart() {
        val activity = start("101", 0, 0)
        waitUntil("the first channel") { activity.playingUrl() != null }
        val first = activity.mMediaPlayer!!

        // Going from 0 to 40 in one check records only 10 drop times. lastDropCount still keeps
        // the raw 40, so the next check counts from there.
        first.media!!.stats.demuxDiscontinuity = 40
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(10, activity.dropTimes.size)
        assertEquals(40, activity.lastDropCount)
        assertSame(first, activity.mMediaPlayer)
    }

    @Test
    fun anAccountFoundExpiredWhilePlayingStopsPlaybackAndSaysSo() {
        // The box of an account whose subscription ran out: its channels play until the minute's account check.
        val activity = start("101", 0, 0, vc = EXPIRED_VC, androidId = EXPIRED_BOX)
        waitUntil("the first channel") { activity.playingUrl() != null }

        // Sixty seconds of fake time reaches the account check, which finds the account expired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        waitUntil("the expiry") { activity.isSubscriptionExpired }

        // The player is kept but no longer plays. The login answer's response_code is 5, and the
        // expiry dialog fragment is added.
        assertFalse(activity.mMediaPlayer!!.isPlaying)
        assertEquals(5, activity.lastLoginResponse!!.response_code)
        assertTrue(activity.supportFragmentManager.findFragmentByTag("SubscriptionExpired") != null)
    }

    @Test
    fun theOperatorsWatermarkOsdAndFingerprintAreShownOverThePicture() {
        val activity = start("101", 0, 0)
        val fingerprint = activity.findViewById<View>(R.id.fingerprint_include)
        // The watermark, OSD and fingerprint come from separate service answers, so all three are
        // awaited together.
        waitUntil("the overlays") {
            activity.text(R.id.watermark_text) == "DemoNet" && activity.text(R.id.title_osd).isNotEmpty() &&
                activity.text(R.id.fingerprint_text) == TestBackend.VC
        }

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.watermark_text).visibility)
        assertEquals("Service maintenance on Sunday 02:00", activity.text(R.id.title_osd))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.osd_message_container).visibility)
        assertEquals(View.VISIBLE, fingerprint.visibility)

        // The scheduled fingerprint is shown for its duration only.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertEquals(View.GONE, fingerprint.visibility)
        assertFalse(activity.isFingerprintRunning)
    }

    @Test
    fun aStreamThatFailsIsOpenedAgainAfterLibVlcsError() {
        // The list names an address for Demo News that the server has no stream at (it answers 404).
        val activity = start("101", 0, 0, stored = { if (it.channelId == "101") it.copy(url = EncryptionUtil.encrypt(url("999"))) else it })
        waitUntil("the first player") { activity.mMediaPlayer != null }
        val first = activity.mMediaPlayer!!

        // After libVLC reports the error, the first player is released and a new one opens the
        // same failing address.
        waitUntil("the reconnection") { activity.mMediaPlayer.let { it != null && it !== first } }

        assertTrue(first.isReleased)
        assertFalse(first.isPlaying)
        assertEquals(url("999"), activity.mMediaPlayer!!.media!!.uri.toString())
        assertEquals("Demo News", activity.text(R.id.channel_name))
    }

    @Test
    fun theChannelListShowsTheNextBouquetAndPlaysTheChannelChosenInIt() {
        val activity = start("101", 0, 0)
        waitUntil("the first channel") { activity.playingUrl() != null }
        val list = activity.findViewById<RecyclerView>(R.id.channel_list)

        // OK opens the list on the current bouquet; RIGHT switches the header and rows to the next
        // bouquet.
        activity.press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.vertical_container).visibility)
        assertEquals(activity.bouquets[0].category, activity.text(R.id.bouquet_header))
        assertEquals(activity.bouquets[0].content.size, list.adapter!!.itemCount)

        activity.press(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals("Movies", activity.text(R.id.bouquet_header))
        assertEquals(activity.bouquets[1].content.size, list.adapter!!.itemCount)
        // Waits for the RecyclerView to bind its rows here, with no hand-made layout.
        waitUntil("the list's rows") { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        waitUntil("Cinema One") { activity.playingUrl() == url("201") }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.vertical_container).visibility)
        assertEquals("Cinema One", activity.text(R.id.channel_name))
        assertEquals(1, activity.currentPlayedCategoryId)
        assertEquals("Movies", activity.currentPlayedCategoryName)
    }

    @Test
    fun theOperatorsScrollMessageRunsAcrossTheScreenForItsDuration() {
        val activity = start("101", 0, 0)
        val container = activity.findViewById<View>(R.id.marquee_container)
        // The animator is set when the scroll message starts, and cleared again when it is hidden.
        waitUntil("the scroll message") { activity.marqueeAnimator != null }

        assertEquals("Welcome to DemoNet IPTV", activity.text(R.id.marquee_text))
        assertEquals(View.VISIBLE, container.visibility)
        // The container is shown at 0.2 alpha.
        assertEquals(0.2f, container.alpha, 0.001f)

        // Not forced: hidden after its 60 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals(View.GONE, container.visibility)
        assertEquals(null, activity.marqueeAnimator)
        assertFalse(activity.isScrollRunning)
    }

    private companion object {
        /** Subscribers and a box of stubs/backend/backend-data.json. */
        const val SILVER_VC = "100200300402"
        const val EXPIRED_VC = "100200300403"
        const val EXPIRED_BOX = "e0d1c2b3a4958677"
    }
}
