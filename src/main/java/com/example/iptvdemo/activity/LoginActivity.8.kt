package com.example.iptvdemo.activity

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.MyApiClient
import com.example.iptvdemo.apidata.LoginResponse
import com.example.iptvdemo.databinding.ActivityLoginBinding
import com.example.iptvdemo.fragment.NoInternetDialogFragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLoginBinding

    private var isOtpMode = false
    var password1: String? = null
    var username1: String? = null

    private var enteredText = ""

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

    private fun loginCheck(username: String, password: String, otp1: String, mobile: String) {

        binding.btnKbAction.isEnabled = false
        binding.btnKbAction.text = if (otp1.isEmpty()) "⏳ Loading..." else "⏳ Verifying..."
        binding.otpSuccess.visibility = View.GONE

        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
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

                hideLoading()

                if (!response.isSuccessful || response.body().isNullOrEmpty()) {
                    binding.otpSuccess.visibility = View.VISIBLE
                    binding.otpSuccess.setTextColor(0xFFFF0000.toInt())
                    binding.otpSuccess.text = "Invalid server response"

                    binding.btnKbAction.text = if (!isOtpMode) "GET OTP" else "✓ VERIFY OTP"
                    binding.btnKbAction.isEnabled = true
                    return
                }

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
                        username1=username
                        password1=password
                        prefs1.edit().apply {
                            putString("username", username)
                            putString("password", password)
                            putString("mobile_no", mobile)
                            apply()
                        }
                    }

                    // Login accepted
                    0 -> {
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
                        Handler(Looper.getMainLooper()).postDelayed({
                            binding.btnKbAction.text = "✅ Login Successful!🎉"
                            binding.btnKbAction.isEnabled = false
                        }, 1500)
                        Sub_details(info.vc)
                        Encrypt_check_then_play()
                        syncVodInBackground()

                    }

                    else -> {

                        binding.otpSuccess.visibility = View.VISIBLE
                        binding.otpSuccess.setTextColor(0xFFFF0000.toInt())
                        binding.otpSuccess.text = "⚠️ ${info.response ?: "Login failed"}"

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

                binding.otpSuccess.visibility = View.VISIBLE
                binding.otpSuccess.setTextColor(0xFFFF0000.toInt())
                binding.otpSuccess.text = "Connection Failed"

                binding.btnKbAction.text = if (!isOtpMode) "GET OTP" else "✓ VERIFY OTP"
                binding.btnKbAction.isEnabled = true

                if (!isFinishing && !supportFragmentManager.isStateSaved) {
                    NoInternetDialogFragment
                        .newInstance("E-102\nCONNECTION FAILURE")
                        .show(supportFragmentManager, "no_internet")
                }

            }
        })
    }
}
