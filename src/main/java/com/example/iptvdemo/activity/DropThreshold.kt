/*
 * Logs a drop-threshold alert and starts one reconnection check unless a reconnection is already
 * underway.
 */
package com.example.iptvdemo.activity

import android.util.Log

fun LivePlayerActivity.onDropThresholdReached(dropCountLastMinute: Int) {
    Log.e("IPTV-LOG", "🚨 Threshold reached ($dropCountLastMinute drops) → restarting playback")
    if (!isReconnecting) {
        isReconnecting = true
        startReconnectionCheck()
    }
}
