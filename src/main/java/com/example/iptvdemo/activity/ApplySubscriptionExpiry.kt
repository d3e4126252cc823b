package com.example.iptvdemo.activity

import com.example.iptvdemo.apidata.LoginResponse

/**
 * Marks the subscription as expired exactly once. A playing ExoPlayer is
 * stopped and released, an active VLC player is stopped together with its
 * progress job, and the expiry is then handed to the activity.
 */
internal fun MoviePlayback_Songs.applySubscriptionExpiry(loginResponse: LoginResponse) {
    if (isSubscriptionExpired) return
    isSubscriptionExpired = true
    lastLoginResponse = loginResponse
    if (player != null && !isPlayerReleased) {
        if (player!!.isPlaying) {
            player!!.stop()
            player!!.release()
            isPlayerReleased = true
        }
    }
    if (isVlcActive) {
        vlcPlayer?.stop()
        vlcProgressJob?.cancel()
    }
    handleSubscriptionExpired(loginResponse)
}
