/*
 * Runnable that writes specs into the debug overlay text, unless the activity is finishing or
 * destroyed.
 */
package com.example.iptvdemo.activity

internal class DebugOverlayUpdate(
    private val playback: MoviePlayback_series,
    private val specs: String
) : Runnable {
    override fun run() {
        if (!playback.isFinishing && !playback.isDestroyed) {
            playback.debugOverlayText.setText(specs)
        }
    }
}
