package com.example.iptvdemo.activity

/**
 * Auto-recovery action: reload with VLC compatibility mode.
 */
internal class WatchdogFixVideoTask(
    private val playback: MoviePlayback_series
) : Runnable {
    override fun run() {
        // The toast is shown before the reload so the user sees why playback restarts.
        playback.showToast("Fixing video decode…")
        playback.reloadVlcCompatibilityMode()
    }
}
