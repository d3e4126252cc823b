package com.example.iptvdemo.activity

import android.graphics.Bitmap
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.AccessRequest
import com.example.iptvdemo.Accesstoken
import com.example.iptvdemo.MyApiClient
import com.example.iptvdemo.apidata.LoginRequest
import com.example.iptvdemo.apidata.LoginResponse
import com.example.iptvdemo.apidata.LoginResponses
import com.example.iptvdemo.apidata.ServiceGenerator
import com.example.iptvdemo.apidata.allclientip
import com.example.iptvdemo.databinding.ActivityLoginBinding
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : AppCompatActivity() {

    /**
     * lateinit: checkDeviceRegistration, Reset_androidId and sendNewRegistration throw
     * UninitializedPropertyAccessException if this is read before it is assigned.
     */
    private lateinit var DEVICE_REGISTRATION_URL: String
    lateinit var binding: ActivityLoginBinding

    /**
     * Blocking call, so it must run off the main thread, where Android throws
     * NetworkOnMainThreadException. Returns true only for a 200 response. Because redirects are
     * not followed, a 3xx gives false, and so does any exception such as a bad URL or the 4-second
     * connect or read timeout.
     */
    internal fun fetchApi(urlString: String): Boolean {
        var connection: HttpURLConnection? = null
        return try {
            val url = URL(urlString)
            connection = url.openConnection() as HttpURLConnection
            connection.connectTimeout = 4000
            connection.readTimeout = 4000
            connection.requestMethod = "GET"
            connection.instanceFollowRedirects = false
            val responseCode = connection.responseCode
            responseCode == HttpURLConnection.HTTP_OK
        } catch (e: Exception) {
            false
        } finally {
            connection?.disconnect()
        }
    }

    fun OTPmail(mobilenum: String?, callback: (String) -> Unit) {
        val retrofit = MyApiClient.getSMSClient(this)
        val api = retrofit.create(APIInterface::class.java)

        val call = api.passwordmail(mobilenum)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // A non-2xx reply has a null body, so the callback receives "". On network failure
                // the callback is never invoked.
                callback(response.body()?.string() ?: "")
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.e("OTP_MAIL", "API call failed", t)
            }
        })
    }

    fun checkDeviceRegistration(androidId1: String) {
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

    fun Reset_androidId(androidId1: String) {
        val apiService = ServiceGenerator.createService(APIInterface::class.java, DEVICE_REGISTRATION_URL)
        apiService.reset_register(androidId1).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                Log.i("registeration", "Reset response code: ${response.code()}")
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.e("registeration", "Reset call failed", t)
            }
        })
    }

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
        val smsIp = data.sms_ip ?: ""
        // A null or blank sms_ip falls back to the fixed SMS address.
        val resolvedSmsIp = if (smsIp.isBlank()) {
            "http://192.168.50.35:8080"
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
        loginAndSaveToken()
        //  Show QR for mobile registration
        if (binding.scannerLayout.visibility == View.VISIBLE) {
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
    internal fun dynamicDelay() {
        val retrofit = MyApiClient.getIptvClient(applicationContext)
        val apiService = retrofit.create(APIInterface::class.java)
        apiService.dynamicdelay(1).enqueue(object : Callback<List<LoginResponse>> {
            override fun onResponse(
                call: Call<List<LoginResponse>>,
                response: Response<List<LoginResponse>>
            ) {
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
    fun saveToken(token: String) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        prefs.edit()
            .putString("JWT_TOKEN", token)
            .apply()
    }
    private fun sendNewRegistration() {
        val apiService = ServiceGenerator.createService(
            APIInterface::class.java,
            DEVICE_REGISTRATION_URL
        )

        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // Both ids come from the same key. A missing key sends empty strings.
        val android_id = prefs.getString("android_id", "") ?: ""
        val android_id1 = prefs.getString("android_id", "") ?: ""

        val apiCall = if (DEVICE_REGISTRATION_URL == "http://192.168.50.35:8080") {
            apiService.newregister(1, android_id, android_id1)
        } else {
            apiService.newregister(1, android_id, android_id1)
        }

        apiCall.enqueue(object : Callback<List<Any>> {
            override fun onResponse(call: Call<List<Any>>, response: Response<List<Any>>) {
                // The server's list is passed on in its toString() form, not parsed.
                response.body()?.let {
                    checkRegistrationResponse(it.toString())
                }
            }

            override fun onFailure(call: Call<List<Any>>, t: Throwable) {
                t.printStackTrace()
            }
        })
    }

    private fun loginAndSaveToken() {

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

    private fun showMobileRegisterQr() {

        PreferenceManager.getDefaultSharedPreferences(this).getString("SMS_IP", "")
        val url = "http://192.168.1.4:3000"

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
        val bitMatrix = writer.encode(text, BarcodeFormat.QR_CODE, 512, 512)
        val width = 512
        val height = 512
        val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        for (x in 0 until width) {
            for (y in 0 until height) {
                // bitMatrix is indexed [x, y], the same order setPixel uses, so the image is not
                // transposed.
                bmp.setPixel(x, y, if (bitMatrix[x, y]) -0x1000000 else -0x1)
            }
        }
        return bmp
    }

}
