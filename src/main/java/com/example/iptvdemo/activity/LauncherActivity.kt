/*
 * Runs the start-up sequence. It restarts the process when the version check reports a change. A
 * coroutine loop then picks a reachable server, and the activity sends reset and registration
 * requests, stores the server addresses the registration answer returns, fills the local databases
 * and preferences, and hands off to a player, the main screen or the login screen. Most steps are
 * Retrofit calls chained through callbacks, and several follow one pattern: a fast attempt with a
 * short timeout, then a JSON copy of the last good answer from default SharedPreferences, then a
 * retry without the short timeout. Preferences are the shared state between steps: keys such as
 * android_id, mac_id, vc and iptv_ip are written by earlier steps and read by later ones, so the
 * order of calls matters. Dialogs, toasts and the bottom loader text report progress, and their
 * repeating handlers are cancelled on pause, stop, back and destroy.
 */
package com.example.iptvdemo.activity

import com.example.iptvdemo.Constants

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.AccessRequest
import com.example.iptvdemo.Accesstoken
import com.example.iptvdemo.EncryptionUtil
import com.example.iptvdemo.MyApiClient
import com.example.iptvdemo.MyApiClient_Vod
import com.example.iptvdemo.R
import com.example.iptvdemo.UdpChannels
import com.example.iptvdemo.apidata.EncryptionStatusResponse
import com.example.iptvdemo.apidata.GetLandingChannels
import com.example.iptvdemo.apidata.LoginResponse
import com.example.iptvdemo.apidata.NetworkDetailsResponse
import com.example.iptvdemo.apidata.OverallVerticalList
import com.example.iptvdemo.apidata.ServiceGenerator
import com.example.iptvdemo.apidata.allclientip
import com.example.iptvdemo.fragment.NoInternetDialogFragment
import com.example.iptvdemo.sql_db.AnimeDatabaseHelper
import com.example.iptvdemo.sql_db.ComedyDatabaseHelper
import com.example.iptvdemo.sql_db.HomeDatabaseHelper
import com.example.iptvdemo.sql_db.KidsDatabaseHelper
import com.example.iptvdemo.sql_db.SongsDatabaseHelper
import com.example.iptvdemo.sql_db.SportsDatabaseHelper
import com.example.iptvdemo.sql_db.TvshowDatabaseHelper
import com.example.iptvdemo.sql_db.VodDatabaseHelper
import com.example.iptvdemo.sql_db.WatchlistDatabaseHelper
import com.example.iptvdemo.sql_db.WebseriesDatabaseHelper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import java.net.URL
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the lateinit database helpers and the server URL that later steps depend on. The helpers
 * are created in onCreate and closed in onDestroy, and DEVICE_REGISTRATION_URL stays unset until
 * the reachability loop picks a server.
 */
class LauncherActivity : AppCompatActivity() {
    private lateinit var loadingText: TextView

    /**
     * Dialog currently shown by the reachability loop, kept so that each new message replaces the
     * previous dialog instead of stacking on top of it.
     */
    private var activeNetworkDialog: NoInternetDialogFragment? = null

    /**
     * Job of the reachability loop. It is cancelled before a new loop starts and on back press, so
     * at most one loop launched by this activity runs at a time.
     */
    private var serverRetryJob: Job? = null
    /**
     * Base URL chosen by probeServers and read by every registration call. Reading it before the
     * loop has set it throws UninitializedPropertyAccessException, and onResume checks
     * isInitialized to decide whether the loop must run again.
     */
    private lateinit var DEVICE_REGISTRATION_URL: String
    /**
     * Dialog opened in onCreate when there is no network at start. dismissNetworkDialog clears it
     * together with activeNetworkDialog.
     */
    private var noInternetDialog: NoInternetDialogFragment? = null
    /**
     * Last toast from showToast. It is cancelled before the next one is shown, so messages replace
     * each other instead of queuing.
     */
    private var sharedToast: Toast? = null

    private val toastHandler = Handler(Looper.getMainLooper())
    /**
     * Pending runnable of the repeating toast. It is null whenever no repeat is scheduled on
     * toastHandler.
     */
    private var toastRunnable: Runnable? = null
    private val UPDATE_REQUEST_CODE = 123
    private lateinit var fullscreenImageView: ImageView
    /**
     * Category database helpers, all created together in initializeDatabaseHelpers and closed
     * together in closeDatabaseHelpers.
     */
    lateinit var dbHelper: VodDatabaseHelper
    lateinit var dbHelper_songs: SongsDatabaseHelper
    lateinit var dbHelper_Comedy: ComedyDatabaseHelper
    lateinit var dbHelper_tvshow: TvshowDatabaseHelper
    lateinit var dbHelper_web: WebseriesDatabaseHelper
    lateinit var dbHelper_kids: KidsDatabaseHelper
    lateinit var dbHelper_Anime: AnimeDatabaseHelper
    private lateinit var dbHelper_Watchlist: WatchlistDatabaseHelper
    /**
     * Created in onCreate before anything else reads data, because a version change ends the
     * process there.
     */
    private lateinit var versionCleaner: VersionNameDataCleaner
    private lateinit var dbHelper_Home: HomeDatabaseHelper
    lateinit var dbHelper_sports: SportsDatabaseHelper
    private var rowsAdapter: ArrayObjectAdapter? = null
    private lateinit var bottomLoader: LinearLayout
    /**
     * Texts cycled under the loader while the channel list downloads; loaderRunnable walks through
     * them in order.
     */
    private val loaderMessages = listOf(
        "Preparing your channel list… ⭐",
        "Almost ready… just a few more seconds ⏳",
        "Finalizing your channels… 📡",
        "Setting things up for you… 🎬"
    )
    /**
     * Index of the next message to show. It wraps around the list and is never reset, so a second
     * start continues where the last one stopped.
     */
    private var loaderIndex = 0
    private val handler = Handler(Looper.getMainLooper())

    private val loaderRunnable = object : Runnable {
        override fun run() {
            updateLoaderText(loaderMessages[loaderIndex])
            // Wraps at the list size: with four messages, index 3 becomes (3 + 1) % 4 = 0, so the
            // cycle starts again from the first text.
            loaderIndex = (loaderIndex + 1) % loaderMessages.size
            handler.postDelayed(this, 3500) // change text every 3.5 sec
        }
    }


    /**
     * Getter for the fixed request code of 123.
     */
    fun getUPDATE_REQUEST_CODE(): Int {
        return UPDATE_REQUEST_CODE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launcher)

        fullscreenImageView = findViewById(R.id.fullscreenImageView)
        bottomLoader = findViewById(R.id.bottomLoader)



        // The platform's per-device ID. Registration, the login status check and onResume use it
        // as the device identity.
        val android_id = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        // ---------- SAVE ANDROID ID TO SHARED PREFERENCES ----------
        PreferenceManager.getDefaultSharedPreferences(this).edit().apply {
            putString("android_id", android_id)
            apply()
        }

        versionCleaner = VersionNameDataCleaner(this)
        versionCleaner.enableDebug(false)
        // When the version check returns true, the app is relaunched from its own launch intent
        // and the process exits. Otherwise start-up continues below.
        if (versionCleaner.checkAndClearDataIfVersionChanged()) {
            // Version changed: restart the app
            val restartIntent = applicationContext.packageManager
                .getLaunchIntentForPackage(applicationContext.packageName)
            // These flags clear any existing task so the relaunch begins from a fresh task stack.
            restartIntent?.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
            startActivity(restartIntent)
            // Ends the whole process right after the relaunch is requested, so no code below runs
            // and onDestroy is not reached in this case.
            Runtime.getRuntime().exit(0)
        } else {
            Log.d("LauncherActivity", "Same version name - No data deletion")
        }

        loadingText = findViewById<TextView>(R.id.loadingTexts)

        // Shown at once; the error paths hide it again and updateLoaderText shows it again.
        bottomLoader.visibility = View.VISIBLE

        // Initialize database helpers once
        initializeDatabaseHelpers()


        // With no network at start, only a dialog appears here. onResume still starts the
        // reachability loop because DEVICE_REGISTRATION_URL is unset, and that loop keeps showing
        // its own dialog until a network appears.
        if (getNetworkType(this) == "No Internet") {
            bottomLoader.visibility = View.GONE
            noInternetDialog =
                NoInternetDialogFragment.newInstance("E-101\nCHECK YOUR INTERNET CONNECTION")
            noInternetDialog?.show(supportFragmentManager, "NoInternetDialog")
        } else {
            // The loop sets DEVICE_REGISTRATION_URL and drives registration. getMacAddress runs
            // synchronously here, before any network callback, so mac_id is in preferences before
            // checkLoginStatus reads it.
            checkServerReachability(android_id)
            getMacAddress()
        }


        // Back press stops the retry loop and the repeating toast, then finishAffinity closes
        // every activity below this one in the task.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                serverRetryJob?.cancel()
                cancelRepeatingToast()
                finishAffinity()
            }
        })

        // Runs after the content view is ready, so a returning device sees its logo before any
        // request finishes.
        showCachedLogoInstantly()

    }

    private fun showCachedLogoInstantly() {
        // The cache is written by fetchNetworkLogo on an earlier run, so a first run has nothing
        // to show and returns here.
        val cache = getNetworkLogoCache() ?: return

        val cachedUrl = cache.firstOrNull()?.network_logo ?: return

        // An empty string passes the null check above, so it is filtered out here before Glide
        // gets it.
        if (cachedUrl.isNullOrEmpty()) return

        // DiskCacheStrategy.ALL lets a logo already loaded on an earlier run come from Glide's
        // disk cache without going to the network.
        Glide.with(this)
            .load(cachedUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .skipMemoryCache(false)
            .into(fullscreenImageView)
    }

    private fun initializeDatabaseHelpers() {
        dbHelper = VodDatabaseHelper(this)
        dbHelper_songs = SongsDatabaseHelper(this)
        dbHelper_Comedy = ComedyDatabaseHelper(this)
        dbHelper_tvshow = TvshowDatabaseHelper(this)
        dbHelper_web = WebseriesDatabaseHelper(this)
        dbHelper_kids = KidsDatabaseHelper(this)
        dbHelper_Anime = AnimeDatabaseHelper(this)
        dbHelper_Watchlist = WatchlistDatabaseHelper(this)
        dbHelper_Home = HomeDatabaseHelper(this)
        dbHelper_sports = SportsDatabaseHelper(this)
    }

    /**
     * Writes the version cleaner's status and collected logs to logcat.
     */
    private fun showDebugInfo() {
        Log.d("LauncherActivity", versionCleaner.getDebugStatus())
        Log.d("LauncherActivity", versionCleaner.getDebugLogs())
    }

    /**
     * Starts the loop that waits for a network and a reachable server, then hands off to
     * registration. Any earlier loop is cancelled first, which matters because both onCreate and
     * onResume call this.
     */
    private fun checkServerReachability(android_id: String) {

        serverRetryJob?.cancel()
        serverRetryJob = lifecycleScope.launch {

            // Repeats until the job is cancelled or a server is found; the success branch leaves
            // the loop with return@launch.
            while (isActive) {

                // Only the "No Internet" result counts as offline; Wi-Fi, Ethernet, Mobile and
                // Unknown all go on to probing.
                val isNetworkAvailable = getNetworkType(this@LauncherActivity) != "No Internet"

                val selectedUrl: String? =
                    if (isNetworkAvailable) {
                        // probeServers makes blocking HTTP requests, so it runs on the IO
                        // dispatcher and the main thread is not held up.
                        withContext(Dispatchers.IO) {
                            probeServers()
                        }
                    } else null

                when {

                    // No network: the loop shows a dialog and tries again after the delay.
                    // probeServers is not called on this pass.
                    !isNetworkAvailable -> {
                        showNetworkDialog(
                            message = "E-101\nCHECK YOUR INTERNET CONNECTION",
                            tag = "NoInternetDialog"
                        )
                    }

                    // A server answered. The dialogs are closed, the URL is stored and the
                    // registration chain starts exactly once, because return@launch ends the loop.
                    selectedUrl != null -> {

                        // Network and server available
                        dismissNetworkDialog()



                        // Must be assigned before Reset_androidId and sendNewRegistration run,
                        // because both build their service from this field.
                        DEVICE_REGISTRATION_URL = selectedUrl

                        // The label compares the chosen URL with the local constant: a local
                        // answer gives the preferred-server text and any other answer gives the
                        // public-server text.
                        val label =
                            if (selectedUrl == Constants.LOCAL_SERVER_URL)
                                "✅ Preferred server connected"
                            else
                                "🌐 Public server connected"

                        showToast(label)
                        // Call only once, with the android_id
                        Reset_androidId(
                            android_id,
                            selectedUrl,
                            {
                                sendNewRegistration {
                                    showReachabilityToastOnly()
                                    checkDeviceRegistration(android_id)
                                }

                            },
                            {
                                sendNewRegistration {
                                    showReachabilityToastOnly()
                                    checkDeviceRegistration(android_id)
                                }

                            }
                        )
                        // Leaving the coroutine here stops the retries; the job then completes,
                        // and serverRetryJob keeps pointing at the finished job.
                        return@launch
                    }

                    else -> {
                        // Server unreachable
                        showNetworkDialog(
                            message = "❌ IPTV Server not reachable\nRetrying…",
                            tag = "server_unreachable"
                        )
                    }
                }

                // Waits two seconds between passes. It is also the point where cancelling
                // serverRetryJob stops the loop.
                delay(2000) // Retry every 2 sec
            }
        }
    }

    /**
     * Probes the local and the public status URL again, one after the other on IO, and only
     * reports the result. It does not change DEVICE_REGISTRATION_URL.
     */
    private fun showReachabilityToastOnly() {

        lifecycleScope.launch {

            val (isLocalReachable, isPublicReachable) =
                withContext(Dispatchers.IO) {
                    // Each probe object is built from fetchApi and a status URL and is then
                    // invoked; a non-null result counts as reachable. For example, if local fails
                    // and public answers, the pair is (false, true) and the toast says only the
                    // public server is reachable.
                    Pair(
                        ProbeLocalApi(this@LauncherActivity::fetchApi, Constants.LOCAL_SERVER_URL + "/RIPTV_REGIST/getRegisterStatus.do?android_id=testapk")() != null,
                        ProbePublicApi(this@LauncherActivity::fetchApi, Constants.PUBLIC_SERVER_URL + "/RIPTV_REGIST/getRegisterStatus.do?android_id=testapk")() != null
                    )
                }

            val message = when {
                isLocalReachable && isPublicReachable ->
                    "✅ Local & Public servers reachable"

                isLocalReachable ->
                    "✅ Local server reachable"

                isPublicReachable ->
                    "🌐 Public server reachable"

                else ->
                    "❌ Neither Local nor Public server reachable"
            }

            showToast(message)
        }
    }


    /**
     * Same two probes and toast as showReachabilityToastOnly, but checkDeviceRegistration runs
     * after them. Registration therefore waits for both probes to end.
     */
    private fun checkReachabilityThenProceed(androidId: String) {

        lifecycleScope.launch {

            /* Quick reachability preview */

            val (isLocalReachable, isPublicReachable) =
                withContext(Dispatchers.IO) {
                    Pair(
                        ProbeLocalApi(this@LauncherActivity::fetchApi, Constants.LOCAL_SERVER_URL + "/RIPTV_REGIST/getRegisterStatus.do?android_id=testapk")() != null,
                        ProbePublicApi(this@LauncherActivity::fetchApi, Constants.PUBLIC_SERVER_URL + "/RIPTV_REGIST/getRegisterStatus.do?android_id=testapk")() != null
                    )
                }

            val message = when {
                isLocalReachable && isPublicReachable ->
                    "✅ Local & Public servers reachable"

                isLocalReachable ->
                    "✅ Local server reachable"

                isPublicReachable ->
                    "🌐 Public server reachable"

                else ->
                    "❌ Neither Local nor Public server reachable"
            }

            showToast(message)

            /* Proceed to registration */
            checkDeviceRegistration(androidId)
        }
    }


    /**
     * Opens a dialog with the given message and tag, replacing the one already open.
     */
    private fun showNetworkDialog(message: String, tag: String) {

        // Showing a fragment on a finishing or destroyed activity, or after its state is saved,
        // makes FragmentManager throw, so in those states the call does nothing.
        if (isFinishing || isDestroyed) return
        if (supportFragmentManager.isStateSaved) return

        // dismissAllowingStateLoss closes the old dialog even if a state save is close, so two
        // loop dialogs are never open at once.
        activeNetworkDialog?.dismissAllowingStateLoss()

        val dialog = NoInternetDialogFragment.newInstance(message)
        dialog.show(supportFragmentManager, tag)

        activeNetworkDialog = dialog
    }

    /**
     * Closes both the loop dialog and the dialog opened in onCreate, and clears the references so
     * a later dismiss does nothing.
     */
    private fun dismissNetworkDialog() {

        activeNetworkDialog?.dismissAllowingStateLoss()
        activeNetworkDialog = null

        noInternetDialog?.dismissAllowingStateLoss()
        noInternetDialog = null
    }

    /**
     * Returns the base URL of the first server whose status URL answers HTTP 200, or null if none
     * does. The caller runs it on IO.
     */
    suspend fun probeServers(): String? {

        val prefs = PreferenceManager
            .getDefaultSharedPreferences(this)

        // Any stored value other than LOCAL_ONLY, including a missing key, takes the auto path
        // below.
        val mode = prefs.getString(
            "SERVER_MODE",
            "AUTO"
        )

        // Force local only
        if (mode == "LOCAL_ONLY") {

            // Local-only mode probes just the local server, with a three-second cap, and never
            // falls back to the public one.
            return withTimeoutOrNull(3_000) {

                val url =
                    Constants.LOCAL_SERVER_URL +
                            "/RIPTV_REGIST/getRegisterStatus.do?android_id=testapk"

                // fetchApi blocks without suspending, so its own two-second connect and read
                // timeouts are what bound each attempt.
                if (fetchApi(url)) {
                    Constants.LOCAL_SERVER_URL
                } else {
                    null
                }
            }
        }

        // Auto mode

        val LOCAL_API =
            Constants.LOCAL_SERVER_URL +
                    "/RIPTV_REGIST/getRegisterStatus.do?android_id=testapk"
        val PUBLIC_API =
            Constants.PUBLIC_SERVER_URL +
                    "/RIPTV_REGIST/getRegisterStatus.do?android_id=testapk"

        // Auto mode tries local first and public second. For example, if the local probe fails and
        // the public one returns 200, the result is PUBLIC_SERVER_URL; if both fail, the result is
        // null and the loop shows the unreachable dialog.
        return withContext(Dispatchers.IO) {

            val localResult =
                withTimeoutOrNull(3_000) {
                    if (fetchApi(LOCAL_API)) Constants.LOCAL_SERVER_URL else null
                }

            // A local success returns at once, so the public server is only contacted when the
            // local one fails.
            if (localResult == Constants.LOCAL_SERVER_URL) {
                return@withContext Constants.LOCAL_SERVER_URL
            }

            val fallbackResult =
                withTimeoutOrNull(3_000) {
                    if (fetchApi(PUBLIC_API)) Constants.PUBLIC_SERVER_URL else null
                }

            if (fallbackResult != null) {
                fallbackResult
            } else {
                null
            }
        }
    }

    /**
     * The loop is restarted whenever no server has been chosen yet.
     */
    override fun onResume() {
        super.onResume()

        // The default is an empty string rather than null, so the null check below passes whenever
        // the key is missing.
        val android_id = PreferenceManager
            .getDefaultSharedPreferences(this)
            .getString("android_id", "")

        // On first start onCreate has already launched the loop, but it is still waiting in its IO
        // probe, so the URL is unset and this call replaces that loop with a new one.
        if (android_id != null && !::DEVICE_REGISTRATION_URL.isInitialized) {
            checkServerReachability(android_id)
        }
    }

    /**
     * Sends one GET request and returns true only when the response code is 200. Any exception,
     * such as a malformed URL, a refused connection or a timeout, returns false.
     */
    fun fetchApi(urlString: String): Boolean {

        var connection: HttpURLConnection? = null

        return try {

            connection =
                URL(urlString)
                    .openConnection() as HttpURLConnection

            // A dead server costs at most about two seconds to connect plus two seconds to read.
            connection.connectTimeout = 2_000
            connection.readTimeout = 2_000
            connection.requestMethod = "GET"

            // With redirects not followed, a 3xx answer is not 200 and so counts as unreachable.
            connection.instanceFollowRedirects = false

            // Reading responseCode is the step that opens the connection and waits for the status
            // line.
            val code = connection.responseCode

            connection.disconnect()

            // Only HTTP 200 counts as reachable
            code == HttpURLConnection.HTTP_OK

        } catch (e: Exception) {

            // The connection may be null when the URL could not be opened, hence the safe call.
            connection?.disconnect()

            // Any timeout / network issue = FAIL
            false
        }
    }


    /**
     * Sends the app's version string resource and the stored vc; ApkVersionCallback receives the
     * answer along with the preferences.
     */
    private fun sendandroidapkversion() {


        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        val version_Got_Server = getString(R.string.version)
        val vcid_now = preferences.getString("vc", "")
        val apiService: APIInterface = MyApiClient.getIptvClient(this).create(
            APIInterface::class.java
        )

        val call = apiService.sendapkversion(version_Got_Server, vcid_now.orEmpty())

        call.enqueue(ApkVersionCallback(preferences))

    }

    /**
     * Requests an access token and stores it under JWT_TOKEN. A successful response with no body
     * or no token stores an empty string, while an error code or a network failure is only logged.
     */
    fun fetchToken() {

        val apiService: APIInterface = MyApiClient.getIptvClient(this).create(
            APIInterface::class.java
        )

        val request = AccessRequest("YOUR_USERNAME", "YOUR_PASSWORD")

        val call: Call<Accesstoken> = apiService.fetchtokenaccess(request)

        call.enqueue(object : Callback<Accesstoken> {
            override fun onResponse(call: Call<Accesstoken>, response: Response<Accesstoken>) {

                if (response.isSuccessful) {

                    val token = response.body()?.accessToken ?: ""

                    saveToken(token)


                } else {
                    Log.e("TOKEN_API", "Login error code: " + response.code())
                }
            }

            override fun onFailure(call: Call<Accesstoken>, t: Throwable) {
                Log.e("TOKEN_API", "API Failed: " + t.message)
            }
        })
    }


    /**
     * Overwrites any earlier token under the same key.
     */
    fun saveToken(token: String) {
        val pref = PreferenceManager.getDefaultSharedPreferences(this)
        val edit = pref.edit()

        edit.putString("JWT_TOKEN", token)
        edit.apply()
    }


    /**
     * Shows the message now and again every two seconds until cancelRepeatingToast runs. Any
     * earlier loop is cancelled first, so only one message repeats at a time.
     */
    private fun showRepeatingToast(message: String) {

        cancelRepeatingToast() // always reset

        toastRunnable = object : Runnable {
            override fun run() {

                // Shown without cancelling so the loop keeps going
                Toast.makeText(
                    this@LauncherActivity,
                    message,
                    Toast.LENGTH_SHORT
                ).show()

                // Schedules the same runnable again, which keeps the loop going until its
                // callbacks are removed.
                toastHandler.postDelayed(this, 2000)
            }
        }

        // post runs the first toast on the next main-loop turn rather than waiting two seconds.
        toastHandler.post(toastRunnable!!)
    }

    /**
     * Removes the pending repeat from toastHandler and clears the reference. Calling it with no
     * loop scheduled does nothing.
     */
    private fun cancelRepeatingToast() {
        toastRunnable?.let { runnable ->
            toastHandler.removeCallbacks(runnable)
        }
        toastRunnable = null
    }

    /**
     * Stops the handlers and closes the helpers so that none of them outlive the activity.
     */
    override fun onDestroy() {
        super.onDestroy()

        // Stop the toast loop so it doesn't outlive the activity
        cancelRepeatingToast()
        sharedToast?.cancel()
        stopLoaderMessages()
        closeDatabaseHelpers()

    }

    /**
     * Closes every helper in order. An exception from one close is logged, and the helpers after
     * it in the list are not closed.
     */
    private fun closeDatabaseHelpers() {
        try {
            dbHelper.close()
            dbHelper_songs.close()
            dbHelper_Comedy.close()
            dbHelper_tvshow.close()
            dbHelper_web.close()
            dbHelper_kids.close()
            dbHelper_Anime.close()
            dbHelper_Watchlist.close()
            dbHelper_Home.close()
            dbHelper_sports.close()



        } catch (e: Exception) {
            Log.e("LauncherActivity", "Error closing database helpers: ${e.message}")
        }
    }

    /**
     * Each call cancels the toast still on screen, so a quick run of messages shows only the
     * latest one.
     */
    fun showToast(message: String) {

        sharedToast?.cancel()  // cancel the previous toast
        sharedToast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
        sharedToast?.show()
    }

    override fun onPause() {

        super.onPause()
        // The repeating toast is not restarted when the activity comes back; only a new failure
        // starts it again.
        cancelRepeatingToast()  // stop the toast loop
    }


    override fun onStop() {
        super.onStop()
        cancelRepeatingToast()  // stop the toast loop

    }


    /**
     * Asks the chosen server for this device's registration entries, with a two-second limit. A
     * success is cached and processed; any other outcome goes to useFallback with the cache as it
     * stood before this request. Requires DEVICE_REGISTRATION_URL to be set.
     */
    fun checkDeviceRegistration(androidId1: String) {


        // The cache is read before the request is sent, so the fallback uses the previous answer
        // even if this one later overwrites it.
        val cachedData = getCachedDeviceResponse()

        updateLoaderText("Checking device registration...")

        val apiService =
            ServiceGenerator.createService(
                APIInterface::class.java,
                DEVICE_REGISTRATION_URL
            )

        val call = apiService.checkDeviceRegistrationStatus(androidId1)

        // Short timeout so the cached fallback is used quickly
        call.timeout().timeout(2000, TimeUnit.MILLISECONDS)


        call.enqueue(object : Callback<List<allclientip>> {

            override fun onResponse(
                call: Call<List<allclientip>>,
                response: Response<List<allclientip>>
            ) {

                val body = response.body()

                // An empty list counts as a success too: it is cached, and checkRegistrationStatus
                // then treats the device as unregistered.
                if (response.isSuccessful && body != null) {

                    Log.e("api", "Fast API success")

                    saveDeviceResponse(body)

                    checkRegistrationStatus(body, androidId1)
                    updateLoaderText("Device verified successfully")

                } else {
                    // A non-2xx code or a missing body is handled like a failure.
                    useFallback(cachedData, androidId1)
                }
            }

            override fun onFailure(
                call: Call<List<allclientip>>,
                t: Throwable
            ) {

                if (t is SocketTimeoutException) {
                    Log.e("api", "5ms TIMEOUT reached")
                } else {
                    Log.e("api", "API failed: ${t.message}")
                }

                // Timeouts and other failures both fall back to the cached answer.
                useFallback(cachedData, androidId1)
            }
        })
    }


    /**
     * Uses the cached registration answer if there is one; otherwise it repeats the request
     * without the short timeout.
     */
    private fun useFallback(
        cachedData: List<allclientip>?, androidId: String
    ) {

        // A cached empty list is not null, so it leads to the unregistered path in
        // checkRegistrationStatus.
        if (cachedData != null) {

            Log.e("api", "Using cached data")

            checkRegistrationStatus(cachedData, androidId)

        } else {

            Log.e("api", "No cache, retrying normal API")

            // The retry runs with the client's default timeouts, because the two-second limit
            // applied only to the first call object.
            ServiceGenerator.createService(
                APIInterface::class.java,
                DEVICE_REGISTRATION_URL
            )
                .checkDeviceRegistrationStatus(androidId)
                .enqueue(object : Callback<List<allclientip>> {

                    override fun onResponse(
                        call: Call<List<allclientip>>,
                        response: Response<List<allclientip>>
                    ) {
                        val body = response.body()
                        // A missing body on the retry stops the flow here with no message shown,
                        // and the loader stays visible.
                        if (body != null) {
                            saveDeviceResponse(body)
                            checkRegistrationStatus(body, androidId)
                        }
                    }

                    override fun onFailure(call: Call<List<allclientip>>, t: Throwable) {
                        // The loader is hidden and the failure text repeats every two seconds
                        // until the activity pauses, stops or is destroyed.
                        bottomLoader.visibility = View.GONE
                        showRepeatingToast("🚫 Device registration failed")
                    }
                })
        }
    }


    /**
     * Serializes the whole list with Gson under DEVICE_CACHE, replacing the previous copy.
     */
    private fun saveDeviceResponse(body: List<allclientip>) {

        val json = Gson().toJson(body)

        PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .edit()
            .putString("DEVICE_CACHE", json)
            .apply()
    }


    /**
     * Returns null when nothing is stored; otherwise it rebuilds the list from the stored JSON
     * using a TypeToken for the generic list type.
     */
    private fun getCachedDeviceResponse(): List<allclientip>? {

        val json =
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .getString("DEVICE_CACHE", null)

        return if (json != null) {

            val type = object : TypeToken<List<allclientip>>() {}.type

            Gson().fromJson(json, type)

        } else null
    }

    /**
     * Sends a registration for the stored android_id to the chosen server and passes onComplete to
     * the callback. Requires DEVICE_REGISTRATION_URL to be set.
     */
    private fun sendNewRegistration(onComplete: (List<allclientip>) -> Unit) {

        val apii =
            ServiceGenerator.createService(
                APIInterface::class.java,
                DEVICE_REGISTRATION_URL
            )

        val prefs = PreferenceManager.getDefaultSharedPreferences(this)

        // The same android_id value is sent in both ID parameters.
        val deviceId = prefs.getString("android_id", "") ?: ""
        val androidId = prefs.getString("android_id", "") ?: ""

        // Both branches send the same arguments, so the request does not depend on which server
        // was chosen.
        val call = if (DEVICE_REGISTRATION_URL == Constants.LOCAL_SERVER_URL) {
            apii.newregister(1, deviceId, androidId)
        } else {
            apii.newregister(1, deviceId, androidId)   // 1 for public too
        }

        call.enqueue(SendNewRegistrationCallback(onComplete))
    }

    // URL can be the local or the public server
    fun Reset_androidId(
        androidId1: String,
        url: String = DEVICE_REGISTRATION_URL,
        onSuccess: (() -> Unit)? = null,
        onFailure: (() -> Unit)? = null
    ) {

        // The default url argument is evaluated when the function is called, so calling it without
        // a url throws if DEVICE_REGISTRATION_URL is still unset.
        val apiService = ServiceGenerator.createService(APIInterface::class.java, url)

        val call = apiService.reset_register(androidId1)

        // The optional callbacks go to ResetRegisterCallback; the callers in
        // checkRegistrationStatus and handleAndroidIdResponse pass neither.
        call.enqueue(ResetRegisterCallback(onSuccess, onFailure))
    }


    /**
     * Routes on the registration answer. An empty list sends the device to login; otherwise it
     * stores the first entry's server addresses and starts the logo, login-status and token
     * requests.
     */
    private fun checkRegistrationStatus(body: List<allclientip>, androidId: String) {

        if (body.isEmpty()) {
            // Unregistered device

            Reset_androidId(androidId)
            bottomLoader.visibility = View.GONE


            // Glide is tied to the application context here, so the load is not cancelled when
            // finish() destroys the activity.
            Glide.with(applicationContext)
                .applyDefaultRequestOptions(
                    RequestOptions().error(R.drawable.image1)
                )
                .load(R.drawable.image1)
                .into(fullscreenImageView)
            startActivity(Intent(this, LoginActivity::class.java))
            finish()

            return
        }
        // Registered device
        val currentResponse = body[0]
        val vodIp = currentResponse.vod_ip
        val catchIp = currentResponse.catchup_ip
        val iptvIp = currentResponse.iptv_ip
        val msoName = currentResponse.client_name
        val smsIp = currentResponse.sms_ip
        // A null or blank SMS address falls back to the local server URL.
        val sms_ip = if (smsIp.isNullOrBlank()) Constants.LOCAL_SERVER_URL else smsIp

        val vodAddress = findMyIp("$vodIp")
        val CatchupIp = findMyIp("$catchIp")
        val livetvip = findMyIp("$iptvIp")
        // Keeps everything except the last five characters of the live TV address. The address
        // must be non-null and at least five characters long, or this line throws.
        val parantal_pass = iptvIp!!.substring(0, iptvIp.length - 5)

        val preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        val editor = preferences.edit()
        // The keys ending in withport store the full strings as received, while iptv_ip, vod_ip
        // and catchup_ip store only the hosts.
        editor.putString("iptv_ip", livetvip)
        editor.putString("iptvwithport", iptvIp)
        editor.putString("vodwithport", vodIp)
        editor.putString("vod_ip", vodAddress)
        editor.putString("catchup_ip", CatchupIp)
        editor.putString("catchwithport", catchIp)
        editor.putString("msoname", msoName)
        editor.putString("parantal", parantal_pass)
        editor.putString("SMS_IP", sms_ip)
        // apply() updates the in-memory map at once, so the client builders and requests below
        // already read the new addresses.
        editor.apply()

        MyApiClient.getIptvClient(this)
        MyApiClient.getvodClient(this)
        MyApiClient.getcatchupip(this)

        // Continue with network logo and device setup
        fetchNetworkLogo()
        // The device check and the VOD sync go on from the login status's answer (it stores the VC)
        checkLoginStatus()
        // Runs in parallel with the two requests above; nothing here waits for the token.
        fetchToken()


    }


    /**
     * Requests the subscription details for the given vc and passes the preferences and this
     * activity to SubDetailsCallback.
     */
    fun Sub_details(vc: String) {

        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        val apiService: APIInterface = MyApiClient.getIptvClient(this).create(
            APIInterface::class.java
        )

        val call = apiService.getsubdetail(vc)

        call.enqueue(SubDetailsCallback(preferences, this))
    }


    /**
     * Returns the host of the given URL text, or null when it cannot be parsed. A URL with no host
     * part yields an empty string, not null.
     */
    private fun findMyIp(vodIp: String): String? {
        var s: String? = null
        try {
            s = URL(vodIp).host
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }
        return s
    }

    /**
     * Sends the stored mac_id and android_id, plus the literal "1", to the IPTV client;
     * LoginStatusCallback handles the answer.
     */
    private fun checkLoginStatus() {
        val apiService: APIInterface = MyApiClient.getIptvClient(this).create(
            APIInterface::class.java
        )
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        val mac_id1 = preferences.getString("mac_id", "")
        val android_id1 = preferences.getString("android_id", "")
        // toString on a missing value gives the text "null", but the empty-string defaults mean a
        // missing key is sent as an empty string.
        val call = apiService.getallresponce(
            mac_id1.toString(),
            android_id1.toString(),
            "1"
        )
        call.enqueue(LoginStatusCallback(preferences, this))
    }

    /**
     * Labels the active network by transport. A missing network or missing capabilities gives "No
     * Internet". The checks run in order, so a network with both Wi-Fi and Ethernet reports
     * "Wi-Fi"; callers here only compare against "No Internet".
     */
    private fun getNetworkType(context: Context): String {
        val connectivityManager = context.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork ?: return "No Internet"
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return "No Internet"
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "Wi-Fi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "Ethernet"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "Mobile"
            else -> "Unknown"
        }
    }
    /**
     * Stores the hardware address without colons and in upper case under both mac_id and
     * uppercasemac. For example, "aa:bb:cc:dd:ee:ff" plus a trailing newline becomes
     * "AABBCCDDEEFF". An empty result is still stored but returns null.
     */
    private fun getMacAddress(): String? {
        val macAddress = getRawMacAddress(applicationContext) ?: return null
        // trim runs after the colons are removed, which strips the line break left by the sysfs
        // file.
        val noColons = macAddress.replace(":", "").trim()
        val uppercaseString = noColons.uppercase(Locale.US)
        val preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        val editor = preferences.edit()
        editor.putString("mac_id", uppercaseString)
        editor.putString("uppercasemac", uppercaseString)
        editor.apply()
        return if (uppercaseString.isEmpty()) null else uppercaseString
    }

    /**
     * The eth0 address from sysfs takes precedence; the Wi-Fi manager is asked only when that file
     * cannot be read.
     */
    private fun getRawMacAddress(context: Context): String? {
        loadAddress("eth0")?.let {
            return it
        }
        return try {
            val wifiManager =
                context.applicationContext.getSystemService(WIFI_SERVICE) as? WifiManager
            // Any exception from the Wi-Fi manager, or a missing service, results in null.
            wifiManager?.connectionInfo?.macAddress
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Removes every whitespace character and maps an empty result to null. For example, " a b "
     * gives "ab" and "  " gives null.
     */
    private fun removeSpaceString(inputString: String?): String? {
        if (inputString == null) {
            return null
        }
        val replace = Regex("\\s").replace(inputString, "")
        return if (replace.isEmpty()) {
            null
        } else replace
    }

    /**
     * Reads the whole interface address file in 1024-character chunks and returns its text,
     * including any trailing newline, or null if the file cannot be read.
     */
    private fun loadAddress(interfaceName: String): String? {
        return try {
            val reader =
                BufferedReader(FileReader("/sys/class/net/$interfaceName/address"), 1024)
            val stringBuilder = StringBuilder()
            val cArr = CharArray(1024)
            while (true) {
                val read = reader.read(cArr)
                if (read == -1) {
                    break
                }
                stringBuilder.append(cArr, 0, read)
            }
            reader.close()
            stringBuilder.toString()
        } catch (e: IOException) {
            null
        }
    }


    /**
     * Fetches the network details for the stored live TV host with a 500 ms limit. A non-empty
     * answer is cached and shown; an error, a failure or an empty answer goes to
     * handleNetworkFailure with the cache read beforehand.
     */
    private fun fetchNetworkLogo() {
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        val liveTvIp = preferences.getString("iptv_ip", "")

        // Show loading message
        updateLoaderText("Loading network details...")

        // Read before the request so the fallback does not depend on this answer.
        val cachedData = getNetworkLogoCache()

        val api = MyApiClient.getIptvClient(this).create(APIInterface::class.java)

        val call: Call<List<NetworkDetailsResponse>> = api.launcherdata(liveTvIp.toString())

        // 500 ms covers the whole call, so a slow server falls through to the cached copy almost
        // at once.
        call.timeout().timeout(500, TimeUnit.MILLISECONDS)

        call.enqueue(object : Callback<List<NetworkDetailsResponse>> {

            override fun onResponse(
                call: Call<List<NetworkDetailsResponse>>,
                response: Response<List<NetworkDetailsResponse>>
            ) {

                if (response.isSuccessful) {

                    val body = response.body()

                    // An empty list is handled like a failure, because there is no first entry to
                    // take a logo from.
                    if (!body.isNullOrEmpty()) {

                        // Change text when data is found
                        updateLoaderText("Preparing your experience...")

                        saveNetworkLogoCache(body)
                        handleNetworkLogo(body)
                        return
                    }
                }

                handleNetworkFailure(cachedData, api, liveTvIp.toString())
            }

            override fun onFailure(call: Call<List<NetworkDetailsResponse>>, t: Throwable) {
                Log.e("NETWORK_LOGO", "Fast call failed: ${t.message}")
                handleNetworkFailure(cachedData, api, liveTvIp.toString())
            }
        })
    }

    /* ================= HANDLE SUCCESS ================= */

    private fun handleNetworkLogo(body: List<NetworkDetailsResponse>) {

        // The answer can arrive after the launcher has routed on and been destroyed; Glide refuses
        // to load into a destroyed activity and would crash the app.
        if (isDestroyed) return

        // Only the first entry's logo is used. If there is no logo, the activity goes straight to
        // the main screen.
        val logoUrl = body.firstOrNull()?.network_logo

        if (!logoUrl.isNullOrEmpty()) {

            Glide.with(this)
                .load(logoUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .into(fullscreenImageView)

            // proceedAfterLogo is empty, so on this branch nothing here moves the activity to
            // another screen.
            proceedAfterLogo()

        } else {
            goToMain()
        }
    }

    private fun proceedAfterLogo() {
        // Nothing to do once the logo is shown
    }

    /**
     * Posts to the UI thread so callers on any thread can update the text; it also makes the
     * loader visible again if it was hidden.
     */
    private fun updateLoaderText(message: String) {
        runOnUiThread {
            bottomLoader.visibility = View.VISIBLE
            loadingText.text = message
        }
    }

    /**
     * Uses the cached details when they are non-empty. Otherwise it repeats the request without
     * the short limit, and if that fails too it shows the connection error and opens the main
     * screen.
     */
    private fun handleNetworkFailure(
        cachedData: List<NetworkDetailsResponse>?,
        api: APIInterface,
        liveTvIp: String
    ) {

        if (!cachedData.isNullOrEmpty()) {

            Log.e("NETWORK_LOGO", "Using cached logo")
            handleNetworkLogo(cachedData)
            return
        }

        Log.e("NETWORK_LOGO", "No cache → Retrying normal API")

        // The new call object from launcherdata carries the client's default timeouts rather than
        // 500 ms.
        api.launcherdata(liveTvIp).enqueue(object : Callback<List<NetworkDetailsResponse>> {

            override fun onResponse(
                call: Call<List<NetworkDetailsResponse>>,
                response: Response<List<NetworkDetailsResponse>>
            ) {

                if (response.isSuccessful) {

                    val body = response.body()

                    if (!body.isNullOrEmpty()) {
                        saveNetworkLogoCache(body)
                        handleNetworkLogo(body)
                        return
                    }
                }

                showNetworkError()
            }

            override fun onFailure(call: Call<List<NetworkDetailsResponse>>, t: Throwable) {
                showNetworkError()
            }
        })
    }

    /**
     * The dialog is shown only while the activity can still take fragments; the main screen is
     * opened and this activity finished either way.
     */
    private fun showNetworkError() {

        if (!isFinishing && !supportFragmentManager.isStateSaved) {

            NoInternetDialogFragment.newInstance("E-102\nCONNECTION FAILURE")
                .show(supportFragmentManager, "no_internet")
        }

        goToMain()
    }

    /**
     * Replaces the stored copy that showCachedLogoInstantly and fetchNetworkLogo read on the next
     * start.
     */
    private fun saveNetworkLogoCache(body: List<NetworkDetailsResponse>) {

        val json = Gson().toJson(body)

        PreferenceManager.getDefaultSharedPreferences(this)
            .edit()
            .putString("NETWORK_LOGO_CACHE", json)
            .apply()
    }
    /**
     * Returns null when nothing is stored; otherwise it rebuilds the typed list from the stored
     * JSON.
     */
    private fun getNetworkLogoCache(): List<NetworkDetailsResponse>? {

        val prefs =
            PreferenceManager.getDefaultSharedPreferences(this)

        val json =
            prefs.getString("NETWORK_LOGO_CACHE", null)

        return if (json != null) {

            val type =
                object : TypeToken<List<NetworkDetailsResponse>>() {}.type

            Gson().fromJson(json, type)

        } else null
    }

    /**
     * Fetches one VOD category with the stored vc and VOD host, then replaces that category's rows
     * through the given functions. It suspends until VodListCallback resumes the continuation.
     */
    suspend fun fetchAndStoreVodData(
        vodType: String,
        clearFn: () -> Unit,
        insertFn: (List<OverallVerticalList>) -> Unit) {


        val preferences =
            PreferenceManager.getDefaultSharedPreferences(this)

        val vc = preferences.getString("vc", "") ?: ""
        val vodIp = preferences.getString("vod_ip", "")

        // The Retrofit callback is turned into a suspension point: the list arrives when
        // VodListCallback resumes cont, and cancelling the coroutine reaches the call through
        // invokeOnCancellation.
        val allMovies = suspendCancellableCoroutine<List<OverallVerticalList>> { cont ->

            val apiService =
                MyApiClient_Vod.getIptvClient(this)
                    .create(APIInterface::class.java)

            val call =
                apiService.getOverallLimited(
                    vodIp.toString(),
                    "",
                    vodType,
                    vc
                )

            call.enqueue(VodListCallback(cont))
            cont.invokeOnCancellation(VodListCancelHandler(call))
        }

        // The old rows are cleared even when the list is empty, so an empty answer leaves the
        // category empty.
        clearFn()

        if (allMovies.isNotEmpty()) {
            insertFn(allMovies)
        }
    }

    /**
     * Runs the ten category fetches at once and returns when all of them finish. If one throws,
     * coroutineScope cancels the others and the exception reaches fetchAllVodData.
     */
    private suspend fun fetchAllVodDataSuspend() = coroutineScope {
        awaitAll(
            async { fetchMoviesVod() },
            async { fetchSongsVod() },
            async { fetchComedyVod() },
            async { fetchTvShowsVod() },
            async { fetchWebSeriesVod() },
            async { fetchKidsVod() },
            async { fetchAnimeVod() },
            async { fetchSportsVod() },
            async { FetchWatchlistJob(this@LauncherActivity)() },
            async { fetchAndStoreHomeSuspend() }
        )
    }


    /**
     * Runs the parallel fetch on lifecycleScope, so it is cancelled when the activity is
     * destroyed.
     */
    private fun fetchAllVodData(
        onComplete: (() -> Unit)? = null
    ) {
        lifecycleScope.launch {

            try {
                fetchAllVodDataSuspend()
            } catch (e: Exception) {
                // A failure is only logged; tables already refreshed keep their new rows.
                Log.e("VOD_FETCH", "fetchAllVodData failed: ${e.message}")
            } finally {
                // onComplete runs after success, after a caught failure and after cancellation
                // alike, so the next step is not skipped when a category fails.
                onComplete?.invoke()
            }
        }
    }


    /**
     * Suspending form of the watchlist refresh: it waits for the list, clears the table and
     * inserts the rows when there are any.
     */
    suspend fun fetchAndStoreWatchlistDataSuspend() {

        val prefs =
            PreferenceManager.getDefaultSharedPreferences(this)

        val vc = prefs.getString("vc", "") ?: ""

        val list =
            suspendCancellableCoroutine<List<OverallVerticalList>> { cont ->

                val call =
                    MyApiClient_Vod.getIptvClient(this)
                        .create(APIInterface::class.java)
                        .getWatchlist(vc)

                call.enqueue(WatchlistListCallback(cont))

                cont.invokeOnCancellation(WatchlistListCancelHandler(call))
            }

        // Cleared before the emptiness check, so an empty answer leaves no watchlist rows.
        dbHelper_Watchlist.clearAllData()

        if (list.isNotEmpty()) {
            dbHelper_Watchlist.insertMovies(list)
        }
    }

    /**
     * Suspending home-row refresh with the same clear-then-insert order as the watchlist version.
     */
    suspend fun fetchAndStoreHomeSuspend() {

        val list: List<OverallVerticalList> =
            suspendCancellableCoroutine { cont ->

                val call =
                    MyApiClient_Vod.getIptvClient(this)
                        .create(APIInterface::class.java)
                        .getHome()

                call.enqueue(HomeListCallback(cont))

                cont.invokeOnCancellation(HomeListCancelHandler(call))
            }

        dbHelper_Home.clearAllData()

        if (list.isNotEmpty()) {
            dbHelper_Home.insertMovies(list)
        }
    }

    /**
     * Callback form of the watchlist refresh. Unlike the suspending version, it replaces the rows
     * only when a successful answer holds at least one item, so an error or an empty list keeps
     * the old rows.
     */
    private fun fetchAndStoreWatchlistData() {


        val preferences =
            PreferenceManager.getDefaultSharedPreferences(this)

        val vc = preferences.getString("vc", "") ?: ""

        val apiService: APIInterface =
            MyApiClient_Vod.getIptvClient(this)
                .create(APIInterface::class.java)

        val call: Call<List<OverallVerticalList>> = apiService.getWatchlist(vc)

        call.enqueue(object : Callback<List<OverallVerticalList>> {

            override fun onResponse(call: Call<List<OverallVerticalList>>, response: Response<List<OverallVerticalList>>) {

                if (response.isSuccessful) {

                    val list = response.body() ?: emptyList()

                    if (list.isNotEmpty()) {


                        dbHelper_Watchlist.clearAllData()
                        dbHelper_Watchlist.insertMovies(list)
                    }
                }
            }

            // A failure is ignored, and the stored rows stay as they were.
            override fun onFailure(call: Call<List<OverallVerticalList>>, t: Throwable) {
            }
        })
    }

    /**
     * Callback form of the home refresh; as with the watchlist, existing rows survive an error or
     * an empty answer.
     */
    private fun fetchAndStoreHome() {

        val apiService: APIInterface =
            MyApiClient_Vod.getIptvClient(this)
                .create(APIInterface::class.java)

        val call: Call<List<OverallVerticalList>> = apiService.getHome()

        call.enqueue(object : Callback<List<OverallVerticalList>> {

            override fun onResponse(call: Call<List<OverallVerticalList>>, response: Response<List<OverallVerticalList>>) {

                if (response.isSuccessful) {

                    val list = response.body() ?: emptyList()

                    if (list.isNotEmpty()) {


                        dbHelper_Home.clearAllData()
                        dbHelper_Home.insertMovies(list)
                    }
                }
            }

            override fun onFailure(call: Call<List<OverallVerticalList>>, t: Throwable) {

            }
        })
    }


    /**
     * Asks for the channel list's last update time for the stored host and gives the callback the
     * previously stored time to compare against.
     */
    private fun checkChannelLastUpdateAndProceed() {

        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        val lastUpdateRaw = preferences.getString("LAST_CHANNEL_UPDATE_TIME", "")
        val iptvIp = preferences.getString("iptv_ip", "") ?: ""

        val apiService: APIInterface =
            MyApiClient.getIptvClient(this)
                .create(APIInterface::class.java)

        val call =
            apiService.getChannelLastUpdateDate(iptvIp)

        call.enqueue(ChannelLastUpdateCallback(lastUpdateRaw, this, preferences))
    }


    /**
     * Starts the loader message cycle at once; each run schedules the next one 3.5 seconds later.
     */
    private fun startLoaderMessages() {
        handler.post(loaderRunnable)
    }

    /**
     * Removes every pending run of loaderRunnable from the handler, which ends the cycle.
     */
    private fun stopLoaderMessages() {
        handler.removeCallbacks(loaderRunnable)
    }


    /**
     * Asks whether encryption is on for the stored vc, starts the matching channel-list request
     * and stores the flag. If the call fails, or the answer is not a success with a body, no
     * channel list is requested.
     */
    fun Encrypt_check() {

        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        val vc = preferences.getString("vc", "") ?: ""

        val apiService = MyApiClient
            .getIptvClient(this)
            .create(APIInterface::class.java)

        val call: Call<EncryptionStatusResponse> =
            apiService.Encrypt_check(vc)

        call.enqueue(object : Callback<EncryptionStatusResponse> {

            override fun onResponse(
                call: Call<EncryptionStatusResponse>,
                response: Response<EncryptionStatusResponse>
            ) {

                val resp = response.body()

                if (response.isSuccessful && resp != null) {

                    val encryptionEnabled = resp.encryptionEnabled

                    // Pick the channel list call by the encryption flag
                    if (encryptionEnabled) {
                        // With encryption on, the request payload is encrypted and the secure
                        // endpoint is used.
                        fetchAndStoreUdpChannels()
                    } else {
                        fetchAndStoreUdpChannels_normal()
                    }

                    // Remember the encryption flag
                    preferences.edit()
                        .putBoolean("ENCRYPTION_ENABLED", encryptionEnabled)
                        .apply()
                }
            }

            override fun onFailure(
                call: Call<EncryptionStatusResponse>,
                t: Throwable
            ) {
                t.printStackTrace()
            }
        })
    }

    /**
     * Requests the channel list in plain parameters and starts the loader messages while it loads;
     * UdpChannelsNormalCallback receives the answer and the optional onComplete.
     */
    private fun fetchAndStoreUdpChannels_normal(onComplete: (() -> Unit)? = null) {

        val preferences =
            PreferenceManager.getDefaultSharedPreferences(this)

        val requestIp = preferences.getString("iptv_ip", "") ?: ""
        val vc = preferences.getString("vc", "") ?: ""
        val langName = preferences.getString("", "") ?: ""

        val cachedHash =
            preferences.getString("CHANNEL_HASH", "")

        // The cycle is stopped by handleLandingResponse when a player starts, and by onDestroy.
        startLoaderMessages()

        val apiService =
            MyApiClient.getIptvClient(this)
                .create(APIInterface::class.java)

        val call: Call<List<UdpChannels>> =
            apiService.getUdpChannelFavAdded(
                requestIp,
                vc,
                langName
            )

        call.enqueue(UdpChannelsNormalCallback(onComplete, this))
    }


    /**
     * Requests the channel list through the secure endpoint, sending the parameters as one
     * encrypted string; UdpChannelsCallback receives the answer.
     */
    private fun fetchAndStoreUdpChannels(onComplete: (() -> Unit)? = null) {

        val preferences =
            PreferenceManager.getDefaultSharedPreferences(this)

        val requestIp = preferences.getString("iptv_ip", "") ?: ""
        val vc = preferences.getString("vc", "") ?: ""
        val langName = preferences.getString("", "") ?: ""

        val cachedHash =
            preferences.getString("CHANNEL_HASH", "")

        // ================= ENCRYPT REQUEST =================

        val payload =
            "request_ip=$requestIp" +
                    "&vc=$vc" +
                    "&lang_name=$langName"

        val encryptedPayload =
            EncryptionUtil.encrypt(payload)

        Log.i("UDP", encryptedPayload)

        startLoaderMessages()

        // ================= API =================

        val apiService =
            MyApiClient.getIptvClient(this)
                .create(APIInterface::class.java)

        // Only the encrypted string is sent; the plain parameters above do not leave the device.
        val call: Call<List<UdpChannels>> = apiService.Channelist_secure(encryptedPayload)

        call.enqueue(UdpChannelsCallback(onComplete,this))


    }


    /**
     * Serializes the whole list, so a change to any field, such as a category or channel name,
     * changes the JSON text. The result is the decimal 32-bit String.hashCode and may be negative,
     * so different lists can in rare cases share one value.
     */
    fun generateChannelHash(list: List<UdpChannels>): String {
        // Covers everything from category name to channel name
        val json = Gson().toJson(list)
        return json.hashCode().toString()
    }


    /**
     * Reads the first entry's freq from the answer and stores it under freq. A missing body, an
     * empty list or a missing field leaves the stored value as it was.
     */
    private fun dynamicDelay() {

        val apiService =
            MyApiClient.getIptvClient(applicationContext)
                .create(APIInterface::class.java)

        apiService.dynamicdelay(1)
            .enqueue(object : Callback<List<LoginResponse>> {

                override fun onResponse(
                    call: Call<List<LoginResponse>>,
                    response: Response<List<LoginResponse>>
                ) {

                    if (response.isSuccessful) {

                        val body = response.body()

                        // Safe extraction
                        val freq = body?.firstOrNull()?.freq

                        if (freq != null) {

                            Log.d("DynamicDelay", "✅ Freq Received: $freq")

                            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                                .edit()
                                .putString("freq", freq)
                                .apply()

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

    /**
     * Sends the stored mac_id and android_id with a 500 ms limit. A non-empty answer is cached and
     * handled; anything else goes to handleFailure with the cache read beforehand.
     */
    fun checkingAndroidId() {

        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        val android_id = preferences.getString("android_id", "")
        val mac_id = preferences.getString("mac_id", "")

        val cachedData = getCachedAndroidIdResponse()

        val api = MyApiClient.getIptvClient(this)
            .create(APIInterface::class.java)

        val call: Call<List<JsonObject>> =
            api.sendAndroidId(mac_id, android_id)

        // 500 ms covers the whole call, so a slow server falls back to the cached answer almost at
        // once.
        call.timeout().timeout(500, TimeUnit.MILLISECONDS)

        call.enqueue(object : Callback<List<JsonObject>> {

            override fun onResponse(
                call: Call<List<JsonObject>>,
                response: Response<List<JsonObject>>
            ) {
                if (response.isSuccessful) {
                    val body = response.body()
                    if (!body.isNullOrEmpty()) {
                        saveAndroidIdResponse(body)
                        handleAndroidIdResponse(body)
                        return
                    }
                }

                handleFailure(cachedData, api, mac_id, android_id)
            }

            override fun onFailure(call: Call<List<JsonObject>>, t: Throwable) {
                Log.e("ANDROID_ID", "Fast call failed: ${t.message}")
                handleFailure(cachedData, api, mac_id, android_id)
            }
        })
    }

    /* ================= FAILURE HANDLER ================= */

    private fun handleFailure(
        cachedData: List<JsonObject>?,
        api: APIInterface,
        macId: String?,
        androidId: String?
    ) {

        // A cached answer is used as-is, without a new request; with no cache the request repeats
        // once with default timeouts, and failing that, the main screen opens after an error
        // dialog.
        if (!cachedData.isNullOrEmpty()) {
            Log.e("ANDROID_ID", "Using cached response")
            handleAndroidIdResponse(cachedData)
            return
        }

        Log.e("ANDROID_ID", "No cache → Retrying normal API")

        api.sendAndroidId(macId.orEmpty(), androidId.orEmpty())
            .enqueue(object : Callback<List<JsonObject>> {

                override fun onResponse(
                    call: Call<List<JsonObject>>,
                    response: Response<List<JsonObject>>
                ) {
                    if (response.isSuccessful) {
                        val body = response.body()
                        if (!body.isNullOrEmpty()) {
                            saveAndroidIdResponse(body)
                            handleAndroidIdResponse(body)
                            return
                        }
                    }

                    showConnectionError()
                }

                override fun onFailure(call: Call<List<JsonObject>>, t: Throwable) {
                    showConnectionError()
                }
            })
    }

    /**
     * Same guard as the other error helpers: a dialog only if fragments can still be shown, and
     * then the main screen in every case.
     */
    private fun showConnectionError() {

        if (!isFinishing && !supportFragmentManager.isStateSaved) {

            NoInternetDialogFragment.newInstance("E-102\nCONNECTION FAILURE")
                .show(supportFragmentManager, "no_internet")
        }

        goToMain()
    }

    /* ================= HANDLE RESPONSE ================= */

    private fun handleAndroidIdResponse(body: List<JsonObject>) {

        // Only the first object's response field decides the route; a missing field gives null,
        // which takes the else branch.
        val responseValue = body[0].get("response")?.asString

        // On "Success" the delay setting is fetched in parallel while the VOD tables refresh, and
        // the encryption check runs only after every category fetch has ended.
        if (responseValue == "Success") {
            dynamicDelay()

            updateLoaderText("Refreshing content library...")
            fetchAllVodData {


                // onComplete already runs on lifecycleScope's main dispatcher; runOnUiThread keeps
                // Encrypt_check on the UI thread in any case.
                runOnUiThread{

                    Encrypt_check()
                }
            }

        } else {

            Toast.makeText(this, "⚠️ Android ID not recognized", Toast.LENGTH_SHORT).show()

            // The reset uses the ID read fresh from the system rather than the stored copy.
            val realAndroidId =
                Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

            Reset_androidId(realAndroidId)

            // The device is sent to login without waiting for the reset request.
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
    }

    /* ================= CACHE SAVE ================= */

    private fun saveAndroidIdResponse(body: List<JsonObject>) {

        // Stores the whole answer under ANDROID_ID_CACHE, replacing the previous copy that
        // handleFailure may use.
        val json = Gson().toJson(body)

        PreferenceManager.getDefaultSharedPreferences(this)
            .edit()
            .putString("ANDROID_ID_CACHE", json)
            .apply()
    }

    /**
     * Returns null when nothing is stored; otherwise it rebuilds the list of JSON objects from the
     * stored text.
     */
    private fun getCachedAndroidIdResponse(): List<JsonObject>? {

        val prefs =
            PreferenceManager.getDefaultSharedPreferences(this)

        val json =
            prefs.getString("ANDROID_ID_CACHE", null)

        return if (json != null) {

            val type =
                object : TypeToken<List<JsonObject>>() {}.type

            Gson().fromJson(json, type)

        } else null
    }


    /**
     * Stores the landing channel answer under BOUQUET_CACHE for handleBouquetFailure.
     */
    private fun saveBouquetCache(body: List<GetLandingChannels>) {

        val json = Gson().toJson(body)

        PreferenceManager.getDefaultSharedPreferences(this)
            .edit()
            .putString("BOUQUET_CACHE", json)
            .apply()
    }

    /**
     * Returns null when nothing is stored; otherwise it rebuilds the typed list from the stored
     * JSON.
     */
    private fun getBouquetCache(): List<GetLandingChannels>? {

        val prefs =
            PreferenceManager.getDefaultSharedPreferences(this)

        val json =
            prefs.getString("BOUQUET_CACHE", null)

        return if (json != null) {

            val type =
                object : TypeToken<List<GetLandingChannels>>() {}.type

            Gson().fromJson(json, type)

        } else null
    }

    /**
     * Fetches the landing channel for the stored host with a 500 ms limit. A non-empty answer is
     * cached and played; anything else goes to handleBouquetFailure with the cache read
     * beforehand.
     */
    fun fetchBouquets() {


        val preferences =
            PreferenceManager.getDefaultSharedPreferences(this)

        val ip = preferences.getString("iptv_ip", "")

        val cachedData = getBouquetCache()

        val api =
            MyApiClient.getIptvClient(this)
                .create(APIInterface::class.java)

        val call = api.getLandingChannel(ip.toString())

        call.timeout().timeout(500, TimeUnit.MILLISECONDS)

        call.enqueue(object : Callback<List<GetLandingChannels>> {

            override fun onResponse(
                call: Call<List<GetLandingChannels>>,
                response: Response<List<GetLandingChannels>>
            ) {

                if (response.isSuccessful) {

                    val body = response.body()

                    if (!body.isNullOrEmpty()) {
                        saveBouquetCache(body)
                        handleLandingResponse(body)
                        return
                    }
                }

                handleBouquetFailure(cachedData, api, ip.toString())
            }

            override fun onFailure(call: Call<List<GetLandingChannels>>, t: Throwable) {

                Log.e("BOUQUET", "Fast call failed: ${t.message}")

                handleBouquetFailure(cachedData, api, ip.toString())
            }
        })
    }

    /**
     * Plays from the cached landing answer when it is non-empty. Otherwise it repeats the request
     * with default timeouts and, if that fails too, shows the error and opens the main screen.
     */
    private fun handleBouquetFailure(
        cachedData: List<GetLandingChannels>?,
        api: APIInterface,
        ip: String
    ) {

        if (!cachedData.isNullOrEmpty()) {

            Log.e("BOUQUET", "Using cached bouquet")

            handleLandingResponse(cachedData)
            return
        }

        Log.e("BOUQUET", "No cache → Retrying normal API")

        api.getLandingChannel(ip)
            .enqueue(object : Callback<List<GetLandingChannels>> {

                override fun onResponse(
                    call: Call<List<GetLandingChannels>>,
                    response: Response<List<GetLandingChannels>>
                ) {

                    if (response.isSuccessful) {

                        val body = response.body()

                        if (!body.isNullOrEmpty()) {
                            saveBouquetCache(body)
                            handleLandingResponse(body)
                            return
                        }
                    }

                    showBouquetError()
                }

                override fun onFailure(call: Call<List<GetLandingChannels>>, t: Throwable) {
                    showBouquetError()
                }
            })
    }

    /**
     * Shows the connection dialog when fragments can still be shown, then always opens the main
     * screen.
     */
    private fun showBouquetError() {

        if (!isFinishing && !supportFragmentManager.isStateSaved) {

            NoInternetDialogFragment.newInstance("E-102\nCONNECTION FAILURE")
                .show(supportFragmentManager, "no_internet")
        }

        goToMain()
    }

    /**
     * Opens the player on the first landing channel when it has a non-blank URL; otherwise it
     * falls back to the first playable channel stored in the database.
     */
    private fun handleLandingResponse(body: List<GetLandingChannels>?) {

        val channel = body?.firstOrNull()
        val url = channel?.channelUrl

        if (channel != null && !url.isNullOrBlank()) {

            // Every branch of getPlayerClass returns LiveExoPlayerActivity, so the stored player
            // setting does not change the target here.
            val playerClass = getPlayerClass(this)

            val intent = Intent(this, playerClass)

            intent.putExtra("EXTRA_CHANNEL_URL", channel.channelUrl)
            intent.putExtra("EXTRA_CHANNEL_NAME", channel.channelName)
            intent.putExtra("EXTRA_CHANNEL_LCN", channel.lcn)
            intent.putExtra("EXTRA_CHANNEL_IMAGE", channel.channelLogo)
            intent.putExtra("EXTRA_CHANNEL_ID", channel.channelId)
            intent.putExtra("CURRENT_CHANNEL", true)
            intent.putExtra("POSITION_NOT_GET", true)
            intent.putExtra("CHANNEL_SIZE", channel.resolution)

            // The message cycle is stopped first, so the final text is not overwritten by the next
            // scheduled message.
            stopLoaderMessages()
            updateLoaderText("Channels ready to watch! 🚀")
            startActivity(intent)

            finish()

        } else {

            playFirstAvailableChannel()

        }
    }

    /**
     * Reads the player choice stored under the key LivePlayerActivity, defaulting to
     * LiveExoPlayerActivity, and maps every value to LiveExoPlayerActivity.
     */
    private fun getPlayerClass(context: Context): Class<out Activity> {

        val playerType =
            PreferenceManager.getDefaultSharedPreferences(context)
                .getString(
                    "LivePlayerActivity",
                    "LiveExoPlayerActivity"
                )

        return when (playerType) {

            "LiveExoPlayerActivity" ->
                LiveExoPlayerActivity::class.java


            "LivePlayerActivity" ->
                LiveExoPlayerActivity::class.java

            else ->
                LiveExoPlayerActivity::class.java
        }
    }


    /**
     * Loads all stored categories, flattens their channels in stored order and plays the first one
     * with a non-blank URL. If there is none, the main screen opens instead.
     */
    private fun playFirstAvailableChannel() {

        val dbHelper =
            IptvDatabaseHelper(this)

        val categories =
            dbHelper.getAllCategoriesWithChannels()

        var firstChannel: UdpChannels.Content? = null

        // Find first playable channel
        val allChannels =
            categories.flatMap { it.content }

        firstChannel =
            allChannels.firstOrNull {
                !it.url.isNullOrBlank()
            }

        // If a channel was found, play it
        if (firstChannel != null) {

            val playerClass = getPlayerClass(this)

            val intent = Intent(this, playerClass)

            // The stored channel is encrypted when ENCRYPTION_ENABLED; the player takes its extras plain.
            val encrypted = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("ENCRYPTION_ENABLED", false)
            // Only the URL, the name and the image are decrypted; the LCN, ID and resolution are
            // passed on exactly as stored.
            fun plain(text: String) = if (encrypted) EncryptionUtil.decrypt(text) else text

            intent.putExtra("EXTRA_CHANNEL_URL", plain(firstChannel.url))
            intent.putExtra("EXTRA_CHANNEL_NAME", plain(firstChannel.movieName))
            intent.putExtra("EXTRA_CHANNEL_LCN", firstChannel.lcnNo)
            intent.putExtra("EXTRA_CHANNEL_IMAGE", plain(firstChannel.imageUrl))
            intent.putExtra("EXTRA_CHANNEL_ID", firstChannel.channelId)
            intent.putExtra("CHANNEL_SIZE", firstChannel.resolution)
            intent.putExtra("CURRENT_CHANNEL", true)
            intent.putExtra("POSITION_NOT_GET", true)

            startActivity(intent)
            finish()

        } else {

            // No channel found, go to main
            goToMain()
        }
    }

    /* ================= FINISH ================= */

    private fun goToMain() {

        // Hides the loader, opens MainActivity and finishes this activity, so back from the main
        // screen does not return here.
        bottomLoader.visibility = View.GONE

        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

}
