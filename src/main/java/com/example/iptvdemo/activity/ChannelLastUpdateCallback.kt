package com.example.iptvdemo.activity

import android.content.SharedPreferences
import android.util.Log
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Answer of channelLastUpdateDate.do for the launcher: when the server's Time differs from
 * [storedTime] (or none is stored) the channel list is loaded again and the new time is stored.
 */
internal class ChannelLastUpdateCallback(
    private val storedTime: String?,
    private val activity: LauncherActivity,
    private val prefs: SharedPreferences,
) : Callback<List<JsonObject>> {
    override fun onResponse(
        call: Call<List<JsonObject>>,
        response: Response<List<JsonObject>>,
    ) {
        val latestTime = response.body()?.firstOrNull()?.get("Time")?.asString ?: return
        if (!storedTime.isNullOrEmpty() && storedTime == latestTime) return
        activity.Encrypt_check()
        prefs.edit().putString("LAST_CHANNEL_UPDATE_TIME", latestTime).apply()
    }

    override fun onFailure(
        call: Call<List<JsonObject>>,
        t: Throwable,
    ) {
        Log.w("IPTV-LOG", "checkChannelLastUpdateAndProceed failed: ${t.message}")
    }
}
