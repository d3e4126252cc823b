package com.example.iptvdemo.activity

import android.app.ProgressDialog
import android.content.Context
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.MyApiClient
import com.example.iptvdemo.R
import java.net.MalformedURLException
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : AppCompatActivity() {

    private lateinit var binding: com.example.iptvdemo.databinding.ActivityLoginBinding

    private fun createSubscriberApi() {
        val etFirstName = findViewById<EditText>(R.id.etFirstName)
        val etLastName = findViewById<EditText>(R.id.etLastName)
        val etMobile = findViewById<EditText>(R.id.etMobile)
        val etEmail = findViewById<EditText>(R.id.etEmail)
        val etAddress = findViewById<EditText>(R.id.etAddress)
        val etProofNumber = findViewById<EditText>(R.id.etProofNumber)

// Get values
        val firstName = etFirstName.text.toString().trim()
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
        val apiInterface =
            MyApiClient.getSMSClient(this)
                .create(APIInterface::class.java)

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

        val requestBody = jsonBody.toString()
            .toRequestBody("application/json".toMediaType())
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        // With no stored token the header becomes "Bearer " followed by nothing.
        val token = preferences.getString("ACCESS_TOKEN", "") ?: ""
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
    private fun createSubscriberApis() {

        val apiInterface =
            MyApiClient.getSMSClient(this)
                .create(APIInterface::class.java)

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
        v.post {
            if (v.isShown && v.isFocusable && v.isEnabled) {
                v.requestFocus()
            }
        }
    }

    private fun canTakeFocus(v: View): Boolean {
        // isShown also requires every ancestor to be visible and the view to be attached, which
        // the visibility check alone does not cover.
        return v.visibility == View.VISIBLE && v.isShown && v.isFocusable && v.isEnabled
    }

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
        setFocusAllowed(binding.barder, binding.barder.visibility == View.VISIBLE)
        setFocusAllowed(binding.panelKeyboard, binding.panelKeyboard.visibility == View.VISIBLE)
        setFocusAllowed(binding.otpLayouts, binding.otpLayouts.visibility == View.VISIBLE)
        setFocusAllowed(binding.signupWelcomeLayout, binding.signupWelcomeLayout.visibility == View.VISIBLE)
        setFocusAllowed(binding.forgotLayout, binding.forgotLayout.visibility == View.VISIBLE)
    }

}

class CreateSubscriberCallback(
    private val dialog: ProgressDialog,
    private val context: Context
) : Callback<ResponseBody> {

    override fun onResponse(
        call: Call<ResponseBody>,
        response: Response<ResponseBody>
    ) {

        // Dismissed first so the progress dialog goes away on every path, including parse errors.
        dialog.dismiss()

        // Only body() is read. A non-2xx reply yields "", which fails to parse and shows "Response
        // Error".
        val response = response.body()?.string() ?: ""

        try {

            val json = JSONObject(response)

            val status = json.optString("status")

            val message = json.optString("message")

            // Only status "1" counts as success. Otherwise the server message is shown as a toast.
            if (status.equals("1", true)) {

                showSuccessDialog(
                    message,
                    response
                )

            } else {

                Toast.makeText(
                    context,
                    message,
                    Toast.LENGTH_LONG
                ).show()
            }

        } catch (e: Exception) {

            Toast.makeText(
                context,
                "Response Error",
                Toast.LENGTH_SHORT
            ).show()

            e.printStackTrace()
        }
    }
    override fun onFailure(
        call: Call<ResponseBody>,
        t: Throwable
    ) {

        dialog.dismiss()

        Toast.makeText(
            context,
            t.message,
            Toast.LENGTH_LONG
        ).show()
    }
    private fun showSuccessDialog(
        title: String,
        response: String
    ) {

        val builder =
            AlertDialog.Builder(context)

        val textView = TextView(context)

        // The full raw reply is shown as scrollable text, with the message as the title.
        textView.text = response

        textView.setPadding(
            40,
            40,
            40,
            40
        )

        val scrollView = ScrollView(context)

        scrollView.addView(textView)

        builder.setTitle(title)

        builder.setView(scrollView)

        builder.setPositiveButton("OK") { dialog, _ ->

            dialog.dismiss()
        }

        val dialog = builder.create()

        dialog.show()

        // getButton returns the button only after show(). Focus is moved to OK so a D-pad can
        // close the dialog.
        dialog.getButton(
            AlertDialog.BUTTON_POSITIVE
        )?.requestFocus()
    }
}
