package com.example.iptvdemo.activity

import android.util.Log
import com.example.iptvdemo.UdpChannels

/**
 * Used when the subscription check finds the subscription valid again.
 *
 * Resets the expired flag and resumes playback of the current content.
 */
fun LiveExoPlayerActivity.restoreSubscriptionPlayback() {
    isSubscriptionExpired = false
    // markSubscriptionExpired sets this, and it is cleared together with the flag.
    lastLoginResponse = null
    Log.i("IPTV-LOG", "Subscription restored — resuming normal playback")
    dismissSubscriptionExpiredDialogIfShown()
    // Resume on the channel that was playing
    val content: UdpChannels.Content? = currentlyPlayingContent
    // With no current content, nothing restarts and only the dialog is dismissed.
    content?.let { initializePlayer(it) }
}
