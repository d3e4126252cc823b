/*
 * Runs each live player activity under Robolectric with a paused main looper against the local
 * backend. The test waits until the activity holds two mail items, then checks the second item's
 * title and the mail banner's visibility. launched must run first: it starts the backend and
 * writes the launcher's preferences, and start reads the backend's URL to build a fixed channel's
 * extras. The seen-mail test writes its preferences before start, so the player finds them when it
 * launches.
 */
package com.example.iptvdemo.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import com.example.iptvdemo.R
import com.example.iptvdemo.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

/** The mail service in the live players: the operator's mail is stored and its banner shown. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
class LivePlayerMailTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Set from the backend that launched starts, so start only works after launched has run.
     */
    private lateinit var baseUrl: String

    /** What the launcher leaves with the shipped data: encryption on, the secure channel list stored. */
    @Before
    fun launched() {
        baseUrl = TestBackend.start(context).baseUrl
        TestBackend.launcherState(context)
    }

    private fun <T : Activity> start(player: Class<T>): T {
        val intent = Intent(context, player)
            .putExtra("EXTRA_CATEGORY_ID", 1)
            .putExtra("EXTRA_CHANNEL_POSITION", 0)
            .putExtra("EXTRA_CHANNEL_URL", "$baseUrl/hls/101.m3u8")
            .putExtra("EXTRA_CHANNEL_NAME", "Demo News")
            .putExtra("EXTRA_CHANNEL_LCN", "101")
            .putExtra("EXTRA_CHANNEL_IMAGE", "")
            .putExtra("EXTRA_CHANNEL_ID", "101")
        // setup carries the activity through create, start and resume before waitFor polls it.
        return Robolectric.buildActivity(player, intent).setup().get()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        // This allows up to 400 rounds with a 25 ms sleep each, about ten seconds, before failing.
        // The looper is idled first because in PAUSED mode posted results run only when the looper
        // is idled.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out waiting for $what")
    }

    @Test
    fun theProPlayerStoresTheMailAndShowsItsBanner() {
        val activity = start(LivePlayerActivity::class.java)
        waitFor("the mail") { activity.storedMailItems.size == 2 }
        assertEquals("Renewal", activity.storedMailItems[1].title)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.live_mail_banner).visibility)
    }

    @Test
    fun theLitePlayerStoresTheMailAndShowsItsBanner() {
        val activity = start(LiveExoPlayerActivity::class.java)
        waitFor("the mail") { activity.storedMailItems.size == 2 }
        // This player's storedMailItems needs a cast to MainActivity.MailItem before title can be
        // read, unlike the pro player's.
        assertEquals("Renewal", (activity.storedMailItems[1] as MainActivity.MailItem).title)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.live_mail_banner).visibility)
    }

    @Test
    fun mailAlreadySeenKeepsTheBannerHidden() {
        // commit writes at once, so both values are stored before the activity reads them on
        // start.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString("lastMailId", "2026-01-01").putBoolean("isMailSeen", true).commit()
        val activity = start(LivePlayerActivity::class.java)
        waitFor("the mail") { activity.storedMailItems.size == 2 }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.live_mail_banner).visibility)
    }
}
