/*
 * Hides a fingerprint view when one display period ends and then schedules the next display. The
 * timer's interval equals its total length, and onTick is left empty, so only onFinish does any
 * work. onFinish hides the view, then after timeGapMillis it calls
 * startRepeatingFingerprintScheduleNextDisplay with the same values. For example, with a display
 * of 5000 ms and a gap of 10000 ms, the view hides when the 5000 ms timer ends and the next call
 * comes 10000 ms later.
 */
package com.example.iptvdemo.activity

import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.example.iptvdemo.apidata.fingerprintresponse

class UserDetailsRepeatingFingerprintTimer(
    private val displayDurationMillis: Long,
    private val fingerprintView: FrameLayout,
    private val timeGapMillis: Long,
    private val startTime: Long,
    private val totalDurationMillis: Long,
    private val activity: UserDetailsActivity,
    private val isMorse: Boolean,
    private val config: fingerprintresponse,
    private val textView: TextView

) : CountDownTimer(displayDurationMillis, displayDurationMillis) {
    override fun onTick(millisUntilFinished: Long) {}
    override fun onFinish() {
        fingerprintView.visibility = View.GONE
        Log.d("Fingerprint", "⚫ Hiding fingerprint at ${System.currentTimeMillis()}")
        fingerprintView.postDelayed({
            startRepeatingFingerprintScheduleNextDisplay(
                startTime = startTime,
                totalDurationMillis = totalDurationMillis,
                fingerprintView = fingerprintView,
                activity = activity,
                isMorse = isMorse,
                config = config,
                textView = textView,
                displayDurationMillis = displayDurationMillis,
                timeGapMillis = timeGapMillis
            )
        }, timeGapMillis)
    }
}
