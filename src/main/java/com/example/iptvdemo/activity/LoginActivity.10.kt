package com.example.iptvdemo.activity

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.EncryptionUtil
import com.example.iptvdemo.MyApiClient
import com.example.iptvdemo.MyApiClient_Vod
import com.example.iptvdemo.apidata.GetLandingChannels
import com.example.iptvdemo.databinding.ActivityLoginBinding
import com.example.iptvdemo.fragment.NoInternetDialogFragment
import com.example.iptvdemo.sql_db.ComedyDatabaseHelper
import com.example.iptvdemo.sql_db.SongsDatabaseHelper
import com.example.iptvdemo.sql_db.TvshowDatabaseHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : AppCompatActivity() {
    private lateinit var binding: ActivityLoginBinding

    private lateinit var dbHelper_tvshow: TvshowDatabaseHelper
    private lateinit var dbHelper_songs: SongsDatabaseHelper
    private lateinit var dbHelper_Comedy: ComedyDatabaseHelper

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


    private fun showLoadingTimer(seconds: Int) {
        binding.tvPleaseWait.text = "⏳ Updating channels... Please wait"
        binding.tvPleaseWait.visibility = View.VISIBLE

        // The message stays up for the given time, for example 5 seconds becomes 5000 ms, then
        // hides whatever text is showing.
        Handler(Looper.getMainLooper()).postDelayed({
            binding.tvPleaseWait.visibility = View.GONE
        }, seconds * 1000L)
    }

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
    private fun Encrypt_check() {
        Encrypt_check_then_play()
    }




    fun fetchAndStoreUdpChannels_normal_thenPlay() {

        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
        val iptvIp = sharedPref.getString("iptv_ip", "") ?: ""
        val vc = sharedPref.getString("vc", "") ?: ""
        val langName = sharedPref.getString("", "") ?: ""

        val apiInterface = MyApiClient.getIptvClient(this)
            .create(APIInterface::class.java)

        apiInterface.getUdpChannelFavAdded(
            request_ip = iptvIp,
            vc = vc,
            lang_name = langName
        ).enqueue(object : Callback<Any> {

            override fun onResponse(
                call: Call<Any>,
                response: Response<Any>
            ) {
                // The body is untyped. A response that is not a list, or has no body, becomes null
                // here and leaves the stored channels untouched.
                val list = response.body() as? List<*>
                if (!list.isNullOrEmpty()) {

                    IptvDatabaseHelper(this@LoginActivity).apply {
                        clearAllData()
                        insertChannels(list)
                    }
                }

                // Bouquets are fetched whether or not the channel list was stored, so the landing
                // channel can still start from earlier data.
                fetchBouquets()
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                // The dialog is shown only while the activity is alive. Bouquets are still
                // requested afterwards either way.
                if (!isFinishing && !isDestroyed) {
                    NoInternetDialogFragment
                        .newInstance("E-102 CONNECTION FAILURE")
                        .show(supportFragmentManager, "no_internet")
                    showToast("🚫 Connection Failure")
                }
                fetchBouquets()
            }
        })
    }

    fun fetchAndStoreUdpChannels_thenPlay() {

        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
        val iptvIp = sharedPref.getString("iptv_ip", "") ?: ""
        val vc = sharedPref.getString("vc", "") ?: ""
        val langName = sharedPref.getString("", "") ?: ""

        MyApiClient.getIptvClient(this)
            .create(APIInterface::class.java)
            .Channelist_secure(
                EncryptionUtil.encrypt("request_ip=$iptvIp&vc=$vc&lang_name=$langName")
            ).enqueue(object : Callback<Any> {

                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    val list = response.body() as? List<*>
                    if (!list.isNullOrEmpty()) {

                        IptvDatabaseHelper(this@LoginActivity).apply {
                            clearAllData()
                            insertChannels(list)
                        }
                    }

                    fetchBouquets()
                }

                override fun onFailure(call: Call<Any>, t: Throwable) {
                    if (!isFinishing && !isDestroyed) {
                        NoInternetDialogFragment
                            .newInstance("E-102 CONNECTION FAILURE")
                            .show(supportFragmentManager, "no_internet")
                        showToast("🚫 Connection Failure")
                    }
                    fetchBouquets()
                }
            })
    }




    private fun fetchAndStoreUdpChannels_normal() {
        fetchAndStoreUdpChannels_normal_thenPlay()
    }

    private fun fetchAndStoreUdpChannels() {
        fetchAndStoreUdpChannels_thenPlay()
    }

    fun fetchBouquets() {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
        val iptvIp = sharedPref.getString("iptv_ip", "")
        MyApiClient.getIptvClient(this).create(APIInterface::class.java)
            .getLandingChannel(iptvIp.toString())
            .enqueue(object : Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    val body = response.body() as? List<GetLandingChannels>
                    body?.let { handleLandingResponse(it) }
                }
                override fun onFailure(call: Call<Any>, t: Throwable) {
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
            startActivity(intent)
        }
    }
    /**
     * The preference stores a player's simple class name. A missing or unknown name falls back to
     * the ExoPlayer activity, so renaming either class makes old stored values fall back too.
     */
    private fun getPlayerClass(context: Context): Class<*> {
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
        if (handleHardwareNumberEntry(event)) return true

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

        return super.dispatchKeyEvent(event)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Closes every activity in this task below this one as well, before the default back
        // handling finishes this one.
        finishAffinity()
        super.onBackPressed()
    }
}
