/*
 * Logs that the drop threshold was reached and starts the activity's reconnection check. Setting
 * isReconnecting first makes repeat triggers do nothing while one is in progress.
 */
package com.example.iptvdemo.activity

import android.util.Log

class ThresholdRestartAction(
    private val dropCountLastMinute: Int,
    private val activity: LivePlayerActivity
) {
    fun invokeSuspend() {
        Log.e(
            "IPTV-LOG",
            "🚨 Threshold reached ($dropCountLastMinute drops) → restarting playback"
        )
        if (!activity.isReconnecting) {
            activity.isReconnecting = true
            activity.startReconnectionCheck()
        }
    }
}
