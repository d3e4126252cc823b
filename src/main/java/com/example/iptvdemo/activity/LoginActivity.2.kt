package com.example.iptvdemo.activity

import android.preference.PreferenceManager
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.example.iptvdemo.R
import com.example.iptvdemo.databinding.ActivityLoginBinding

class LoginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLoginBinding

    // ── OTP FLOW ──────────────────────────────────────────────────────
    private var isOtpMode = false // false = mobile entry, true = OTP entry
    private lateinit var otpViews: List<TextView>
    private var enteredText = ""

    // ── ID PROOF SELECTION ────────────────────────────────────────────
    private fun resetProofSelection(aadhar: TextView, voterId: TextView, pan: TextView) {
        aadhar.setBackgroundResource(R.drawable.key_bg_dark)
        voterId.setBackgroundResource(R.drawable.key_bg_dark)
        pan.setBackgroundResource(R.drawable.key_bg_dark)
    }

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

        binding.keyDel.setOnClickListener {
            deleteKeyboardDigit()
        }

        binding.keyClear.setOnClickListener {
            clearKeyboardDigits()
        }

        binding.btnKbAction.setOnClickListener {
            binding.btnKbAction.requestFocus()

            if (!isOtpMode) {
                // Mobile number complete → save it and request the OTP
                if (enteredText.length == 10) {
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
                    loginCheck("", "", "", mobile)
                } else {
                    binding.otpSuccess.visibility = android.view.View.VISIBLE
                    binding.otpSuccess.setTextColor(0xFFFF0000.toInt())
                    binding.otpSuccess.text = "Enter valid 10 digit mobile number"
                }
            } else {
                // OTP entered → verify
                if (enteredText.length == 6) {
                    val otp = enteredText
                    binding.otpSuccess.visibility = android.view.View.VISIBLE
                    binding.otpSuccess.setTextColor(0xFFFFFF00.toInt())
                    binding.otpSuccess.text = "⏳ Verifying OTP, please wait..."
                    binding.btnKbAction.isEnabled = false
                    verifyOtp(otp)
                } else {
                    binding.otpSuccess.visibility = android.view.View.VISIBLE
                    binding.otpSuccess.setTextColor(0xFFFF0000.toInt())
                    binding.otpSuccess.text = "Enter valid 6 digit OTP"
                }
            }
        }

        showMobileMode()
    }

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

        return when (event.keyCode) {
            KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_FORWARD_DEL -> {
                deleteKeyboardDigit()
                true
            }
            KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_NUMPAD_ENTER -> {
                // Enter goes through performClick so it runs the same length checks and mode
                // branching as tapping the button.
                binding.btnKbAction.performClick()
                true
            }
            else -> false
        }
    }

    private fun updateMobilePreview() {
        // Ten underscores, one per expected digit, while nothing is entered.
        val preview = if (enteredText.isEmpty()) "__________" else enteredText
        binding.tvMobilePreview.text = preview
    }

    private fun updateOtpPreview() {
        otpViews.forEachIndexed { i, tv ->
            tv.text = if (i < enteredText.length) enteredText[i].toString() else "_"
        }
    }

    // ── MOBILE ENTRY MODE ─────────────────────────────────────────────
    private fun showMobileMode() {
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
        binding.loginProgress.visibility = android.view.View.VISIBLE
        binding.tvLoading.visibility = android.view.View.VISIBLE
        binding.tvLoading.text = msg
        binding.btnLoginOtp.isEnabled = false
        binding.btnVerifyOtp.isEnabled = false
    }

}
