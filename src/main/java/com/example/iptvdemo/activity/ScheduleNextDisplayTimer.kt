/*
 * Hides the fingerprint overlay once its display time ends, then after the gap calls the repeating
 * schedule again with the same arguments, which produces a show-and-hide cycle. The countdown
 * interval equals its length, so only onFinish does any work.
 */
package com.example.iptvdemo.activity

import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.example.iptvdemo.apidata.fingerprintresponse

class ScheduleNextDisplayTimer(
    private val displayDurationMillis: Long,
    private val fingerprintView: FrameLayout,
    private val timeGapMillis: Long,
    private val startTime: Long,
    private val totalDurationMillis: Long,
    private val activity: LivePlayerActivity,
    private val isMorse: Boolean,
    private val config: fingerprintresponse,
    private val textView: TextView
) : CountDownTimer(displayDurationMillis, displayDurationMillis) {

    /**
     * Left empty because the single interval matches the whole duration, so ticks carry no
     * progress.
     */
    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() {
        fingerprintView.visibility = View.GONE
        Log.d("Fingerprint", "\u26ab Hiding fingerprint at ${System.currentTimeMillis()}")

        // The next scheduling call runs timeGapMillis after hiding; for example, with a 10000 ms
        // gap it fires 10 s after the overlay disappears.
        fingerprintView.postDelayed({
            activity.startRepeatingFingerprintScheduleNextDisplay(
                startTime,
                totalDurationMillis,
                fingerprintView,
                activity,
                isMorse,
                config,
                textView,
                displayDurationMillis,
                timeGapMillis
            )
        }, timeGapMillis)
    }
}
