/*
 * Runs a TV-friendly sign-in screen. At start it probes two registration servers in parallel,
 * stores the endpoints the answering server reports for this device, and fetches service tokens
 * and a delay setting. Users can sign in with a username and password, with a mobile number and a
 * six-digit OTP typed on an on-screen or hardware keypad, through the forgot-password form, or by
 * creating a subscriber account. Both sign-in paths store the account fields in default shared
 * preferences on success, then request subscription details, an encryption check and a channel
 * sync, and the callbacks take over from there. Panel visibility decides where D-pad focus may go,
 * so each panel change is followed by applyPanelFocusLock and a posted focus request, while
 * preference keys such as android_id, mobile_no, vc, iptv_ip and vod_ip carry state between the
 * requests.
 */
package com.example.iptvdemo.activity

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.provider.Settings
import android.text.InputType
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.lifecycle.lifecycleScope
import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.AccessRequest
import com.example.iptvdemo.Accesstoken
import com.example.iptvdemo.Constants
import com.example.iptvdemo.EncryptionUtil
import com.example.iptvdemo.MyApiClient
import com.example.iptvdemo.MyApiClient_Vod
import com.example.iptvdemo.R
import com.example.iptvdemo.UdpChannels
import com.example.iptvdemo.apidata.GetLandingChannels
import com.example.iptvdemo.apidata.LoginRequest
import com.example.iptvdemo.apidata.LoginResponse
import com.example.iptvdemo.apidata.LoginResponses
import com.example.iptvdemo.apidata.OverallVerticalList
import com.example.iptvdemo.apidata.ServiceGenerator
import com.example.iptvdemo.apidata.allclientip
import com.example.iptvdemo.databinding.ActivityLoginBinding
import com.example.iptvdemo.fragment.NoInternetDialogFragment
import com.example.iptvdemo.sql_db.AnimeDatabaseHelper
import com.example.iptvdemo.sql_db.ComedyDatabaseHelper
import com.example.iptvdemo.sql_db.HomeDatabaseHelper
import com.example.iptvdemo.sql_db.KidsDatabaseHelper
import com.example.iptvdemo.sql_db.SongsDatabaseHelper
import com.example.iptvdemo.sql_db.TvshowDatabaseHelper
import com.example.iptvdemo.sql_db.VodDatabaseHelper
import com.example.iptvdemo.sql_db.WebseriesDatabaseHelper
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * An AppCompatActivity, so lifecycleScope and supportFragmentManager are available. The server
 * retry loop and every NoInternetDialogFragment shown below depend on both.
 */
class LoginActivity : AppCompatActivity() {

    /**
     * lateinit: checkDeviceRegistration, Reset_androidId and sendNewRegistration throw
     * UninitializedPropertyAccessException if this is read before it is assigned.
     */
    private lateinit var DEVICE_REGISTRATION_URL: String
    private var rowsAdapter: ArrayObjectAdapter? = null
    /**
     * Holds the six OTP slot views in digit order. initKeyboard assigns it and updateOtpPreview
     * reads it, so no OTP preview refresh may happen before initKeyboard has run.
     */
    private lateinit var otpViews: List<TextView>

    /**
     * Assigned first thing in onCreate. Every listener and callback below reaches its views
     * through it, so listeners are wired only after inflation.
     */
    private lateinit var binding: ActivityLoginBinding

    private lateinit var ivTogglePassword: ImageView
    /**
     * Starts false to match the masked input type. The toggle picks the next input type from the
     * current value and only then flips it, which keeps the icon and the field in step.
     */
    private var isPasswordVisible = false
    private var isOtpMode = false // false = mobile entry, true = OTP entry
    /**
     * Digit buffer for the keypad: at most 10 characters in mobile mode and at most 6 in OTP mode.
     * appendKeyboardDigit enforces the limit, and each mode switch resets the buffer to empty.
     */
    private var enteredText = ""

    /**
     * Set from the request that produced the OTP-sent reply (-3) and sent again together with the
     * OTP by both verifyOtp overloads. While still null they are sent as empty strings.
     */
    private var username1: String? = null
    private var password1: String? = null
    /**
     * Holds the single server-retry loop, so a new reachability check can cancel the previous one
     * before starting again.
     */
    private var serverRetryJob: Job? = null
    /**
     * The last toast shown by showToast. It is kept so that a new message cancels the old one
     * instead of queueing behind it, and so that onDestroy can cancel it.
     */
    private var sharedToast: Toast? = null

    // Database helpers
    private lateinit var dbHelper: VodDatabaseHelper
    /**
     * There is one helper per content category. Each fetchAndStore method clears and refills only
     * its own helper, and only when the server returned a non-empty list.
     */
    private lateinit var dbHelper_songs: SongsDatabaseHelper
    private lateinit var dbHelper_Comedy: ComedyDatabaseHelper
    private lateinit var dbHelper_tvshow: TvshowDatabaseHelper
    private lateinit var dbHelper_web: WebseriesDatabaseHelper
    private lateinit var dbHelper_kids: KidsDatabaseHelper
    private lateinit var dbHelper_Anime: AnimeDatabaseHelper
    /**
     * Filled only by fetchAndStoreHome, from the VOD client's home endpoint.
     */
    private lateinit var dbHelper_Home: HomeDatabaseHelper

    // Login messages
    private var loginMsgIndex = 0
    /**
     * Rotated by loginRunnable. The index wraps with modulo the list size, so with four messages
     * the order is 0, 1, 2, 3, 0 and so on.
     */
    private val loginMessages = listOf(
        "Validating login credentials… 🔐",
        "Checking your subscription… 📡",
        "Preparing your IPTV access… 📺",
        "Almost done… please wait ⏳"
    )
    /**
     * Bound to the main looper, so loginRunnable changes views on the UI thread. stopLoginMessages
     * removes the callback from this same handler, which is why a single instance is kept.
     */
    private val loginHandler = Handler(Looper.getMainLooper())

    // Cycles through the login messages every 1.5 seconds
    private val loginRunnable = object : Runnable {
        override fun run() {
            // The index is read before it advances, so the first run shows message 0, the second
            // shows message 1, and after message 3 the index returns to 0.
            binding.tvPleaseWait.text = loginMessages[loginMsgIndex]
            loginMsgIndex = (loginMsgIndex + 1) % loginMessages.size
            // The runnable reposts itself, so the loop continues until removeCallbacks in
            // stopLoginMessages drops the pending post.
            loginHandler.postDelayed(this, 1500L)
        }
    }

    /**
     * The same view as binding.etPassword, cached for the password toggle and the editor-action
     * listener.
     */
    private lateinit var etPassword: EditText
    private lateinit var cbRememberMe: CheckBox

    // ═══════════════════════════════════════════════════════════════════
    // onCreate
    // ═══════════════════════════════════════════════════════════════════
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflation and setContentView must come before any listener below is registered, because
        // every listener reads views through binding.
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        cbRememberMe = binding.cbRememberMe

        val btnLogin = binding.btnLogin
        // Gives the login button white text when focused and half-transparent white otherwise.
        setupFocusColor(btnLogin)

        // ── Initialize all databases ──────────────────────────────────
        dbHelper         = VodDatabaseHelper(applicationContext)
        dbHelper_songs   = SongsDatabaseHelper(applicationContext)
        dbHelper_Comedy  = ComedyDatabaseHelper(applicationContext)
        dbHelper_tvshow  = TvshowDatabaseHelper(applicationContext)
        dbHelper_web     = WebseriesDatabaseHelper(applicationContext)
        dbHelper_kids    = KidsDatabaseHelper(applicationContext)
        dbHelper_Anime   = AnimeDatabaseHelper(applicationContext)
        dbHelper_Home    = HomeDatabaseHelper(applicationContext)

        // ── Device ID ─────────────────────────────────────────────────
        val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

        // ── Remember Me ───────────────────────────────────────────────
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // Saved credentials are prefilled only while IS_REMEMBERED is true. Both the login button
        // and the remember-me center key write the flag and the values together, so the three keys
        // stay consistent.
        val wasRemembered = prefs.getBoolean("IS_REMEMBERED", false)
        val savedUsername = prefs.getString("username", "")
        val savedPassword = prefs.getString("password", "")

        if (wasRemembered) {
            binding.etUsername.setText(savedUsername)
            binding.etPassword.setText(savedPassword)
            cbRememberMe.isChecked = true
        }

        // ── Save device ID ────────────────────────────────────────────
        val editor = PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
        // Stored under android_id so that loginCheck, sendNewRegistration and
        // checkRegistrationResponse can read the id from preferences later.
        editor.putString("android_id", androidId)
        editor.apply()

        // ── IME Done / Next on password ───────────────────────────────
        etPassword        = binding.etPassword
        ivTogglePassword  = binding.ivTogglePassword

        etPassword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                ivTogglePassword.requestFocus()
                true
            } else false
        }

        // ── Default panel state ───────────────────────────────────────
        binding.panelKeyboard.visibility = View.GONE
        // The username/password panel is the default right-hand panel. The mobile keypad stays
        // hidden until a mobile tab is chosen.
        binding.barder.visibility        = View.VISIBLE

        // There are two pairs of login tabs, with and without the trailing s. Every tab handler
        // sets the backgrounds of both pairs, so the pairs always show the same selection.
        binding.tvUserLogins.setBackgroundResource(R.drawable.button_purple_bg)
        binding.tvMobileLogins.setBackgroundResource(R.drawable.key_bg_dark)
        binding.tvUserLogin.setBackgroundResource(R.drawable.button_purple_bg)
        binding.tvMobileLogin.setBackgroundResource(R.drawable.key_bg_dark)

        // Switches to the keypad panel. applyPanelFocusLock runs after the visibility change
        // because it reads each panel's new visibility, and focusOnTv is posted so it runs after
        // layout.
        binding.tvMobileLogin.setOnClickListener {
            binding.panelKeyboard.visibility = View.VISIBLE
            binding.barder.visibility        = View.GONE
            binding.tvMobileLogin.setBackgroundResource(R.drawable.button_purple_bg)
            binding.tvUserLogin.setBackgroundResource(R.drawable.key_bg_dark)
            binding.tvMobileLogins.setBackgroundResource(R.drawable.button_purple_bg)
            binding.tvUserLogins.setBackgroundResource(R.drawable.key_bg_dark)
            applyPanelFocusLock()
            focusOnTv(binding.key1)
        }

        // ── Logo ──────────────────────────────────────────────────────
        binding.ivLogo.setImageResource(Constants.getAppLogo(this))
        binding.ivLogso.setImageResource(Constants.getAppLogo(this))

        // A tap on register runs the field checks and then the subscriber request in
        // createSubscriberApi.
        findViewById<Button>(R.id.btnRegister).setOnClickListener { createSubscriberApi() }

        // ── Panel open handlers ────────────────────────────────────────
        binding.tvUserLogin.setOnClickListener {
            binding.panelKeyboard.visibility = View.GONE
            binding.barder.visibility        = View.VISIBLE
            binding.tvUserLogin.setBackgroundResource(R.drawable.button_purple_bg)
            binding.tvMobileLogin.setBackgroundResource(R.drawable.key_bg_dark)
            binding.tvUserLogins.setBackgroundResource(R.drawable.button_purple_bg)
            binding.tvMobileLogins.setBackgroundResource(R.drawable.key_bg_dark)
            binding.forgotLayout.visibility             = View.GONE
            binding.signupWelcomeLayout.visibility     = View.VISIBLE
            applyPanelFocusLock()
            focusOnTv(binding.etUsername)
        }

        // ── Signup / OTP layouts ──────────────────────────────────────
        binding.signupWelcomeLayout.visibility = View.VISIBLE
        binding.otpLayouts.visibility          = View.GONE

        binding.btnOpenSignup.setOnClickListener {
            binding.signupWelcomeLayout.visibility = View.GONE
            binding.otpLayouts.visibility          = View.VISIBLE
            applyPanelFocusLock()
            focusOnTv(binding.etFirstName)
        }

        // ── Proof type selector ───────────────────────────────────────
        val tvAadhar = findViewById<TextView>(R.id.tvAadhar)
        val tvVoter  = findViewById<TextView>(R.id.tvVoter)
        val tvPan    = findViewById<TextView>(R.id.tvPan)
        val etProofNumber = findViewById<EditText>(R.id.etProofNumber)

        // Aadhar accepts digits only, while voter ID and PAN switch to capitalised text. Only the
        // highlight and the input type change here: the subscriber request always sends proof type
        // id 1 whichever tab is chosen.
        tvAadhar.setOnClickListener {
            tvAadhar.setBackgroundResource(R.drawable.button_purple_bg)
            tvVoter.setBackgroundResource(R.drawable.key_bg_dark)
            tvPan.setBackgroundResource(R.drawable.key_bg_dark)
            etProofNumber.inputType = InputType.TYPE_CLASS_NUMBER
        }
        tvVoter.setOnClickListener {
            tvVoter.setBackgroundResource(R.drawable.button_purple_bg)
            tvAadhar.setBackgroundResource(R.drawable.key_bg_dark)
            tvPan.setBackgroundResource(R.drawable.key_bg_dark)
            etProofNumber.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
        }
        tvPan.setOnClickListener {
            tvPan.setBackgroundResource(R.drawable.button_purple_bg)
            tvAadhar.setBackgroundResource(R.drawable.key_bg_dark)
            tvVoter.setBackgroundResource(R.drawable.key_bg_dark)
            etProofNumber.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
        }
        // Behaves like the tvUserLogin handler, except that the forgot and welcome panels on the
        // left keep their current state.
        binding.tvUserLogins.setOnClickListener {
            binding.panelKeyboard.visibility = View.GONE
            binding.barder.visibility        = View.VISIBLE
            binding.tvUserLogins.setBackgroundResource(R.drawable.button_purple_bg)
            binding.tvMobileLogins.setBackgroundResource(R.drawable.key_bg_dark)
            binding.tvUserLogin.setBackgroundResource(R.drawable.button_purple_bg)
            binding.tvMobileLogin.setBackgroundResource(R.drawable.key_bg_dark)
            applyPanelFocusLock()
            focusOnTv(binding.etUsername)
        }

        binding.tvMobileLogins.setOnClickListener {
            binding.panelKeyboard.visibility = View.VISIBLE
            binding.barder.visibility        = View.GONE
            binding.tvMobileLogins.setBackgroundResource(R.drawable.button_purple_bg)
            binding.tvUserLogins.setBackgroundResource(R.drawable.key_bg_dark)
            binding.tvMobileLogin.setBackgroundResource(R.drawable.button_purple_bg)
            binding.tvUserLogin.setBackgroundResource(R.drawable.key_bg_dark)
            applyPanelFocusLock()
            focusOnTv(binding.key1)
        }

        // ── Password toggle ───────────────────────────────────────────
        ivTogglePassword.setOnClickListener {
            if (isPasswordVisible) {
                etPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                ivTogglePassword.setImageResource(R.drawable.ic_eye)
            } else {
                etPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                ivTogglePassword.setImageResource(R.drawable.ic_eye_off)
            }
            // Puts the cursor back after the last character once the input type has changed.
            etPassword.setSelection(etPassword.length())
            isPasswordVisible = !isPasswordVisible
        }

        // ── Keyboard ──────────────────────────────────────────────────
        initKeyboard()
        val tvForgotPassword = binding.tvForgotPassword
        setupFocusColor1(tvForgotPassword)
        val tvRequestAccess = binding.tvRequestAccess
        setupFocusColor(tvRequestAccess)

        // The toggle is an ImageView, so it is made focusable for D-pad users. The tint list
        // colours the icon by focus state.
        ivTogglePassword.isFocusable = true
        ivTogglePassword.isFocusableInTouchMode = true
        ivTogglePassword.imageTintList = ContextCompat.getColorStateList(this, R.color.icon_focus_color)

        // ── Panel swap: buttons hide → forgotLayout shows ─────────────
        binding.tvForgotPassword.setOnClickListener {
            // Hides the login panel and shows the forgot form. The signup and OTP panels are also
            // hidden, so only one left-side panel accepts focus.
            binding.barder.visibility = View.GONE
            binding.forgotLayout.visibility             = View.VISIBLE
            binding.forgotSuccess.visibility            = View.GONE
            binding.signupWelcomeLayout.visibility      = View.GONE
            binding.otpLayouts.visibility               = View.GONE
            applyPanelFocusLock()
            focusOnTv(binding.etForgotInput)
        }

        // ── Forgot submit button ──────────────────────────────────────
        binding.btnForgotSubmit.setOnClickListener {
            val number = binding.etForgotInput.text.toString().trim()
            // Only the trimmed length is checked, so any ten characters pass. For example, "98765
            // 4321" has ten characters including the space and is accepted.
            if (number.isEmpty() || number.length != 10) {
                binding.forgotSuccess.visibility = View.VISIBLE
                binding.forgotSuccess.setTextColor(Color.RED)
                binding.forgotSuccess.text = "Enter a valid 10 digit mobile number"
                return@setOnClickListener
            }
            binding.forgotSuccess.visibility = View.GONE
            val prefs = PreferenceManager.getDefaultSharedPreferences(this)
            // Saved under mobile_no so that the resend key and verifyOtp can read the number back
            // later.
            prefs.edit().putString("mobile_no", number).apply()

            binding.forgotLayout.visibility             = View.GONE
            binding.barder.visibility                   = View.GONE
            binding.panelKeyboard.visibility            = View.VISIBLE
            binding.signupWelcomeLayout.visibility      = View.GONE
            binding.otpLayouts.visibility               = View.GONE

            // Puts the keypad into mobile mode with the number already in the buffer and on the
            // preview, so the action key can send the same number again.
            isOtpMode   = false
            enteredText = number
            binding.tvMobilePreview.text    = number
            binding.tvMobilePreview.visibility  = View.VISIBLE
            binding.kbOtpPreview.visibility = View.GONE
            binding.tvInputTitle.text       = "ENTER MOBILE NUMBER"

            applyPanelFocusLock()
            focusOnTv(binding.key1)
            // Sends the mobile-only request with empty username, password and OTP. A -3 reply
            // switches the keypad into OTP entry.
            loginCheck("", "", "", number)
        }

        // ── Request access info ───────────────────────────────────────
        binding.tvRequestAccess.setOnClickListener {
            Toast.makeText(
                this,
                "Please contact your IPTV provider to get access.",
                Toast.LENGTH_LONG
            ).show()
        }

        // ── IME Done on password ──────────────────────────────────────
        etPassword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                // Next or Done on the password field moves focus to the remember-me checkbox.
                cbRememberMe.requestFocus()
                true
            } else false
        }

        // ── IME Next on username ──────────────────────────────────────
        binding.etUsername.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                // Next or Done on the username field moves focus to the password field.
                binding.etPassword.requestFocus()
                true
            } else false
        }

        // ── Server reachability check on startup ─────────────────────
        checkServerReachability(androidId!!)

        // ── OTP verify button ─────────────────────────────────────────
        binding.btnVerifyOtp.setOnClickListener { verifyOtp() }

        // ── Login OTP button ──────────────────────────────────────────
        binding.btnLoginOtp.setOnClickListener {
            // Only emptiness is checked on this path. Any other text is saved and sent as the
            // mobile number without a length check.
            val number = binding.etMobileNumber.text.toString().trim()
            if (number.isEmpty()) {
                binding.txtOtpInfo.visibility = View.VISIBLE
                binding.txtOtpInfo.text = "Please enter mobile number"
                return@setOnClickListener
            }
            PreferenceManager.getDefaultSharedPreferences(this)
                .edit().putString("mobile_no", number).apply()
            // showLoginLoading disables the OTP button, and both loginCheck callbacks call
            // hideLoginLoading to enable it again.
            showLoginLoading("Sending OTP...")
            loginCheck("", "", "", number)
        }

        // ── Register / Scan tab selector ─────────────────────────────
        val tvRegisterOption = findViewById<TextView>(R.id.tvRegisterOption)
        val tvScanOption     = findViewById<TextView>(R.id.tvScanOption)
        val registerLayout   = findViewById<LinearLayout>(R.id.registerLayout)
        val scannerLayout    = findViewById<LinearLayout>(R.id.scannerLayout)

        // A shared listener that switches the signup side to the scanner tab, redraws the QR code
        // from the SMS_IP preference and then moves focus to the scan tab.
        val selectScan = View.OnClickListener {
            registerLayout.visibility = View.GONE
            scannerLayout.visibility  = View.VISIBLE
            tvScanOption.setBackgroundResource(R.drawable.button_purple_bg)
            tvRegisterOption.setBackgroundResource(R.drawable.key_bg_dark)
            showMobileRegisterQr()
            applyPanelFocusLock()
            focusOnTv(tvScanOption)
        }
        tvScanOption.setOnClickListener(selectScan)

        // Returns to the register form and moves focus to the first name field.
        tvRegisterOption.setOnClickListener {
            registerLayout.visibility = View.VISIBLE
            scannerLayout.visibility  = View.GONE
            tvRegisterOption.setBackgroundResource(R.drawable.button_purple_bg)
            tvScanOption.setBackgroundResource(R.drawable.key_bg_dark)
            applyPanelFocusLock()
            focusOnTv(binding.etFirstName)
        }

        // ── Main login check ──────────────────────────────────────────
        binding.btnLogin.setOnClickListener {
            // Both values are trimmed before they are checked and stored, so leading or trailing
            // spaces are never saved or sent.
            val username = binding.etUsername.text.toString().trim()
            val password = binding.etPassword.text.toString().trim()

            if (username.isEmpty()) {
                binding.etUsername.error = "Username is required"
                binding.etUsername.requestFocus()
                return@setOnClickListener
            } else if (password.isEmpty()) {
                binding.etPassword.error = "Password is required"
                binding.etPassword.requestFocus()
                return@setOnClickListener
            }

            // The credentials are written before the request goes out, so remember-me follows the
            // checkbox even when the login later fails.
            val editorA = prefs.edit()
            if (cbRememberMe.isChecked) {
                editorA.putString("username", username)
                editorA.putString("password", password)
                editorA.putBoolean("IS_REMEMBERED", true)
            } else {
                editorA.remove("username")
                editorA.remove("password")
                editorA.putBoolean("IS_REMEMBERED", false)
            }
            editorA.apply()

            // The rotating messages start here. Every branch of the two-argument loginCheck
            // callbacks stops them.
            binding.tvPleaseWait.visibility = View.VISIBLE
            startLoginMessages()
            loginCheck(username, password)
        }

        // ── Scanner panel open ────────────────────────────────────────
        binding.tvOpenScanner.setOnClickListener {
            // Opens the signup form first and then selects the scanner tab, so the QR panel
            // appears inside a visible left panel.
            binding.btnOpenSignup.performClick()
            binding.tvScanOption.performClick()
        }

        // ── Keyboard resend ───────────────────────────────────────────
        binding.kbResend.setOnClickListener {
            // Resend works only in OTP mode and only when the saved number has exactly ten
            // characters. Otherwise the key does nothing.
            if (isOtpMode) {
                val prefs2 = PreferenceManager.getDefaultSharedPreferences(this)
                val number = prefs2.getString("mobile_no", "") ?: ""
                if (number.length == 10) loginCheck("", "", "", number)
            }
        }

        // The key bindings are set first, then the focus lock for the starting panel visibility.
        // The initial focus request is posted, so it runs after the first layout.
        setupAllLoginDpadFocus()
        applyPanelFocusLock()
        restoreDefaultFocus()
    }


    // ── ID PROOF SELECTION ────────────────────────────────────────────
    private fun resetProofSelection(aadhar: TextView, voterId: TextView, pan: TextView) {
        // Clears the highlight on all three proof tabs. The select functions below call this
        // before highlighting their own tab.
        aadhar.setBackgroundResource(R.drawable.key_bg_dark)
        voterId.setBackgroundResource(R.drawable.key_bg_dark)
        pan.setBackgroundResource(R.drawable.key_bg_dark)
    }

    /**
     * Highlights the Aadhar tab after clearing all three, then enables the number field, sets its
     * hint and moves focus to it.
     */
    private fun selectAadharProof(
        aadhar: TextView,
        input: EditText,
        voterId: TextView,
        pan: TextView,
        viewPreview: android.view.View
    ) {
        resetProofSelection(aadhar, voterId, pan)
        aadhar.setBackgroundResource(R.drawable.button_purple_bg)
        input.isEnabled = true
        input.hint = "Enter Aadhar Number"
        input.requestFocus()
    }

    /**
     * Does the same as selectAadharProof but highlights the voter ID tab and sets the voter ID
     * hint.
     */
    private fun selectVoterIdProof(
        voterId: TextView,
        input: EditText,
        aadhar: TextView,
        pan: TextView,
        viewPreview: android.view.View
    ) {
        resetProofSelection(aadhar, voterId, pan)
        voterId.setBackgroundResource(R.drawable.button_purple_bg)
        input.isEnabled = true
        input.hint = "Enter Voter ID"
        input.requestFocus()
    }

    /**
     * Does the same as selectAadharProof but highlights the PAN tab and sets the PAN hint.
     */
    private fun selectPanProof(
        pan: TextView,
        input: EditText,
        aadhar: TextView,
        voterId: TextView,
        viewPreview: android.view.View
    ) {
        resetProofSelection(aadhar, voterId, pan)
        pan.setBackgroundResource(R.drawable.button_purple_bg)
        input.isEnabled = true
        input.hint = "Enter PAN Number"
        input.requestFocus()
    }

    /**
     * Wires the on-screen keypad. Digit keys feed appendKeyboardDigit, Delete and Clear edit the
     * buffer, and the action key either requests an OTP or verifies one depending on isOtpMode.
     * The keypad ends in mobile mode with an empty buffer.
     */
    private fun initKeyboard() {
        // Slot order matches digit position in the OTP.
        otpViews = listOf(
            binding.kbD1,
            binding.kbD2,
            binding.kbD3,
            binding.kbD4,
            binding.kbD5,
            binding.kbD6
        )

        val digitButtons = listOf(
            binding.key0,
            binding.key1,
            binding.key2,
            binding.key3,
            binding.key4,
            binding.key5,
            binding.key6,
            binding.key7,
            binding.key8,
            binding.key9
        )

        digitButtons.forEach { button ->
            button.setOnClickListener {
                // The button's label is the digit typed, so relabelling a key changes what it
                // enters.
                appendKeyboardDigit(button.text.toString())
            }
        }

        // Delete removes one digit. Clear, wired below, empties the buffer but keeps the current
        // mode.
        binding.keyDel.setOnClickListener {
            deleteKeyboardDigit()
        }

        binding.keyClear.setOnClickListener {
            clearKeyboardDigits()
        }

        binding.btnKbAction.setOnClickListener {
            // Focus is kept on the action key once it is pressed, so it stays on the same control
            // while the request is pending.
            binding.btnKbAction.requestFocus()

            if (!isOtpMode) {
                // Mobile number complete → save it and request the OTP
                if (enteredText.length == 10) {
                    // The number is captured before the request, because the buffer can change
                    // while the reply is pending.
                    val mobile = enteredText
                    val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this)
                    sharedPrefs.edit().putString("mobile_no", mobile).apply()
                    binding.otpSuccess.visibility = android.view.View.VISIBLE
                    // ARGB opaque yellow. The literal exceeds Int range, so it is a Long and needs
                    // toInt().
                    binding.otpSuccess.setTextColor(0xFFFFFF00.toInt())
                    binding.otpSuccess.text = "⏳ Sending OTP, please wait..."
                    // Disabled while waiting, so a second tap or Enter cannot send another
                    // request.
                    binding.btnKbAction.isEnabled = false
                    // loginCheck disables the action key as well. Every reply path enables it
                    // again except login success, where a delayed post keeps it disabled.
                    loginCheck("", "", "", mobile)
                } else {
                    binding.otpSuccess.visibility = android.view.View.VISIBLE
                    // Red text, using the same Long-to-Int conversion as the yellow above.
                    binding.otpSuccess.setTextColor(0xFFFF0000.toInt())
                    binding.otpSuccess.text = "Enter valid 10 digit mobile number"
                }
            } else {
                // OTP entered → verify
                if (enteredText.length == 6) {
                    // The OTP is captured from the buffer and handed to verifyOtp, which adds the
                    // saved mobile number.
                    val otp = enteredText
                    binding.otpSuccess.visibility = android.view.View.VISIBLE
                    binding.otpSuccess.setTextColor(0xFFFFFF00.toInt())
                    binding.otpSuccess.text = "⏳ Verifying OTP, please wait..."
                    binding.btnKbAction.isEnabled = false
                    // verifyOtp(otp) reads mobile_no from preferences and the username and
                    // password kept from the -3 reply.
                    verifyOtp(otp)
                } else {
                    binding.otpSuccess.visibility = android.view.View.VISIBLE
                    binding.otpSuccess.setTextColor(0xFFFF0000.toInt())
                    binding.otpSuccess.text = "Enter valid 6 digit OTP"
                }
            }
        }

        // The keypad starts in mobile-entry mode, so the first request is always for a mobile
        // number.
        showMobileMode()
    }

    /**
     * Adds one digit to enteredText within the current mode's limit and refreshes the matching
     * preview. The action label changes when the buffer reaches the limit.
     */
    private fun appendKeyboardDigit(digit: String) {
        // Every input path ends here, so only a single character '0'..'9' can ever enter the
        // buffer.
        if (digit.length != 1 || digit[0] !in '0'..'9') return

        if (!isOtpMode) {
            // Mobile entry caps at 10 digits; further presses are ignored rather than replacing
            // earlier digits.
            if (enteredText.length < 10) {
                enteredText += digit
                updateMobilePreview()
                if (enteredText.length == 10) {
                    // The label changes only when the buffer reaches exactly 10 digits. Deleting
                    // below 10 brings back "GET OTP" in deleteKeyboardDigit.
                    binding.btnKbAction.text = "✓ GET OTP"
                }
            }
        } else if (enteredText.length < 6) {
            enteredText += digit
            updateOtpPreview()
            if (enteredText.length == 6) {
                binding.btnKbAction.text = "✓ VERIFY OTP"
            }
        }
    }

    /**
     * Removes the last digit and refreshes the preview. In mobile mode any length below 10 brings
     * back the plain "GET OTP" label, while in OTP mode the label stays the same.
     */
    private fun deleteKeyboardDigit() {
        if (enteredText.isEmpty()) return

        // The empty check above makes repeated Delete a no-op.
        enteredText = enteredText.dropLast(1)
        if (isOtpMode) {
            updateOtpPreview()
            if (enteredText.length < 6) binding.btnKbAction.text = "✓ VERIFY OTP"
        } else {
            updateMobilePreview()
            if (enteredText.length < 10) binding.btnKbAction.text = "GET OTP"
        }
    }

    /**
     * Empties the buffer without changing the mode, so an OTP in progress stays in OTP mode with
     * six blank slots.
     */
    private fun clearKeyboardDigits() {
        enteredText = ""
        if (isOtpMode) {
            updateOtpPreview()
            binding.btnKbAction.text = "✓ VERIFY OTP"
        } else {
            updateMobilePreview()
            binding.btnKbAction.text = "GET OTP"
        }
    }

    /**
     * Maps top-row and numpad digit keys to their character. For example, KEYCODE_NUMPAD_7 gives
     * "7" even when the numpad does not report a printable character.
     */
    private fun digitFromKeyEvent(event: KeyEvent): String? {
        val digit = when (event.keyCode) {
            KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_NUMPAD_0 -> "0"
            KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_NUMPAD_1 -> "1"
            KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_NUMPAD_2 -> "2"
            KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_NUMPAD_3 -> "3"
            KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_NUMPAD_4 -> "4"
            KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_NUMPAD_5 -> "5"
            KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_NUMPAD_6 -> "6"
            KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_NUMPAD_7 -> "7"
            KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_NUMPAD_8 -> "8"
            KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_NUMPAD_9 -> "9"
            else -> {
                // Other keys fall back to the character they produce; anything outside '0'..'9'
                // gives null and is not treated as a digit.
                event.unicodeChar.takeIf { it in '0'.code..'9'.code }?.toChar()?.toString()
            }
        }
        return digit
    }

    /**
     * Returns true when it consumed the key. dispatchKeyEvent calls it for every key event, so the
     * visibility test first keeps key presses out of the buffer while the keypad panel is hidden.
     */
    private fun handleHardwareNumberEntry(event: KeyEvent): Boolean {
        if (binding.panelKeyboard.visibility != View.VISIBLE) return false
        val focused = currentFocus
        // While a visible EditText holds focus, hardware keys are left to it; returning false lets
        // normal dispatch type into that field instead of the digit buffer.
        if (focused is EditText && focused.isShown) return false

        // ACTION_MULTIPLE can carry a whole string in characters. Each digit is appended in turn
        // and anything else is skipped, so "12a3" adds 1, 2, 3; the event counts as consumed only
        // if at least one digit went in.
        if (event.action == KeyEvent.ACTION_MULTIPLE) {
            // This flag records whether any character in the batch was a digit.
            var consumed = false
            event.characters?.forEach { char ->
                if (char in '0'..'9') {
                    appendKeyboardDigit(char.toString())
                    consumed = true
                }
            }
            return consumed
        }

        // Only key-down acts, so one press and release adds a single digit, not two.
        if (event.action != KeyEvent.ACTION_DOWN) return false

        // Digits are checked before Delete and Enter, so a key that maps to a digit is never
        // treated as a control key.
        digitFromKeyEvent(event)?.let {
            appendKeyboardDigit(it)
            return true
        }

        // Keys that are neither digits, Delete nor Enter return false, so D-pad moves and Back
        // still reach normal dispatch.
        return when (event.keyCode) {
            KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_FORWARD_DEL -> {
                deleteKeyboardDigit()
                true
            }
            KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_NUMPAD_ENTER -> {
                // Any other focused clickable view handles Enter itself through normal dispatch.
                if (focused != null && focused !== binding.btnKbAction && focused.isClickable) return false
                // Enter goes through performClick so it runs the same length checks and mode
                // branching as tapping the button.
                binding.btnKbAction.performClick()
                true
            }
            else -> false
        }
    }

    /**
     * Shows the typed digits as they are, with no grouping or padding once at least one digit is
     * entered.
     */
    private fun updateMobilePreview() {
        // Ten underscores, one per expected digit, while nothing is entered.
        val preview = if (enteredText.isEmpty()) "__________" else enteredText
        binding.tvMobilePreview.text = preview
    }

    /**
     * Slot i shows the i-th digit or "_". For example, the buffer "42" shows 4, 2, _, _, _, _.
     */
    private fun updateOtpPreview() {
        otpViews.forEachIndexed { i, tv ->
            tv.text = if (i < enteredText.length) enteredText[i].toString() else "_"
        }
    }

    // ── MOBILE ENTRY MODE ─────────────────────────────────────────────
    private fun showMobileMode() {
        // The mode is reset first, so later key presses go to mobile entry. The preview then swaps
        // from the OTP slots back to the ten-digit field.
        isOtpMode = false
        // Entering mobile mode discards any partial entry.
        enteredText = ""
        binding.tvInputTitle.text = "ENTER MOBILE NUMBER"
        binding.tvMobilePreview.visibility = android.view.View.VISIBLE
        binding.kbOtpPreview.visibility = android.view.View.GONE
        binding.btnKbAction.text = "GET OTP"
        updateMobilePreview()
    }

    // ── LOADING HELPER ────────────────────────────────────────────────
    private fun showLoading(msg: String) {
        // Paired with hideLoading: both OTP buttons are disabled here and enabled again there.
        binding.loginProgress.visibility = android.view.View.VISIBLE
        binding.tvLoading.visibility = android.view.View.VISIBLE
        binding.tvLoading.text = msg
        binding.btnLoginOtp.isEnabled = false
        binding.btnVerifyOtp.isEnabled = false
    }

    /* ------------------------------------------------------------------------ */
    /* Helpers                                                                 */
    /* ------------------------------------------------------------------------ */

    private fun hideLoading() {
        // The four-argument loginCheck callbacks call this even when showLoading was never called,
        // so the buttons are always enabled again after a reply.
        binding.loginProgress.visibility = View.GONE
        binding.tvLoading.visibility = View.GONE

        // 🔓 enable buttons again
        binding.btnLoginOtp.isEnabled = true
        binding.btnVerifyOtp.isEnabled = true
    }

    /**
     * Only the OTP login button is disabled here. hideLoading re-enables both buttons.
     */
    private fun showLoginLoading(message: String) {
        // Shows the progress indicator and the message for the OTP login button path.
        binding.loginProgressMain.visibility = View.VISIBLE
        binding.tvLoadingMain.visibility = View.VISIBLE
        binding.tvLoadingMain.text = message

        //disable button
        binding.btnLoginOtp.isEnabled = false
    }

    /**
     * The counterpart of showLoginLoading. Both four-argument loginCheck callbacks call it
     * whatever the outcome.
     */
    private fun hideLoginLoading() {
        binding.loginProgressMain.visibility = View.GONE
        binding.tvLoadingMain.visibility = View.GONE

        binding.btnLoginOtp.isEnabled = true
    }


    /**
     * Sends the keypad OTP with the saved mobile number and the username and password kept from
     * the -3 reply. The green notice is set after the request is queued, and the reply callback
     * replaces it.
     */
    private fun verifyOtp(otp:String){
        val sharedPreferences:SharedPreferences= PreferenceManager.getDefaultSharedPreferences(this)
        val mobile_no=sharedPreferences.getString("mobile_no","")?:""
        loginCheck(username1.orEmpty(),password1.orEmpty(),otp,mobile_no)
        binding.otpSuccess.visibility = View.VISIBLE
        binding.otpSuccess.setTextColor(Color.GREEN)
        binding.otpSuccess.text = "Please wait !!!"
    }

    // call your existing API here
    private fun verifyOtp(){
        // Joins the six boxes in order, otp1 first. The result is sent only when each box
        // contributed exactly one character.
        val otp = "${binding.otp1.text}" +
                "${binding.otp2.text}" +
                "${binding.otp3.text}" +
                "${binding.otp4.text}" +
                "${binding.otp5.text}" +
                "${binding.otp6.text}"
        // An empty box adds nothing to the string, so a missing digit makes the length less than
        // 6.
        if (otp.length!=6){
            binding.otpSuccess.visibility= View.VISIBLE
            binding.otpSuccess.setTextColor(Color.YELLOW)
            binding.otpSuccess.text= "Enter all 6 digits."
            return
        }
        // The mobile number comes from preferences, where the OTP request stored it, and not from
        // any field on screen.
        val sharedPreferences:SharedPreferences= PreferenceManager.getDefaultSharedPreferences(this)
        // Falls back to an empty string when no mobile number has been saved.
        val mobile_no=sharedPreferences.getString("mobile_no","")?:""
        loginCheck(username1.orEmpty(), password1.orEmpty(), otp, mobile_no)

        binding.otpSuccess.visibility = View.VISIBLE
        binding.otpSuccess.setTextColor(Color.GREEN)
        binding.otpSuccess.text = "Please wait !!!"

    }



    /* ------------------------------------------------------------------------ */
    /* Messages                                                                */
    /* ------------------------------------------------------------------------ */

    private fun startLoginMessages() {
        // Posts without delay, so the first message appears on the next pass of the main loop.
        loginHandler.post(loginRunnable)
    }

    /**
     * Ends the message rotation. The last text shown stays in tvPleaseWait until a caller replaces
     * it.
     */
    private fun stopLoginMessages() {
        // Removes every pending post of loginRunnable from the main-looper handler.
        loginHandler.removeCallbacks(loginRunnable)
    }

    /* ------------------------------------------------------------------------ */

    suspend fun fetchAndStoreHome() =
        withContext(Dispatchers.IO) {
            // The blocking execute() call is allowed here because withContext has moved the work
            // to the IO dispatcher.
            try {
                val response = MyApiClient_Vod
                    .getIptvClient(this@LoginActivity)
                    .create(APIInterface::class.java)
                    .getHome()
                    .execute()

                // The body may be null, so orEmpty turns that into an empty list.
                if (response.isSuccessful) {
                    val home: List<OverallVerticalList> = response.body().orEmpty()
                    // The stored home data is replaced only when the list is non-empty. A failed
                    // or empty response keeps the existing rows.
                    if (home.isNotEmpty()) {
                        // The table is cleared and then refilled, so afterwards it holds only the
                        // new home list.
                        dbHelper_Home.clearAllData()
                        dbHelper_Home.insertMovies(home)
                    }
                }
            } catch (e: Exception) {
                // Errors are logged and swallowed, so a caller cannot tell a failed refresh from a
                // successful one.
                Log.e("LoginActivity", "fetchAndStoreHome failed", e)
            }
        }

    /* ------------------------------------------------------------------------ */

    private fun checkServerReachability(androidId: String) {

        // Cancel any earlier loop first, so two loops never probe at once or stack dialogs.
        serverRetryJob?.cancel()

        // Launched on lifecycleScope's main dispatcher, so the dialog and toast calls run on the
        // UI thread while the probing itself switches to IO.
        serverRetryJob = lifecycleScope.launch {
            // The dialog is kept across rounds so that the same instance can be dismissed once a
            // server answers.
            var dialog: NoInternetDialogFragment? = null

            // Loops until a server answers or the job is cancelled. lifecycleScope also cancels it
            // when the activity is destroyed.
            while (isActive) {

                // probeServers can take up to about 6 s for the local probe plus the public
                // probe's own timeout before this returns.
                val reachableUrl = withContext(Dispatchers.IO) {
                    probeServers()
                }

                // A non-null result is a server base URL. Null means neither probe got a 200 reply
                // this round.
                if (reachableUrl != null) {

                    // ✅ Close popup immediately
                    dialog?.dismissAllowingStateLoss()

                    // ✅ Save successful server
                    DEVICE_REGISTRATION_URL = reachableUrl

                    // ✅ Toast message decide based on server
                    val toastMessage = if (reachableUrl == Constants.LOCAL_SERVER_URL) {
                        "✅ Preferred server connected"
                    } else {
                        "🌐 Public server connected"
                    }

                    // showToast cancels any earlier toast, so repeated rounds do not stack
                    // messages.
                    showToast(toastMessage)

                    // 🔥 Call device registration
                    checkDeviceRegistration(androidId)

                    // Leaves the loop for good. No further probes run after the first success.
                    return@launch
                }

                // The dialog is created at most once per loop. It is only shown while the fragment
                // state is not saved, because showing it after state is saved throws
                // IllegalStateException.
                if (dialog == null &&
                    !isFinishing &&
                    !isDestroyed &&
                    !supportFragmentManager.isStateSaved
                ) {
                    // The dialog is created at most once per loop, so a server that stays down
                    // shows a single dialog and not one per round.
                    dialog = NoInternetDialogFragment.newInstance(
                        "❌ IPTV Server not reachable\nRetrying…"
                    )
                    dialog?.show(supportFragmentManager, "server_unreachable")
                }

                // A failed round waits 5 s before the next probe, on top of the probe time itself.
                delay(5000)
            }
        }
    }



    /* ------------------------------------------------------------------------ */

    private suspend fun probeServers(): String? {
        // Both probes call the same registration-status path with the same fixed android_id value.
        // Only the host differs.
        val localApi =
            "${Constants.LOCAL_SERVER_URL}/RIPTV_REGIST/getRegisterStatus.do" +
                    "?android_id=testapk"

        val publicApi =
            "${Constants.PUBLIC_SERVER_URL}/RIPTV_REGIST/getRegisterStatus.do" +
                    "?android_id=testapk"

        // Both probes are children of this withContext. It only returns once both async blocks
        // have finished, even after an early return below.
        return withContext(Dispatchers.IO) {

            // 🔥 START BOTH PARALLEL
            val localDeferred =
                async { ProbeLocalApi(this@LoginActivity::fetchApi, localApi)() }

            // Started at the same time as the local probe, so its time overlaps the local wait
            // instead of adding to it.
            val publicDeferred =
                async { ProbePublicApi(this@LoginActivity::fetchApi, publicApi)() }

            // ⏱️ Wait max 6 sec for PREFERRED (local)
            val localResult = withTimeoutOrNull(6000) {
                // A timeout is treated as a local failure. For example, a local reply after 7 s is
                // ignored and the public result decides.
                localDeferred.await()
            }

            // ✅ Preferred success → return immediately
            if (localResult == Constants.LOCAL_SERVER_URL) {
                // The result is compared with the constant instead of checking for non-null, so
                // only a local success returns early.
                return@withContext Constants.LOCAL_SERVER_URL
            }

            // ⬇️ Otherwise wait for PUBLIC
            val publicResult = publicDeferred.await()

            // Return whatever succeeded (or null)
            return@withContext publicResult
        }
    }

    /**
     * Blocking call, so it must run off the main thread, where Android throws
     * NetworkOnMainThreadException. Returns true only for a 200 response. Because redirects are
     * not followed, a 3xx gives false, and so does any exception such as a bad URL or the 4-second
     * connect or read timeout.
     */
    internal fun fetchApi(urlString: String): Boolean {
        // Kept outside the try so that finally can disconnect whichever connection was opened.
        var connection: HttpURLConnection? = null
        return try {
            val url = URL(urlString)
            connection = url.openConnection() as HttpURLConnection
            connection.connectTimeout = 4000
            connection.readTimeout = 4000
            connection.requestMethod = "GET"
            // With redirects off, a redirect reply counts as unreachable and does not lead to
            // another host.
            connection.instanceFollowRedirects = false
            // Reading responseCode sends the request and waits for the status line, within the
            // timeouts set above.
            val responseCode = connection.responseCode
            responseCode == HttpURLConnection.HTTP_OK
        } catch (e: Exception) {
            false
        } finally {
            // Runs after success and failure alike, releasing the connection.
            connection?.disconnect()
        }
    }

    /**
     * Requests the password mail for a number from the SMS client and passes the reply body's text
     * to callback. A null number is sent as an empty string.
     */
    fun OTPmail(mobilenum: String?, callback: (String) -> Unit) {
        val retrofit = MyApiClient.getSMSClient(this)
        val api = retrofit.create(APIInterface::class.java)

        val call = api.passwordmail(mobilenum ?: "")
        call.enqueue(object : Callback<List<Map<String, String>>> {
            override fun onResponse(call: Call<List<Map<String, String>>>, response: Response<List<Map<String, String>>>) {
                // A non-2xx reply has a null body, so the callback receives "". On network failure
                // the callback is never invoked.
                callback(response.body()?.toString() ?: "")
            }

            override fun onFailure(call: Call<List<Map<String, String>>>, t: Throwable) {
                Log.e("OTP_MAIL", "API call failed", t)
            }
        })
    }

    /**
     * Asks the chosen server for this device's endpoint records. A body goes to
     * checkRegistrationStatus, which can come back here through sendNewRegistration and
     * checkRegistrationResponse.
     */
    fun checkDeviceRegistration(androidId1: String) {
        // Needs DEVICE_REGISTRATION_URL, which is set only after a probe succeeds.
        val apiService = ServiceGenerator.createService(APIInterface::class.java, DEVICE_REGISTRATION_URL)
        apiService.checkDeviceRegistrationStatus(androidId1).enqueue(object : Callback<List<allclientip>> {
            override fun onResponse(call: Call<List<allclientip>>, response: Response<List<allclientip>>) {
                // A null body, as on a non-2xx reply, is dropped with no retry and no registration
                // attempt.
                if (response.body() != null) {
                    checkRegistrationStatus(response.body()!!)
                }
            }
            override fun onFailure(call: Call<List<allclientip>>, t: Throwable) {
                Log.e("registeration", "API call failed", t)
            }
        })
    }

    /**
     * Asks the registration server to reset an id. Only the status code is logged, and no local
     * state changes here.
     */
    fun Reset_androidId(androidId1: String) {
        val apiService = ServiceGenerator.createService(APIInterface::class.java, DEVICE_REGISTRATION_URL)
        apiService.reset_register(androidId1).enqueue(object : Callback<List<String>> {
            override fun onResponse(call: Call<List<String>>, response: Response<List<String>>) {
                Log.i("registeration", "Reset response code: ${response.code()}")
            }

            override fun onFailure(call: Call<List<String>>, t: Throwable) {
                Log.e("registeration", "Reset call failed", t)
            }
        })
    }

    /**
     * Turns the first registration record into the endpoint preferences that the rest of the app
     * reads. It then starts the service-token login, the client setup, the token fetch and the
     * delay lookup.
     */
    private fun checkRegistrationStatus(response: List<allclientip>) {
        // An empty list means this device has no entry, so registration is requested instead of
        // storing endpoints.
        if (response.isEmpty()) {
            Log.i("registeration", "empty")
            sendNewRegistration()
            return
        }

        // Only the first entry is used; any others are ignored.
        val data = response[0]
        val vod_ip = data.vod_ip
        val catchup_ip = data.catchup_ip
        val iptv_ip = data.iptv_ip
        val clientname = data.client_name
        // A null sms_ip becomes empty here, so the blank check below covers both null and blank.
        val smsIp = data.sms_ip ?: ""
        // A null or blank sms_ip falls back to the fixed SMS address.
        val resolvedSmsIp = if (smsIp.isBlank()) {
            Constants.LOCAL_SERVER_URL
        } else {
            smsIp
        }
        // String templates turn a null field into the text "null", so findMyIp gets "null" rather
        // than null.
        val myip1 = "$vod_ip"
        val vipre = "$catchup_ip"
        val ip = "$iptv_ip"

        val vodip = findMyIp(myip1)
        val catchupip = findMyIp(vipre)
        val iptvip = findMyIp(ip)
        val parantal_text = iptv_ip!!.substring(0, iptv_ip.length - 5)

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.applicationContext)
        val editor = sharedPreferences.edit()
        editor.putString("iptv_ip", iptvip)
        editor.putString("iptvwithport", iptv_ip)
        editor.putString("vodwithport", vod_ip)
        editor.putString("SMS_IP", resolvedSmsIp)
        editor.putString("vod_ip", vodip)
        editor.putString("catchup_ip", catchupip)
        editor.putString("catchwithport", catchup_ip)
        editor.putString("msoname", clientname)
        editor.putString("parantal", parantal_text)
        // apply() writes to disk asynchronously, but the values are visible at once to later reads
        // of these preferences in this process. This happens before loginAndSaveToken and the
        // client setup below run.
        editor.apply()
        // Fetches the SMS service access token that createSubscriberApi later sends as the Bearer
        // value.
        loginAndSaveToken()
        //  Show QR for mobile registration
        if (binding.scannerLayout.visibility == View.VISIBLE) {
            // Redraws the QR code only while the scanner tab is showing, so it picks up the SMS_IP
            // value just saved.
            showMobileRegisterQr()
        }

        // The client getters run on the IO dispatcher. fetchToken and dynamicDelay start on Main
        // only after all three have returned.
        lifecycleScope.launch(Dispatchers.IO) {
            // Initialize the API clients off the main thread.
            MyApiClient.getIptvClient(this@LoginActivity)
            MyApiClient.getvodClient(this@LoginActivity)
            MyApiClient.getcatchupip(this@LoginActivity)

            withContext(Dispatchers.Main) {
                this@LoginActivity.fetchToken()
                this@LoginActivity.dynamicDelay()
            }
        }

    }
    /**
     * Reads the delay setting from the IPTV client and stores the first element's freq under the
     * "freq" key.
     */
    internal fun dynamicDelay() {
        val retrofit = MyApiClient.getIptvClient(applicationContext)
        val apiService = retrofit.create(APIInterface::class.java)
        apiService.dynamicdelay(1).enqueue(object : Callback<List<LoginResponse>> {
            override fun onResponse(
                call: Call<List<LoginResponse>>,
                response: Response<List<LoginResponse>>
            ) {
                // Non-2xx replies and transport failures are only logged. "freq" keeps whatever
                // value it had before.
                if (response.isSuccessful) {
                    val data = response.body()
                    // Only the first element's freq is stored. A null body, an empty list or a
                    // null freq leaves any earlier "freq" value in place.
                    val freq = data?.firstOrNull()?.freq
                    if (freq != null) {
                        val sharedPreferences =
                            PreferenceManager.getDefaultSharedPreferences(this@LoginActivity.applicationContext)
                        val editor = sharedPreferences.edit()
                        editor.putString("freq", freq)
                        editor.apply()
                    } else {
                        Log.w("DynamicDelay", "⚠️ Response was successful, but the body was empty.")
                    }
                } else {
                    Log.e("DynamicDelay", "⚠️ Response not successful. Code: ${response.code()}")
                }
            }
            override fun onFailure(call: Call<List<LoginResponse>>, t: Throwable) {
                Log.e("DynamicDelay", "🚫 API call completely failed.", t)
            }
        })
    }
    /**
     * Requests an access token from the IPTV client and stores it as JWT_TOKEN through saveToken.
     * Error codes and failures are only logged.
     */
    fun fetchToken() {
        MyApiClient.getIptvClient(this)
            .create(APIInterface::class.java)
            .fetchtokenaccess(
                AccessRequest("YOUR_ADMIN_USERNAME", "YOUR_ADMIN_PASSWORD") // body
            )
            .enqueue(object : Callback<Accesstoken> {

                override fun onResponse(
                    call: Call<Accesstoken>,
                    response: Response<Accesstoken>
                ) {
                    if (response.isSuccessful) {
                        // A successful reply with a null body or token stores "", replacing any
                        // earlier JWT_TOKEN.
                        val token = response.body()?.accessToken ?: ""
                        saveToken(token)
                    } else {
                        Log.e("TOKEN_API", "Login error code: ${response.code()}")
                    }
                }

                override fun onFailure(call: Call<Accesstoken>, t: Throwable) {
                    Log.e("TOKEN_API", "API Failed: ${t.message}")
                }
            })
    }
    /**
     * apply() makes the value readable at once within this process, while the disk write happens
     * later.
     */
    fun saveToken(token: String) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        prefs.edit()
            .putString("JWT_TOKEN", token)
            .apply()
    }
    /**
     * Registers this device with the chosen server. The reply becomes "0" for an empty list or the
     * list's text otherwise, and checkRegistrationResponse runs a new status check for anything
     * but "0".
     */
    private fun sendNewRegistration() {
        val apiService = ServiceGenerator.createService(
            APIInterface::class.java,
            DEVICE_REGISTRATION_URL
        )

        // android_id was stored in onCreate, so this reads the same Settings.Secure value.
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // Both ids come from the same key. A missing key sends empty strings.
        val android_id = prefs.getString("android_id", "") ?: ""
        val android_id1 = prefs.getString("android_id", "") ?: ""

        val apiCall = if (DEVICE_REGISTRATION_URL == Constants.LOCAL_SERVER_URL) {
            apiService.newregister(1, android_id, android_id1)
        } else {
            apiService.newregister(1, android_id, android_id1)
        }

        // A null body, as on a non-2xx reply, is dropped, and failures only print the stack trace.
        apiCall.enqueue(object : Callback<List<allclientip>> {
            override fun onResponse(call: Call<List<allclientip>>, response: Response<List<allclientip>>) {
                // An empty list is passed on as "0"; otherwise the list is passed on in its
                // toString() form, not parsed.
                response.body()?.let {
                    checkRegistrationResponse(if (it.isEmpty()) "0" else it.toString())
                }
            }

            override fun onFailure(call: Call<List<allclientip>>, t: Throwable) {
                t.printStackTrace()
            }
        })
    }

    /**
     * Logs in to the SMS service and stores the returned access token as ACCESS_TOKEN.
     */
    private fun loginAndSaveToken() {

        // Called after the registration preferences are applied, so the client is built after
        // SMS_IP has been written.
        val retrofit = MyApiClient.getSMSClient(this)
        val api = retrofit.create(APIInterface::class.java)

        val loginData = LoginRequest(
            username = "YOUR_SERVICE_USERNAME",
            password = "YOUR_SERVICE_PASSWORD"
        )

        api.login(loginData).enqueue(object : Callback<LoginResponses> {

            override fun onResponse(
                call: Call<LoginResponses>,
                response: Response<LoginResponses>
            ) {
                // ACCESS_TOKEN is written only on a 2xx reply with a body. Errors and failures
                // keep the previous value.
                if (response.isSuccessful && response.body() != null) {

                    // The !! is covered by the null check on the body just above.
                    val token = response.body()!!.accessToken

                    Log.e("ACCESS_TOKEN", "Access token received")
                    // Save token to SharedPreferences
                    PreferenceManager.getDefaultSharedPreferences(this@LoginActivity)
                        .edit()
                        .putString("ACCESS_TOKEN", token)
                        .apply()

                }
            }

            override fun onFailure(call: Call<LoginResponses>, t: Throwable) {
                Log.e("LOGIN_ERROR", t.message ?: "")
            }
        })
    }

    /**
     * Encodes the stored SMS_IP URL as a QR image for registering from a phone. A missing or blank
     * value falls back to a fixed address.
     */
    private fun showMobileRegisterQr() {

        val url = PreferenceManager.getDefaultSharedPreferences(this).getString("SMS_IP", "")
            ?.takeIf { it.isNotBlank() } ?: "http://192.168.1.4:3000"

        // Logs the exact text that is encoded, which helps when checking what a phone will open.
        Log.i("MOBILE_REGISTER_QR", url)

        // If encoding fails, the error is logged and imgQrBig keeps its current image and
        // visibility.
        try {
            val qr = generateQrCode(url)
            binding.imgQrBig.setImageBitmap(qr)
            binding.imgQrBig.visibility = View.VISIBLE
        } catch (e: Exception) {
            Log.e("MOBILE_REGISTER_QR", "QR generate failed", e)
        }
    }
    /**
     * Builds a 512×512 QR bitmap. The matrix is requested at the same size, so each matrix cell
     * maps to exactly one pixel.
     */
    @Throws(WriterException::class)
    private fun generateQrCode(text: String): Bitmap {
        val writer = MultiFormatWriter()
        // encode throws WriterException when the text cannot be encoded, and showMobileRegisterQr
        // catches that.
        val bitMatrix = writer.encode(text, BarcodeFormat.QR_CODE, 512, 512)
        val width = 512
        val height = 512
        // RGB_565 has no alpha channel, which is enough for a two-colour code, and uses two bytes
        // per pixel.
        val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        for (x in 0 until width) {
            for (y in 0 until height) {
                // bitMatrix is indexed [x, y], the same order setPixel uses, so the image is not
                // transposed.
                bmp.setPixel(x, y, if (bitMatrix[x, y]) -0x1000000 else -0x1)
            }
        }
        // Returns a fresh bitmap on each call. The caller places it in imgQrBig.
        return bmp
    }

    /**
     * Checks the signup form, sends it as a JSON subscriber request with the stored ACCESS_TOKEN,
     * and on the server's success message moves to the mobile keypad and requests an OTP for the
     * new number.
     */
    private fun createSubscriberApi() {
        val etFirstName = findViewById<EditText>(R.id.etFirstName)
        val etLastName = findViewById<EditText>(R.id.etLastName)
        val etMobile = findViewById<EditText>(R.id.etMobile)
        val etEmail = findViewById<EditText>(R.id.etEmail)
        val etAddress = findViewById<EditText>(R.id.etAddress)
        val etProofNumber = findViewById<EditText>(R.id.etProofNumber)

// Get values
        val firstName = etFirstName.text.toString().trim()
        // Last name is read but not checked, so it may be sent empty.
        val lastName = etLastName.text.toString().trim()
        val mobile = etMobile.text.toString().trim()
        val email = etEmail.text.toString().trim()
        val address = etAddress.text.toString().trim()
        val proofNumber = etProofNumber.text.toString().trim()

// Basic validation

// 1. Customer Name
        if (firstName.isEmpty()) {
            etFirstName.error = "Enter customer name"
            etFirstName.requestFocus()
            Toast.makeText(this, "Please enter customer name", Toast.LENGTH_SHORT).show()
            return
        }

// 2. Mobile validation
        if (mobile.isEmpty() || mobile.length != 10) {
            // The mobile check tests length only, so any ten characters pass.
            etMobile.error = "Enter a valid 10 digit mobile number"
            etMobile.requestFocus()
            Toast.makeText(this, "Please enter a valid mobile number", Toast.LENGTH_SHORT).show()
            return
        }

// 3. Email validation
        if (email.isEmpty()) {
            etEmail.error = "Enter email address"
            etEmail.requestFocus()
            Toast.makeText(this, "Please enter email address", Toast.LENGTH_SHORT).show()
            return
        }

// 4. Address validation
        if (address.isEmpty()) {
            etAddress.error = "Enter address"
            etAddress.requestFocus()
            Toast.makeText(this, "Please enter address", Toast.LENGTH_SHORT).show()
            return
        }

// 5. Proof number validation
        if (proofNumber.isEmpty()) {
            etProofNumber.error = "Enter selected ID proof number"
            etProofNumber.requestFocus()
            Toast.makeText(this, "Please select ID proof and enter number", Toast.LENGTH_SHORT).show()
            return
        }
        // The request goes to the SMS client, the same client whose login stored ACCESS_TOKEN.
        val apiInterface =
            MyApiClient.getSMSClient(this)
                .create(APIInterface::class.java)

        // Operator, area and street ids, role, username and the proof type ids are fixed in every
        // request. Only names, mobile, email, address and proof number come from the form.
        val jsonBody = JSONObject().apply {

            put("operatorid", "1")
            put("areaid", "1")
            put("streetid", "1")
            put("casformid", "")

            put("customername", firstName)
            put("customernamelast", lastName)

            put("fathername", "new")

            put("dateofbirth", "2026-05-02")
            put("address", address)
            put("installaddress", address)

            put("mobileno", mobile)
            put("mobileno2", "")
            put("landlineno", "")

            put("email", email)

            // Uses the device's current date as yyyy-MM-dd, for example "2024-01-31".
            put(
                "formsubmissiondate",
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    .format(Date())
            )

            // The one entered number is sent as both the address proof and the ID proof.
            put("addressproof", proofNumber)
            put("idproof", proofNumber)

            put("role", "ROLE_CUSSERVICE")
            put("username", "service@01")

            put("credentials", false)
            put("userid", "")
            put("password", "")

            put("addressprooftypeid", 1)
            put("idprooftypeid", 1)

            put("number_of_device", "1")

            put("isotp", true)
            put("isactivatebase", true)

        }

        // Sent as a raw JSON body with an application/json media type, not as form fields.
        val requestBody = jsonBody.toString()
            .toRequestBody("application/json".toMediaType())
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        // With no stored token the header becomes "Bearer " followed by nothing.
        val token = preferences.getString("ACCESS_TOKEN", "") ?: ""
        // createSubscriber takes the authorization header value and the JSON body as its two
        // arguments.
        val call = apiInterface.createSubscriber("Bearer $token", requestBody)

        val btnRegister = findViewById<Button>(R.id.btnRegister)

        // Shown and disabled before enqueue, so a second tap cannot start another request while
        // this one is pending.
        binding.accountCreatingOverlay.visibility = View.VISIBLE
        btnRegister.isEnabled = false

        // Retrofit delivers these callbacks on the main thread on Android, so views are changed
        // directly.
        call.enqueue(object : Callback<ResponseBody> {

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                // ResponseBody.string() consumes the stream, so the body is read once here and
                // reused for both logging and parsing. On a non-2xx response the payload is in
                // errorBody(), not body().
                val raw = if (response.isSuccessful) response.body()?.string() else response.errorBody()?.string()
                // The raw text is logged before parsing, so a body that fails to parse can still
                // be seen in the log.
                Log.e("API_RESPONSE", "code=${response.code()} body=$raw")
                try {

                    // A null or non-JSON body throws here and lands in the catch, which shows
                    // "Response Error (code N)".
                    val json = org.json.JSONObject(raw ?: "")

                    if (response.isSuccessful){

                        val message = json.optString("message")

                        // Success is decided by the message text, matched case-insensitively. A
                        // 2xx reply with any other message only shows that message.
                        if (message.contains("IPTV Subscriber Created Successfully", ignoreCase = true)){
                            Toast.makeText(this@LoginActivity, "Success! Credentials sent to your registered Mail", Toast.LENGTH_LONG).show()
                            // The panels are hidden and the keyboard panel shown before
                            // applyPanelFocusLock(), because the lock reads each panel's current
                            // visibility.
                            binding.signupWelcomeLayout.visibility = View.GONE
                            binding.otpLayouts.visibility = View.GONE
                            binding.barder.visibility = View.GONE
                            binding.panelKeyboard.visibility = View.VISIBLE
                            applyPanelFocusLock()
                            focusOnTv(binding.key1)
                            // Starts the OTP login for the number just registered, so its -3 reply
                            // switches the keypad into OTP entry.
                            loginCheck("", "", "", mobile)
                        }else{
                            Toast.makeText(this@LoginActivity, message, Toast.LENGTH_LONG).show()
                        }
                    }
                    else{
                        // Joins every top-level value, one per line. For example,
                        // {"email":"taken","mobileno":"bad"} gives "taken\nbad".
                        val errorText = buildString {
                            val keys = json.keys()
                            while (keys.hasNext()){
                                val key = keys.next()
                                append(json.optString(key)).append("\n")
                            }
                        }
                        // An empty object such as {} leaves nothing after trim, so the code-based
                        // fallback text is shown.
                        Toast.makeText(this@LoginActivity, errorText.trim().ifEmpty {"Registration failed (code ${response.code()})"}, Toast.LENGTH_LONG).show()
                    }

                }catch (e: Exception){

                    e.printStackTrace()
                    Toast.makeText(this@LoginActivity, "Response Error (code ${response.code()})", Toast.LENGTH_SHORT).show()
                }

                // Runs after both the parsed and the exception path, because the catch does not
                // rethrow. The overlay and button are always restored.
                binding.accountCreatingOverlay.visibility = View.GONE
                btnRegister.isEnabled = true
                btnRegister.text = "CREATE ACCOUNT"
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {

                binding.accountCreatingOverlay.visibility = View.GONE
                btnRegister.isEnabled = true
                btnRegister.text = "CREATE ACCOUNT"
                Log.e("API_ERROR", t.message.toString())
                Toast.makeText(this@LoginActivity, t.message.toString(), Toast.LENGTH_LONG).show()
            }
        })
    }
    /**
     * Sends the same subscriber request as createSubscriberApi but without field checks. It shows
     * a progress dialog and leaves the reply to CreateSubscriberCallback.
     */
    private fun createSubscriberApis() {

        val apiInterface =
            MyApiClient.getSMSClient(this)
                .create(APIInterface::class.java)

        // No checks run on this path, so empty fields are sent as empty strings.
        val etFirstName = findViewById<EditText>(R.id.etFirstName)
        val etLastName = findViewById<EditText>(R.id.etLastName)
        val etMobile = findViewById<EditText>(R.id.etMobile)
        val etEmail = findViewById<EditText>(R.id.etEmail)
        val etAddress = findViewById<EditText>(R.id.etAddress)
        val etProofNumber = findViewById<EditText>(R.id.etProofNumber)

        val firstName = etFirstName.text.toString().trim()
        val lastName = etLastName.text.toString().trim()
        val mobile = etMobile.text.toString().trim()
        val email = etEmail.text.toString().trim()
        val address = etAddress.text.toString().trim()
        val proofNumber = etProofNumber.text.toString().trim()

        val jsonBody = JSONObject().apply {

            put("operatorid", "1")
            put("areaid", "1")
            put("streetid", "1")
            put("casformid", "")

            put("customername", firstName)
            put("customernamelast", lastName)

            put("fathername", "new")

            put("dateofbirth", "2026-05-02")
            put("address", address)
            put("installaddress", address)

            put("mobileno", mobile)
            put("mobileno2", "")
            put("landlineno", "")

            put("email", email)

            put(
                "formsubmissiondate",
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    .format(Date())
            )

            put("addressproof", proofNumber)
            put("idproof", proofNumber)

            put("role", "ROLE_CUSSERVICE")
            put("username", "service@01")

            put("credentials", false)
            put("userid", "")
            put("password", "")

            put("addressprooftypeid", 1)
            put("idprooftypeid", 1)

            put("number_of_device", "1")

            put("isotp", true)
            put("isactivatebase", true)

        }

        val requestBody = jsonBody.toString()
            .toRequestBody("application/json".toMediaType())
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        val token = preferences.getString("ACCESS_TOKEN", "") ?: ""
        val call =
            apiInterface.createSubscriber("Bearer $token", requestBody)

        // Not cancelable, so the dialog stays until CreateSubscriberCallback dismisses it on
        // response or failure.
        val loginDialog = ProgressDialog(this)

        loginDialog.setMessage("Please wait...\nCreating your account")

        loginDialog.setCancelable(false)

        // Shown before enqueue, so the dialog already covers the screen when the reply arrives.
        loginDialog.show()

        call.enqueue(
            CreateSubscriberCallback(loginDialog,this)
        )
    }

    /**
     * Any value other than "0", including null, triggers the device check. A missing android_id is
     * passed as "".
     */
    private fun checkRegistrationResponse(result: String?) {
        // Only the exact string "0" stops the flow. An empty list from sendNewRegistration maps to
        // it.
        if (result != "0") {
            var sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this@LoginActivity)
            checkDeviceRegistration(sharedPreferences.getString("android_id", "")?:"")
        }
    }

    /**
     * Returns only the host part of the URL, without scheme, port or path. It returns null when
     * the string cannot be parsed as a URL.
     */
    private fun findMyIp(vodIp: String): String? {
        var domainName: String? = null
        try {
            // URL needs a known scheme. The text "null" produced by checkRegistrationStatus for a
            // null field throws MalformedURLException, so the result is null.
            val url = URL(vodIp)
            domainName = url.host
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }
        return domainName
    }

    /**
     * Posted so the check runs after pending layout from visibility changes. If the view still
     * cannot take focus then, nothing happens.
     */
    private fun focusOnTv(v: View) {
        // Posting defers the check until queued layout and visibility changes have been processed.
        v.post {
            if (v.isShown && v.isFocusable && v.isEnabled) {
                v.requestFocus()
            }
        }
    }

    /**
     * Used to decide whether a D-pad target is valid before focus is moved to it.
     */
    private fun canTakeFocus(v: View): Boolean {
        // isShown also requires every ancestor to be visible and the view to be attached, which
        // the visibility check alone does not cover.
        return v.visibility == View.VISIBLE && v.isShown && v.isFocusable && v.isEnabled
    }

    /**
     * FOCUS_AFTER_DESCENDANTS restores normal focus behaviour for a visible panel.
     */
    private fun setFocusAllowed(group: ViewGroup, allowed: Boolean) {
        // FOCUS_BLOCK_DESCENDANTS keeps D-pad focus from moving into children of a hidden panel.
        group.descendantFocusability = if (allowed) {
            ViewGroup.FOCUS_AFTER_DESCENDANTS
        } else {
            ViewGroup.FOCUS_BLOCK_DESCENDANTS
        }
    }

    /**
     * A panel accepts focus only while it is VISIBLE. Call this after every panel visibility
     * change.
     */
    private fun applyPanelFocusLock() {
        // All five panels are set on each call, so one call after any visibility change brings
        // every panel's focus rule up to date.
        setFocusAllowed(binding.barder, binding.barder.visibility == View.VISIBLE)
        setFocusAllowed(binding.panelKeyboard, binding.panelKeyboard.visibility == View.VISIBLE)
        setFocusAllowed(binding.otpLayouts, binding.otpLayouts.visibility == View.VISIBLE)
        setFocusAllowed(binding.signupWelcomeLayout, binding.signupWelcomeLayout.visibility == View.VISIBLE)
        setFocusAllowed(binding.forgotLayout, binding.forgotLayout.visibility == View.VISIBLE)
    }

    /**
     * Picks one view to focus based on which panel is visible. It runs at startup and when a D-pad
     * key arrives while nothing has focus.
     */
    private fun restoreDefaultFocus() {
        val defaultFocus =
            when {
                // Order sets priority: the forgot form wins over the OTP, keyboard and login
                // panels when several are visible.
                binding.forgotLayout.isVisible -> binding.etForgotInput
                binding.otpLayouts.isVisible -> {
                    // Inside the signup area, the first name field is chosen only while the
                    // register form is shown. Otherwise the register tab gets focus.
                    if (binding.registerLayout.isVisible) binding.etFirstName else binding.tvRegisterOption
                }
                binding.panelKeyboard.isVisible -> binding.key1
                binding.barder.isVisible -> binding.etUsername
                binding.signupWelcomeLayout.isVisible -> binding.btnOpenSignup
                else -> null
            }
        // When no panel is visible, focus stays where it is.
        defaultFocus?.let { focusOnTv(it) }
    }

    /**
     * The target for D-pad Left from the right-hand panels: the entry point of the first left
     * panel shown. It returns null when none is shown.
     */
    private fun leftPanelFocusTarget(): View? {
        return when {
            // Uses isShown, so a panel inside a hidden parent is skipped.
            binding.otpLayouts.isShown && binding.registerLayout.isShown -> binding.etFirstName
            binding.otpLayouts.isShown -> binding.tvRegisterOption
            binding.forgotLayout.isShown -> binding.etForgotInput
            binding.signupWelcomeLayout.isShown -> binding.btnOpenSignup
            else -> null
        }
    }

    /**
     * The target for D-pad Right from the left-hand panels. When neither right panel is shown it
     * returns null, and bindDpad then does not consume the key.
     */
    private fun rightPanelFocusTarget(): View? {
        return when {
            binding.barder.isShown -> binding.etUsername
            binding.panelKeyboard.isShown -> binding.key1
            else -> null
        }
    }

    private fun proofNumberOrRegister(): View {
        // Falls back when the proof field is hidden or disabled.
        return if (canTakeFocus(binding.etProofNumber)) binding.etProofNumber else binding.btnRegister
    }

    /**
     * The upward target from the register button: the proof field if it can take focus, otherwise
     * the Aadhar tab.
     */
    private fun registerFieldAboveCreate(): View {
        return if (canTakeFocus(binding.etProofNumber)) binding.etProofNumber else binding.tvAadhar
    }

    /**
     * Views other than EditText are made clickable as well, so center and Enter reach their click
     * handlers through normal dispatch.
     */
    private fun View.makeTvFocusable() {
        isFocusable = true
        isFocusableInTouchMode = true
        if (this !is EditText) isClickable = true
    }

    /**
     * Installs one key listener that sends D-pad moves to the lambdas' targets. The lambdas are
     * evaluated on each press, so targets follow the current visibility, and the listener replaces
     * any earlier OnKeyListener on the view.
     */
    private fun View.bindDpad(
        up: (() -> View?)? = null,
        down: (() -> View?)? = null,
        left: (() -> View?)? = null,
        right: (() -> View?)? = null,
        onCenter: (() -> Boolean)? = null
    ) {
        makeTvFocusable()
        setOnKeyListener { view, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false

            // Enter is treated like D-pad center, so both keys take the same path.
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                // Held center or enter keys are consumed after the first press, so onCenter fires
                // only once per press.
                if (event.repeatCount != 0) return@setOnKeyListener true
                // Without an onCenter handler this returns false and the key passes on to the
                // view's normal handling.
                return@setOnKeyListener onCenter?.invoke() == true
            }

            // An arrow with no lambda gives null here, and the key is then left to default
            // handling.
            val nextFocus =
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_UP -> up
                    KeyEvent.KEYCODE_DPAD_DOWN -> down
                    KeyEvent.KEYCODE_DPAD_LEFT -> left
                    KeyEvent.KEYCODE_DPAD_RIGHT -> right
                    else -> return@setOnKeyListener false
                }?.invoke()

            // A target that is null, the view itself or unable to take focus is not consumed here,
            // so the rest of the listener decides.
            if (nextFocus != null && nextFocus !== view && canTakeFocus(nextFocus)) {
                // The key is consumed after moving focus, so the default focus search does not
                // move it a second time.
                nextFocus.requestFocus()
                return@setOnKeyListener true
            }

            // Text fields consume the key so focus stays on them; other views fall back to the default focus search.
            view is EditText
        }
    }

    /**
     * Declares the D-pad map for every control on both sides of the screen. Moves across sides go
     * through leftPanelFocusTarget and rightPanelFocusTarget, so they land on whichever panel is
     * showing.
     */
    private fun setupAllLoginDpadFocus() {
        // Read once here and used by the remember-me center handler below.
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)

        // Last name is removed from the focus order, so D-pad users skip it, and the first name
        // field moves down straight to the mobile field.
        binding.etLastName.apply {
            isFocusable = false
            isFocusableInTouchMode = false
        }

        // Right from the welcome panel jumps to whichever right-hand panel is visible.
        binding.btnOpenSignup.bindDpad(
            down = { binding.tvOpenScanner },
            right = { rightPanelFocusTarget() },
        )

        binding.tvOpenScanner.bindDpad(
            up = { binding.btnOpenSignup },
            right = { rightPanelFocusTarget() },
        )
        setupFocusColor1(binding.tvOpenScanner)

        binding.tvRegisterOption.bindDpad(
            down = { binding.etFirstName },
            right = { binding.tvScanOption },
        )

        // Down from the scan tab goes to the form when it is shown, otherwise back to the register
        // tab.
        binding.tvScanOption.bindDpad(
            down = {
                if (binding.registerLayout.isShown) binding.etFirstName else binding.tvRegisterOption
            },
            left = { binding.tvRegisterOption },
            right = { rightPanelFocusTarget() },
        )

        binding.etFirstName.bindDpad(
            up = { binding.tvRegisterOption },
            down = { binding.etMobile },
            right = { rightPanelFocusTarget() },
        )
        binding.etMobile.bindDpad(
            up = { binding.etFirstName },
            down = { binding.etEmail },
            right = { rightPanelFocusTarget() },
        )
        binding.etEmail.bindDpad(
            up = { binding.etMobile },
            down = { binding.etAddress },
            right = { rightPanelFocusTarget() },
        )
        binding.etAddress.bindDpad(
            up = { binding.etEmail },
            down = { binding.tvAadhar },
            right = { rightPanelFocusTarget() },
        )
        // Down from any proof tab goes to the proof field when it can take focus, otherwise
        // straight to register.
        binding.tvAadhar.bindDpad(
            up = { binding.etAddress },
            down = { proofNumberOrRegister() },
            right = { binding.tvVoter },
        )
        binding.tvVoter.bindDpad(
            up = { binding.etAddress },
            down = { proofNumberOrRegister() },
            left = { binding.tvAadhar },
            right = { binding.tvPan },
        )
        binding.tvPan.bindDpad(
            up = { binding.etAddress },
            down = { proofNumberOrRegister() },
            left = { binding.tvVoter },
            right = { rightPanelFocusTarget() },
        )
        // Down from the proof field always goes to the register button.
        binding.etProofNumber.bindDpad(
            up = { binding.tvAadhar },
            down = { binding.btnRegister },
            right = { rightPanelFocusTarget() },
        )
        binding.btnRegister.bindDpad(
            up = { registerFieldAboveCreate() },
            right = { rightPanelFocusTarget() },
        )

        binding.etForgotInput.bindDpad(
            down = { binding.btnForgotSubmit },
            right = { rightPanelFocusTarget() },
        )
        binding.btnForgotSubmit.bindDpad(
            up = { binding.etForgotInput },
            right = { rightPanelFocusTarget() },
        )

        // The login tabs move down into the username field and left into whichever left panel is
        // shown.
        binding.tvUserLogin.bindDpad(
            down = { binding.etUsername },
            left = { leftPanelFocusTarget() },
            right = { binding.tvMobileLogin },
        )
        binding.tvMobileLogin.bindDpad(
            down = { binding.etUsername },
            left = { binding.tvUserLogin },
        )

        binding.etUsername.bindDpad(
            up = { binding.tvUserLogin },
            down = { binding.etPassword },
            left = { leftPanelFocusTarget() },
        )
        binding.etPassword.bindDpad(
            up = { binding.etUsername },
            down = { binding.cbRememberMe },
            left = { leftPanelFocusTarget() },
            right = { binding.ivTogglePassword },
        )
        binding.ivTogglePassword.bindDpad(
            up = { binding.etUsername },
            down = { binding.tvForgotPassword },
            left = { binding.etPassword },
        )
        // Center toggles "remember me" and stores or clears the saved credentials
        binding.cbRememberMe.bindDpad(
            up = { binding.etPassword },
            down = { binding.btnLogin },
            left = { leftPanelFocusTarget() },
            right = { binding.tvForgotPassword },
            onCenter = {
                cbRememberMe.isChecked = !cbRememberMe.isChecked
                prefs.edit().apply {
                    // The preferences are written at once on each toggle, using the current field
                    // text without trimming, which differs from the login button path.
                    if (cbRememberMe.isChecked) {
                        putString("username", binding.etUsername.text.toString())
                        putString("password", binding.etPassword.text.toString())
                        putBoolean("IS_REMEMBERED", true)
                        Toast.makeText(this@LoginActivity, "Password will be remembered", Toast.LENGTH_SHORT).show()
                    } else {
                        remove("username")
                        remove("password")
                        putBoolean("IS_REMEMBERED", false)
                        Toast.makeText(this@LoginActivity, "Password will not be remembered", Toast.LENGTH_SHORT).show()
                    }
                    apply()
                }
                true
            },
        )
        binding.tvForgotPassword.bindDpad(
            up = { binding.etPassword },
            down = { binding.btnLogin },
            left = { binding.cbRememberMe },
        )
        binding.btnLogin.bindDpad(
            up = { binding.cbRememberMe },
            down = { binding.tvRequestAccess },
            left = { leftPanelFocusTarget() },
        )
        binding.tvRequestAccess.bindDpad(
            up = { binding.btnLogin },
            left = { leftPanelFocusTarget() },
        )
        // Applies the focus colours again after the D-pad setup. It has the same effect as the
        // call in onCreate.
        setupFocusColor(binding.btnLogin)

        binding.tvUserLogins.bindDpad(
            down = { binding.key1 },
            left = { leftPanelFocusTarget() },
            right = { binding.tvMobileLogins },
        )
        // Down from the mobile tab goes to key 3, the key directly below it in the keypad grid.
        binding.tvMobileLogins.bindDpad(
            down = { binding.key3 },
            left = { binding.tvUserLogins },
        )

        // The keypad is a grid of 1 2 3, 4 5 6, 7 8 9 and Clear 0 Del, with the action key and
        // resend below it. Left-column keys leave to the left-hand panel.
        binding.key1.bindDpad(
            up = { binding.tvUserLogins },
            down = { binding.key4 },
            left = { leftPanelFocusTarget() },
            right = { binding.key2 },
        )
        binding.key2.bindDpad(
            up = { binding.tvUserLogins },
            down = { binding.key5 },
            left = { binding.key1 },
            right = { binding.key3 },
        )
        binding.key3.bindDpad(
            up = { binding.tvMobileLogins },
            down = { binding.key6 },
            left = { binding.key2 },
        )
        binding.key4.bindDpad(
            up = { binding.key1 },
            down = { binding.key7 },
            left = { leftPanelFocusTarget() },
            right = { binding.key5 },
        )
        binding.key5.bindDpad(
            up = { binding.key2 },
            down = { binding.key8 },
            left = { binding.key4 },
            right = { binding.key6 },
        )
        binding.key6.bindDpad(
            up = { binding.key3 },
            down = { binding.key9 },
            left = { binding.key5 },
        )
        binding.key7.bindDpad(
            up = { binding.key4 },
            down = { binding.keyClear },
            left = { leftPanelFocusTarget() },
            right = { binding.key8 },
        )
        binding.key8.bindDpad(
            up = { binding.key5 },
            down = { binding.key0 },
            left = { binding.key7 },
            right = { binding.key9 },
        )
        binding.key9.bindDpad(
            up = { binding.key6 },
            down = { binding.keyDel },
            left = { binding.key8 },
        )
        binding.keyClear.bindDpad(
            up = { binding.key7 },
            down = { binding.btnKbAction },
            left = { leftPanelFocusTarget() },
            right = { binding.key0 },
        )
        binding.key0.bindDpad(
            up = { binding.key8 },
            down = { binding.btnKbAction },
            left = { binding.keyClear },
            right = { binding.keyDel },
        )
        binding.keyDel.bindDpad(
            up = { binding.key9 },
            down = { binding.btnKbAction },
            left = { binding.key0 },
        )
        binding.btnKbAction.bindDpad(
            up = { binding.key0 },
            down = { binding.kbResend },
            left = { leftPanelFocusTarget() },
        )
        binding.kbResend.bindDpad(
            up = { binding.btnKbAction },
            left = { leftPanelFocusTarget() },
        )

        // These next-focus ids apply whenever a bindDpad listener lets a key pass. Most mirror the
        // lambdas, but key 1's left id names btnOpenSignup while its lambda uses
        // leftPanelFocusTarget.
        binding.key1.nextFocusUpId = R.id.tvUserLogins
        binding.key1.nextFocusDownId = R.id.key_4
        binding.key1.nextFocusLeftId = R.id.btnOpenSignup
        binding.key1.nextFocusRightId = R.id.key_2
        binding.key2.nextFocusUpId = R.id.tvUserLogins
        binding.key2.nextFocusDownId = R.id.key_5
        binding.key2.nextFocusLeftId = R.id.key_1
        binding.key2.nextFocusRightId = R.id.key_3
        binding.key3.nextFocusUpId = R.id.tvMobileLogins
        binding.key3.nextFocusDownId = R.id.key_6
        binding.key3.nextFocusLeftId = R.id.key_2
        binding.key4.nextFocusUpId = R.id.key_1
        binding.key4.nextFocusDownId = R.id.key_7
        binding.key4.nextFocusRightId = R.id.key_5
        binding.key5.nextFocusUpId = R.id.key_2
        binding.key5.nextFocusDownId = R.id.key_8
        binding.key5.nextFocusLeftId = R.id.key_4
        binding.key5.nextFocusRightId = R.id.key_6
        binding.key6.nextFocusUpId = R.id.key_3
        binding.key6.nextFocusDownId = R.id.key_9
        binding.key6.nextFocusLeftId = R.id.key_5
        binding.key7.nextFocusUpId = R.id.key_4
        binding.key7.nextFocusDownId = R.id.key_clear
        binding.key7.nextFocusRightId = R.id.key_8
        binding.key8.nextFocusUpId = R.id.key_5
        binding.key8.nextFocusDownId = R.id.key_0
        binding.key8.nextFocusLeftId = R.id.key_7
        binding.key8.nextFocusRightId = R.id.key_9
        binding.key9.nextFocusUpId = R.id.key_6
        binding.key9.nextFocusDownId = R.id.key_del
        binding.key9.nextFocusLeftId = R.id.key_8
        binding.keyClear.nextFocusUpId = R.id.key_7
        binding.keyClear.nextFocusDownId = R.id.btn_kb_action
        binding.keyClear.nextFocusRightId = R.id.key_0
        binding.key0.nextFocusUpId = R.id.key_8
        binding.key0.nextFocusDownId = R.id.btn_kb_action
        binding.key0.nextFocusLeftId = R.id.key_clear
        binding.key0.nextFocusRightId = R.id.key_del
        binding.keyDel.nextFocusUpId = R.id.key_9
        binding.keyDel.nextFocusDownId = R.id.btn_kb_action
        binding.keyDel.nextFocusLeftId = R.id.key_0
        binding.btnKbAction.nextFocusUpId = R.id.key_0
        binding.btnKbAction.nextFocusDownId = R.id.kb_resend
        binding.kbResend.nextFocusUpId = R.id.btn_kb_action
        binding.etUsername.nextFocusUpId = R.id.tvUserLogin
        binding.etUsername.nextFocusDownId = R.id.et_password
        binding.etPassword.nextFocusUpId = R.id.et_username
        binding.etPassword.nextFocusDownId = R.id.cbRememberMe
        binding.etPassword.nextFocusRightId = R.id.iv_toggle_password
        // Green-on-focus text for the resend key, so its focus is visible on a TV.
        setupFocusColor1(binding.kbResend)
    }

    /**
     * Green text when focused, half-transparent white otherwise. The empty state set matches any
     * state, and ColorStateList takes the first match, so the focused entry must come first.
     */
    private fun setupFocusColor1(view: TextView) {

        val colors = intArrayOf(
            Color.parseColor("#00FF00"),  // focused
            Color.parseColor("#80FFFFFF"),   // default
        )

        val denfault = intArrayOf()

        val states = arrayOf(
            intArrayOf(android.R.attr.state_focused),
            denfault
        )

        view.setTextColor(ColorStateList(states, colors))
    }

    /**
     * Uses the same state order as setupFocusColor1 but white when focused. It also makes the view
     * focusable so D-pad users can reach it.
     */
    private fun setupFocusColor(textView: TextView) {
        textView.isFocusable = true
        textView.isFocusableInTouchMode = true
        val denfault = intArrayOf()

        val states = arrayOf(
            intArrayOf(android.R.attr.state_focused),
            denfault
        )

        val colors = intArrayOf(
            Color.WHITE, // focused
            Color.parseColor("#80FFFFFF")
        )

        textView.setTextColor(ColorStateList(states, colors))
    }

    /**
     * Sends one sign-in request that covers several steps, chosen by which arguments are empty:
     * mobile alone asks for an OTP, and mobile plus OTP verifies it. response_code then decides
     * the result: -3 switches to OTP entry, 0 stores the account and continues, and -1 or any
     * other code shows the server's message.
     */
    private fun loginCheck(username: String, password: String, otp1: String, mobile: String) {

        // The action key is disabled for the whole request. Each reply path sets its label and
        // enabled state again.
        binding.btnKbAction.isEnabled = false
        binding.btnKbAction.text = if (otp1.isEmpty()) "⏳ Loading..." else "⏳ Verifying..."
        binding.otpSuccess.visibility = View.GONE

        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // The device ids come from preferences: android_id is stored in onCreate, while mac_id is
        // read as stored elsewhere.
        val androidId = prefs.getString("android_id", "")
        val macId = prefs.getString("mac_id", "")

        val api = MyApiClient.getIptvClient(this).create(APIInterface::class.java)

        val call = api.sendlogin1(
            androidId.toString(), macId.toString(), password, username, otp1, mobile
        )

        call.enqueue(object : Callback<List<LoginResponse>> {

            override fun onResponse(
                call: Call<List<LoginResponse>>,
                response: Response<List<LoginResponse>>
            ) {

                // Both loading indicators are cleared first, whichever path started the request.
                hideLoading()
                hideLoginLoading()

                // A non-2xx reply, a null body and an empty list are all shown as the same
                // invalid-response message.
                if (!response.isSuccessful || response.body().isNullOrEmpty()) {
                    binding.otpSuccess.visibility = View.VISIBLE
                    binding.otpSuccess.setTextColor(0xFFFF0000.toInt())
                    binding.otpSuccess.text = "Invalid server response"

                    binding.btnKbAction.text = if (!isOtpMode) "GET OTP" else "✓ VERIFY OTP"
                    binding.btnKbAction.isEnabled = true
                    return
                }

                // Only the first element is read. The check above ensures that it exists.
                val info = response.body()!![0]

                when (info.response_code) {

                    // Invalid OTP, or no user for the given credentials
                    -1 -> {
                        if (isOtpMode) {
                            binding.btnKbAction.text = "✓ VERIFY OTP"
                            binding.btnKbAction.isEnabled = true

                            binding.otpSuccess.visibility = View.VISIBLE
                            binding.otpSuccess.setTextColor(0xFFFF0000.toInt())
                            binding.otpSuccess.text = "⚠️ ${info.response ?: "Invalid OTP"}"
                        } else {

                            // isOtpMode is already false on this branch, so the keypad stays in
                            // mobile entry and the digits typed so far are kept.
                            isOtpMode = false

                            binding.tvMobilePreview.visibility = View.VISIBLE
                            binding.kbOtpPreview.visibility = View.GONE
                            binding.tvInputTitle.text = "ENTER MOBILE NUMBER"

                            binding.btnKbAction.text = "GET OTP"
                            binding.btnKbAction.isEnabled = true

                            binding.otpSuccess.visibility = View.VISIBLE
                            binding.otpSuccess.setTextColor(0xFFFF0000.toInt())
                            binding.otpSuccess.text =
                                "⚠️ ${info.response ?: "No user found for this Credentials"}"
                        }
                    }

                    // OTP has been sent; switch the keyboard to OTP entry
                    -3 -> {
                        // Any partly typed digits are dropped, so OTP entry starts with six blank
                        // slots.
                        isOtpMode = true

                        enteredText = ""

                        binding.tvMobilePreview.visibility = View.GONE
                        binding.kbOtpPreview.visibility = View.VISIBLE
                        binding.tvInputTitle.text = "ENTER OTP"

                        binding.btnKbAction.text = "✓ VERIFY OTP"
                        binding.btnKbAction.isEnabled = true

                        binding.kbHintLeft.text = "Enter 6 Digit OTP"
                        updateOtpPreview()
                        focusOnTv(binding.key1)
                        binding.otpSuccess.visibility = View.VISIBLE
                        binding.otpSuccess.setTextColor(0xFF00FF00.toInt())
                        binding.otpSuccess.text = "✅ ${info.response ?: "OTP sent successfully"}"
                        val prefs1 = PreferenceManager.getDefaultSharedPreferences(this@LoginActivity)
                        // Kept so that verifyOtp sends the same username and password together
                        // with the OTP.
                        username1=username
                        password1=password
                        prefs1.edit().apply {
                            putString("mobile_no", mobile)
                            apply()
                        }
                    }

                    // Login accepted
                    0 -> {
                        // Account fields from the reply replace the stored ones. A null field is
                        // written as null and so removes that key.
                        val prefs = PreferenceManager.getDefaultSharedPreferences(this@LoginActivity)

                        prefs.edit().apply {

                            putString("username", info.username)
                            putString("password", info.password)
                            putString("mobile_no", info.mobile_no)
                            putString("vc", info.vc)
                            putString("box_id", info.box_id)
                            putString("activation_date", info.activation_date)
                            putBoolean("is_force", info.is_force)
                            putInt("operator_id", info.operator_id)
                            putString("gatewayname", info.gatewayname)
                            putInt("package_id", info.package_id)

                            apply()
                        }

                        binding.otpSuccess.visibility = View.VISIBLE
                        binding.otpSuccess.setTextColor(0xFF00FF00.toInt())
                        binding.otpSuccess.text = "✅ ${info.response ?: "Login successful! 🎉"}"
                        // The label changes after 1500 ms, by which time the subscription,
                        // encryption and sync requests below have already been queued.
                        Handler(Looper.getMainLooper()).postDelayed({
                            binding.btnKbAction.text = "✅ Login Successful!🎉"
                            binding.btnKbAction.isEnabled = false
                        }, 1500)
                        // The subscription details, the encryption check and the channel sync each
                        // send their own request, and their callbacks continue the flow.
                        Sub_details(info.vc)
                        Encrypt_check_then_play()
                        syncVodInBackground()

                    }

                    else -> {

                        binding.otpSuccess.visibility = View.VISIBLE
                        binding.otpSuccess.setTextColor(0xFFFF0000.toInt())
                        binding.otpSuccess.text = "⚠️ ${info.response ?: "Login failed"}"

                        // Both branches enable the key again. Only the label depends on the mode.
                        if (!isOtpMode) {
                            binding.btnKbAction.text = "GET OTP"
                            binding.btnKbAction.isEnabled = true
                        } else {
                            binding.btnKbAction.text = "✓ VERIFY OTP"
                            binding.btnKbAction.isEnabled = true
                        }
                    }
                }
            }

            override fun onFailure(call: Call<List<LoginResponse>>, t: Throwable) {

                hideLoading()
                hideLoginLoading()

                binding.otpSuccess.visibility = View.VISIBLE
                binding.otpSuccess.setTextColor(0xFFFF0000.toInt())
                binding.otpSuccess.text = "Connection Failed"

                binding.btnKbAction.text = if (!isOtpMode) "GET OTP" else "✓ VERIFY OTP"
                binding.btnKbAction.isEnabled = true

                // The dialog is skipped once the activity is finishing or its state is saved,
                // because the fragment commit would throw.
                if (!isFinishing && !supportFragmentManager.isStateSaved) {
                    NoInternetDialogFragment
                        .newInstance("E-102\nCONNECTION FAILURE")
                        .show(supportFragmentManager, "no_internet")
                }

            }
        })
    }

    /**
     * Username and password sign-in. Unlike the OTP variant, results here appear only in
     * tvPleaseWait and the action key is not touched.
     */
    private fun loginCheck(username: String, password: String) {

        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val deviceUserId = "${prefs.getString("android_id", "")}"
        val deviceMacId = "${prefs.getString("mac_id", "")}"

        val apiService = MyApiClient.getIptvClient(this).create(APIInterface::class.java)

        apiService.sendlogin(
            deviceUserId,
            deviceMacId,
            password,
            username
        ).enqueue(object : Callback<List<LoginResponse>> {

            override fun onResponse(call: Call<List<LoginResponse>>, response: Response<List<LoginResponse>>) {
                // Only the first element of a non-empty body is read. Any other reply shows the
                // generic failure text.
                if (response.isSuccessful && !response.body().isNullOrEmpty()) {

                    val result = response.body()!![0]
                    // Only code 0 counts as success. Any other code shows "Login failed:" followed
                    // by the server's response text.
                    if (result.response_code == 0) {


                        // Save data into SharedPreferences
                        val editor = PreferenceManager.getDefaultSharedPreferences(this@LoginActivity).edit()
                        editor.putString("username", result.username)
                        editor.putString("password", result.password)
                        editor.putString("mobile_no", result.mobile_no)
                        editor.putString("vc", result.vc)
                        editor.putString("box_id", result.box_id)
                        editor.putString("activation_date", result.activation_date)
                        editor.putBoolean("is_force", result.is_force)
                        editor.putInt("operator_id", result.operator_id)
                        editor.putString("gatewayname", result.gatewayname)
                        editor.putInt("package_id", result.package_id)

                        editor.apply() // Apply changes asynchronously

                        Sub_details(result.vc)
                        stopLoginMessages()
                        binding.tvPleaseWait.text = "Login successful! 🎉"
                        Encrypt_check_then_play()
                        syncVodInBackground()

                    } else {
                        stopLoginMessages()
                        binding.tvPleaseWait.text = "${"Login failed:  "}${result.response}"
                    }
                } else {
                    stopLoginMessages()
                    binding.tvPleaseWait.text = "Login failed. Please try again."
                }
            }

            // The rotation stops, but its last message stays visible behind the dialog.
            override fun onFailure(call: Call<List<LoginResponse>>, t: Throwable) {
                stopLoginMessages()
                if (!isFinishing && !supportFragmentManager.isStateSaved) {
                    NoInternetDialogFragment.newInstance("E-102\nCONNECTION FAILURE").show(supportFragmentManager, "no_internet")
                }
            }
        })
    }

    /**
     * Requests subscription details for the vc just stored. A null vc is sent as an empty string,
     * and SubDetailsCallback receives the preferences.
     */
    private fun Sub_details(vc: String?) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)

        val apiService = MyApiClient.getIptvClient(this).create(APIInterface::class.java)
        val call = apiService.getsubdetail(vc ?: "")

        call.enqueue(SubDetailsCallback(prefs, this))
    }


    /**
     * Cancels any toast still on screen so it does not outlive the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        sharedToast?.cancel()
    }

    /**
     * Replaces any toast still showing, so fast successive messages do not queue up.
     */
    fun showToast(message: String) {
        sharedToast?.cancel()
        sharedToast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
        sharedToast?.show()
    }

    /**
     * Asks for the channel list's last update date for this device's IPTV address. SyncVodCallback
     * receives the stored LAST_CHANNEL_UPDATE_TIME along with the reply.
     */
    private fun syncVodInBackground() {

        val prefs = PreferenceManager.getDefaultSharedPreferences(this)

        val ipAddress = prefs.getString("iptv_ip", "") ?: ""
        val lastUpdateTime = prefs.getString("LAST_CHANNEL_UPDATE_TIME", "")

        // Without a stored iptv_ip no request is sent.
        if (ipAddress.isEmpty()) return

        val apiService = MyApiClient.getIptvClient(this).create(APIInterface::class.java)

        apiService.getChannelLastUpdateDate(ipAddress)
            .enqueue(SyncVodCallback(lastUpdateTime, prefs, this))
    }

    /**
     * Simply delegates to syncVodInBackground.
     */
    private fun checkChannelLastUpdateAndProceed() {
        syncVodInBackground()
    }

    /**
     * Loads the MOVIE category for the stored vc and vod_ip. The VOD table is replaced only when
     * the list is non-empty, and exceptions are logged.
     */
    suspend fun fetchAndStoreMovieData() = withContext(Dispatchers.IO) {
        try {

            val prefs = PreferenceManager.getDefaultSharedPreferences(this@LoginActivity)

            val userId = prefs.getString("vc", "") ?: ""

            val ipAddress: String =prefs.getString("vod_ip", "") ?: ""

            val response = MyApiClient_Vod.getIptvClient(this@LoginActivity)
                .create(APIInterface::class.java)
                .getOverallLimited(ipAddress,"","MOVIE", userId )
                .execute()

            if (response.isSuccessful) {
                val movies = response.body() ?: emptyList()
                if (movies.isNotEmpty()) {
                    dbHelper.clearAllData()
                    dbHelper.insertMovies(movies)
                }
            }

        } catch (e: Exception) {
            Log.e("LoginActivity", "fetchAndStoreMovieData failed", e)
        }
    }


    /**
     * Does the same as the movie refresh for the WEB SERIES category, writing to the web series
     * table.
     */
    suspend fun fetchAndStoreWebSeriesData() = withContext(Dispatchers.IO) {
        try {

            val prefs = PreferenceManager.getDefaultSharedPreferences(this@LoginActivity)

            val userId = prefs.getString("vc", "") ?: ""

            val ipAddress: String = prefs.getString("vod_ip", "") ?: ""

            val response = MyApiClient_Vod.getIptvClient(this@LoginActivity)
                .create(APIInterface::class.java)
                .getOverallLimited(ipAddress, "", "WEB SERIES", userId)
                .execute()


            if (response.isSuccessful) {
                val webseries = response.body() ?: emptyList()
                if (webseries.isNotEmpty()) {
                    dbHelper_web.clearAllData()
                    dbHelper_web.insertMovies(webseries)
                }
            }

        } catch (e: Exception) {
            Log.e("LoginActivity", "fetchAndStoreWebSeriesData failed", e)
        }
    }

    /**
     * Does the same as the movie refresh for the KIDS category, writing to the kids table.
     */
    suspend fun fetchAndStoreKidsData() = withContext(Dispatchers.IO) {
        try {

            val prefs = PreferenceManager.getDefaultSharedPreferences(this@LoginActivity)

            val userId = prefs.getString("vc", "") ?: ""

            val ipAddress: String = prefs.getString("vod_ip", "") ?: ""

            val response = MyApiClient_Vod.getIptvClient(this@LoginActivity)
                .create(APIInterface::class.java)
                .getOverallLimited(ipAddress, "", "KIDS", userId)
                .execute()


            if (response.isSuccessful) {
                val kids = response.body() ?: emptyList()
                if (kids.isNotEmpty()) {
                    dbHelper_kids.clearAllData()
                    dbHelper_kids.insertMovies(kids)
                }
            }

        } catch (e: Exception) {
            Log.e("LoginActivity", "fetchAndStoreKidsData failed", e)
        }
    }

    /**
     * Does the same as the movie refresh for the ANIME category, writing to the anime table.
     */
    suspend fun fetchAndStoreAnimeData() = withContext(Dispatchers.IO) {
        try {

            val prefs = PreferenceManager.getDefaultSharedPreferences(this@LoginActivity)

            val userId = prefs.getString("vc", "") ?: ""

            val ipAddress: String = prefs.getString("vod_ip", "") ?: ""

            val response = MyApiClient_Vod.getIptvClient(this@LoginActivity)
                .create(APIInterface::class.java)
                .getOverallLimited(ipAddress, "", "ANIME", userId)
                .execute()


            if (response.isSuccessful) {
                val anime = response.body() ?: emptyList()
                if (anime.isNotEmpty()) {
                    dbHelper_Anime.clearAllData()
                    dbHelper_Anime.insertMovies(anime)
                }
            }

        } catch (e: Exception) {
            Log.e("LoginActivity", "fetchAndStoreAnimeData failed", e)
        }
    }

    /**
     * Runs on the IO dispatcher because execute() blocks. Any exception is logged and swallowed,
     * so a caller cannot tell a failed refresh from a successful one.
     */
    suspend fun fetchAndStoreComedyData() = withContext(Dispatchers.IO) {
        try {
            val sharedPref = PreferenceManager.getDefaultSharedPreferences(this@LoginActivity)
            val vc = sharedPref.getString("vc", "") ?: ""
            val vodIp = sharedPref.getString("vod_ip", "") ?: ""

            // → VOD API for COMEDY category
            val apiInterface = MyApiClient_Vod.getIptvClient(this@LoginActivity)
                .create(APIInterface::class.java)

            val response = apiInterface.getOverallLimited(
                vodIp, "", "COMEDY", vc
            ).execute()

            if (response.isSuccessful) {
                val movies = response.body() ?: emptyList()

                // Stored rows are replaced only when the server returns at least one item. A
                // failed, null or empty response leaves the previous comedy data in place.
                if (movies.isNotEmpty()) {
                    dbHelper_Comedy.clearAllData()
                    dbHelper_Comedy.insertMovies(movies)
                }
            }

        } catch (e: Exception) {
            Log.e("LoginActivity", "fetchAndStoreComedyData failed", e)
        }
    }

    /**
     * Loads the MUSIC category on the IO dispatcher and writes to the songs table. Exceptions are
     * logged and swallowed.
     */
    suspend fun fetchAndStoreSongsData() = withContext(Dispatchers.IO) {
        try {
            val sharedPref = PreferenceManager.getDefaultSharedPreferences(this@LoginActivity)
            val vc = sharedPref.getString("vc", "") ?: ""
            val vodIp = sharedPref.getString("vod_ip", "") ?: ""

            // → VOD API for MUSIC category
            val apiInterface = MyApiClient_Vod.getIptvClient(this@LoginActivity)
                .create(APIInterface::class.java)

            val response = apiInterface.getOverallLimited(
                vodIp, "", "MUSIC", vc
            ).execute()

            if (response.isSuccessful) {
                val movies = response.body() ?: emptyList()

                // Same rule as the comedy refresh: an empty or failed response keeps the existing
                // music rows.
                if (movies.isNotEmpty()) {
                    dbHelper_songs.clearAllData()
                    dbHelper_songs.insertMovies(movies)
                }
            }

        } catch (e: Exception) {
            Log.e("LoginActivity", "fetchAndStoreSongsData failed", e)
        }
    }


    /**
     * Loads the TV SHOWS category on the IO dispatcher and writes to the TV show table.
     */
    suspend fun fetchAndStoreTVShowData() = withContext(Dispatchers.IO) {
        try {
            val sharedPref = PreferenceManager.getDefaultSharedPreferences(this@LoginActivity)
            val vc = sharedPref.getString("vc", "") ?: ""
            val vodIp = sharedPref.getString("vod_ip", "") ?: ""

            // → VOD API for TV show category
            val apiInterface = MyApiClient_Vod.getIptvClient(this@LoginActivity)
                .create(APIInterface::class.java)

            val response = apiInterface.getOverallLimited(
                vodIp, "", "TV SHOWS", vc
            ).execute()

            if (response.isSuccessful) {
                val movies = response.body() ?: emptyList()

                // Same rule as the other categories: existing TV show rows survive an empty or
                // failed response.
                if (movies.isNotEmpty()) {
                    dbHelper_tvshow.clearAllData()
                    dbHelper_tvshow.insertMovies(movies)
                }
            }

        } catch (e: Exception) {
            Log.e("LoginActivity", "fetchAndStoreTVShowData failed", e)
        }
    }


    /**
     * Shows a fixed channel-update message for a given number of seconds.
     */
    private fun showLoadingTimer(seconds: Int) {
        binding.tvPleaseWait.text = "⏳ Updating channels... Please wait"
        binding.tvPleaseWait.visibility = View.VISIBLE

        // The message stays up for the given time, for example 5 seconds becomes 5000 ms, then
        // hides whatever text is showing.
        Handler(Looper.getMainLooper()).postDelayed({
            binding.tvPleaseWait.visibility = View.GONE
        }, seconds * 1000L)
    }

    /**
     * Sends the encryption check for the stored vc. The next steps after login depend on
     * EncryptCheckCallback.
     */
    private fun Encrypt_check_then_play() {

        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
        val vc = sharedPref.getString("vc", "") ?: ""

        // The result of the check is handled in EncryptCheckCallback, which gets the preferences
        // and this activity.
        MyApiClient.getIptvClient(this)
            .create(APIInterface::class.java)
            .Encrypt_check(vc)
            .enqueue(EncryptCheckCallback(sharedPref, this))
    }
    /**
     * Simply delegates to Encrypt_check_then_play.
     */
    private fun Encrypt_check() {
        Encrypt_check_then_play()
    }




    /**
     * Fetches channels with the plain request and replaces the IPTV channel table when the list is
     * non-empty. It then always goes on to fetchBouquets, which can start playback.
     */
    fun fetchAndStoreUdpChannels_normal_thenPlay() {

        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
        val iptvIp = sharedPref.getString("iptv_ip", "") ?: ""
        val vc = sharedPref.getString("vc", "") ?: ""
        val langName = sharedPref.getString("", "") ?: ""

        val apiInterface = MyApiClient.getIptvClient(this)
            .create(APIInterface::class.java)

        apiInterface.getUdpChannelFavAdded(
            requestIp = iptvIp,
            vc = vc,
            langName = langName
        ).enqueue(object : Callback<List<UdpChannels>> {

            override fun onResponse(
                call: Call<List<UdpChannels>>,
                response: Response<List<UdpChannels>>
            ) {
                // A response with no body leaves the stored channels untouched.
                val list = response.body()
                if (!list.isNullOrEmpty()) {

                    // The table is cleared and refilled from the new list, so it holds only the
                    // latest channels.
                    IptvDatabaseHelper(this@LoginActivity).apply {
                        clearAllData()
                        insertChannels(list)
                    }
                }

                // Bouquets are fetched whether or not the channel list was stored, so the landing
                // channel can still start from earlier data.
                fetchBouquets()
            }

            override fun onFailure(call: Call<List<UdpChannels>>, t: Throwable) {
                // The dialog is shown only while the activity is alive. Bouquets are still
                // requested afterwards either way.
                if (!isFinishing && !isDestroyed && !supportFragmentManager.isStateSaved) {
                    NoInternetDialogFragment
                        .newInstance("E-102 CONNECTION FAILURE")
                        .show(supportFragmentManager, "no_internet")
                    showToast("🚫 Connection Failure")
                }
                fetchBouquets()
            }
        })
    }

    /**
     * Follows the same flow as the plain variant, but sends the whole query as one string passed
     * through EncryptionUtil.encrypt.
     */
    fun fetchAndStoreUdpChannels_thenPlay() {

        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
        val iptvIp = sharedPref.getString("iptv_ip", "") ?: ""
        val vc = sharedPref.getString("vc", "") ?: ""
        val langName = sharedPref.getString("", "") ?: ""

        // The query keeps its request_ip, vc and lang_name names inside the string, so the order
        // there is part of the request.
        MyApiClient.getIptvClient(this)
            .create(APIInterface::class.java)
            .Channelist_secure(
                EncryptionUtil.encrypt("request_ip=$iptvIp&vc=$vc&lang_name=$langName")
            ).enqueue(object : Callback<List<UdpChannels>> {

                override fun onResponse(call: Call<List<UdpChannels>>, response: Response<List<UdpChannels>>) {
                    val list = response.body()
                    if (!list.isNullOrEmpty()) {

                        IptvDatabaseHelper(this@LoginActivity).apply {
                            clearAllData()
                            insertChannels(list)
                        }
                    }

                    fetchBouquets()
                }

                override fun onFailure(call: Call<List<UdpChannels>>, t: Throwable) {
                    if (!isFinishing && !isDestroyed && !supportFragmentManager.isStateSaved) {
                        NoInternetDialogFragment
                            .newInstance("E-102 CONNECTION FAILURE")
                            .show(supportFragmentManager, "no_internet")
                        showToast("🚫 Connection Failure")
                    }
                    fetchBouquets()
                }
            })
    }




    /**
     * Simply delegates to the plain channel fetch.
     */
    private fun fetchAndStoreUdpChannels_normal() {
        fetchAndStoreUdpChannels_normal_thenPlay()
    }

    /**
     * Simply delegates to the encrypted channel fetch.
     */
    private fun fetchAndStoreUdpChannels() {
        fetchAndStoreUdpChannels_thenPlay()
    }

    /**
     * Asks for the landing channel list for the stored IPTV address. A body goes to
     * handleLandingResponse, while a null body is ignored.
     */
    fun fetchBouquets() {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
        val iptvIp = sharedPref.getString("iptv_ip", "")
        MyApiClient.getIptvClient(this).create(APIInterface::class.java)
            .getLandingChannel(iptvIp.toString())
            .enqueue(object : Callback<List<GetLandingChannels>> {
                override fun onResponse(call: Call<List<GetLandingChannels>>, response: Response<List<GetLandingChannels>>) {
                    val body = response.body()
                    body?.let { handleLandingResponse(it) }
                }
                override fun onFailure(call: Call<List<GetLandingChannels>>, t: Throwable) {
                    // Showing a dialog after the state is saved would make the fragment commit
                    // throw, so the dialog is skipped in that case.
                    if (!isFinishing && !supportFragmentManager.isStateSaved) {
                        NoInternetDialogFragment
                            .newInstance("E-102\nCONNECTION FAILURE")
                            .show(supportFragmentManager, "no_internet")
                    }
                }
            })
    }
    /**
     * Only the first landing entry is played. An empty list starts no player and leaves this
     * screen open.
     */
    private fun handleLandingResponse(body: List<GetLandingChannels>) {
        if (body.isNotEmpty()) {
            val channels = body[0]
            val channelUrl = channels.channelUrl
            val channelName = channels.channelName
            val channelLogo = channels.channelLogo
            val channelId = channels.channelId
            val lcn = channels.lcn
            val CHANNEL_STATUS = channels.inputStatus
            val CHANNEL_RES = channels.resolution
            // The player is chosen from a stored preference, so the same landing data can open
            // either player activity.
            val playerClass = getPlayerClass(this)
            val intent = Intent(this, playerClass).apply {
                putExtra("EXTRA_CHANNEL_URL", channelUrl)
                putExtra("EXTRA_CHANNEL_NAME", channelName)
                putExtra("EXTRA_CHANNEL_LCN", lcn)
                putExtra("EXTRA_CHANNEL_ID", channelId)
                putExtra("EXTRA_CHANNEL_IMAGE", channelLogo)
                putExtra("CURRENT_CHANNEL", true)
                putExtra("CHANNEL_SIZE", CHANNEL_RES)
                putExtra("CURRENT_CHANNEL", true)
                putExtra("POSITION_NOT_GET", true)
            }
            // Starts the player without finishing this activity, so this screen stays in the back
            // stack below it.
            startActivity(intent)
        }
    }
    /**
     * The preference stores a player's simple class name. A missing or unknown name falls back to
     * the ExoPlayer activity, so renaming either class makes old stored values fall back too.
     */
    private fun getPlayerClass(context: Context): Class<*> {
        // The preference key is a class name, with the ExoPlayer activity's name as the default
        // value.
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val playerName = prefs.getString(
            "LivePlayerActivity",
            LiveExoPlayerActivity::class.java.simpleName
        )

        return when (playerName) {

            LiveExoPlayerActivity::class.java.simpleName ->
                LiveExoPlayerActivity::class.java

            LivePlayerActivity::class.java.simpleName ->
                LivePlayerActivity::class.java

            else ->
                LiveExoPlayerActivity::class.java
        }
    }
    /**
     * Number keys are handled first and consumed when recognised.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Hardware digit, Delete and Enter keys for the keypad are handled before any focus logic.
        if (handleHardwareNumberEntry(event)) return true

        // Only D-pad key-down events get the no-focus recovery below. Other keys go straight to
        // default dispatch.
        if (event.action == KeyEvent.ACTION_DOWN &&
            (event.keyCode == KeyEvent.KEYCODE_DPAD_UP ||
                    event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||
                    event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                    event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||
                    event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {

            // When nothing has focus, a D-pad press only restores the default focus and is
            // consumed, so it does not also move or select.
            if (currentFocus == null) {
                restoreDefaultFocus()
                return true
            }
        }

        // Everything not consumed above, including D-pad moves with a focused view, goes to normal
        // dispatch and the bindDpad listeners.
        return super.dispatchKeyEvent(event)
    }

    /**
     * Back leaves the whole task, not just this screen.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Closes every activity in this task below this one as well, before the default back
        // handling finishes this one.
        finishAffinity()
        super.onBackPressed()
    }
}
