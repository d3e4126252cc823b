/*
 * A CountDownTimer whose tick interval equals its duration, so only onFinish acts. It writes the
 * activity's shared isFingerprintRunning flag.
 */
package com.example.iptvdemo.activity

import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.FrameLayout

/**
 * One-shot: after durationMillis hides the view and clears isFingerprintRunning.
 */
class UserDetailsScheduledFingerprintTimer(
    durationMillis: Long,
    private val fingerprintView: FrameLayout,
    private val activity: UserDetailsActivity
) : CountDownTimer(durationMillis, durationMillis) {
    override fun onTick(millisUntilFinished: Long) {}
    override fun onFinish() {
        // The view is hidden before the flag is cleared, so it is already gone once the flag reads
        // false.
        fingerprintView.visibility = View.GONE
        activity.isFingerprintRunning = false
        Log.d("FingerprintSchedule", "🛑 Scheduled fingerprint ended")
    }
}
