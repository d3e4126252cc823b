/*
 * Stops playback once when a subscription lapses, keeps the login response, then passes it to the
 * expiry handler.
 */
package com.example.iptvdemo.activity

import com.example.iptvdemo.apidata.LoginResponse

internal fun MoviePlayback_series.expireSubscription(loginResponse: LoginResponse) {
    // The flag makes repeat calls return early, so players are stopped and the handler runs at
    // most once.
    if (isSubscriptionExpired) return
    isSubscriptionExpired = true
    lastLoginResponse = loginResponse

    // The ExoPlayer may not have been created yet
    val exoPlayer = try { player } catch (_: UninitializedPropertyAccessException) { null }
    exoPlayer?.let {
        if (!isPlayerReleased && it.isPlaying) {
            it.stop()
            it.release()
            isPlayerReleased = true
        }
    }

    if (isVlcActive) {
        vlcPlayer?.stop()
        vlcProgressJob?.cancel()
    }

    handleSubscriptionExpired(loginResponse)
}
