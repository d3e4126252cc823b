package com.example.iptvdemo.activity

import android.preference.PreferenceManager
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.MyApiClient
import com.example.iptvdemo.MyApiClient_Vod
import com.example.iptvdemo.apidata.LoginResponse
import com.example.iptvdemo.databinding.ActivityLoginBinding
import com.example.iptvdemo.fragment.NoInternetDialogFragment
import com.example.iptvdemo.sql_db.AnimeDatabaseHelper
import com.example.iptvdemo.sql_db.KidsDatabaseHelper
import com.example.iptvdemo.sql_db.VodDatabaseHelper
import com.example.iptvdemo.sql_db.WebseriesDatabaseHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLoginBinding
    private var sharedToast: Toast? = null
    private lateinit var dbHelper: VodDatabaseHelper
    private lateinit var dbHelper_Anime: AnimeDatabaseHelper
    private lateinit var dbHelper_kids: KidsDatabaseHelper
    private lateinit var dbHelper_web: WebseriesDatabaseHelper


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
                if (response.isSuccessful && !response.body().isNullOrEmpty()) {

                    val result = response.body()!![0]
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

            override fun onFailure(call: Call<List<LoginResponse>>, t: Throwable) {
                if (!isFinishing && !supportFragmentManager.isStateSaved) {
                    NoInternetDialogFragment.newInstance("E-102\nCONNECTION FAILURE").show(supportFragmentManager, "no_internet")
                }
            }
        })
    }

    private fun Sub_details(vc: String?) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)

        val apiService = MyApiClient.getIptvClient(this).create(APIInterface::class.java)
        val call = apiService.getsubdetail(vc)

        call.enqueue(SubDetailsCallback(prefs, this))
    }


    override fun onDestroy() {
        super.onDestroy()
        sharedToast?.cancel()
    }

    fun showToast(message: String) {
        sharedToast?.cancel()
        sharedToast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
        sharedToast?.show()
    }

    private fun syncVodInBackground() {

        val prefs = PreferenceManager.getDefaultSharedPreferences(this)

        val ipAddress = prefs.getString("iptv_ip", "") ?: ""
        val lastUpdateTime = prefs.getString("LAST_CHANNEL_UPDATE_TIME", "")

        if (ipAddress.isEmpty()) return

        val apiService = MyApiClient.getIptvClient(this).create(APIInterface::class.java)

        apiService.getChannelLastUpdateDate(ipAddress)
            .enqueue(SyncVodCallback(lastUpdateTime, prefs, this))
    }

    private fun checkChannelLastUpdateAndProceed() {
        syncVodInBackground()
    }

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


}
