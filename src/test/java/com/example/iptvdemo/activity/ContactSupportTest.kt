/*
 * Robolectric tests of the two support screens, run against the backend replacement that
 * TestBackend starts on 127.0.0.1. Before each test, signedIn stores the VC and points the server
 * preferences at that backend. With the looper paused, nothing posted to the main thread runs
 * until the test idles it, so waitFor idles the looper before it checks anything. One test opens
 * ContactSupportActivity with no operator details stored. The other reaches
 * ContactSupportActivitys from the home screen's support entry, waits for the contacts to load,
 * then clicks each contact and checks the Intent it starts.
 */
package com.example.iptvdemo.activity

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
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

/**
 * In PAUSED mode, work posted to the main looper runs only when the test idles it, including
 * network callbacks.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
class ContactSupportTest {
    private val context = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

    @Before
    fun signedIn() {
        // start also sets the device's ANDROID_ID to the registered one and clears the API client
        // cache, so every test begins with the same device and a fresh client.
        val baseUrl = TestBackend.start(context).baseUrl
        // commit writes synchronously, so the screens built later in the test read these values.
        prefs.edit()
            .putString("vc", TestBackend.VC)
            .putString("iptvwithport", baseUrl)
            .putString("vodwithport", baseUrl)
            .putString("SMS_IP", baseUrl)
            .putString("iptv_ip", "127.0.0.1")
            .commit()
    }

    /**
     * Gives up after 400 rounds of idle plus a 25 ms sleep, so at least ten seconds, and names
     * what it was waiting for.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun text(activity: android.app.Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun withoutStoredOperatorDetailsTheCardSaysSo() {
        // signedIn stores no operator details, so the card falls back to its message and leaves
        // the name empty.
        val activity = Robolectric.buildActivity(ContactSupportActivity::class.java).setup().get()
        assertEquals("No LCO data found", text(activity, R.id.contactLcoNumber))
        assertEquals("", text(activity, R.id.contactLcoName))
    }

    @Test
    fun theSupportEntryShowsTheServersContactsAndOffersThemAsIntents() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        home.findViewById<View>(R.id.nav_support_container).performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(ContactSupportActivitys::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(ContactSupportActivitys::class.java, intent).setup().get()

        // The contacts come from the backend asynchronously. Once the phone number shows, the
        // other three fields are asserted at once, with no further wait.
        waitFor("the contacts") { text(activity, R.id.tvPhoneNumber) == "9444000111" }
        assertEquals("919444000111", text(activity, R.id.tvWhatsapp))
        assertEquals("support@citycable.example", text(activity, R.id.tvEmail))
        assertEquals("12 Market Road, Chennai", text(activity, R.id.tvAddress))

        activity.findViewById<View>(R.id.callContainer).performClick()
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals(Uri.parse("tel:9444000111"), dial.data)

        activity.findViewById<View>(R.id.whatsappContainer).performClick()
        // The WhatsApp link carries the number with its country code, as tvWhatsapp shows it.
        assertEquals(Uri.parse("https://api.whatsapp.com/send?phone=919444000111"), shadowOf(activity).nextStartedActivity.data)

        activity.findViewById<View>(R.id.emailContainer).performClick()
        // The mail Intent is wrapped in a chooser, so the mailto address is read from
        // EXTRA_INTENT.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Uri.parse("mailto:support@citycable.example"), mail.data)
    }
}
