/*
 * Robolectric tests that drive the MoviePlayback activity against a local backend, checking
 * playback, stored resume positions, D-pad and time-bar seeking, the switch to VLC, audio track
 * choice, subscription expiry, stall recovery and the end-of-title recommendations. Each test
 * signs in through setUp, which starts the backend and points the default shared preferences at
 * its base URL, then builds the activity with start. The player does its work on the main looper,
 * so tests either poll with waitFor, which idles the looper and sleeps between checks, or advance
 * virtual time with idleFor. tearDown takes the last built activity through pause, stop and
 * destroy.
 */
package com.example.iptvdemo.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.media3.common.Player
import androidx.preference.PreferenceManager
import com.example.iptvdemo.R
import com.example.iptvdemo.SubscriptionExpiredDialogFragment
import com.example.iptvdemo.TestBackend
import com.example.iptvdemo.apidata.OverallVerticalList
import com.example.iptvdemo.backend.BackendServer
import com.example.iptvdemo.sql_db.ContinueWatchingDatabaseHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/** Lets a frame lay the window out, then checks that each view shows whole within it. */
internal fun assertOnScreen(vararg views: View) {
    // Running 50 ms of virtual time on the main looper lets pending layout and frame work finish,
    // so the sizes read below are the laid-out ones rather than zero.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    for (v in views) {
        val shown = Rect()
        // A view passes only if it is shown, has a visible rect at all, and that rect is exactly
        // its own size: a 200x40 view whose visible rect is 200x30 fails.
        val whole = v.isShown && v.getGlobalVisibleRect(shown) && shown.width() == v.width && shown.height() == v.height
        // The message is built before assertTrue runs, so getResourceEntryName is called even when
        // the check passes; each view passed in must therefore have a resource id, or the lookup
        // throws.
        assertTrue("${v.resources.getResourceEntryName(v.id)} shows $shown of ${v.width}x${v.height}", whole)
    }
}

@RunWith(RobolectricTestRunner::class)
class MoviePlaybackTest {
    /**
     * Tests both seed and inspect this store: signIn writes the server addresses and identity
     * here, and tests read resume keys such as resume_1 back from it.
     */
    private val context = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)
    /**
     * Set in signIn; movie and start both read server.baseUrl, so neither may run before setUp.
     */
    private lateinit var server: BackendServer
    /**
     * Holds only the latest activity built by start; while it is null, tearDown's chain of ?.
     * calls does nothing.
     */
    private var controller: ActivityController<MoviePlayback>? = null

    // "The Long Road" (id 1) lasts 01:52:00 in the backend's data.
    private val longRoadMs = (1 * 3600 + 52 * 60) * 1000L

    @Before
    fun setUp() {
        signIn(TestBackend.REGISTERED_ANDROID_ID, TestBackend.VC)
    }

    /**
     * The backend is started first because its baseUrl is written under the three URL keys.
     * clear() drops every earlier key, so the second signIn in the expiry test replaces the
     * identity instead of mixing with it, and commit() writes before the activity is built.
     */
    private fun signIn(androidId: String, vc: String) {
        server = TestBackend.start(context, androidId)
        prefs.edit().clear()
            .putString("iptvwithport", server.baseUrl).putString("vodwithport", server.baseUrl)
            .putString("SMS_IP", server.baseUrl).putString("iptv_ip", "127.0.0.1").putString("vod_ip", "127.0.0.1")
            .putString("vc", vc).putString("android_id", androidId).putString("mac_id", "")
            .commit()
    }

    @After
    fun tearDown() {
        // The controller is taken through pause, stop and destroy in lifecycle order.
        controller?.pause()?.stop()?.destroy()
    }

    /**
     * Builds a Content with only id, name, category and a videoUrl on the same server path that
     * start uses; every other field is null, zero or false.
     */
    private fun movie(id: Int, name: String) = OverallVerticalList.Content(
        subtitleUrl = null, isPaid = false, vodType = "MOVIES", imageUrl = null, rentPrice = 0.0, director = null,
        releaseYear = null, language = null, titleImage = null, movieName = name, ageCategory = null, packages = null,
        backgroundImage = null, duration = null, videoUrl = "${server.baseUrl}/hls/vod_$id.m3u8", episodeId = id,
        actor = null, isWatchlist = false, actress = null, theme = null, buyPrice = 0.0, id = id, categories = "Drama",
        languageInfo = null
    )

    /** Starts the player as DetailsActivity_movie does. */
    private fun start(id: Int = 1, name: String = "The Long Road", url: String = "${server.baseUrl}/hls/vod_$id.m3u8"): MoviePlayback {
        // The url extra need not match the Movie's videoUrl: the fallback test passes vod_404
        // while the Movie still names vod_1. With the defaults, id 2 would give
        // .../hls/vod_2.m3u8.
        val intent = Intent(context, MoviePlayback::class.java)
            .putExtra("extra_channel_url", url)
            .putExtra("extra_channel_name", name)
            .putExtra("extra_mid", id)
            .putExtra("extra_category_name", "Drama")
            .putExtra("Movie", movie(id, name))
        // setup() runs create, start, postCreate, resume and visible, so the activity is in the
        // foreground when start returns.
        controller = Robolectric.buildActivity(MoviePlayback::class.java, intent).setup()
        return controller!!.get()
    }

    /**
     * Polls up to 400 rounds, each idling the main looper and then checking. The 25 ms of real
     * sleep lets the backend and other threads progress, so a wait fails after roughly 10 s (400 x
     * 25 ms). A condition already true returns after one idle.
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
     * Each key gets a down and then an up in order, with no repeats, so this never holds a key;
     * the VLC seek test dispatches down and up on its own for that.
     */
    private fun press(activity: Activity, vararg keys: Int) {
        for (key in keys) {
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, key))
        }
    }

    @Test
    fun playsTheTitleFromTheExtrasWithItsNameAndDuration() {
        val activity = start()

        // Read before any waiting: the media item is already set once setup returns.
        assertEquals("${server.baseUrl}/hls/vod_1.m3u8", activity.player!!.currentMediaItem!!.uri.toString())
        waitFor("playback") { activity.player?.isPlaying == true }
        // One more second after playback starts lets the controls fill in the name and duration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("The Long Road", activity.controls.topLeftText.text.toString())
        // 6,720,000 ms is shown as hours, minutes and seconds.
        assertEquals("1:52:00", activity.controls.exoDuration.text.toString())
        assertEquals(View.VISIBLE, activity.controls.root.visibility)
        assertFalse(activity.isVlcActive)

        // Out of sight the title halts where it stood and plays on when the viewer comes back.
        controller!!.pause().stop()
        val position = activity.player!!.currentPosition
        // Five seconds of looper time with the position unchanged shows the player stopped
        // advancing, not just that it was hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(position, activity.player!!.currentPosition)
        controller!!.start().resume()
        assertTrue(activity.player!!.isPlaying)
    }

    @Test
    fun theOperatorsWatermarkShowsOverTheTitle() {
        val activity = start()

        // Polled rather than read at once, because the text is only expected to arrive after setup
        // has returned.
        waitFor("the watermark") { activity.binding.watermarkText.text.toString() == "DemoNet" }
        assertEquals(View.VISIBLE, activity.binding.watermarkText.visibility)
    }

    @Test
    fun storesTheResumePositionAndReturnsTheTitleOnBack() {
        val activity = start()
        waitFor("playback") { activity.player?.isPlaying == true }
        // Thirty seconds of virtual playback produce the 29,000–31,000 ms window checked below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))

        activity.onBackPressed()
        // Prefs are read only after pause, so the stored value covers a write made either on back
        // or on pause.
        controller!!.pause()

        val resume = prefs.getLong("resume_1", 0L)
        assertTrue("resume_1 = $resume", resume in 29_000L..31_000L)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val returned = shadowOf(activity).resultIntent.getParcelableExtra<OverallVerticalList.Content>("Movie")
        assertEquals(1, returned!!.id)
        // The movies section's continue-watching row lists it.
        assertEquals(listOf(1), ContinueWatchingDatabaseHelper(context).getContinueWatchingList().map { it.id })
    }

    @Test
    fun resumesFromTheStoredPositionAndOffersToStartOver() {
        // Ten minutes (600,000 ms) stored under resume_<id> for title 1.
        prefs.edit().putLong("resume_1", 600_000L).commit()
        val activity = start()
        waitFor("playback") { activity.player?.isPlaying == true }

        assertTrue(activity.player!!.currentPosition >= 600_000L)
        assertEquals(View.VISIBLE, activity.controls.btnStartFromBeginning.visibility)

        // Starting over must seek to about zero, remove the stored key and hide the button, as the
        // next three checks show.
        activity.controls.btnStartFromBeginning.performClick()

        assertTrue(activity.player!!.currentPosition < 1_000L)
        assertFalse(prefs.contains("resume_1"))
        assertEquals(View.GONE, activity.controls.btnStartFromBeginning.visibility)
    }

    /**
     * A 960x540 dp landscape screen at tvdpi, so assertOnScreen checks the controls fit on a
     * TV-sized layout.
     */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-tvdpi")
    fun dpadSeeksAndShowsTheSpriteSheetPreview() {
        val activity = start()
        waitFor("playback") { activity.player?.isPlaying == true }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The sprite sheet is read from the title's folder in the background.
        waitFor("sprite sheet") {
            // Right is pressed again on every round until the preview shows, so the position
            // checked below is only a lower bound.
            press(activity, KeyEvent.KEYCODE_DPAD_RIGHT)
            activity.controls.previewFrameLayout.visibility == View.VISIBLE
        }

        assertNotNull(activity.controls.imageView.drawable)
        assertOnScreen(activity.controls.previewFrameLayout, activity.controls.exoProgress, activity.controls.exoAudioTrack)
        assertTrue(activity.player!!.currentPosition >= 10_000L)
        val before = activity.player!!.currentPosition
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT)
        // One left press moves back about 10 s; the range allows for the position moving between
        // the two reads.
        assertTrue(activity.player!!.currentPosition in before - 10_500L..before - 9_000L)
    }

    @Test
    fun theTimeBarScrubsWithPreviewAndSeeksWhereItStops() {
        val activity = start()
        waitFor("playback") { activity.player?.isPlaying == true }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val bar = activity.controls.exoProgress
        // One minute per key, so each right press moves the scrub point by 60,000 ms.
        bar.setKeyTimeIncrement(60_000L)
        // Pausing first keeps the position from drifting, so from stays fixed while scrubbing.
        activity.player!!.playWhenReady = false
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val from = activity.player!!.currentPosition

        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        // After two presses the position label already shows from + 120,000 ms, in formatVlcTime's
        // format.
        assertEquals(activity.formatVlcTime(from + 120_000L), activity.controls.exoPosition.text.toString())
        assertEquals(View.VISIBLE, activity.controls.root.visibility)
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))

        // from is a second or so into the title, so the seek lands between 120,000 and 125,000 ms.
        assertTrue(activity.player!!.currentPosition in 120_000L..125_000L)
    }

    @Test
    fun fallsBackToVlcWhenExoPlayerCannotOpenTheStream() {
        val url = "${server.baseUrl}/hls/vod_404.m3u8"
        val activity = start(url = url)

        // The test expects ExoPlayer to fail on this URL and VLC to take it over.
        waitFor("VLC fallback") { activity.isVlcActive }
        assertEquals(url, activity.vlcPlayer!!.media!!.uri.toString())
        assertEquals(View.GONE, activity.binding.playerView.visibility)
        // The ExoPlayer view is hidden and VLC's output views are attached in its place.
        assertTrue(activity.vlcPlayer!!.vlcVout.areViewsAttached())
    }

    @Test
    fun vlcModeSeeksWithAnAcceleratingDpad() {
        // With this key set to VOD_PRO the activity starts in VLC mode at once, so the check below
        // needs no waiting.
        prefs.edit().putString(PlayerConfig.KEY_VOD_PLAYER, PlayerConfig.VOD_PRO).commit()
        val activity = start()
        assertTrue(activity.isVlcActive)
        // Seeking is exercised only after VLC reports the title's full 6,720,000 ms length.
        waitFor("VLC length") { (activity.vlcPlayer?.length ?: 0L) == longRoadMs }

        // Held right: one step at once, then FastRunnable doubles it every interval.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        val first = activity.pendingSeekMs
        // Four acceleration intervals plus 50 ms of margin pass while the key is held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(activity.SEEK_ACCEL_INTERVAL_MS * 4 + 50))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT))

        assertTrue(first in 5_000L..6_000L)
        // 5 s, then 10, 20, 40 and 80 s steps.
        assertTrue("seeked to ${activity.pendingSeekMs}", activity.pendingSeekMs >= 150_000L)
        // Once the key is up, D-pad seeking has ended and the player's time has reached the
        // target.
        assertFalse(activity.vlcDpadSeeking)
        assertTrue(activity.vlcPlayer!!.time >= 150_000L)
        assertEquals(activity.formatVlcTime(activity.pendingSeekMs), activity.vlcTimeCurrent!!.text.toString())

        // The rewind key seeks the same way and stops where it is let go.
        val before = activity.vlcPlayer!!.time
        // Down and up together give a single rewind step.
        press(activity, KeyEvent.KEYCODE_MEDIA_REWIND)
        assertFalse(activity.vlcDpadSeeking)
        assertTrue(activity.vlcPlayer!!.time < before)
    }

    @Test
    fun inVlcModeTheEndOffersOtherTitles() {
        // The resume point is 2 s before the end (6,718,000 ms), so 3 s of looper time runs past
        // it.
        prefs.edit().putString(PlayerConfig.KEY_VOD_PLAYER, PlayerConfig.VOD_PRO).putLong("resume_1", longRoadMs - 2_000L).commit()
        val activity = start()
        waitFor("VLC playback") { activity.vlcPlayer?.isPlaying == true }

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        waitFor("recommendations") { activity.binding.recommendationLayout.visibility == View.VISIBLE }
        // Finishing the title removes its resume key.
        assertFalse(prefs.contains("resume_1"))
    }

    /** Opens the audio dialog from the controls: the names it lists and the list to pick from. */
    private fun audioDialog(activity: MoviePlayback): Pair<List<Any>, ListView> {
        // Clicks the audio button and collects every adapter item of the latest dialog's list,
        // returning the list as well so the caller can pick an entry.
        activity.controls.exoAudioTrack.performClick()
        val list = ShadowAlertDialog.getLatestAlertDialog().findViewById<ListView>(R.id.audioTrackListView)
        return (0 until list.count).map { list.adapter.getItem(it) } to list
    }

    @Test
    fun theAudioButtonListsTheTitlesTracksAndPlaysThePickedOne() {
        val activity = start()
        waitFor("playback") { activity.player?.isPlaying == true }

        val (names, list) = audioDialog(activity)
        assertEquals(listOf("English", "Hindi"), names)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The dialog's stereoMode text shows the track now playing, and the SelectMode view stays
        // hidden here.
        assertEquals("English", dialog.findViewById<TextView>(R.id.stereoMode).text.toString())
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.SelectMode).visibility)
        shadowOf(list).performItemClick(1)

        // The track groups are expected in the listed order, so picking position 1 ("Hindi")
        // selects only the second group.
        assertEquals(listOf(false, true), activity.player!!.currentTracks.groups.map { it.isSelected })
        assertFalse(dialog.isShowing)
    }

    @Test
    fun inVlcModeTheAudioButtonListsLibVlcsTracks() {
        prefs.edit().putString(PlayerConfig.KEY_VOD_PLAYER, PlayerConfig.VOD_PRO).commit()
        val activity = start()
        waitFor("VLC length") { (activity.vlcPlayer?.length ?: 0L) == longRoadMs }

        val (names, list) = audioDialog(activity)
        // VLC's list starts with "Disable", so position 2 is "Hindi".
        assertEquals(listOf("Disable", "English", "Hindi"), names)
        shadowOf(list).performItemClick(2)

        // The test expects VLC's audioTrack to equal the clicked position.
        assertEquals(2, activity.vlcPlayer!!.audioTrack)
    }

    @Test
    fun anExpiredSubscriptionStopsPlaybackAndShowsTheNotice() {
        // A second identity set before start; the backend answers it with response code 5, as
        // asserted below.
        signIn("e0d1c2b3a4958677", "100200300403")
        val activity = start()

        waitFor("expiry notice") {
            activity.supportFragmentManager.findFragmentByTag("SubscriptionExpired") is SubscriptionExpiredDialogFragment
        }
        assertTrue(activity.isSubscriptionExpired)
        assertEquals(5, activity.lastLoginResponse!!.response_code)
        // No player is left once the subscription is found expired.
        assertTrue(activity.player == null)
    }

    @Test
    fun aStalledStreamStartsServerMonitoringAndPlaysOnWhereItStood() {
        val activity = start()
        waitFor("playback") { activity.player?.isPlaying == true }
        activity.player!!.playWhenReady = false
        // Playback is wanted again but the position stands still: the player is stuck.
        activity.player!!.stop()
        activity.player!!.playWhenReady = true
        // The first player is kept so recovery can be recognised by a new instance taking its
        // place.
        val firstPlayer = activity.player
        val stoodAt = firstPlayer!!.currentPosition

        // Sixteen seconds of looper time give the monitoring time to notice the stall and act on
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16))
        waitFor("recovery") { activity.player !== firstPlayer && activity.player?.isPlaying == true }
        assertTrue(activity.player!!.currentPosition >= stoodAt)
        // The stuck player must have been released, not just replaced.
        assertTrue((firstPlayer as androidx.media3.exoplayer.ExoPlayer.StandIn).isReleased)
    }

    @Test
    fun theEndOffersOtherTitlesAndPlaysThePickedOne() {
        prefs.edit().putLong("resume_1", longRoadMs - 2_000L).commit()
        val activity = start()
        waitFor("playback") { activity.player?.isPlaying == true }

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        waitFor("recommendations") { activity.binding.recommendationLayout.visibility == View.VISIBLE }

        assertFalse(prefs.contains("resume_1"))
        assertEquals(View.VISIBLE, activity.controls.exoRestart.visibility)
        val row = activity.binding.recommendationRecyclerview
        // The row is measured and laid out at 1920x400 so view holders exist for
        // findViewHolderForAdapterPosition.
        row.measure(0, 0)
        row.layout(0, 0, 1920, 400)
        assertEquals(1, row.adapter!!.itemCount)
        // On the row, left and right move along it and do not seek the finished title.
        row.findViewHolderForAdapterPosition(0)!!.itemView.requestFocus()
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT)
        // The finished title is still ended, so the left press moved focus along the row instead
        // of seeking.
        assertEquals(Player.STATE_ENDED, activity.player!!.playbackState)
        row.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        // Clicking the only recommendation switches to title 2 and its stream, and hides the row.
        assertEquals(2, activity.movieId)
        assertEquals("Laugh Riot", activity.controls.topLeftText.text.toString())
        assertEquals("${server.baseUrl}/hls/vod_2.m3u8", activity.player!!.currentMediaItem!!.uri.toString())
        assertEquals(View.GONE, activity.binding.recommendationLayout.visibility)
    }
}
