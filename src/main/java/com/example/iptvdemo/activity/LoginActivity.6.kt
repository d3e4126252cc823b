package com.example.iptvdemo.activity

import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import com.example.iptvdemo.databinding.ActivityLoginBinding

class LoginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLoginBinding

    private fun restoreDefaultFocus() {
        val defaultFocus =
            when {
                // Order sets priority: the forgot form wins over the OTP, keyboard and login
                // panels when several are visible.
                binding.forgotLayout.isVisible -> binding.etForgotInput
                binding.otpLayouts.isVisible -> {
                    if (binding.registerLayout.isVisible) binding.etFirstName else binding.tvRegisterOption
                }
                binding.panelKeyboard.isVisible -> binding.key1
                binding.barder.isVisible -> binding.etUsername
                binding.signupWelcomeLayout.isVisible -> binding.btnOpenSignup
                else -> null
            }
        // When no panel is visible, focus stays where it is.
        defaultFocus?.focusOnTv()
    }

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

    private fun registerFieldAboveCreate(): View {
        return if (canTakeFocus(binding.etProofNumber)) binding.etProofNumber else binding.tvAadhar
    }

    private fun View.makeTvFocusable() {
        isFocusable = true
        isFocusableInTouchMode = true
        if (this !is EditText) isClickable = true
    }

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

            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                // Held center or enter keys are consumed after the first press, so onCenter fires
                // only once per press.
                if (event.repeatCount != 0) return@setOnKeyListener true
                // Without an onCenter handler this returns false and the key passes on to the
                // view's normal handling.
                return@setOnKeyListener onCenter?.invoke() == true
            }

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
                nextFocus.requestFocus()
                return@setOnKeyListener true
            }

            // Text fields consume the key so focus stays on them; other views fall back to the default focus search.
            view is EditText
        }
    }

}
