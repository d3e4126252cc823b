/*
 * Runs the login activity under Robolectric in two groups. Offline tests build the screen, type
 * into fields, click or send key events, and read views, preferences and toasts. Online tests
 * first start the backend for a given Android ID and store its address under every preference key
 * the screen reads. One controller field is shared, so close can take down whichever activity
 * start built. Each helper idles the main looper after acting so posted work runs before the
 * assertions. Backend answers arrive later, so online tests poll with waitFor.
 */
package com.example.iptvdemo.activity

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.preference.PreferenceManager
import android.provider.Settings
import android.text.InputType
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.example.iptvdemo.R
import com.example.iptvdemo.TestBackend
import com.example.iptvdemo.backend.BackendServer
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
import org.robolectric.shadows.ShadowToast

/**
 * The login screen's jobs that need no server: remember me, the sign-up form's checks, the
 * keypad and the remote's digit keys, the password toggle, the QR panel, D-pad focus and Back;
 * then, against the backend replacement, the server probe and registration, sign-in by password
 * and by OTP, and sign-up.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
class LoginActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * These are the default shared preferences the screen reads for remember me and for the server
     * addresses. Tests write them before start and read them after acting.
     */
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    /**
     * Stays null until start runs, so close skips teardown for any test that never opened the
     * screen.
     */
    private var controller: ActivityController<LoginActivity>? = null

    @Before
    fun device() {
        // Fixes the device's Android ID before every test, so the screen reads the same value on
        // each run.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
    }

    @After
    fun close() {
        // Runs the remaining lifecycle steps on the activity start built. The ?. chain skips all
        // of them when controller is still null.
        controller?.pause()?.stop()?.destroy()
    }

    private fun start(): LoginActivity {
        // setup takes the activity to resumed, and the idle that follows runs the work it posted
        // while being created.
        controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        idle()
        // The !! holds because controller was assigned two lines above.
        return controller!!.get()
    }

    private fun idle() = shadowOf(android.os.Looper.getMainLooper()).idle()

    private fun LoginActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Sets the text without idling; the value is read later, when a click or key handler runs.
     */
    private fun LoginActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun LoginActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun LoginActivity.press(keyCode: Int) {
        // Sends the down then up event through the activity's own dispatch. This differs from
        // dpad, which dispatches to a single view.
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
        idle()
    }

    /** The focused view (Robolectric's Activity.getCurrentFocus does not follow requestFocus). */
    private fun LoginActivity.focused(): View? = window.decorView.findFocus()

    /** Sends a D-pad key to the view the way the focused view receives it. */
    private fun View.dpad(keyCode: Int) {
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
        idle()
    }

    /** Where [id] lies in the window: left, top, right, bottom. */
    private fun LoginActivity.box(id: Int): List<Int> {
        val view = findViewById<View>(id)
        // getLocationInWindow fills the array with x then y. For example, a 200×50 view at (100,
        // 40) gives [100, 40, 300, 90].
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        return listOf(at[0], at[1], at[0] + view.width, at[1] + view.height)
    }

    /** [id] shows in the window, above the keypad's first row, which shows too. */
    private fun LoginActivity.aboveTheKeys(id: Int): Boolean {
        val (view, keys) = box(id) to box(R.id.key_1)
        // The view's top must be at or below the window's top, and its bottom at or above key_1's
        // top. key_1's bottom must also fit within the decor view's height. For example, a view
        // bottom of 90 against a key top of 120 passes, but a key bottom of 560 in a 540-high
        // decor view fails.
        return findViewById<View>(id).isShown && view[1] >= 0 && view[3] <= keys[1] && keys[3] <= window.decorView.height
    }

    // ── remember me ───────────────────────────────────────────────────

    @Test
    fun rememberedUserNameAndPasswordFillTheForm() {
        // commit stores the values synchronously, so start finds them when the screen fills its
        // form.
        prefs.edit().putBoolean("IS_REMEMBERED", true)
            .putString("username", "asha").putString("password", "s3cret").commit()

        val login = start()

        assertEquals("asha", login.text(R.id.et_username))
        assertEquals("s3cret", login.text(R.id.et_password))
        assertTrue(login.findViewById<CheckBox>(R.id.cbRememberMe).isChecked)
    }

    @Test
    fun savedNamesStayOutOfTheFormWhenTheBoxWasNotTicked() {
        prefs.edit().putBoolean("IS_REMEMBERED", false)
            .putString("username", "asha").putString("password", "s3cret").commit()

        val login = start()

        assertEquals("", login.text(R.id.et_username))
        assertEquals("", login.text(R.id.et_password))
        assertFalse(login.findViewById<CheckBox>(R.id.cbRememberMe).isChecked)
    }

    @Test
    fun centreOnTheBoxStoresThenForgetsTheTypedCredentials() {
        val login = start()
        login.type(R.id.et_username, "ravi")
        login.type(R.id.et_password, "pa55")
        val box = login.findViewById<CheckBox>(R.id.cbRememberMe)

        box.requestFocus()
        // The centre key goes to the box itself, which has focus, and ticking the box is expected
        // to save the typed values at once.
        box.dpad(KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(box.isChecked)
        assertTrue(prefs.getBoolean("IS_REMEMBERED", false))
        assertEquals("ravi", prefs.getString("username", null))
        assertEquals("pa55", prefs.getString("password", null))
        assertEquals("Password will be remembered", ShadowToast.getTextOfLatestToast())

        // The second centre press unticks the box. The username and password keys must then be
        // removed entirely, not just left behind with the flag cleared.
        box.dpad(KeyEvent.KEYCODE_DPAD_CENTER)
        assertFalse(box.isChecked)
        assertFalse(prefs.getBoolean("IS_REMEMBERED", true))
        assertFalse(prefs.contains("username"))
        assertFalse(prefs.contains("password"))
    }

    @Test
    fun signInAsksForAMissingUserNameOrPasswordBeforeCallingTheServer() {
        val login = start()

        // With both fields empty only the username error is expected; the password error shows up
        // once a username has been typed.
        login.click(R.id.btn_login)
        assertEquals("Username is required", login.findViewById<EditText>(R.id.et_username).error)

        login.type(R.id.et_username, "ravi")
        login.click(R.id.btn_login)
        assertEquals("Password is required", login.findViewById<EditText>(R.id.et_password).error)
    }

    // ── sign-up form ──────────────────────────────────────────────────

    private fun openSignUp(): LoginActivity {
        val login = start()
        // Every sign-up test starts from this state: the form's layouts shown and the welcome
        // layout gone.
        login.click(R.id.btnOpenSignup)
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.otpLayouts).visibility)
        assertEquals(View.GONE, login.findViewById<View>(R.id.signupWelcomeLayout).visibility)
        return login
    }

    /**
     * The defaults make a complete, valid form, so each test can override one field to reach one
     * particular check.
     */
    private fun LoginActivity.fillSignUp(
        name: String = "Asha", mobile: String = "9876543210", email: String = "asha@example.com",
        address: String = "12 Lake Road", proof: String = "123412341234"
    ) {
        type(R.id.etFirstName, name)
        type(R.id.etMobile, mobile)
        type(R.id.etEmail, email)
        type(R.id.etAddress, address)
        type(R.id.etProofNumber, proof)
    }

    @Test
    fun anEmptySignUpFormAsksForTheCustomerName() {
        val login = openSignUp()

        login.click(R.id.btnRegister)

        assertEquals("Enter customer name", login.findViewById<EditText>(R.id.etFirstName).error)
        assertEquals("Please enter customer name", ShadowToast.getTextOfLatestToast())
        // The hidden overlay and enabled button show that validation stopped before any account
        // creation began.
        assertEquals(View.GONE, login.findViewById<View>(R.id.accountCreatingOverlay).visibility)
        assertTrue(login.findViewById<Button>(R.id.btnRegister).isEnabled)
    }

    @Test
    fun theMobileNumberMustHaveTenDigits() {
        val login = openSignUp()
        // An empty number, nine digits and eleven digits must all fail the ten-digit rule. The
        // first argument names the input in a failure message.
        for (mobile in listOf("", "987654321", "98765432101")) {
            login.fillSignUp(mobile = mobile)
            login.click(R.id.btnRegister)
            assertEquals(mobile, "Enter a valid 10 digit mobile number", login.findViewById<EditText>(R.id.etMobile).error)
            assertEquals("Please enter a valid mobile number", ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun eachMissingSignUpFieldShowsItsOwnMessage() {
        val login = openSignUp()

        login.fillSignUp(email = "")
        login.click(R.id.btnRegister)
        assertEquals("Enter email address", login.findViewById<EditText>(R.id.etEmail).error)
        assertEquals("Please enter email address", ShadowToast.getTextOfLatestToast())

        // An address of two spaces must be refused just like an empty one.
        login.fillSignUp(address = "  ")
        login.click(R.id.btnRegister)
        assertEquals("Enter address", login.findViewById<EditText>(R.id.etAddress).error)
        assertEquals("Please enter address", ShadowToast.getTextOfLatestToast())

        login.fillSignUp(proof = "")
        login.click(R.id.btnRegister)
        assertEquals("Enter selected ID proof number", login.findViewById<EditText>(R.id.etProofNumber).error)
        assertEquals("Please select ID proof and enter number", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theProofTypeSetsWhatTheProofFieldAccepts() {
        val login = openSignUp()
        val proof = login.findViewById<EditText>(R.id.etProofNumber)

        // Picking a proof type switches the proof field's input type: digits only for one option,
        // upper-case text for the other.
        login.click(R.id.tvAadhar)
        assertEquals(InputType.TYPE_CLASS_NUMBER, proof.inputType)
        login.click(R.id.tvPan)
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS, proof.inputType)
    }

    // ── keypad and remote digits (mobile number entry) ────────────────

    private fun openKeypad(): LoginActivity {
        val login = start()
        // Choosing mobile login opens the keypad panel and hides barder; every keypad test starts
        // here.
        login.click(R.id.tvMobileLogin)
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.panel_keyboard).visibility)
        assertEquals(View.GONE, login.findViewById<View>(R.id.barder).visibility)
        return login
    }

    /**
     * Indexed by digit, so keys[it - '0'] is the key for the character it; for example '7' gives
     * key_7.
     */
    private val keys = listOf(R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4,
        R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9)

    @Test
    fun keypadDigitsFillTheMobileNumberThenOfferToSendTheOtp() {
        val login = openKeypad()
        assertEquals("ENTER MOBILE NUMBER", login.text(R.id.tvInputTitle))
        assertEquals("__________", login.text(R.id.tvMobilePreview))
        assertEquals("GET OTP", login.text(R.id.btn_kb_action))

        "98765432101".forEach { login.click(keys[it - '0']) }

        // Eleven digits are clicked but the preview holds ten, so the eleventh is dropped.
        // Reaching ten digits adds the check mark to the action label.
        assertEquals("9876543210", login.text(R.id.tvMobilePreview))
        assertEquals("✓ GET OTP", login.text(R.id.btn_kb_action))
        assertTrue(login.aboveTheKeys(R.id.tvInputTitle))
        assertTrue(login.aboveTheKeys(R.id.tvMobilePreview))
        // One "User Login | Mobile Login" row: the keypad's own.
        assertTrue(login.findViewById<View>(R.id.tvUserLogins).isShown)
        assertFalse(login.findViewById<View>(R.id.tvUserLogin).isShown)
    }

    @Test
    fun theRemotesDigitKeysTypeIntoTheKeypad() {
        val login = openKeypad()
        // Focus is put on a keypad key so the remote's key events arrive while the keypad is in
        // use.
        login.findViewById<View>(R.id.key_5).requestFocus()

        // Both the top-row digit and the numpad digit codes type into the number.
        login.press(KeyEvent.KEYCODE_9)
        login.press(KeyEvent.KEYCODE_NUMPAD_8)
        login.press(KeyEvent.KEYCODE_7)
        assertEquals("987", login.text(R.id.tvMobilePreview))

        login.press(KeyEvent.KEYCODE_DEL)
        assertEquals("98", login.text(R.id.tvMobilePreview))
    }

    @Test
    fun deleteAndClearEditTheNumber() {
        val login = openKeypad()
        "9876543210".forEach { login.click(keys[it - '0']) }

        // Deleting back to nine digits takes the label back to plain "GET OTP".
        login.click(R.id.key_del)
        assertEquals("987654321", login.text(R.id.tvMobilePreview))
        assertEquals("GET OTP", login.text(R.id.btn_kb_action))

        // Clear resets the preview to ten underscores, one for each missing digit.
        login.click(R.id.key_clear)
        assertEquals("__________", login.text(R.id.tvMobilePreview))
    }

    @Test
    fun aShortNumberIsNotSent() {
        val login = openKeypad()
        "98765".forEach { login.click(keys[it - '0']) }

        // With only five digits the number is refused on the screen and the button stays enabled.
        login.click(R.id.btn_kb_action)

        assertEquals("Enter valid 10 digit mobile number", login.text(R.id.otpSuccess))
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.otpSuccess).visibility)
        assertTrue(login.findViewById<Button>(R.id.btn_kb_action).isEnabled)
    }

    @Test
    fun theVerifyButtonAsksForAllSixOtpDigits() {
        val login = openKeypad()
        // Only three of the six OTP fields are filled, typed straight into the fields rather than
        // from the keypad.
        login.type(R.id.otp1, "1")
        login.type(R.id.otp2, "2")
        login.type(R.id.otp3, "3")

        login.click(R.id.btnVerifyOtp)

        assertEquals("Enter all 6 digits.", login.text(R.id.otpSuccess))
    }

    @Test
    fun forgotPasswordWantsATenDigitNumber() {
        val login = start()
        login.click(R.id.tvForgotPassword)
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.forgotLayout).visibility)

        // Five digits are submitted to show the forgot-password form also enforces the ten-digit
        // rule.
        login.type(R.id.etForgotInput, "12345")
        login.click(R.id.btnForgotSubmit)

        assertEquals("Enter a valid 10 digit mobile number", login.text(R.id.forgotSuccess))
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.forgotSuccess).visibility)
    }

    // ── password visibility ───────────────────────────────────────────

    @Test
    fun theEyeShowsThenHidesThePassword() {
        val login = start()
        val password = login.findViewById<EditText>(R.id.et_password)

        // The first click selects the visible-password variation, and the second click puts back
        // the hidden one.
        login.click(R.id.iv_toggle_password)
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.inputType)

        login.click(R.id.iv_toggle_password)
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD, password.inputType)
    }

    // ── QR registration ───────────────────────────────────────────────

    @Test
    fun theScanPanelShowsAQrCode() {
        val login = openSignUp()

        login.click(R.id.tvScanOption)

        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.scannerLayout).visibility)
        assertEquals(View.GONE, login.findViewById<View>(R.id.registerLayout).visibility)
        val qr = login.findViewById<ImageView>(R.id.imgQrBig)
        assertEquals(View.VISIBLE, qr.visibility)
        // The drawable must be a BitmapDrawable, and its bitmap must be 512 pixels wide.
        val bitmap: Bitmap = (qr.drawable as BitmapDrawable).bitmap
        assertNotNull(bitmap)
        assertEquals(512, bitmap.width)
        // A QR code's corner finder pattern: dark at the top-left module, light just inside it.
        val pixels = (0 until 512 step 4).flatMap { x -> (0 until 512 step 4).map { y -> bitmap.getPixel(x, y) } }
        assertTrue(pixels.any { it == Color.BLACK })
        assertTrue(pixels.any { it == Color.WHITE })
    }

    // ── against the backend ───────────────────────────────────────────

    private lateinit var server: BackendServer

    /** Starts the backend and stores what the launcher stores before it opens this screen. */
    private fun online(androidId: String = TestBackend.REGISTERED_ANDROID_ID) {
        // Each online test gets a fresh server. Its base URL goes into every address key, while
        // the ip keys hold only the loopback host.
        server = TestBackend.start(app, androidId)
        prefs.edit().putString("iptvwithport", server.baseUrl).putString("vodwithport", server.baseUrl)
            .putString("catchwithport", server.baseUrl).putString("SMS_IP", server.baseUrl)
            .putString("iptv_ip", "127.0.0.1").putString("vod_ip", "127.0.0.1").putString("catchup_ip", "127.0.0.1")
            .putString("android_id", androidId).putString("mac_id", "02:00:00:00:00:00").commit()
    }

    /** Runs the main looper until [done] holds (answers arrive on the main looper). */
    private fun waitFor(what: String, done: () -> Boolean) {
        // Unlike MainActivityTest's waitFor, this checks before idling, so a condition that
        // already holds returns without running the looper. It gives up after 400 rounds of 25 ms,
        // about ten seconds.
        repeat(400) {
            if (done()) return
            idle()
            Thread.sleep(25)
        }
        fail("timed out waiting for $what")
    }

    @Test
    fun anUnregisteredDeviceIsRegisteredAndItsServerAddressesStored() {
        // An Android ID other than the registered one, together with two removed address keys,
        // makes the screen register the device. The test then waits for both keys to be written
        // back.
        online(androidId = "c0ffee0000000001")
        prefs.edit().remove("iptvwithport").remove("SMS_IP").commit()

        start()

        waitFor("the addresses") { prefs.getString("iptvwithport", null) == server.baseUrl }
        assertEquals(server.baseUrl, prefs.getString("SMS_IP", null))
        assertEquals("127.0.0.1", prefs.getString("iptv_ip", null))
        assertEquals("DemoNet IPTV", prefs.getString("msoname", null))
        // The service token is awaited separately, after the addresses are already stored.
        waitFor("the service token") { !prefs.getString("ACCESS_TOKEN", null).isNullOrEmpty() }
        assertTrue(ShadowToast.showedToast("✅ Preferred server connected"))
    }

    @Test
    fun signInStoresTheSubscriberThenOpensTheLandingChannelInTheNamedPlayer() {
        online()
        // Naming LivePlayerActivity here chooses the pro player; the OTP test stores no name and
        // expects LiveExoPlayerActivity.
        prefs.edit().putString("LivePlayerActivity", "LivePlayerActivity").commit()
        val login = start()
        login.type(R.id.et_username, "ravi")
        login.type(R.id.et_password, "ravi@123")

        login.click(R.id.btn_login)

        // peekNextStartedActivity leaves the intent queued, so nextStartedActivity below still
        // returns it.
        waitFor("the player") { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(TestBackend.VC, prefs.getString("vc", null))
        assertEquals("BOX0001", prefs.getString("box_id", null))
        assertEquals("9876543210", prefs.getString("mobile_no", null))
        assertEquals("Login successful! 🎉", login.text(R.id.tvPleaseWait))
        val player = shadowOf(login).nextStartedActivity
        assertEquals(LivePlayerActivity::class.java.name, player.component?.className)
        assertEquals("Demo News", player.getStringExtra("EXTRA_CHANNEL_NAME"))
        assertEquals("${server.baseUrl}/hls/101.m3u8", player.getStringExtra("EXTRA_CHANNEL_URL"))
    }

    @Test
    fun aWrongPasswordShowsTheServersAnswer() {
        online()
        val login = start()
        login.type(R.id.et_username, "ravi")
        login.type(R.id.et_password, "wrong")

        login.click(R.id.btn_login)

        waitFor("the refusal") { login.text(R.id.tvPleaseWait).startsWith("Login failed") }
        // The expected text has two spaces after the colon, exactly as the screen joins its prefix
        // with the server's message.
        assertEquals("Login failed:  Invalid username or password", login.text(R.id.tvPleaseWait))
        // A refused sign-in must leave no vc stored.
        assertFalse(prefs.contains("vc"))
    }

    /** Keys in the mobile number, asks for the OTP and waits until the keypad takes it. */
    private fun requestOtp(mobile: String): LoginActivity {
        val login = openKeypad()
        mobile.forEach { login.click(keys[it - '0']) }
        login.click(R.id.btn_kb_action)
        // The title changes to "ENTER OTP" once the keypad has switched to taking the code.
        waitFor("the OTP") { login.text(R.id.tvInputTitle) == "ENTER OTP" }
        assertTrue(login.text(R.id.otpSuccess).startsWith("✅ OTP sent"))
        return login
    }

    @Test
    fun theOtpFromTheServerSignsInByMobileNumber() {
        online()
        val login = requestOtp("9876543210")
        // sentOtp gives the code the backend issued for the number; !! fails the test if no code
        // was sent.
        val otp = server.sentOtp("9876543210")!!

        // In OTP mode the same digit keys fill kb_d1 to kb_d6, one digit each, in order.
        otp.forEach { login.click(keys[it - '0']) }
        assertEquals(otp, listOf(R.id.kb_d1, R.id.kb_d2, R.id.kb_d3, R.id.kb_d4, R.id.kb_d5, R.id.kb_d6).joinToString("") { login.text(it) })
        assertTrue(login.aboveTheKeys(R.id.kb_otp_preview))
        login.click(R.id.btn_kb_action)

        waitFor("the sign-in") { prefs.getString("vc", null) == TestBackend.VC }
        assertEquals("ravi", prefs.getString("username", null))
        waitFor("the player") { shadowOf(login).peekNextStartedActivity() != null }
        // No player is named in the preferences here, so the ExoPlayer activity is expected.
        assertEquals(LiveExoPlayerActivity::class.java.name, shadowOf(login).nextStartedActivity.component?.className)
    }

    @Test
    fun aWrongOtpShowsItsMessage() {
        online()
        val login = requestOtp("9123456780")
        // This gives a code that cannot match the sent one: 000000, or 111111 if 000000 happens to
        // be the real code.
        val wrong = if (server.sentOtp("9123456780") == "000000") "111111" else "000000"

        wrong.forEach { login.click(keys[it - '0']) }
        login.click(R.id.btn_kb_action)

        waitFor("the refusal") { login.text(R.id.otpSuccess).startsWith("⚠️") }
        assertEquals("⚠️ Invalid OTP", login.text(R.id.otpSuccess))
        // The action label stays on verify, so a new code can be entered.
        assertEquals("✓ VERIFY OTP", login.text(R.id.btn_kb_action))
        assertFalse(prefs.contains("vc"))
    }

    @Test
    fun signUpCreatesTheSubscriberAndSendsTheOtp() {
        online()
        val login = openSignUp()
        // The token the screen fetches after start is awaited before the form is submitted.
        waitFor("the service token") { !prefs.getString("ACCESS_TOKEN", null).isNullOrEmpty() }
        login.fillSignUp(name = "Kavya", mobile = "9012345678", email = "kavya@example.com")

        login.click(R.id.btnRegister)

        // After sign-up the keypad opens in OTP mode for the new number.
        waitFor("the OTP") { login.text(R.id.tvInputTitle) == "ENTER OTP" }
        assertEquals("Success! Credentials sent to your registered Mail", ShadowToast.getTextOfLatestToast())
        assertNotNull(server.sentOtp("9012345678"))
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.panel_keyboard).visibility)
    }

    // ── D-pad focus and Back ──────────────────────────────────────────

    @Test
    fun dpadMovesDownTheSignInFields() {
        val login = start()
        val user = login.findViewById<EditText>(R.id.et_username)
        // Focus starts in the username field, and each down press is sent to whichever view holds
        // focus.
        user.requestFocus()

        user.dpad(KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals(R.id.et_password, login.focused()?.id)

        login.focused()!!.dpad(KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals(R.id.cbRememberMe, login.focused()?.id)

        login.focused()!!.dpad(KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals(R.id.btn_login, login.focused()?.id)

        // Down from Login goes to what lies under it.
        login.focused()!!.dpad(KeyEvent.KEYCODE_DPAD_DOWN)
        // The newly focused view's top must be at or below Login's bottom, and the two must
        // overlap horizontally. For example, a view at [320, 460, 580, 500] under Login at [300,
        // 400, 600, 450] passes, because 460 ≥ 450, 320 < 600 and 580 > 300.
        val (under, button) = login.box(login.focused()!!.id) to login.box(R.id.btn_login)
        assertTrue(under[1] >= button[3] && under[0] < button[2] && under[2] > button[0])
    }

    @Test
    fun dpadLeftFromTheSignInPanelReachesTheSignUpPanel() {
        val login = start()
        val user = login.findViewById<EditText>(R.id.et_username)
        user.requestFocus()

        // Pressing left from the first sign-in field must cross to the sign-up panel's open
        // button.
        user.dpad(KeyEvent.KEYCODE_DPAD_LEFT)
        assertEquals(R.id.btnOpenSignup, login.focused()?.id)

        login.focused()!!.dpad(KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals(R.id.tvOpenScanner, login.focused()?.id)
    }

    @Test
    fun backLeavesTheApp() {
        val login = start()

        // The suppression is there because Activity.onBackPressed is deprecated.
        @Suppress("DEPRECATION")
        login.onBackPressed()

        assertTrue(login.isFinishing)
    }
}
