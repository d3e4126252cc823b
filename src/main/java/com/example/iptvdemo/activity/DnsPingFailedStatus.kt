/*
 * Shows a red ping-failure message on the DNS status label.
 */
package com.example.iptvdemo.activity

internal fun LiveExoPlayerActivity.showDnsPingFailed() {
    dnsStatusText.text = "PING FAILED"
    dnsStatusText.setTextColor(android.graphics.Color.RED)
}
