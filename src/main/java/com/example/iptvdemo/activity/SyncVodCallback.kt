/*
 * Reads the "Time" string from the first object of a Retrofit list response; when it is non-empty
 * and differs from storedTime, it saves it and runs eight content fetches concurrently on the IO
 * dispatcher within the activity's lifecycle scope.
 */
package com.example.iptvdemo.activity

import android.content.SharedPreferences
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SyncVodCallback(
    private val storedTime: String?,
    private val prefs: SharedPreferences,
    private val activity: LoginActivity
) : Callback<List<JsonObject>> {

    override fun onResponse(call: Call<List<JsonObject>>, response: Response<List<JsonObject>>) {
        // A null or empty body, a missing field, or a failed cast or asString all end as null.
        val currentTime = try {
            val responseList = response.body() as List<*>?
            val firstItem = responseList?.firstOrNull() as JsonObject?
            firstItem?.get("Time")?.asString
        } catch (e: Exception) {
            null
        }

        // With storedTime "A", a time of "B" triggers a sync, while "A" or an empty time does
        // nothing.
        if (!currentTime.isNullOrEmpty() && currentTime != storedTime) {
            prefs.edit().putString("LAST_CHANNEL_UPDATE_TIME", currentTime).apply()
            
            val scope = activity.lifecycleScope
            // Because the fetches run in lifecycleScope, they are cancelled when the activity is
            // destroyed.
            scope.launch(Dispatchers.IO) {
                val jobs = listOf(
                    async { SyncVodFetchStep1(activity) },
                    async { SyncVodFetchStep2(activity) },
                    async { activity.fetchAndStoreComedyData() },
                    async { activity.fetchAndStoreTVShowData() },
                    async { activity.fetchAndStoreWebSeriesData() },
                    async { activity.fetchAndStoreKidsData() },
                    async { activity.fetchAndStoreAnimeData() },
                    async { activity.fetchAndStoreHome() }
                )
                // Awaiting each job keeps this coroutine running until all eight finish.
                jobs.forEach { it.await() }
            }
        }
    }

    override fun onFailure(call: Call<List<JsonObject>>, t: Throwable) {
    }
}
