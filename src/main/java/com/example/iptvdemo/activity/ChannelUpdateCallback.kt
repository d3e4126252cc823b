package com.example.iptvdemo.activity

import android.content.SharedPreferences
import android.util.Log
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Handles the response of [LiveExoPlayerActivity.checkChannelLastUpdateAndProceed].
 * [storedTime] / [storedDate] are the values last saved on the device. If the server's Time
 * or Date differs from them, the channel list has changed: [LiveExoPlayerActivity.Encrypt_check]
 * is re-run to refetch it and the new values are saved to "LAST_CHANNEL_UPDATE_TIME" /
 * "LAST_CHANNEL_UPDATE_DATE".
 */
internal class ChannelUpdateCallback(
    private val storedTime: String?,
    private val storedDate: String?,
    private val activity: LiveExoPlayerActivity,
    private val prefs: SharedPreferences
) : Callback<List<JsonObject>> {
    override fun onResponse(
        call: Call<List<JsonObject>>,
        response: Response<List<JsonObject>>
    ) {
        if (!response.isSuccessful) return
        val body = response.body()
        if (body.isNullOrEmpty()) return

        try {
            val firstItem = body[0]
            // A missing Time aborts without saving anything, so the next check compares against
            // the old stored values again.
            val latestTime = firstItem.get("Time")?.asString ?: return
            // A missing Date becomes "", which the check below treats as a match on the date.
            val latestDate = firstItem.get("Date")?.asString ?: ""

            // An empty stored time always counts as changed, so the first check on a device always
            // refetches. Date is compared only when the server sent one.
            if (!storedTime.isNullOrEmpty() && storedTime == latestTime && (latestDate.isEmpty() || storedDate == latestDate)) {
                // unchanged; nothing to do
                return
            }
            Log.d("IPTV-LOG", "Channel list changed on server ($storedDate $storedTime → $latestDate $latestTime) — refreshing")
            // This runs before the save, so if it throws, the catch skips the save and the next
            // check retries.
            activity.Encrypt_check()
            // Store immediately so this isn't detected as "changed" again on the next check.
            prefs.edit()
                .putString("LAST_CHANNEL_UPDATE_TIME", latestTime)
                .putString("LAST_CHANNEL_UPDATE_DATE", latestDate)
                .apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onFailure(call: Call<List<JsonObject>>, t: Throwable) {
        Log.w("IPTV-LOG", "checkChannelLastUpdateAndProceed failed: ${t.message}")
    }
}
