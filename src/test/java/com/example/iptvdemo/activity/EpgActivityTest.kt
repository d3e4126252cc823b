/*
 * Drives the programme guide screen under Robolectric with a paused main looper, against the data
 * TestBackend seeds before each test. Each test builds EpgActivity and polls the looper until the
 * guide's answers arrive. It then reads the programme list, the channel header and the now-playing
 * labels from the activity's binding. Key presses and clicks go to channel rows, and the looper is
 * idled after each so the selection change is applied before the assertions run.
 */
package com.example.iptvdemo.activity

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.example.iptvdemo.R
import com.example.iptvdemo.TestBackend
import org.junit.After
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
import java.time.LocalTime

/**
 * In PAUSED looper mode, work posted to the main thread runs only when a test idles the looper,
 * which is why every helper and most tests idle it explicitly.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
class EpgActivityTest {
    private val context = RuntimeEnvironment.getApplication()

    /** What the launcher leaves with the shipped data: encryption on, the secure channel list stored. */
    @Before
    fun launched() = TestBackend.launcherState(context)

    /** A screen's answers still on their way land in its own test, not in the next one. */
    @After
    fun tearDown() = TestBackend.drain()

    /**
     * Polls up to 400 times with a 25 ms sleep between rounds, about ten seconds in all, running
     * queued main-thread work before each check so callbacks from background work get delivered.
     * It throws rather than returning false, so a hang fails the test with the name of what was
     * awaited.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * Each programme row's text has something before a three-space gap, and substringAfter keeps
     * only what follows it, so plain titles can be compared. A line without the gap, such as the
     * placeholder, is kept whole.
     */
    private fun programmes(activity: EpgActivity): List<String> =
        (0 until activity.binding.llEpgPrograms.childCount).map {
            (activity.binding.llEpgPrograms.getChildAt(it) as TextView).text.toString().substringAfter("   ")
        }

    /**
     * Only laid-out rows have a view holder, so the !! fails the test when the row at that adapter
     * position is not on screen.
     */
    private fun row(activity: EpgActivity, position: Int): View =
        activity.binding.rvChannels.findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Sends only ACTION_DOWN, which is what triggers the row's key handling, then idles so the
     * resulting channel change is applied before the caller asserts.
     */
    private fun press(view: View, keyCode: Int) {
        view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theGuideShowsTodaysProgrammesAndFollowsTheChannelColumn() {
        // The test goes through the home screen's guide tile to check that the intent it starts
        // targets EpgActivity, then builds the guide from that same intent.
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        home.findViewById<View>(R.id.epgscreen).performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(EpgActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(EpgActivity::class.java, intent).setup().get()

        waitFor("the guide") { programmes(activity) == listOf("Morning Headlines", "Evening Bulletin") }
        assertEquals(5, activity.binding.rvChannels.adapter!!.itemCount)
        assertEquals("101  Demo News", activity.binding.tvEpgChannelHeader.text.toString())
        assertEquals("Demo News", activity.binding.tvNowPlayingChannel.text.toString())
        // The expected current programme follows the wall clock: before noon the morning item,
        // otherwise the evening one.
        val onNow = if (LocalTime.now().isBefore(LocalTime.NOON)) "Morning Headlines" else "Evening Bulletin"
        assertEquals(onNow, activity.binding.tvNowPlayingTitle.text.toString())

        // Each press goes to the row that holds the selection at that moment, so two downs from
        // the first row reach the third channel, 201.
        press(row(activity, 0), KeyEvent.KEYCODE_DPAD_DOWN)
        press(row(activity, 1), KeyEvent.KEYCODE_DPAD_DOWN)

        assertEquals("201  Cinema One", activity.binding.tvEpgChannelHeader.text.toString())
        assertEquals(listOf("Matinee"), programmes(activity))
        assertEquals("Matinee", activity.binding.tvNowPlayingTitle.text.toString())
        assertEquals("Cinema One", activity.binding.tvNowPlayingChannel.text.toString())

        // Up from the third row moves back to the second channel.
        press(row(activity, 2), KeyEvent.KEYCODE_DPAD_UP)
        assertEquals("102  Tamil Seithigal", activity.binding.tvEpgChannelHeader.text.toString())
    }

    @Test
    fun aChannelWithoutAGuideSaysSoAfterAskingForItsOwn() {
        // Built without an intent, the screen opens on its first channel, and the wait ensures
        // that guide has loaded before the row is clicked.
        val activity = Robolectric.buildActivity(EpgActivity::class.java).setup().get()
        waitFor("the guide") { programmes(activity).isNotEmpty() }

        // Clicking the second channel fetches its guide, which has no programmes, so the list
        // shows one placeholder line and the same text appears as the current title.
        row(activity, 1).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("102  Tamil Seithigal", activity.binding.tvEpgChannelHeader.text.toString())
        assertEquals(listOf("No programme information"), programmes(activity))
        assertEquals("No programme information", activity.binding.tvNowPlayingTitle.text.toString())
    }

    @Test
    fun withoutStoredChannelsTheGuideSaysSo() {
        // Clearing the stored data before building the screen leaves no channels, so the header
        // shows the empty-state text instead of a channel.
        IptvDatabaseHelper(context).clearAllData()
        val activity = Robolectric.buildActivity(EpgActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("No channels", activity.binding.tvEpgChannelHeader.text.toString())
    }
}
