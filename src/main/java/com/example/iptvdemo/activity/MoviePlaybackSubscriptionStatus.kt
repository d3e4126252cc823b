/*
 * Moves MoviePlayback into its expired-subscription state once. It halts whichever player is
 * running and then hands off to handleSubscriptionExpired.
 */
package com.example.iptvdemo.activity

import com.example.iptvdemo.apidata.LoginResponse

/** Stop playback and show the expired-subscription UI. */
internal fun MoviePlayback.markSubscriptionExpired(loginResponse: LoginResponse) {
    // Repeated calls do nothing, so later responses neither restop players nor reshow the UI.
    if (isSubscriptionExpired) return
    isSubscriptionExpired = true
    lastLoginResponse = loginResponse

    // The ExoPlayer is released only if it is currently playing. A paused player is left as it is.
    if (!isPlayerReleased && player != null && player?.isPlaying == true) {
        player?.stop()
        player?.release()
        isPlayerReleased = true
    }

    // Stopping VLC also cancels the progress job so it stops polling the stopped player.
    if (isVlcActive) {
        vlcPlayer?.stop()
        vlcProgressJob?.cancel()
    }

    handleSubscriptionExpired(loginResponse)
}
