package com.example.iptvdemo.activity

import android.preference.PreferenceManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.example.iptvdemo.R
import com.example.iptvdemo.databinding.ActivityLoginBinding

class LoginActivity : AppCompatActivity() {
    private lateinit var binding: ActivityLoginBinding
    private lateinit var cbRememberMe: CheckBox
    private lateinit var ivTogglePassword: ImageView
    private lateinit var etPassword: EditText

    private fun setupAllLoginDpadFocus() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)

        binding.etLastName.apply {
            isFocusable = false
            isFocusableInTouchMode = false
        }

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
        setupFocusColor(binding.btnLogin)

        binding.tvUserLogins.bindDpad(
            down = { binding.key1 },
            left = { leftPanelFocusTarget() },
            right = { binding.tvMobileLogins },
        )
        binding.tvMobileLogins.bindDpad(
            down = { binding.key3 },
            left = { binding.tvUserLogins },
        )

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
        setupFocusColor1(binding.kbResend)
    }
}
