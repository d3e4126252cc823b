package com.example.iptvdemo.activity

import android.app.AlertDialog
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.FrameLayout
import android.view.ViewGroup
import com.example.iptvdemo.TestBackend
import com.example.iptvdemo.apidata.fingerprintresponse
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
import com.example.iptvdemo.sql_db.WatchlistDatabaseHelper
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
import java.time.Duration
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking
import com.example.iptvdemo.model.UnifiedSearchResult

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

    private fun start(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun shownFragment(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.main_browse_fragment)

    private fun rowNames(fragment: MainFragment) =
        (0 until fragment.rowsAdapter.size()).map { (fragment.rowsAdapter.get(it) as ListRow).headerItem.name }

    /** The card view the presenter made (leanback wraps it for shadows). */
    private fun card(row: ListRowPresenter.ViewHolder, position: Int): View =
        (row.gridView.findViewHolderForAdapterPosition(position) as ItemBridgeAdapter.ViewHolder).viewHolder.view

    @Test
    fun liveBrowseShowsOneRowPerCategoryAndTheTopChannels() {
        MostWatchedChannelsDatabaseHelper(context).recordWatch("301")

        val activity = start()

        val fragment = shownFragment(activity) as MainFragment
        assertEquals(listOf("News", "Your Top Channels", "Movies", "Sports", "Kids"), rowNames(fragment))
        val news = (fragment.rowsAdapter.get(0) as ListRow).adapter
        assertEquals(listOf("Demo News", "Tamil Seithigal"),
            (0 until news.size()).map { EncryptionUtil.decrypt((news.get(it) as UdpChannels.Content).movieName) })
        assertEquals("LIVE", activity.Selected_Catogery)
        assertEquals(listOf("All Category", "News", "Movies", "Sports", "Kids"), activity.categoryList)
    }

    @Test
    fun navItemsSwitchTheSectionAndHighlightTheChosenItem() {
        val activity = start()
        val home = activity.findViewById<View>(R.id.nav_home_container)
        val sports = activity.findViewById<View>(R.id.nav_Sports_container)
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

        activity.findViewById<View>(R.id.dropdown_language).requestFocusFromTouch()
        assertEquals(View.GONE, label.visibility)

        activity.findViewById<View>(R.id.nav_movies_container).requestFocusFromTouch()
        assertEquals(View.VISIBLE, label.visibility)

        activity.findViewById<View>(R.id.nav_movies_container).performClick()
        assertEquals(View.GONE, label.visibility)
    }

    @Test
    fun clickingAChannelStartsThePlayerThePreferenceNamesWithItsExtras() {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString("LivePlayerActivity", "LivePlayerActivity").commit()
        val activity = start()
        val fragment = shownFragment(activity) as MainFragment

        val row = fragment.rowsSupportFragment!!.findRowViewHolderByPosition(0) as ListRowPresenter.ViewHolder
        shadowOf(Looper.getMainLooper()).idle()
        card(row, 1).performClick()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(LivePlayerActivity::class.java.name, started.component!!.className)
        assertEquals("Tamil Seithigal", started.getStringExtra("EXTRA_CHANNEL_NAME"))
        assertTrue(started.getStringExtra("EXTRA_CHANNEL_URL")!!.endsWith("/hls/102.m3u8"))
        assertEquals("102", started.getStringExtra("EXTRA_CHANNEL_LCN"))
        assertEquals("102", started.getStringExtra("EXTRA_CHANNEL_ID"))
        assertTrue(started.getStringExtra("EXTRA_CHANNEL_IMAGE")!!.endsWith("/img/channel_102.png"))
        assertEquals(0, started.getIntExtra("EXTRA_CATEGORY_ID", -1))
        assertEquals(1, started.getIntExtra("EXTRA_CHANNEL_POSITION", -1))
        assertEquals("All Category", started.getStringExtra("EXTRA_CATEGORY_NAME"))
    }

    @Test
    fun anyOtherPlayerPreferenceOpensTheExoPlayer() {
        val activity = start()
        val fragment = shownFragment(activity) as MainFragment
        val row = fragment.rowsSupportFragment!!.findRowViewHolderByPosition(0) as ListRowPresenter.ViewHolder
        shadowOf(Looper.getMainLooper()).idle()
        card(row, 0).performClick()

        assertEquals(LiveExoPlayerActivity::class.java.name,
            shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aCategoryFilterShowsOnlyThatCategorysRow() {
        val activity = start()
        val filters = activity.findViewById<RecyclerView>(R.id.category_filters_recyclerview)
        shadowOf(Looper.getMainLooper()).idle()

        filters.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val fragment = shownFragment(activity) as MainFragment
        assertEquals(listOf("Movies"), rowNames(fragment))

        filters.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(listOf("News", "Movies", "Sports", "Kids"), rowNames(fragment))
    }

    @Test
    fun fetchCategoriesFillsTheFilterBarFromTheSectionsStore() {
        VodDatabaseHelper(context).insertMovies(listOf(
            OverallVerticalList(null, "Action", listOf(movie(1, "Chase"))),
            OverallVerticalList(null, " Drama ", listOf(movie(2, "Home")))
        ))
        val activity = start()

        activity.fetchCategories("MOVIES")

        assertEquals(listOf("All Category", "Drama", "Comedy", "Action"), activity.categoryList)
        assertEquals(4, activity.categoryFilterAdapter.itemCount)
    }

    @Test
    fun aLanguageReloadReplacesTheChannelsAndRebuildsTheLiveBrowse() {
        val activity = start()
        activity.findViewById<View>(R.id.nav_Kids_container).performClick()
        val button = activity.findViewById<Button>(R.id.dropdown_language)
        val loading = AlertDialog.Builder(activity).setMessage("Loading").create().apply { show() }

        val call = com.example.iptvdemo.MyApiClient.getIptvClient(activity).create(com.example.iptvdemo.APIInterface::class.java)
            .Channelist_secure(EncryptionUtil.encrypt("request_ip=127.0.0.1&vc=${TestBackend.VC}&lang_name=Tamil"))
        ChannelsLoadCallbackOne(activity, loading, button).onResponse(call, call.clone().execute())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

        assertEquals(listOf("All Category", "News", "Kids"), activity.categoryList)
        assertEquals("LIVE", activity.Selected_Catogery)
        assertTrue(activity.findViewById<View>(R.id.nav_home_container).isSelected)
        assertEquals(listOf("News", "Kids"), rowNames(shownFragment(activity) as MainFragment))
        assertFalse(loading.isShowing)
    }

    @Test
    fun typedTextShowsTheMatchingChannelsGroupedAndNoMatchShowsTheMessage() {
        val activity = start()
        val results = RecyclerView(activity)
        val noResults = TextView(activity)
        val music = Ref.ObjectRef<List<UnifiedSearchResult>>().apply { element = emptyList() }

        // The stored names are encrypted: a typed channel name still finds its channel.
        runBlocking { searchAndShowResults(activity, "sports l", results, noResults, music) }
        assertEquals(1, activity.groupedSearchAdapter.itemCount)
        assertEquals(View.VISIBLE, results.visibility)
        assertEquals(View.GONE, noResults.visibility)
        val hits = runBlocking { activity.searchAllCategories("news") }
        assertEquals(listOf("Demo News" to "LIVE"), hits.map { it.movie_name to it.vodtype })

        runBlocking { searchAndShowResults(activity, "zzz", results, noResults, music) }
        assertEquals(0, activity.groupedSearchAdapter.itemCount)
        assertEquals(View.VISIBLE, noResults.visibility)
    }

    @Test
    fun theWatchlistBadgeShowsTheWatchlistCount() {
        WatchlistDatabaseHelper(context).insertMovies(listOf(
            OverallVerticalList(null, "Action", listOf(movie(1, "Chase"), movie(2, "Escape")))
        ))
        val activity = start()

        val badge = activity.findViewById<TextView>(R.id.watchlist_notification_badge)
        assertEquals("2", badge.text.toString())
        assertEquals(View.VISIBLE, badge.visibility)
    }

    @Test
    fun backLeavesASectionForTheHomeAndAsksBeforeExitingFromIt() {
        val activity = start()
        activity.findViewById<View>(R.id.nav_Comedy_container).performClick()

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
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ViewGroup
        val items = menu.findViewById<ViewGroup>(R.id.menu_items_container)
        assertEquals(listOf("All Category", "News", "Movies", "Sports", "Kids"),
            (0 until items.childCount).map { (items.getChildAt(it) as TextView).text.toString() })

        items.getChildAt(1).performClick()

        assertEquals(listOf("News"), rowNames(shownFragment(activity) as MainFragment))
        assertEquals("News", activity.findViewById<Button>(R.id.dropdown_all).text.toString())
    }

    @Test
    fun theMailIconOpensTheBannerWithTheStoredMails() {
        val activity = start()
        activity.storedMailItems = listOf(
            MainActivity.MailItem("Maintenance", "Operator", "2026-12-01", "2026-12-31", "Service window on Sunday")
        )

        activity.findViewById<View>(R.id.mail_icon).performClick()
        val banner = activity.findViewById<View>(R.id.mail_banner_overlay)
        val list = banner.findViewById<RecyclerView>(R.id.mail_list_recycler)
        list.measure(0, 0); list.layout(0, 0, 800, 400)
        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals("Service window on Sunday",
            list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_mail_content).text.toString())
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isMailSeen", false))

        activity.onBackPressed()
        assertEquals(View.GONE, banner.visibility)
    }

    private fun fingerprint(content: String) = fingerprintresponse(
        fp_type = 0, font_size = "14", content = content, duration = 2, show_type = 1, time_span = 60,
        background_color = "#000000", font_color = "#FFFFFF", time_gap = 3, transparency = 0, force = false,
        position = "top_left", position_type = "fixed", disable = 0
    )

    @Test
    fun aRepeatingFingerprintShowsForItsDurationThenReturnsAfterTheGap() {
        val activity = start()
        val view = activity.findViewById<FrameLayout>(R.id.fingerprint_include)
        val text = activity.findViewById<TextView>(R.id.fingerprint_text)
        activity.isFingerprintRunning = true

        startRepeatingFingerprintScheduleNextDisplay(
            System.currentTimeMillis(), 600_000L, view, activity, false, fingerprint("VC1001"), text, 2_000L, 3_000L
        )
        assertEquals(View.VISIBLE, view.visibility)
        assertEquals("VC1001", text.text.toString())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2_100))
        assertEquals(View.GONE, view.visibility)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3_000))
        assertEquals(View.VISIBLE, view.visibility)
        assertTrue(activity.isFingerprintRunning)
    }

    @Test
    fun aRepeatingFingerprintStopsOnceItsSpanHasPassed() {
        val activity = start()
        val view = activity.findViewById<FrameLayout>(R.id.fingerprint_include)
        view.visibility = View.VISIBLE
        activity.isFingerprintRunning = true

        startRepeatingFingerprintScheduleNextDisplay(
            System.currentTimeMillis() - 60_000L, 60_000L, view, activity, false, fingerprint("VC1001"),
            activity.findViewById(R.id.fingerprint_text), 2_000L, 3_000L
        )

        assertEquals(View.GONE, view.visibility)
        assertFalse(activity.isFingerprintRunning)
    }
}
