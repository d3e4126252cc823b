package com.example.iptvdemo.activity

internal class VlcReconnectionFallbackAction(
    private val activity: LiveExoPlayerActivity,
    private val url: String,
) {
    /**
     * Restarts VLC only while VLC mode is active and input is not flagged absent.
     */
    suspend operator fun invoke() {
        // Guard: VLC playback may have been left in the meantime
        if (!activity.isVlcActive) return
        // Guard: don't restart on a stream known to have no input
        if (activity.isVlcNoInput) return
        activity.startVlcFallback(url)
    }
}
