/*
 * Robolectric tests for the MoviePlayback_series activity. Each test signs in against a fresh
 * TestBackend and starts the player with the intent extras for one episode of series 3. waitFor
 * then pumps the main looper until the activity has loaded its five episodes or the player is
 * running. The tests check the preference keys the activity writes for each episode and for the
 * series, resuming with a toast, moving on at the end of an episode, the Previous and Next
 * buttons, the VLC audio dialog, the watchdog's switch to VLC, the debug banner and the expiry
 * dialog. The playing helper reads the player only while the activity has not released it.
 */
package com.example.iptvdemo.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.preference.PreferenceManager
import com.example.iptvdemo.R
import com.example.iptvdemo.SubscriptionExpiredDialogFragment
import com.example.iptvdemo.TestBackend
import com.example.iptvdemo.backend.BackendServer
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MoviePlayback_seriesTest {
    private val context = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)
    private lateinit var server: BackendServer
    /**
     * This is nullable so tearDown can skip it when start was never reached.
     */
    private var controller: ActivityController<MoviePlayback_series>? = null

    // "City Lights" (series 3: episodes 31 and 32) lasts 00:45:00 an episode in the backend's data.
    private val episodeMs = 45 * 60 * 1000L

    @Before
    fun setUp() {
        signIn(TestBackend.REGISTERED_ANDROID_ID, TestBackend.VC)
    }

    /**
     * signIn starts a backend for the given device id and rewrites the preferences from empty. A
     * test can call it again to sign in as another subscriber on a new server.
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
        // Only the activity is torn down; nothing else is shared between tests here.
        controller?.pause()?.stop()?.destroy()
    }

    /** Starts the player as DetailsActivity's Watch Now does for episode [episodeId] of City Lights. */
    private fun start(episodeId: Int = 31): MoviePlayback_series {
        // The episode URL is ep_<episodeId>.m3u8, extra_channel_id carries the series id 3, and
        // vod_type and the episode id travel with them.
        val intent = Intent(context, MoviePlayback_series::class.java)
            .putExtra("extra_channel_url", "${server.baseUrl}/hls/ep_$episodeId.m3u8")
            .putExtra("extra_channel_name", "City Lights")
            .putExtra("extra_channel_id", 3)
            .putExtra("vod_type", "TV SHOWS")
            .putExtra("extra_episode_id", episodeId)
        controller = Robolectric.buildActivity(MoviePlayback_series::class.java, intent).setup()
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

    /**
     * isPlayerReleased is checked first, so a released player is never asked whether it is
     * playing.
     */
    private fun playing(activity: MoviePlayback_series) = !activity.isPlayerReleased && activity.player.isPlaying

    @Test
    fun playsTheEpisodeAndStoresWhatTheDetailsScreensRead() {
        val activity = start()
        // The backend returns five episodes for series 3, and the buttons depend on that list, so
        // the test waits for it as well as for playback.
        waitFor("episodes and playback") { activity.episodes.size == 5 && playing(activity) }
        assertEquals("${server.baseUrl}/hls/ep_31.m3u8", activity.player.currentMediaItem!!.uri.toString())
        assertEquals("Episode 1", activity.controls.topLeftText.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))

        controller!!.pause()

        // After 20 s of looper time, pause stores resume_31 near 20000. It also stores duration_31
        // as the full 2700000 and a completion time.
        assertTrue(prefs.getLong("resume_31", 0L) in 19_000L..21_000L)
        assertEquals(episodeMs, prefs.getLong("duration_31", 0L))
        assertTrue(prefs.getLong("completed_time_31", 0L) > 0L)
        // The last-watched keys are kept per series (suffix 3), holding the episode id, its URL
        // and its name.
        assertEquals(31, prefs.getInt("last_watched_episode_3", -1))
        assertEquals("${server.baseUrl}/hls/ep_31.m3u8", prefs.getString("last_watched_url_3", null))
        assertEquals("Episode 1", prefs.getString("last_watched_name_3", null))

        // Out of sight (Home) the episode halts where it stood and plays on when the viewer comes back.
        controller!!.stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertFalse(playing(activity))
        // The position is still about 20 s after 5 s stopped, so playback halted instead of
        // running on.
        assertTrue(activity.player.currentPosition in 19_000L..21_000L)
        controller!!.start().resume()
        assertTrue(playing(activity))
    }

    @Test
    fun resumesTheEpisodeWhereItWasLeft() {
        // 900000 ms is 15 minutes, which the toast shows as 15:00.
        prefs.edit().putLong("resume_31", 900_000L).commit()
        val activity = start()
        waitFor("playback") { playing(activity) }

        assertTrue(activity.player.currentPosition >= 900_000L)
        assertEquals("Resuming from 15:00", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theNextEpisodePlaysWhenOneEnds() {
        // This leaves 2 s of episode 31 (2698000 ms), so the 3 s idle reaches its end.
        prefs.edit().putLong("resume_31", episodeMs - 2_000L).commit()
        val activity = start()
        waitFor("episodes and playback") { activity.episodes.size == 5 && playing(activity) }
        assertTrue(activity.controls.exoNextvideo.isEnabled)
        assertTrue(activity.controls.exoPrevious.isEnabled)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        assertEquals(32, activity.episodeId)
        // The finished episode loses its resume key, and the series' last-watched keys now name
        // episode 32.
        assertFalse(prefs.contains("resume_31"))
        assertEquals(32, prefs.getInt("last_watched_episode_3", -1))
        assertEquals("${server.baseUrl}/hls/ep_32.m3u8", prefs.getString("last_watched_url_3", null))
        waitFor("next episode playback") { playing(activity) }
        assertEquals("${server.baseUrl}/hls/ep_32.m3u8", activity.player.currentMediaItem!!.uri.toString())
        assertFalse(activity.controls.exoNextvideo.isEnabled)
    }

    @Test
    fun previousAndNextButtonsWalkTheEpisodes() {
        // Starting at 32 gives the Previous button an episode to step back to.
        val activity = start(32)
        waitFor("episodes") { activity.episodes.size == 5 }

        activity.controls.exoPrevious.performClick()

        assertEquals(31, activity.episodeId)
        assertEquals("Episode 1", activity.controls.topLeftText.text.toString())
        activity.controls.exoNextvideo.performClick()
        assertEquals(32, activity.episodeId)
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-tvdpi")
    fun theSeekPreviewAndTheButtonRowShowOnScreen() {
        val activity = start()
        waitFor("playback and sprite sheet") { playing(activity) && activity.spriteSheet != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        activity.controls.exoProgress.onKeyDown(android.view.KeyEvent.KEYCODE_DPAD_RIGHT,
            android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_RIGHT))

        activity.controls.apply { assertOnScreen(previewFrameLayout, exoPrevious, exoNextvideo, exoAudioTrack) }
    }

    @Test
    fun inVlcModeTheAudioDialogRepairsTheAudioAndItsArrowsWalkTheEpisodes() {
        prefs.edit().putString(PlayerConfig.KEY_VOD_PLAYER, PlayerConfig.VOD_PRO).commit()
        val activity = start(32)
        // All three must hold: the VLC path, VLC actually playing, and the episode list loaded so
        // the dialog's arrows work.
        waitFor("VLC playback") { activity.isVlcActive && activity.vlcPlayer?.isPlaying == true && activity.episodes.size == 5 }
        // The current instance is kept so the restart can be detected by identity below.
        val before = activity.vlcPlayer

        activity.controls.exoAudioTrack.performClick()
        var dialog = ShadowAlertDialog.getLatestAlertDialog()
        // At episode 32 the dialog hides its next arrow.
        assertEquals(View.INVISIBLE, dialog.findViewById<View>(R.id.nextmovie).visibility)
        // SelectMode repairs the audio by restarting VLC with a new player instance, so the test
        // waits for a different, playing instance.
        dialog.findViewById<View>(R.id.SelectMode).performClick()
        waitFor("VLC restart") { activity.vlcPlayer !== before && activity.vlcPlayer?.isPlaying == true }
        assertEquals("Fixing audio…", ShadowToast.getTextOfLatestToast())

        activity.controls.exoAudioTrack.performClick()
        dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The dialog's previous arrow moves to episode 31 and also dismisses the dialog.
        dialog.findViewById<View>(R.id.previousmovie).performClick()
        assertEquals(31, activity.episodeId)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun theWatchdogMovesAStalledEpisodeToVlcWhereItStood() {
        val activity = start()
        waitFor("playback") { playing(activity) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Playback is wanted but the position stands still: the player is stuck.
        activity.player.stop()
        val stoodAt = activity.player.currentPosition

        // Sixteen seconds of looper time give the watchdog time to notice the stall and move
        // playback to VLC.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16))
        waitFor("VLC") { activity.isVlcActive && activity.vlcPlayer?.isPlaying == true }
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("${server.baseUrl}/hls/ep_31.m3u8", activity.vlcPlayer!!.media!!.uri.toString())
        // VLC plays the same URL from no earlier than the point where ExoPlayer stood, and the
        // ExoPlayer view is gone.
        assertTrue(activity.vlcPlayer!!.time >= stoodAt)
        assertEquals(View.GONE, activity.binding.playerView.visibility)
    }

    @Test
    fun theDebugBannerFollowsTheLocalFlag() {
        // With DEBUG_ENABLED set, the activity fills the stats banner and the debug overlay and
        // writes DEBUG_ENABLEDAPI.
        prefs.edit().putBoolean("DEBUG_ENABLED", true).commit()
        val activity = start()
        waitFor("stats") { activity.tvStats.text.toString().contains("Player: EXO") }

        assertEquals(View.VISIBLE, activity.statsBanner.visibility)
        assertTrue(activity.tvStats.text.toString().contains("Type: TV SHOWS"))
        assertTrue(activity.debugOverlayText.text.toString().contains("Episode id: 31"))
        assertTrue(prefs.contains("DEBUG_ENABLEDAPI"))
    }

    @Test
    fun anExpiredSubscriptionStopsTheEpisode() {
        // This signs in with another device id and subscriber code, which the backend treats as
        // expired.
        signIn("e0d1c2b3a4958677", "100200300403")
        val activity = start()

        waitFor("expiry notice") {
            activity.supportFragmentManager.findFragmentByTag("SubscriptionExpired") is SubscriptionExpiredDialogFragment
        }
        assertTrue(activity.isSubscriptionExpired)
        // An expired subscription releases the player instead of leaving it paused.
        assertTrue(activity.isPlayerReleased)
    }
}
