/*
 * One-shot countdown that hides the fingerprint overlay and clears the activity's running flag
 * once the given milliseconds elapse.
 */
package com.example.iptvdemo.activity

import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.FrameLayout

class ScheduledFingerprintTimerLive(
    millis: Long,
    private val fingerprintView: FrameLayout,
    private val activity: LivePlayerActivity
) : CountDownTimer(millis, millis) {

    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() {
        fingerprintView.visibility = View.GONE
        // Cleared together with hiding the view, so the flag stays in step with the overlay's
        // visibility.
        activity.isFingerprintRunning = false
        Log.d("FingerprintSchedule", "\ud83d\uded1 Scheduled fingerprint ended")
    }
}
