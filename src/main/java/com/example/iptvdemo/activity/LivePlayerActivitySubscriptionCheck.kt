/*
 * Decides whether a channel's playback may go on and updates the info banner to match. With no
 * internet, it shows code E-101 with the VC number and the current LCN and name, sets
 * isReconnecting, and returns before checking the subscription. Otherwise, it asks
 * isChannelSubscribed. When the channel is not subscribed, it pauses the player and shows E-106.
 * When it is subscribed, it hides the banner and resumes play on the UI thread. Any exception ends
 * with a long Toast.
 */
package com.example.iptvdemo.activity

import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.example.iptvdemo.R
import com.example.iptvdemo.UdpChannels

/**
 * Checks internet connectivity and the channel's subscription, showing the
 * info banner with an error code when playback can't proceed.
 */
internal suspend fun LivePlayerActivity.checkChannelSubscription(content: UdpChannels.Content) {
    try {
        if (!isInternetAvailable()) {
            val internerrortext = findViewById<TextView>(R.id.internet_error_text)
            val channelinfo = findViewById<TextView>(R.id.channel_info)
            val channeSubdetailsVc = findViewById<TextView>(R.id.vcnumber)

            val prefs = PreferenceManager.getDefaultSharedPreferences(this)
            val vc = prefs.getString("vc", "") ?: ""

            val errorMessage = "E-101\nCHECK YOUR INTERNET CONNECTION"
            internerrortext.text = errorMessage
            channeSubdetailsVc.text = vc
            // Both error paths set isReconnecting to true. The subscribed path leaves it
            // unchanged.
            isReconnecting = true
            val channelInfo = "$currentlyPlayingLcn $currentlyPlayingChannelName"
            channelinfo.text = channelInfo
            infoBanner.visibility = View.VISIBLE
            return
        }

        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        prefs.getString("parantal", "")

        val internerrortext = findViewById<TextView>(R.id.internet_error_text)
        val channelinfo = findViewById<TextView>(R.id.channel_info)
        val channeSubdetailsVc = findViewById<TextView>(R.id.vcnumber)
        val vcnumber = prefs.getString("vc", "") ?: ""

        val subscribed = isChannelSubscribed(content)

        if (!subscribed) {
            // The player is paused, not stopped, so the play() call in the subscribed branch can
            // resume the same player on a later check.
            mMediaPlayer?.pause()
            val errorMessage = "E-106\nCHANNEL NOT SUBSCRIBED"
            val channelname = currentlyPlayingChannelName

            val vc = vcnumber
            internerrortext.text = errorMessage
            channeSubdetailsVc.text = vc

            isReconnecting = true
            val channelInfo = "$currentlyPlayingLcn $channelname"
            channelinfo.text = channelInfo
            infoBanner.visibility = View.VISIBLE
        } else {
            // Only this path posts its view and player changes through runOnUiThread. The error
            // paths set views directly in the current context.
            runOnUiThread {
                infoBanner.visibility = View.GONE
                mMediaPlayer?.play()
            }
        }

    } catch (e: Exception) {
        Toast.makeText(this, "Failed to fetch Parental", Toast.LENGTH_LONG).show()
    }
}
