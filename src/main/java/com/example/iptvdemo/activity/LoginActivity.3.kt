package com.example.iptvdemo.activity

import android.content.SharedPreferences
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.MyApiClient_Vod
import com.example.iptvdemo.apidata.OverallVerticalList
import com.example.iptvdemo.databinding.ActivityLoginBinding
import com.example.iptvdemo.fragment.NoInternetDialogFragment
import com.example.iptvdemo.sql_db.HomeDatabaseHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class LoginActivity : AppCompatActivity() {

    private var username1: String? = null
    private var password1: String? = null
    private lateinit var binding: ActivityLoginBinding
    private lateinit var dbHelper_Home: HomeDatabaseHelper
    private var DEVICE_REGISTRATION_URL: String? = null

    private val loginHandler = Handler(Looper.getMainLooper())
    /**
     * Holds the single server-retry loop, so a new reachability check can cancel the previous one
     * before starting again.
     */
    private var serverRetryJob: Job? = null


    /* ------------------------------------------------------------------------ */
    /* Helpers                                                                 */
    /* ------------------------------------------------------------------------ */

    private fun hideLoading() {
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
        binding.loginProgressMain.visibility = View.VISIBLE
        binding.tvLoadingMain.visibility = View.VISIBLE
        binding.tvLoadingMain.text = message

        //disable button
        binding.btnLoginOtp.isEnabled = false
    }

    private fun hideLoginLoading() {
        binding.loginProgressMain.visibility = View.GONE
        binding.tvLoadingMain.visibility = View.GONE

        binding.btnLoginOtp.isEnabled = true
    }


    private fun verifyOtp(otp:String){
        val sharedPreferences:SharedPreferences= PreferenceManager.getDefaultSharedPreferences(this)
        val mobile_no=sharedPreferences.getString("mobile_no","")?:""
        loginCheck(username1,password1,otp,mobile_no)
        binding.otpSuccess.visibility = View.VISIBLE
        binding.otpSuccess.setTextColor(Color.GREEN)
        binding.otpSuccess.text = "Please wait !!!"
    }

    // call your existing API here
    private fun verifyOtp(){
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
        val sharedPreferences:SharedPreferences= PreferenceManager.getDefaultSharedPreferences(this)
        // Falls back to an empty string when no mobile number has been saved.
        val mobile_no=sharedPreferences.getString("mobile_no","")?:""
        loginCheck(username1, password1, otp, mobile_no)

        binding.otpSuccess.visibility = View.VISIBLE
        binding.otpSuccess.setTextColor(Color.GREEN)
        binding.otpSuccess.text = "Please wait !!!"

    }



    /* ------------------------------------------------------------------------ */
    /* Messages                                                                */
    /* ------------------------------------------------------------------------ */

    private fun startLoginMessages() {
        loginHandler.post(loginRunnable)
    }

    private fun stopLoginMessages() {
        // Removes every pending post of loginRunnable from the main-looper handler.
        loginHandler.removeCallbacks(loginRunnable)
    }

    /* ------------------------------------------------------------------------ */

    private suspend fun fetchAndStoreHome() =
        withContext(Dispatchers.IO) {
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

        serverRetryJob = lifecycleScope.launch {
            var dialog: NoInternetDialogFragment? = null

            // Loops until a server answers or the job is cancelled. lifecycleScope also cancels it
            // when the activity is destroyed.
            while (isActive) {

                val reachableUrl = withContext(Dispatchers.IO) {
                    probeServers()
                }

                if (reachableUrl != null) {

                    // ✅ Close popup immediately
                    dialog?.dismissAllowingStateLoss()

                    // ✅ Save successful server
                    DEVICE_REGISTRATION_URL = reachableUrl

                    // ✅ Toast message decide based on server
                    val toastMessage = if (reachableUrl == "http://192.168.50.35:8080") {
                        "✅ Preferred server connected"
                    } else {
                        "🌐 Public server connected"
                    }

                    showToast(toastMessage)

                    // 🔥 Call device registration
                    checkDeviceRegistration(androidId)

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
        val localApi =
            "http://192.168.50.35:8080/RIPTV_REGIST/getRegisterStatus.do" +
                    "?android_id=testapk"

        val publicApi =
            "http://192.168.50.35:8080/RIPTV_REGIST/getRegisterStatus.do" +
                    "?android_id=testapk"

        // Both probes are children of this withContext. It only returns once both async blocks
        // have finished, even after an early return below.
        return withContext(Dispatchers.IO) {

            // 🔥 START BOTH PARALLEL
            val localDeferred =
                async { probeLocal(this@LoginActivity, localApi) }

            val publicDeferred =
                async { probePublic(this@LoginActivity, publicApi) }

            // ⏱️ Wait max 6 sec for PREFERRED (local)
            val localResult = withTimeoutOrNull(6000) {
                localDeferred.await()
            }

            // ✅ Preferred success → return immediately
            if (localResult == "http://192.168.50.35:8080") {
                return@withContext "http://192.168.50.35:8080"
            }

            // ⬇️ Otherwise wait for PUBLIC
            val publicResult = publicDeferred.await()

            // Return whatever succeeded (or null)
            return@withContext publicResult
        }
    }
}
