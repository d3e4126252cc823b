/*
 * Robolectric tests that run the MoviePlayback_Songs activity against a local TestBackend server.
 * setUp points the default preferences at that server and sets the credentials. start then puts a
 * two-song list in SharedContentCache, passes the chosen position in the intent and builds the
 * activity, and waitFor pumps the main looper until the player reports a state. The tests cover
 * the resume position saved on pause, the halt on stop, walking the cached list, moving on when a
 * song ends, the seek-bar sprite preview, the VLC player mode and the expired-subscription dialog.
 * tearDown destroys the activity and empties the cache, so no test sees another test's list.
 */
package com.example.iptvdemo.activity

import android.content.Intent
import android.os.Looper
import androidx.preference.PreferenceManager
import com.example.iptvdemo.SubscriptionExpiredDialogFragment
import com.example.iptvdemo.TestBackend
import com.example.iptvdemo.apidata.OverallVerticalList
import com.example.iptvdemo.backend.BackendServer
import com.example.iptvdemo.fragment.SharedContentCache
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MoviePlayback_SongsTest {
    /**
     * The tests seed this default preference store before each start and read the activity's
     * resume keys back from it afterwards.
     */
    private val context = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)
    private lateinit var server: BackendServer
    /**
     * This is nullable so tearDown can do nothing when a test failed before start built an
     * activity.
     */
    private var controller: ActivityController<MoviePlayback_Songs>? = null

    // "Monsoon Melody" (id 8) lasts 00:04:30 in the backend's data; "Laugh Riot" (id 2) 01:40:00.
    private val melodyMs = 270_000L

    @Before
    fun setUp() {
        // Each test gets a fresh backend, and clear() removes every earlier key first, so keys
        // such as resume_8 start absent unless a test writes them.
        server = TestBackend.start(context)
        prefs.edit().clear()
            .putString("iptvwithport", server.baseUrl).putString("vodwithport", server.baseUrl)
            .putString("SMS_IP", server.baseUrl).putString("iptv_ip", "127.0.0.1")
            .putString("vc", TestBackend.VC).putString("android_id", TestBackend.REGISTERED_ANDROID_ID)
            .commit()
    }

    @After
    fun tearDown() {
        // The activity is taken down in lifecycle order, and the ?. chain skips all three steps
        // when no controller was built.
        controller?.pause()?.stop()?.destroy()
        // SharedContentCache outlives the activity, so both fields are reset here.
        SharedContentCache.contentList = null
        SharedContentCache.selectedContent = null
    }

    /**
     * This builds a MUSIC item whose id and episodeId are both the given id and whose videoUrl is
     * the backend's vod_<id>.m3u8. For example, song(8, ...) plays /hls/vod_8.m3u8.
     */
    private fun song(id: Int, name: String) = OverallVerticalList.Content(
        subtitleUrl = null, isPaid = false, vodType = "MUSIC", imageUrl = null, rentPrice = 0.0, director = null,
        releaseYear = null, language = null, titleImage = null, movieName = name, ageCategory = null, packages = null,
        backgroundImage = null, duration = null, videoUrl = "${server.baseUrl}/hls/vod_$id.m3u8", episodeId = id,
        actor = null, isWatchlist = false, actress = null, theme = null, buyPrice = 0.0, id = id, categories = "Romantic",
        languageInfo = null
    )

    /** Starts the player as VideoDetailsFragment_Song's playContent does: the list in the cache, the position in the intent. */
    private fun start(position: Int): MoviePlayback_Songs {
        // The list order fixes the positions: 0 is id 8 and 1 is id 2. Position 0 therefore has a
        // next song but no previous one.
        val list = listOf(song(8, "Monsoon Melody"), song(2, "Laugh Riot"))
        SharedContentCache.contentList = list
        SharedContentCache.selectedContent = list[position]
        val intent = Intent(context, MoviePlayback_Songs::class.java)
            .putExtra("extra_channel_url", list[position].videoUrl)
            .putExtra("extra_channel_name", list[position].movieName)
            .putExtra("extra_content_position", position)
        // setup() takes the activity through create, start and resume, so playback can begin
        // during the following looper idles.
        controller = Robolectric.buildActivity(MoviePlayback_Songs::class.java, intent).setup()
        return controller!!.get()
    }

    /**
     * The loop drains the main looper and then sleeps in real time, so results from background
     * network threads can be posted and handled. It makes 400 tries of 25 ms each, about 10 s in
     * all, before the test fails.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        fail("timed out waiting for $what")
    }

    @Test
    fun playsTheSongAndStoresItsResumePosition() {
        val activity = start(0)
        waitFor("playback") { activity.player?.isPlaying == true }
        assertEquals("${server.baseUrl}/hls/vod_8.m3u8", activity.player!!.currentMediaItem!!.uri.toString())
        assertEquals("Monsoon Melody", activity.controls.topLeftText.text.toString())
        // Ten seconds of looper time move the playback position to about 10 s. The pause below
        // stores that position, which is why the check allows 9000..11000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        // The backend's 270 s is shown as mm:ss, which gives 04:30.
        assertEquals("04:30", activity.controls.exoDuration.text.toString())

        // Pausing stores the position under "resume_" plus the content id, here resume_8.
        controller!!.pause()

        assertTrue(prefs.getLong("resume_8", 0L) in 9_000L..11_000L)

        // Out of sight the song halts where it stood and plays on when the listener comes back.
        controller!!.stop()
        // Five more seconds pass after stop. The position must still be near 10 s, which shows
        // that playback halted instead of running on unseen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertFalse(activity.player!!.isPlaying)
        assertTrue(activity.player!!.currentPosition in 9_000L..11_000L)
        controller!!.start().resume()
        assertTrue(activity.player!!.isPlaying)
    }

    @Test
    fun nextAndPreviousWalkTheCachedList() {
        val activity = start(0)
        waitFor("playback") { activity.player?.isPlaying == true }
        // At position 0 there is no earlier song, so Previous is disabled.
        assertFalse(activity.controls.exoPrevious.isEnabled)

        activity.controls.exoNextvideo.performClick()

        assertEquals(1, activity.songPosition)
        assertEquals("Laugh Riot", activity.controls.topLeftText.text.toString())
        assertEquals("${server.baseUrl}/hls/vod_2.m3u8", activity.player!!.currentMediaItem!!.uri.toString())
        // Moving to the next song also updates SharedContentCache.selectedContent, not only the
        // player.
        assertEquals(2, SharedContentCache.selectedContent!!.id)
        // Position 1 is the last one in the list, so Next becomes disabled.
        assertFalse(activity.controls.exoNextvideo.isEnabled)
        activity.controls.exoPrevious.performClick()
        assertEquals(0, activity.songPosition)
    }

    @Test
    fun theNextSongPlaysWhenOneEnds() {
        // Resuming at 268000 ms leaves 2 s of the song, so the 3 s idle below crosses its end.
        prefs.edit().putLong("resume_8", melodyMs - 2_000L).commit()
        val activity = start(0)
        waitFor("playback") { activity.player?.isPlaying == true }

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        assertEquals(1, activity.songPosition)
        // A finished song has its resume key removed, so it starts from the beginning next time.
        assertFalse(prefs.contains("resume_8"))
    }

    /**
     * The landscape TV qualifiers give a screen size on which the preview and the button row can
     * be checked for placement.
     */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-tvdpi")
    fun theSeekBarPreviewComesFromTheSpriteSheet() {
        val activity = start(0)
        // The sprite sheet loads apart from playback, so both conditions must hold before a scrub
        // can show a preview.
        waitFor("playback and sprite sheet") { activity.player?.isPlaying == true && activity.spriteSheet != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val bar = activity.controls.exoProgress

        // A DPAD_RIGHT key-down on the progress bar starts a scrub, which should show the preview
        // frame with an image from the sheet.
        bar.onKeyDown(android.view.KeyEvent.KEYCODE_DPAD_RIGHT,
            android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_RIGHT))

        assertEquals(android.view.View.VISIBLE, activity.controls.previewFrameLayout.visibility)
        assertNotNull(activity.controls.imageView.drawable)
        activity.controls.apply { assertOnScreen(previewFrameLayout, exoPrevious, exoNextvideo, exoAudioTrack) }
    }

    @Test
    fun vlcDirectModePlaysTheSongWithLibVlc() {
        // Storing VOD_PRO under KEY_VOD_PLAYER selects the LibVLC path. isVlcActive is already
        // true when setup returns.
        prefs.edit().putString(PlayerConfig.KEY_VOD_PLAYER, PlayerConfig.VOD_PRO).commit()
        val activity = start(0)

        assertTrue(activity.isVlcActive)
        // The VLC length must match the backend's 270000 ms for this song.
        waitFor("VLC length") { activity.vlcPlayer?.length == melodyMs }
        assertEquals("${server.baseUrl}/hls/vod_8.m3u8", activity.vlcPlayer!!.media!!.uri.toString())
        waitFor("sprite sheet") { activity.spriteSheet != null }
    }

    @Test
    fun anExpiredSubscriptionStopsTheSong() {
        // A second backend is started for another device id. Only vc, android_id and iptvwithport
        // move to it, while vodwithport stays on the first server.
        val expired = TestBackend.start(context, "e0d1c2b3a4958677")
        prefs.edit().putString("vc", "100200300403").putString("android_id", "e0d1c2b3a4958677")
            .putString("iptvwithport", expired.baseUrl).commit()
        val activity = start(0)

        waitFor("expiry notice") {
            activity.supportFragmentManager.findFragmentByTag("SubscriptionExpired") is SubscriptionExpiredDialogFragment
        }
        assertTrue(activity.isSubscriptionExpired)
        // When the subscription has expired, the player is left null.
        assertTrue(activity.player == null)
    }
}
