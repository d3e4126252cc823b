package com.example.iptvdemo.activity

import android.util.Log
import java.net.HttpURLConnection
import java.net.URL

/**
 * Fetches and returns the response body of the parental data [url] as a string, or null if
 * the request fails. Blocking — only call from a background thread / coroutine.
 */
suspend fun fetchParentalData(url: String): String? {
    var urlConnection: HttpURLConnection? = null
    return try {
        urlConnection = URL(url).openConnection() as HttpURLConnection
        urlConnection.apply {
            // Connect and read are each limited to 5000 ms.
            connectTimeout = 5000
            readTimeout = 5000
            requestMethod = "GET"
            connect()
        }
        // Any code other than 200, including other 2xx codes, returns null.
        if (urlConnection.responseCode == HttpURLConnection.HTTP_OK) {
            urlConnection.inputStream.bufferedReader().use { it.readText() }
        } else {
            Log.w("PARENTAL CHECK", "Parental fetch HTTP ${urlConnection.responseCode}")
            null
        }
    } catch (e: Exception) {
        Log.w("PARENTAL CHECK", "Parental fetch failed: ${e.message}")
        null
    } finally {
        // Runs on every path, after the body has been read.
        urlConnection?.disconnect()
    }
}
