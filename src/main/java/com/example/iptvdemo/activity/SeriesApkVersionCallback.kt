/*
 * Retrofit callback that decides whether debug mode is on and applies that to the playback
 * activity. The resolved flag sets the debug overlay and whether the stats banner is shown. True
 * starts ICMP pinging and the stats banner; false cancels both jobs if they exist.
 */
package com.example.iptvdemo.activity

import android.content.SharedPreferences
import android.view.View
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class SeriesApkVersionCallback(
    private val sharedPreferences: SharedPreferences,
    private val playback: MoviePlayback_series
) : Callback<List<JsonObject>> {
    override fun onResponse(call: Call<List<JsonObject>>, response: Response<List<JsonObject>>) {
        // An unsuccessful, null or empty response does nothing, so the overlay, banner and jobs
        // stay as they were.
        if (response.isSuccessful && response.body() != null && response.body()!!.isNotEmpty()) {
            val jsonObject = response.body()!![0]
            // A missing debug_enabled key counts as false, and the API value is cached under
            // DEBUG_ENABLEDAPI.
            val debugEnabledFromApi = jsonObject.get("debug_enabled")?.asBoolean ?: false
            sharedPreferences.edit().putBoolean("DEBUG_ENABLEDAPI", debugEnabledFromApi).apply()
            // Either flag turns debug on: local true with API false still resolves to true.
            val debugEnabledResolved = sharedPreferences.getBoolean("DEBUG_ENABLED", false) || debugEnabledFromApi
            playback.updateDebugOverlay(debugEnabledResolved)
            playback.statsBanner.visibility = if (debugEnabledResolved) View.VISIBLE else View.GONE
            if (debugEnabledResolved) {
                playback.startIcmpPing()
                playback.startStatsBanner()
            } else {
                playback.statsJob?.cancel()
                playback.pingJob?.cancel()
            }
        }
    }

    override fun onFailure(call: Call<List<JsonObject>>, t: Throwable) {
        // On failure, only the local preference decides.
        val debugEnabled = sharedPreferences.getBoolean("DEBUG_ENABLED", false)
        playback.updateDebugOverlay(debugEnabled)
        playback.statsBanner.visibility = if (debugEnabled) View.VISIBLE else View.GONE
        if (debugEnabled) {
            playback.startIcmpPing()
            playback.startStatsBanner()
        } else {
            playback.statsJob?.cancel()
            playback.pingJob?.cancel()
        }
    }
}
