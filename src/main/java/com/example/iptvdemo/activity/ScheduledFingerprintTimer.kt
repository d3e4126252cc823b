/*
 * One-shot timer that, after durationMs, hides the fingerprint view and clears
 * isFingerprintRunning. It does nothing if fingerprintRunGeneration has moved past myGeneration,
 * because then a newer run controls the view.
 */
package com.example.iptvdemo.activity

import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout

class ScheduledFingerprintTimer(val myGeneration: Int,val activity: LiveExoPlayerActivity, val fingerprintView: FrameLayout, val durationMs: Long, val animationMs: Long)
    : CountDownTimer(durationMs, animationMs) {

    override fun onTick(millisUntilFinished: Long) {
    }

    override fun onFinish() {
        if (myGeneration != activity.fingerprintRunGeneration) return
        fingerprintView.visibility = View.GONE
        activity.isFingerprintRunning = false
    }
}
