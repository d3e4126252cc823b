/*
 * Runnable that sets the server status text to a red PING FAILED message.
 */
package com.example.iptvdemo.activity

import android.graphics.Color

internal class IcmpPingFailedUpdate(
    private val playback: MoviePlayback_series
) : Runnable {
    override fun run() {
        playback.serverStatusText.setText("PING FAILED")
        playback.serverStatusText.setTextColor(Color.RED)
    }
}
