/*
 * Robolectric tests of the UserDetailsActivity settings screen, run with a paused looper at a
 * landscape TV size. signedIn writes the credentials and the backend addresses into the default
 * preferences. waitFor then pumps the main looper with real sleeps until answers from background
 * threads have been applied. The tabs are used by index: 1 for plans, 2 for colour, 3 for players,
 * 4 for the build entry and 5 for the sign-out dialog, with 0 as the account tab. The tests check
 * the subscriber's details, the stored choices for players, colour and debug mode, signing out of
 * all devices, the mail banner, the marquee and fingerprint overlays, and the home screen's routes
 * into settings.
 */
package com.example.iptvdemo.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.MyApiClient
import com.example.iptvdemo.R
import com.example.iptvdemo.TestBackend
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
class UserDetailsActivityTest {
    private val context = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)
    /**
     * A new backend starts for every test, so its address is only known once setUp runs.
     */
    private lateinit var baseUrl: String

    @Before
    fun signedIn() {
        baseUrl = TestBackend.start(context).baseUrl
        signIn(TestBackend.VC, "ravi", "ravi@123")
    }

    /** A screen's answers still on their way land in its own test, not in the next one. */
    @After
    fun tearDown() = TestBackend.drain()

    /** The prefs sign-in leaves for the screens. */
    private fun signIn(vc: String, username: String, password: String) {
        // signIn only overwrites these keys and leaves all others in place. A test can call it
        // again to switch subscriber while the server addresses stay the same.
        prefs.edit()
            .putString("vc", vc)
            .putString("username", username)
            .putString("password", password)
            .putString("iptvwithport", baseUrl)
            .putString("vodwithport", baseUrl)
            .putString("SMS_IP", baseUrl)
            .putString("iptv_ip", "127.0.0.1")
            .commit()
    }

    /**
     * This is 400 tries of 25 ms each, about 10 s, before the test fails.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** The settings screen, opened as the user opens it: the home screen's Settings entry. */
    private fun openFromHome(): UserDetailsActivity {
        // The activity is built from the intent the home screen actually sent, so any extras that
        // screen adds are carried over.
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        home.findViewById<View>(R.id.nav_settings_container).performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(UserDetailsActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(UserDetailsActivity::class.java, intent).setup().get()
    }

    private fun start(): UserDetailsActivity =
        Robolectric.buildActivity(UserDetailsActivity::class.java).setup().get()

    private fun planRows(activity: UserDetailsActivity): List<View> {
        val list = activity.binding.subscriptionRecyclerView
        // Only rows that have been laid out have view holders, and mapNotNull drops the others. A
        // size of 2 therefore means both plan rows are on screen.
        return (0 until (list.adapter?.itemCount ?: 0)).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
    }

    @Test
    fun settingsShowTheSubscriberAndPlansAndStoreTheChoices() {
        val activity = openFromHome()

        waitFor("the subscriber's details") { activity.binding.fullName.text.toString() == "Ravi Kumar" }
        // The title combines the login status with the subscription's expiry date from the
        // backend.
        assertEquals("Settings · Logged in · Expires 2027-12-31", activity.binding.settingsTitle.text.toString())
        assertEquals(TestBackend.VC, activity.binding.userId.text.toString())
        assertEquals("ravi@example.com", activity.binding.emailAddress.text.toString())
        assertEquals("9876543210", activity.binding.phoneNumber.text.toString())

        activity.binding.tabLayout.getTabAt(1)!!.select()
        waitFor("the plans") { planRows(activity).size == 2 }
        val rows = planRows(activity)
        assertEquals(listOf("Gold HD", "Silver"),
            rows.map { it.findViewById<TextView>(R.id.productNameTextView).text.toString() })
        // Only the subscriber's own plan, the first row, shows the current-plan chip.
        assertEquals(View.VISIBLE, rows[0].findViewById<View>(R.id.currentPlanChip).visibility)
        assertEquals(View.GONE, rows[1].findViewById<View>(R.id.currentPlanChip).visibility)

        activity.binding.tabLayout.getTabAt(3)!!.select()
        assertTrue(activity.binding.litePlayerRadioButton.isChecked)
        // The Pro and Lite buttons write LivePlayerActivity and LiveExoPlayerActivity under the
        // same key. That is the value the search screen reads to pick a live player.
        activity.binding.proPlayerRadioButton.performClick()
        assertEquals("LivePlayerActivity", prefs.getString("LivePlayerActivity", null))
        activity.binding.litePlayerRadioButton.performClick()
        assertEquals("LiveExoPlayerActivity", prefs.getString("LivePlayerActivity", null))
        assertTrue(activity.binding.vodPlayerRadioGroup.isShown && activity.binding.vodLitePlayerRadioButton.isChecked)
        activity.binding.vodProPlayerRadioButton.performClick()
        // This is the setting that switches the VOD players to VLC.
        assertEquals(PlayerConfig.VOD_PRO, prefs.getString(PlayerConfig.KEY_VOD_PLAYER, null))

        activity.binding.tabLayout.getTabAt(2)!!.select()
        // The idle lets the colour picker bind its items before item 1 is clicked.
        shadowOf(Looper.getMainLooper()).idle()
        activity.binding.colorPickerRecyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The colour is stored as an ARGB int in a separate "AppPreferences" file, not in the
        // default preferences.
        assertEquals(0xFF1E88E5.toInt(),
            context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE).getInt("selected_color_value", 0))
        assertEquals("Theme colour: Blue", activity.binding.selectedColorName.text.toString())

        activity.binding.tabLayout.getTabAt(4)!!.select()
        // Each click on the build entry flips DEBUG_ENABLED, and the label shows the new state.
        activity.binding.appBuild.performClick()
        assertTrue(prefs.getBoolean("DEBUG_ENABLED", false))
        assertEquals("Build 13 · Debug: On", activity.binding.appBuild.text.toString())
        activity.binding.appBuild.performClick()
        assertFalse(prefs.getBoolean("DEBUG_ENABLED", true))
    }

    @Test
    fun theStoredPlayerAndColourAreShownChecked() {
        prefs.edit().putString("LivePlayerActivity", "LivePlayerActivity")
            .putString(PlayerConfig.KEY_VOD_PLAYER, PlayerConfig.VOD_PRO).commit()
        context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE).edit()
            .putInt("selected_color_value", 0xFF43A047.toInt()).commit()

        val activity = start()

        // Values stored before start are shown as the checked choices and the colour name.
        assertTrue(activity.binding.proPlayerRadioButton.isChecked && activity.binding.vodProPlayerRadioButton.isChecked)
        assertEquals("Theme colour: Green", activity.binding.selectedColorName.text.toString())
    }

    @Test
    fun anUnknownSubscriberIsNotLoggedInAndNoPlanIsMarkedCurrent() {
        // An unknown subscriber code gets the plans list but no login status and no current plan.
        signIn("999999999999", "nobody", "x")
        val activity = start()
        activity.binding.tabLayout.getTabAt(1)!!.select()

        waitFor("the login status") { activity.binding.settingsTitle.text.toString() == "Settings · Not logged in" }
        waitFor("the plans") { planRows(activity).size == 2 }
        assertTrue(planRows(activity).all { it.findViewById<View>(R.id.currentPlanChip).visibility == View.GONE })
    }

    @Test
    fun signOutFromAllDevicesUnbindsTheSubscribersDevicesAndOpensTheLogin() {
        // Meena signs in on another box: the server then knows that device.
        val api = MyApiClient.getIptvClient(context).create(APIInterface::class.java)
        assertEquals(0, api.sendlogin("other-box-1", "", "meena@123", "meena").execute().body()!![0].response_code)
        assertEquals("Success", api.sendAndroidId("", "other-box-1").execute().body()!![0].get("response").asString)
        signIn("100200300402", "meena", "meena@123")
        val activity = start()

        // Selecting tab 5 opens the sign-out confirmation right away, and its positive button
        // signs out.
        activity.binding.tabLayout.getTabAt(5)!!.select()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the sign-out") { activity.isFinishing }

        // After signing out of all devices, the other device is no longer registered.
        assertEquals("Device not registered", api.sendAndroidId("", "other-box-1").execute().body()!![0].get("response").asString)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // The login screen starts with FLAG_ACTIVITY_CLEAR_TASK, so the back stack it leaves
        // behind is cleared.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun cancellingTheSignOutKeepsTheSessionAndTheTabShown() {
        val activity = start()
        activity.binding.tabLayout.getTabAt(5)!!.select()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(activity.isFinishing)
        // Cancelling the dialog returns the selection to tab 0 with the account details shown.
        assertEquals(0, activity.binding.tabLayout.selectedTabPosition)
        assertEquals(View.VISIBLE, activity.binding.accountInfoLayout.visibility)
    }

    @Test
    fun newMailShowsTheBannerUntilTheMailIsRead() {
        val activity = start()

        // The backend delivers two mails, and a new one shows the live mail banner.
        waitFor("the mail") { activity.storedMailItems.size == 2 }
        assertEquals(View.VISIBLE, activity.binding.liveMailBanner.visibility)
        assertEquals("Welcome", activity.storedMailItems[0].title)

        // Opening the mail hides the banner, records isMailSeen and shows the first mail's text in
        // a dialog.
        activity.binding.mailIcon.performClick()
        assertEquals(View.GONE, activity.binding.liveMailBanner.visibility)
        assertTrue(prefs.getBoolean("isMailSeen", false))
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString().contains("Welcome to DemoNet IPTV."))
    }

    @Test
    fun theMarqueeAndTheScheduledFingerprintShowTheOperatorsOverlays() {
        val activity = start()

        waitFor("the marquee") { activity.binding.marqueeContainer.visibility == View.VISIBLE }
        assertEquals("Welcome to DemoNet IPTV", activity.binding.marqueeText.text.toString())
        waitFor("the fingerprint") { activity.isFingerprintRunning }
        assertEquals(View.VISIBLE, activity.binding.fingerprintInclude.visibility)
        // The fingerprint overlay shows the subscriber code.
        assertEquals(TestBackend.VC, activity.binding.fingerprintText.text.toString())

        // The backend's fingerprint is scheduled for 10 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10_100))
        assertEquals(View.GONE, activity.binding.fingerprintInclude.visibility)
        assertFalse(activity.isFingerprintRunning)
    }

    @Test
    fun contactSupportOpensTheOperatorsCard() {
        val activity = start()
        activity.binding.contactSupportButton.performClick()
        assertEquals(ContactSupportActivity::class.java.name,
            shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun theHomeProfilePopupOpensTheSettings() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        home.findViewById<View>(R.id.profile_icon_image).performClick()
        // The profile icon opens a popup window, not a dialog, so it is taken from the
        // application's shadow.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

        popup.contentView.findViewById<View>(R.id.popup_profile_name).performClick()

        // Choosing the profile name closes the popup and starts the settings screen.
        assertFalse(popup.isShowing)
        assertEquals(UserDetailsActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun theHomeProfilePopupsLogoutSignsOutAsTheSettingsDo() {
        signIn("100200300402", "meena", "meena@123")
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        home.findViewById<View>(R.id.profile_icon_image).performClick()

        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.popup_logout).performClick()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The popup's logout uses the same confirmation and finishes the home screen, as the
        // settings tab does.
        waitFor("the sign-out") { home.isFinishing }

        val next = shadowOf(home).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }
}
