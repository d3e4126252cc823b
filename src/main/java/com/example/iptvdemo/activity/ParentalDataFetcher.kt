/*
 * Performs a blocking HTTP GET on the given URL and returns the body decoded as UTF-8. Any status
 * other than 200 throws IOException, so callers must run it off the main thread.
 */
package com.example.iptvdemo.activity

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

class ParentalDataFetcher(private val url: String) {
    fun fetch(): String {
        val urlConnection = URL(url).openConnection() as HttpURLConnection
        try {
            // Both timeouts are 5 seconds, so a stalled server raises SocketTimeoutException,
            // which is an IOException.
            urlConnection.connectTimeout = 5000
            urlConnection.readTimeout = 5000
            urlConnection.requestMethod = "GET"
            urlConnection.connect()

            val responseCode = urlConnection.responseCode
            if (responseCode == HttpURLConnection.HTTP_OK) {
                val stream = urlConnection.inputStream
                return BufferedReader(InputStreamReader(stream, Charsets.UTF_8)).use { it.readText() }
            } else {
                throw IOException("HTTP error code: $responseCode")
            }
        } finally {
            // The connection is disconnected whether the read succeeds or throws.
            urlConnection.disconnect()
        }
    }
}
