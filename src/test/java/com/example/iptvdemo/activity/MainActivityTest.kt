/*
 * Runs the main activity under Robolectric with a paused main looper, after writing the launcher's
 * preferences, and checks its browse rows, nav bar, filters, language reload, search popup,
 * watchlist badge, mail banner, marquee, fingerprint and header. start builds and resumes the
 * activity, then idles the looper. Helpers read the browse fragment's row names and the card view
 * at a row position. Answers that arrive later are awaited with waitFor, which moves the looper
 * clock forward in 25 ms steps. tearDown drains pending backend answers so they cannot land in the
 * next test.
 */
package com.example.iptvdemo.activity

import android.content.Intent
import android.os.Looper
import android.text.TextUtils
import android.widget.ImageView
import android.preference.PreferenceManager
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.FrameLayout
import android.view.ViewGroup
import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.MyApiClient_Vod
import com.example.iptvdemo.TestBackend
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.recyclerview.widget.RecyclerView
import com.example.iptvdemo.EncryptionUtil
import com.example.iptvdemo.ExitConfirmationDialogFragment
import com.example.iptvdemo.R
import com.example.iptvdemo.UdpChannels
import com.example.iptvdemo.apidata.OverallVerticalList
import com.example.iptvdemo.fragment.MainFragment
import com.example.iptvdemo.sql_db.MostWatchedChannelsDatabaseHelper
import com.example.iptvdemo.sql_db.VodDatabaseHelper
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Runs on a 960×540 landscape screen at TV density, the same qualifiers the other activity tests
 * use.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
class MainActivityTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun movie(id: Int, name: String) = OverallVerticalList.Content(
        subtitleUrl = null, isPaid = false, vodType = "MOVIES", imageUrl = "poster$id", rentPrice = 0.0,
        director = "d", releaseYear = "2024", language = "English", titleImage = null, movieName = name,
        ageCategory = "U", packages = emptyList(), backgroundImage = "bg$id", duration = "90",
        videoUrl = "http://127.0.0.1/v$id.m3u8", episodeId = 0, actor = "a", isWatchlist = false,
        actress = "b", theme = "t", buyPrice = 0.0, id = id, categories = "x", languageInfo = null
    )

    /** What the launcher leaves with the shipped data: encryption on, the secure channel list stored. */
    @Before
    fun launched() = TestBackend.launcherState(context)

    /** A screen's answers still on their way land in its own test, not in the next one. */
    @After
    fun tearDown() = TestBackend.drain()


    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(400) {
            // idleFor moves the looper clock forward 25 ms, so delayed posts become due and run as
            // well as queued ones. The sleep leaves real time for work off the main thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
            if (condition()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun start(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the work posted during setup, so the browse fragment and its rows exist before the
        // test reads them.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun shownFragment(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.main_browse_fragment)

    /**
     * Reads each row's header name in adapter order. The cast expects every row in rowsAdapter to
     * be a ListRow.
     */
    private fun rowNames(fragment: MainFragment) =
        (0 until fragment.rowsAdapter.size()).map { (fragment.rowsAdapter.get(it) as ListRow).headerItem.name }

    /** The card view the presenter made (leanback wraps it for shadows). */
    private fun card(row: ListRowPresenter.ViewHolder, position: Int): View =
        (row.gridView.findViewHolderForAdapterPosition(position) as ItemBridgeAdapter.ViewHolder).viewHolder.view

    @Test
    fun liveBrowseShowsOneRowPerCategoryAndTheTopChannels() {
        // One recorded watch of channel 301 is expected to add "Your Top Channels", placed second,
        // after News.
        MostWatchedChannelsDatabaseHelper(context).recordWatch("301")

        val activity = start()

        val fragment = shownFragment(activity) as MainFragment
        assertEquals(listOf("News", "Your Top Channels", "Movies", "Sports", "Kids"), rowNames(fragment))
        val news = (fragment.rowsAdapter.get(0) as ListRow).adapter
        // The stored channel names are encrypted, so each one is decrypted before comparing.
        assertEquals(listOf("Demo News", "Tamil Seithigal"),
            (0 until news.size()).map { EncryptionUtil.decrypt((news.get(it) as UdpChannels.Content).movieName) })
        assertEquals("LIVE", activity.Selected_Catogery)
        // categoryList leads with "All Category" and holds no top-channels entry, unlike the rows.
        assertEquals(listOf("All Category", "News", "Movies", "Sports", "Kids"), activity.categoryList)
    }

    @Test
    fun navItemsSwitchTheSectionAndHighlightTheChosenItem() {
        val activity = start()
        val home = activity.findViewById<View>(R.id.nav_home_container)
        val sports = activity.findViewById<View>(R.id.nav_Sports_container)
        // The home item starts selected, and clicking another item must move the selection.
        assertTrue(home.isSelected)

        sports.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("SPORTS", activity.Selected_Catogery)
        assertTrue(sports.isSelected)
        assertFalse(home.isSelected)

        home.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("LIVE", activity.Selected_Catogery)
        assertTrue(home.isSelected)
        assertFalse(sports.isSelected)
        assertTrue(shownFragment(activity) is MainFragment)
    }

    @Test
    fun theNavBarExpandsWhileFocusedAndCollapsesWhenFocusLeaves() {
        val activity = start()
        val label = activity.findViewById<TextView>(R.id.label_movies)

        // Focusing a view outside the nav collapses the labels to GONE, focusing a nav item
        // expands them, and clicking one collapses them again.
        activity.findViewById<View>(R.id.dropdown_language).requestFocusFromTouch()
        assertEquals(View.GONE, label.visibility)

        activity.findViewById<View>(R.id.nav_movies_container).requestFocusFromTouch()
        assertEquals(View.VISIBLE, label.visibility)

        activity.findViewById<View>(R.id.nav_movies_container).performClick()
        assertEquals(View.GONE, label.visibility)
    }

    @Test
    fun clickingAChannelStartsThePlayerThePreferenceNamesWithItsExtras() {
        val activity = start()
        val fragment = shownFragment(activity) as MainFragment

        val row = fragment.rowsSupportFragment!!.findRowViewHolderByPosition(0) as ListRowPresenter.ViewHolder
        // Idling lets the row's grid lay out its cards, because findViewHolderForAdapterPosition
        // finds only holders that already exist.
        shadowOf(Looper.getMainLooper()).idle()
        // No preference: the ExoPlayer.
        card(row, 0).performClick()
        assertEquals(LiveExoPlayerActivity::class.java.name,
            shadowOf(activity).nextStartedActivity.component!!.className)

        // Once the preference names LivePlayerActivity, the next card click must start the pro
        // player.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString("LivePlayerActivity", "LivePlayerActivity").commit()
        card(row, 1).performClick()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(LivePlayerActivity::class.java.name, started.component!!.className)
        assertEquals("Tamil Seithigal", started.getStringExtra("EXTRA_CHANNEL_NAME"))
        assertTrue(started.getStringExtra("EXTRA_CHANNEL_URL")!!.endsWith("/hls/102.m3u8"))
        assertEquals("102", started.getStringExtra("EXTRA_CHANNEL_LCN"))
        assertEquals("102", started.getStringExtra("EXTRA_CHANNEL_ID"))
        assertTrue(started.getStringExtra("EXTRA_CHANNEL_IMAGE")!!.endsWith("/img/channel_102.png"))
        // The extras carry category 0 and "All Category" even though the card sits in the News
        // row; the position is the card's index, 1.
        assertEquals(0, started.getIntExtra("EXTRA_CATEGORY_ID", -1))
        assertEquals(1, started.getIntExtra("EXTRA_CHANNEL_POSITION", -1))
        assertEquals("All Category", started.getStringExtra("EXTRA_CATEGORY_NAME"))
    }

    @Test
    fun longPressingAChannelAsksInWordsWhetherToAddItToTheFavorites() {
        val activity = start()
        val fragment = shownFragment(activity) as MainFragment
        val row = fragment.rowsSupportFragment!!.findRowViewHolderByPosition(0) as ListRowPresenter.ViewHolder
        shadowOf(Looper.getMainLooper()).idle()

        card(row, 0).performLongClick()

        // The long press is expected to open an alert dialog with the app's own title and message
        // views.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Add to Favorite", dialog.findViewById<TextView>(R.id.dialog_title).text.toString())
        assertEquals("Do you want to add this channel to favorites?",
            dialog.findViewById<TextView>(R.id.dialog_message).text.toString())
    }

    @Test
    fun aCategoryFilterShowsOnlyThatCategorysRow() {
        val activity = start()
        val filters = activity.findViewById<RecyclerView>(R.id.category_filters_recyclerview)
        shadowOf(Looper.getMainLooper()).idle()

        // Filter position 2 is Movies (All Category, News, Movies, …), leaving one row. Position 0
        // brings back the four category rows, with no top-channels row.
        filters.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val fragment = shownFragment(activity) as MainFragment
        assertEquals(listOf("Movies"), rowNames(fragment))

        filters.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(listOf("News", "Movies", "Sports", "Kids"), rowNames(fragment))
    }

    @Test
    fun fetchCategoriesFillsTheFilterBarFromTheSectionsStore() {
        // Two stored VOD sections, one of them with its name padded with spaces.
        VodDatabaseHelper(context).insertMovies(listOf(
            OverallVerticalList(null, "Action", listOf(movie(1, "Chase"))),
            OverallVerticalList(null, " Drama ", listOf(movie(2, "Home")))
        ))
        val activity = start()

        activity.fetchCategories("MOVIES")

        // The padded name must come back trimmed, and the adapter must hold as many items as
        // categoryList.
        assertEquals(listOf("All Category", "Drama", "Comedy", "Action"), activity.categoryList)
        assertEquals(4, activity.categoryFilterAdapter.itemCount)
    }

    @Test
    fun aLanguageReloadReplacesTheChannelsAndRebuildsTheLiveBrowse() {
        val activity = start()
        // Kids is left selected so the test can check that the reload returns to LIVE.
        activity.findViewById<View>(R.id.nav_Kids_container).performClick()

        activity.findViewById<View>(R.id.dropdown_language).performClick()
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.lang_tamil).performClick()
        // The latest dialog after choosing Tamil is the loading dialog, and its closing marks the
        // end of the reload.
        val loading = ShadowAlertDialog.getLatestAlertDialog()
        waitFor("the Tamil channels") { !loading.isShowing }

        // The backend's Tamil channels are a news and a kids channel.
        assertEquals(listOf("All Category", "News", "Kids"), activity.categoryList)
        assertEquals("LIVE", activity.Selected_Catogery)
        assertTrue(activity.findViewById<View>(R.id.nav_home_container).isSelected)
        assertEquals(listOf("News", "Kids"), rowNames(shownFragment(activity) as MainFragment))
        assertEquals("Tamil", activity.findViewById<Button>(R.id.dropdown_language).text.toString())
    }

    @Test
    fun typedKeysShowTheMatchingTitlesGroupedAndNoMatchShowsTheMessage() {
        val activity = start()
        activity.findViewById<View>(R.id.top_search_edittext).performClick()
        val popup = ShadowDialog.getLatestDialog()
        val results = popup.findViewById<RecyclerView>(R.id.search_results_recyclerview)
        val noResults = popup.findViewById<TextView>(R.id.no_results_textview)
        // Clicks the popup's on-screen keyboard keys by id, in the order given.
        fun type(vararg keys: Int) = keys.forEach { popup.findViewById<View>(it).performClick() }

        type(R.id.key_r, R.id.key_e, R.id.key_d)
        waitFor("the results") { activity.groupedSearchAdapter.itemCount > 0 }
        assertEquals(1, activity.groupedSearchAdapter.itemCount)
        assertEquals(View.VISIBLE, results.visibility)
        // Measuring and laying out gives the list a size, so its children exist for getChildAt.
        results.measure(0, 0); results.layout(0, 0, 1200, 600)
        assertEquals("WEB SERIES", results.getChildAt(0).findViewById<TextView>(R.id.category_title).text.toString())

        // The stored channel names are encrypted: a typed channel name still finds its channel.
        type(R.id.key_clear)
        // The search text is set directly, since the keyboard clicks above type one key at a time.
        popup.findViewById<TextView>(R.id.top_search_edittexts).text = "sports l"
        waitFor("the channel") { activity.groupedSearchAdapter.itemCount > 0 }
        assertEquals(1, activity.groupedSearchAdapter.itemCount)
        results.measure(0, 0); results.layout(0, 0, 1200, 600)
        val live = results.getChildAt(0)
        assertEquals("LIVE", live.findViewById<TextView>(R.id.category_title).text.toString())
        assertEquals("Sports Live", live.findViewById<TextView>(R.id.item_title).text.toString())

        // Clearing and typing "xx" must match nothing, leaving the adapter empty and the message
        // shown.
        type(R.id.key_clear, R.id.key_x, R.id.key_x)
        waitFor("the message") { noResults.visibility == View.VISIBLE }
        assertEquals(0, activity.groupedSearchAdapter.itemCount)
    }

    @Test
    fun titlesAddedOnTheirDetailsScreensShowTheNewCountOnTheWatchlistBadge() {
        val home = start()
        val badge = home.findViewById<TextView>(R.id.watchlist_notification_badge)
        assertEquals(View.GONE, badge.visibility)
        val vod = MyApiClient_Vod.getIptvClient(context).create(APIInterface::class.java)
        // Fetches the backend's movie titles with the same client the app builds, so the test can
        // open their details screens.
        val titles = vod.getOverallLimited("127.0.0.1", "", "MOVIES", TestBackend.VC).execute().body()!!
            .flatMap { it.content.orEmpty() }
        try {
            for ((count, title) in titles.take(2).withIndex()) {
                val details = Robolectric.buildActivity(DetailsActivity_movie::class.java,
                    Intent(context, DetailsActivity_movie::class.java).putExtra("Movie", title)).setup().get()
                // Drains the details screen's start-up answers before the watchlist button is
                // clicked.
                TestBackend.drain()
                details.findViewById<View>(R.id.addToWatchlistButton).performClick()
                // After the n-th title is added the badge must read n: "1", then "2".
                waitFor("the badge at ${count + 1}") { badge.text.toString() == "${count + 1}" }
                assertEquals(View.VISIBLE, badge.visibility)
            }
        } finally {
            // Every fetched title is removed from the watchlist again, even if an assertion
            // failed.
            titles.forEach { vod.toggleVODWatchlistStatus(TestBackend.VC, it.id.toString(), "Remove").execute() }
        }
    }

    @Test
    fun backLeavesASectionForTheHomeAndAsksBeforeExitingFromIt() {
        val activity = start()
        activity.findViewById<View>(R.id.nav_Comedy_container).performClick()

        // The first Back from a section returns to LIVE without any dialog; the second Back, from
        // LIVE, shows the exit confirmation.
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("LIVE", activity.Selected_Catogery)
        assertNull(activity.supportFragmentManager.findFragmentByTag("exit_confirmation"))

        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("exit_confirmation")
            as? ExitConfirmationDialogFragment)
    }

    @Test
    fun theCategoryMenuFiltersLikeTheFilterBar() {
        val activity = start()
        activity.findViewById<View>(R.id.dropdown_all).performClick()
        // The category menu opens as a popup window, and its content view holds the item list.
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ViewGroup
        val items = menu.findViewById<ViewGroup>(R.id.menu_items_container)
        assertEquals(listOf("All Category", "News", "Movies", "Sports", "Kids"),
            (0 until items.childCount).map { (items.getChildAt(it) as TextView).text.toString() })

        // Item 1 is "News", so only the News row must remain and the menu's button must take that
        // name.
        items.getChildAt(1).performClick()

        assertEquals(listOf("News"), rowNames(shownFragment(activity) as MainFragment))
        assertEquals("News", activity.findViewById<Button>(R.id.dropdown_all).text.toString())
    }

    @Test
    fun theMailIconOpensTheBannerWithTheOperatorsMails() {
        val activity = start()
        // The new-mail dot shows once the mails have arrived, before the icon is clicked.
        waitFor("the new-mail dot") { activity.findViewById<View>(R.id.mail_notification_dot).visibility == View.VISIBLE }

        activity.findViewById<View>(R.id.mail_icon).performClick()
        val banner = activity.findViewById<View>(R.id.mail_banner_overlay)
        val list = banner.findViewById<RecyclerView>(R.id.mail_list_recycler)
        list.measure(0, 0); list.layout(0, 0, 800, 400)
        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals("Welcome to DemoNet IPTV.",
            list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_mail_content).text.toString())
        assertEquals(2, list.adapter!!.itemCount)
        // Opening the banner is expected to store isMailSeen as true.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isMailSeen", false))

        // Back must close the banner first rather than leave the screen.
        activity.onBackPressed()
        assertEquals(View.GONE, banner.visibility)
    }

    @Test
    fun theOperatorsMarqueeScrollsAndItsFingerprintShowsTheVcOnScreenForItsDuration() {
        val activity = start()
        val marquee = activity.findViewById<TextView>(R.id.marquee_text)
        val view = activity.findViewById<FrameLayout>(R.id.fingerprint_include)
        val screen = activity.window.decorView

        // Marquee and fingerprint both depend on backend answers, so one wait covers all three
        // conditions.
        waitFor("the marquee and the fingerprint") { marquee.isShown && marquee.text.isNotEmpty() && activity.isFingerprintRunning }
        assertEquals("Welcome to DemoNet IPTV", marquee.text.toString())
        // A repeat limit of -1 is Android's value for a marquee that repeats forever.
        assertTrue(marquee.isSelected && marquee.ellipsize == TextUtils.TruncateAt.MARQUEE && marquee.marqueeRepeatLimit == -1)
        assertEquals(TestBackend.VC, activity.findViewById<TextView>(R.id.fingerprint_text).text.toString())
        // 100 ms lets the fingerprint's view take its size and position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Its own size, wholly on the screen, wherever the random position put it.
        assertTrue(view.isShown && view.width < screen.width / 2)
        assertTrue(view.x >= 0 && view.y >= 0 && view.x + view.width <= screen.width && view.y + view.height <= screen.height)

        // The backend's fingerprint is scheduled for 10 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10_000))
        assertEquals(View.GONE, view.visibility)
        // The running flag must clear once the fingerprint's time is over.
        assertFalse(activity.isFingerprintRunning)
    }

    @Test
    fun theHeaderIconsFitOnTheScreenAndTheHomeItemShowsTheCachedOperatorLogo() {
        val activity = start()
        val screen = activity.window.decorView.width
        for (id in listOf(R.id.mail_icon, R.id.notification_container, R.id.profile_icon_image)) {
            val icon = activity.findViewById<View>(id)
            val at = IntArray(2).also { icon.getLocationInWindow(it) }
            // Each icon's right edge must lie within the decor view's width, and the resource name
            // labels any failure.
            assertTrue(activity.resources.getResourceEntryName(id), icon.isShown && at[0] + icon.width <= screen)
        }
        // The logo the launcher cached (the backend's is a landscape picture).
        val logo = activity.findViewById<ImageView>(R.id.ivLogoss)
        // The backend's logo is wider than tall, which is what marks the cached logo as loaded.
        waitFor("the operator's logo") { logo.drawable.let { it != null && it.intrinsicWidth > it.intrinsicHeight } }

        // No logo cached: the app's placeholder (a portrait picture).
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("NETWORK_LOGO_CACHE").commit()
        // A second activity is built after the cached logo was removed.
        val placeholder = start().findViewById<ImageView>(R.id.ivLogoss).drawable
        assertTrue(placeholder.intrinsicHeight > placeholder.intrinsicWidth)
    }
}
