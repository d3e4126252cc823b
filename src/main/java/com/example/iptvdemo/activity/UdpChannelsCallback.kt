/*
 * Handles the Retrofit answer for the channel list. A non-empty list replaces the stored channel
 * database and its hash, and then bouquets are fetched. On failure it logs and shows a
 * connection-failure dialog if the activity is still alive. Either way, the optional onComplete
 * runs last.
 */
package com.example.iptvdemo.activity

import android.util.Log
import com.example.iptvdemo.UdpChannels
import com.example.iptvdemo.fragment.NoInternetDialogFragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class UdpChannelsCallback(
    private val onComplete: (() -> Unit)?,
    private val activity: LauncherActivity,
) : Callback<List<UdpChannels>> {
    override fun onResponse(
        call: Call<List<UdpChannels>>,
        response: Response<List<UdpChannels>>,
    ) {
        // Retrofit gives a null body for error responses, so those skip storage and the bouquet
        // fetch but still reach onComplete.
        response.body()?.let { body ->
            if (body.isNotEmpty()) {
                activity.deleteDatabase("Channellisthistory.db")
                activity.generateChannelHash(body)

                val dbHelper = IptvDatabaseHelper(activity)
                // Old rows are cleared first so the table holds only the channels from this
                // response.
                dbHelper.clearAllData()
                dbHelper.insertChannels(body)
            }
            // Bouquets are fetched once a list arrives: after a new one is stored, or with the stored
            // channels when it is empty.
            activity.fetchBouquets()
        }
        onComplete?.invoke()
    }

    override fun onFailure(
        call: Call<List<UdpChannels>>,
        t: Throwable,
    ) {
        Log.e("UDP", "API Failed: ${t.message}")
        // A dialog shown on a finishing or destroyed activity would never be seen.
        if (!activity.isFinishing && !activity.isDestroyed) {
            NoInternetDialogFragment
                .newInstance("E-102\nCONNECTION FAILURE")
                .show(activity.supportFragmentManager, "no_internet")
        }
        onComplete?.invoke()
    }
}
