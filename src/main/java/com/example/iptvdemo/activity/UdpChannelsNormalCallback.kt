/*
 * Handles the channel-list response the same way as the other channel callback. A non-empty body
 * rebuilds the stored channels and their hash before bouquets are fetched. A failure is logged
 * and, if the activity is alive, shown as a connection-failure dialog. onComplete, when given, is
 * invoked after both outcomes.
 */
package com.example.iptvdemo.activity

import android.util.Log
import com.example.iptvdemo.UdpChannels
import com.example.iptvdemo.fragment.NoInternetDialogFragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class UdpChannelsNormalCallback(
    private val onComplete: (() -> Unit)?,
    private val activity: LauncherActivity,
) : Callback<List<UdpChannels>> {
    override fun onResponse(
        call: Call<List<UdpChannels>>,
        response: Response<List<UdpChannels>>,
    ) {
        // A null body, as with any non-2xx response, leaves the stored channels as they are and
        // skips the bouquet fetch.
        response.body()?.let { body ->
            if (body.isNotEmpty()) {
                activity.deleteDatabase("Channellisthistory.db")
                activity.generateChannelHash(body)

                val dbHelper = IptvDatabaseHelper(activity)
                // Clearing before inserting keeps earlier channels from mixing with the new list.
                dbHelper.clearAllData()
                dbHelper.insertChannels(body)
            }
            // Bouquet fetch follows any answered list: after the insert it sees the fresh channels, after
            // an empty list the stored ones.
            activity.fetchBouquets()
        }
        onComplete?.invoke()
    }

    override fun onFailure(
        call: Call<List<UdpChannels>>,
        t: Throwable,
    ) {
        Log.e("UDP", "API Failed: ${t.message}")
        // The dialog is skipped when the activity is finishing or destroyed, because nobody would
        // see it.
        if (!activity.isFinishing && !activity.isDestroyed) {
            NoInternetDialogFragment
                .newInstance("E-102\nCONNECTION FAILURE")
                .show(activity.supportFragmentManager, "no_internet")
        }
        onComplete?.invoke()
    }
}
