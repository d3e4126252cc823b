/*
 * Builds Retrofit clients for four server base URLs that are read from the default
 * SharedPreferences, and all of them share one lazily built OkHttpClient. Each public getter first
 * registers a preference listener. It then takes its URL from an in-memory field, or from
 * preferences on a cache miss, and looks up or creates a Retrofit in a map keyed by that URL. When
 * one of the four keys changes, the listener nulls that URL field and drops its Retrofit, so the
 * next getter call rebuilds from the new value. clearCache empties everything and unregisters the
 * listener, and any later getter call registers it again.
 */
package com.example.iptvdemo

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

/**
 * As a Kotlin object this is one process-wide instance, so the URL fields, the Retrofit map and
 * the listener flag below are shared by every caller and thread.
 */
object MyApiClient {

    /* ---------------------------------------------------------
       1.  Shared OkHttpClient – built once, reused everywhere
       --------------------------------------------------------- */
    private val sharedClient: OkHttpClient by lazy {
        // At level NONE the interceptor is installed but records nothing; raising the level here
        // turns on logging for every client, because they all share this OkHttpClient.
        val logging = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.NONE
        }

        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .addInterceptor(logging)
            // up to 20 idle connections kept for 5 min
            .connectionPool(ConnectionPool(20, 5, TimeUnit.MINUTES))
            .build()
    }

    /* ---------------------------------------------------------
       2.  Retrofit instances – one per base-URL (cached)
       --------------------------------------------------------- */
    private val retrofitCache = mutableMapOf<String, Retrofit>()

    /* ---------------------------------------------------------
       3.  SharedPreferences keys
       --------------------------------------------------------- */
    private const val KEY_IPTV_IP   = "iptvwithport"
    private const val KEY_VOD_IP    = "vodwithport"
    private const val KEY_CATCH_IP  = "catchwithport"
    private const val KEY_SMS_IP    = "SMS_IP"
    /**
     * Set by ensureListening and reset by clearCache, so the listener is registered at most once
     * between clears.
     */
    private var listenerRegistered  = false

    /* ---------------------------------------------------------
       4.  Helper – get (or create) a Retrofit for a base URL
       --------------------------------------------------------- */
    private fun getRetrofit(baseUrl: String): Retrofit =
        synchronized(retrofitCache) {
            // The map is keyed by the URL string, not by the setting. If the IPTV and VOD keys
            // hold the same URL, both getters return the same Retrofit.
            retrofitCache.getOrPut(baseUrl) {
                Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(sharedClient)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
            }
        }

    /* ---------------------------------------------------------
       5.  Read the URL from SharedPreferences (throws if empty)
       --------------------------------------------------------- */
    private fun loadPref(context: Context, key: String): String {
        val url = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
            .getString(key, "") ?: ""
        // Whitespace-only values are rejected too. A non-blank value still goes to
        // Retrofit.Builder.baseUrl, which throws if it is not a valid HTTP URL.
        if (url.isBlank())
            throw IllegalStateException("MyApiClient: base URL for key '$key' is empty. Check your settings.")
        return url
    }

    /* ---------------------------------------------------------
       6.  Public getters
       --------------------------------------------------------- */
    fun getIptvClient(context: Context): Retrofit {
        // Registering before the lookup means a later change to the setting clears the URL that is
        // cached on the next line.
        ensureListening(context)

        // The first call reads preferences, and later calls reuse the field until the listener or
        // clearCache sets it to null. If loadPref throws, the field stays null and the next call
        // reads again.
        val base = cachedIptvIp ?: loadPref(context, KEY_IPTV_IP).also { cachedIptvIp = it }
        return getRetrofit(base)
    }

    fun getSMSClient(context: Context): Retrofit {
        ensureListening(context)
        val base = cachedsmsIp ?: loadPref(context, KEY_SMS_IP).also { cachedsmsIp = it }
        return getRetrofit(base)
    }

    fun getvodClient(context: Context): Retrofit {
        ensureListening(context)
        val base = cachedVodIp ?: loadPref(context, KEY_VOD_IP).also { cachedVodIp = it }
        return getRetrofit(base)
    }

    fun getcatchupip(context: Context): Retrofit {
        ensureListening(context)
        val base = cachedCatchupIp ?: loadPref(context, KEY_CATCH_IP).also { cachedCatchupIp = it }
        return getRetrofit(base)
    }

    /* ---------------------------------------------------------
       7.  Cached URLs + listener management
       --------------------------------------------------------- */
    private var cachedIptvIp:  String? = null
    private var cachedVodIp:   String? = null
    private var cachedCatchupIp:String? = null
    private var cachedsmsIp:   String? = null

    // Drops the cached URL and its Retrofit instance when the matching setting changes
    private val prefChangeListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        when (key) {
            // old can be null when this URL was never loaded. Removing by that URL also drops a
            // Retrofit that another setting with the same URL shares, and that getter simply
            // rebuilds it.
            KEY_IPTV_IP  -> { val old = cachedIptvIp; cachedIptvIp  = null; synchronized(retrofitCache) { retrofitCache.remove(old) } }
            KEY_VOD_IP   -> { val old = cachedVodIp; cachedVodIp   = null; synchronized(retrofitCache) { retrofitCache.remove(old) } }
            KEY_CATCH_IP -> { val old = cachedCatchupIp; cachedCatchupIp = null; synchronized(retrofitCache) { retrofitCache.remove(old) } }
            KEY_SMS_IP   -> { val old = cachedsmsIp; cachedsmsIp   = null; synchronized(retrofitCache) { retrofitCache.remove(old) } }
        }
    }

    /**
     * SharedPreferences holds listeners only weakly; this one stays reachable because it is a
     * field of the singleton.
     */
    private fun ensureListening(context: Context) {
        if (!listenerRegistered) {
            PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                .registerOnSharedPreferenceChangeListener(prefChangeListener)
            listenerRegistered = true
        }
    }

    /* ---------------------------------------------------------
       8.  Clean-up
       --------------------------------------------------------- */
    fun clearCache(context: Context) {
        // Nulling the fields forces every getter to reread its preference on the next call.
        cachedIptvIp  = null
        cachedVodIp   = null
        cachedCatchupIp = null
        cachedsmsIp   = null

        synchronized(retrofitCache) { retrofitCache.clear() }

        // The flag is reset after unregistering, so the next getter call registers the listener
        // again.
        PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
            .unregisterOnSharedPreferenceChangeListener(prefChangeListener)
        listenerRegistered = false
    }
}
