/*
 * Shows a red ping-failure message on the server status label.
 */
package com.example.iptvdemo.activity

internal fun LiveExoPlayerActivity.showServerPingFailed() {
    serverStatusText.text = "PING FAILED"
    serverStatusText.setTextColor(android.graphics.Color.RED)
}
