/*
 * Ends a one-shot scheduled fingerprint: after duration milliseconds it hides the view and clears
 * MainActivity's isFingerprintRunning flag.
 */
package com.example.iptvdemo.activity

import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.FrameLayout

class MainActivityScheduledFingerprintTimer(
    duration: Long,
    private val fingerprintView: FrameLayout,
    private val activity: MainActivity
) : CountDownTimer(duration, duration) {
    override fun onTick(millisUntilFinished: Long) {}
    override fun onFinish() {
        fingerprintView.visibility = View.GONE
        activity.isFingerprintRunning = false // Reset flag when scheduled fingerprint ends
        Log.d("FingerprintSchedule", "🛑 Scheduled fingerprint ended")
    }
}
