package com.example.iptvdemo.activity

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.provider.Settings
import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.leanback.widget.ArrayObjectAdapter
import com.example.iptvdemo.Constants
import com.example.iptvdemo.R
import com.example.iptvdemo.databinding.ActivityLoginBinding
import com.example.iptvdemo.sql_db.AnimeDatabaseHelper
import com.example.iptvdemo.sql_db.ComedyDatabaseHelper
import com.example.iptvdemo.sql_db.HomeDatabaseHelper
import com.example.iptvdemo.sql_db.KidsDatabaseHelper
import com.example.iptvdemo.sql_db.SongsDatabaseHelper
import com.example.iptvdemo.sql_db.TvshowDatabaseHelper
import com.example.iptvdemo.sql_db.VodDatabaseHelper
import com.example.iptvdemo.sql_db.WebseriesDatabaseHelper
import kotlinx.coroutines.Job

class LoginActivity : AppCompatActivity() {

    private var DEVICE_REGISTRATION_URL: String? = null
    private var rowsAdapter: ArrayObjectAdapter? = null
    private var otpViews: List<TextView>? = null

    private lateinit var binding: ActivityLoginBinding

    private lateinit var ivTogglePassword: ImageView
    private var isPasswordVisible = false
    private var isOtpMode = false
    private var enteredText = ""

    private var username1: String? = null
    private var password1: String? = null
    private var serverRetryJob: Job? = null
    private var sharedToast: Toast? = null

    // Database helpers
    private lateinit var dbHelper: VodDatabaseHelper
    private lateinit var dbHelper_songs: SongsDatabaseHelper
    private lateinit var dbHelper_Comedy: ComedyDatabaseHelper
    private lateinit var dbHelper_tvshow: TvshowDatabaseHelper
    private lateinit var dbHelper_web: WebseriesDatabaseHelper
    private lateinit var dbHelper_kids: KidsDatabaseHelper
    private lateinit var dbHelper_Anime: AnimeDatabaseHelper
    private lateinit var dbHelper_Home: HomeDatabaseHelper

    // Login messages
    private var loginMsgIndex = 0
    private val loginMessages = listOf(
        "Validating login credentials… 🔐",
        "Checking your subscription… 📡",
        "Preparing your IPTV access… 📺",
        "Almost done… please wait ⏳"
    )
    private val loginHandler = Handler(Looper.getMainLooper())

    // Cycles through the login messages every 1.5 seconds
    private val loginRunnable = object : Runnable {
        override fun run() {
            binding.tvPleaseWait.text = loginMessages[loginMsgIndex]
            loginMsgIndex = (loginMsgIndex + 1) % loginMessages.size
            loginHandler.postDelayed(this, 1500L)
        }
    }

    private lateinit var etPassword: EditText
    private lateinit var cbRememberMe: CheckBox

    // ═══════════════════════════════════════════════════════════════════
    // onCreate
    // ═══════════════════════════════════════════════════════════════════
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        cbRememberMe = binding.cbRememberMe

        val btnLogin = binding.btnLogin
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
        binding.barder.visibility        = View.VISIBLE

        binding.tvUserLogins.setBackgroundResource(R.drawable.button_purple_bg)
        binding.tvMobileLogins.setBackgroundResource(R.drawable.key_bg_dark)
        binding.tvUserLogin.setBackgroundResource(R.drawable.button_purple_bg)
        binding.tvMobileLogin.setBackgroundResource(R.drawable.key_bg_dark)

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
            etPassword.setSelection(etPassword.length())
            isPasswordVisible = !isPasswordVisible
        }

        // ── Keyboard ──────────────────────────────────────────────────
        initKeyboard()
        val tvForgotPassword = binding.tvForgotPassword
        setupFocusColor1(tvForgotPassword)
        val tvRequestAccess = binding.tvRequestAccess
        setupFocusColor(tvRequestAccess)

        ivTogglePassword.isFocusable = true
        ivTogglePassword.isFocusableInTouchMode = true
        ivTogglePassword.imageTintList = ContextCompat.getColorStateList(this, R.color.icon_focus_color)

        // ── Panel swap: buttons hide → forgotLayout shows ─────────────
        binding.tvForgotPassword.setOnClickListener {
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
            if (number.isEmpty() || number.length != 10) {
                binding.forgotSuccess.visibility = View.VISIBLE
                binding.forgotSuccess.setTextColor(Color.RED)
                binding.forgotSuccess.text = "Enter a valid 10 digit mobile number"
                return@setOnClickListener
            }
            binding.forgotSuccess.visibility = View.GONE
            val prefs = PreferenceManager.getDefaultSharedPreferences(this)
            prefs.edit().putString("mobile_no", number).apply()

            binding.forgotLayout.visibility             = View.GONE
            binding.barder.visibility                   = View.GONE
            binding.panelKeyboard.visibility            = View.VISIBLE
            binding.signupWelcomeLayout.visibility      = View.GONE
            binding.otpLayouts.visibility               = View.GONE

            isOtpMode   = false
            enteredText = number
            binding.tvMobilePreview.text    = number
            binding.tvMobilePreview.visibility  = View.VISIBLE
            binding.kbOtpPreview.visibility = View.GONE
            binding.tvInputTitle.text       = "ENTER MOBILE NUMBER"

            applyPanelFocusLock()
            focusOnTv(binding.key1)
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
                cbRememberMe.requestFocus()
                true
            } else false
        }

        // ── IME Next on username ──────────────────────────────────────
        binding.etUsername.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                binding.etPassword.requestFocus()
                true
            } else false
        }

        // ── Server reachability check on startup ─────────────────────
        checkServerReachability(androidId!!)

        // ── OTP verify button ─────────────────────────────────────────
        binding.btnVerifyOtp.setOnClickListener { }

        // ── Login OTP button ──────────────────────────────────────────
        binding.btnLoginOtp.setOnClickListener {
            val number = binding.etMobileNumber.text.toString().trim()
            if (number.isEmpty()) {
                binding.txtOtpInfo.visibility = View.VISIBLE
                binding.txtOtpInfo.text = "Please enter mobile number"
                return@setOnClickListener
            }
            PreferenceManager.getDefaultSharedPreferences(this)
                .edit().putString("mobile_no", number).apply()
            showLoginLoading("Sending OTP...")
            loginCheck("", "", "", number)
        }

        // ── Register / Scan tab selector ─────────────────────────────
        val tvRegisterOption = findViewById<TextView>(R.id.tvRegisterOption)
        val tvScanOption     = findViewById<TextView>(R.id.tvScanOption)
        val registerLayout   = findViewById<LinearLayout>(R.id.registerLayout)
        val scannerLayout    = findViewById<LinearLayout>(R.id.scannerLayout)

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

            binding.tvPleaseWait.visibility = View.VISIBLE
            startLoginMessages()
            loginCheck(username, password)
        }

        // ── Scanner panel open ────────────────────────────────────────
        binding.tvOpenScanner.setOnClickListener {
            binding.btnOpenSignup.performClick()
            binding.tvScanOption.performClick()
        }

        // ── Keyboard resend ───────────────────────────────────────────
        binding.kbResend.setOnClickListener {
            if (isOtpMode) {
                val prefs2 = PreferenceManager.getDefaultSharedPreferences(this)
                val number = prefs2.getString("mobile_no", "") ?: ""
                if (number.length == 10) loginCheck("", "", "", number)
            }
        }

        setupAllLoginDpadFocus()
        applyPanelFocusLock()
        restoreDefaultFocus()
    }

}
