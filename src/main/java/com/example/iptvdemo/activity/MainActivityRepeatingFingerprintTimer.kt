/*
 * Runs one hide-and-wait step of a repeating fingerprint cycle. The timer fires once after
 * displayDurationMillis, since its tick interval equals its total, so onTick does nothing. It then
 * hides the view and, after timeGapMillis, passes every constructor value back to
 * startRepeatingFingerprintScheduleNextDisplay, which schedules the next display.
 */
package com.example.iptvdemo.activity

import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.example.iptvdemo.apidata.fingerprintresponse

class MainActivityRepeatingFingerprintTimer(
    private val displayDurationMillis: Long,
    private val fingerprintView: FrameLayout,
    private val timeGapMillis: Long,
    private val startTime: Long,
    private val totalDurationMillis: Long,
    private val activity: MainActivity,
    private val isMorse: Boolean,
    private val config: fingerprintresponse,
    private val textView: TextView
) : CountDownTimer(displayDurationMillis, displayDurationMillis) {
    override fun onTick(millisUntilFinished: Long) {}
    override fun onFinish() {
        // Hide fingerprint immediately
        fingerprintView.visibility = View.GONE
        Log.d("Fingerprint", "⚫ Hiding fingerprint at ${System.currentTimeMillis()}")
        // Start next display after timeGapMillis
        fingerprintView.postDelayed({
            startRepeatingFingerprintScheduleNextDisplay(startTime, totalDurationMillis, fingerprintView, activity, isMorse, config, textView, displayDurationMillis, timeGapMillis)
        }, timeGapMillis)
    }
}
