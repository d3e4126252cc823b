/*
 * Hides a displayed fingerprint view after displayMs, then waits gapMs and passes every saved
 * parameter back to startRepeatingFingerprintScheduleNext, which makes one show-then-pause cycle
 * of a repeating schedule. Each step first compares myGeneration with
 * activity.fingerprintRunGeneration, so a timer left over from an older run stops quietly.
 */
package com.example.iptvdemo.activity

import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.example.iptvdemo.apidata.fingerprintresponse

class FingerprintScheduleTimer(
    val displayMs: Long,
    val myGeneration: Int,
    val activity: LiveExoPlayerActivity,
    val fingerprintView: FrameLayout,
    val gapMs: Long,
    val startTime: Long,
    val totalMs: Long,
    val config: fingerprintresponse,
    val isMorse: Boolean,
    val textView: TextView)

    : CountDownTimer(displayMs, displayMs) {

    override fun onTick(ms: Long) {}

    override fun onFinish() {
        if (myGeneration != activity.fingerprintRunGeneration) return
        fingerprintView.visibility = View.GONE
        val nextRun = Runnable {
            // The check runs again because the generation can change during the gapMs wait.
            if (myGeneration != activity.fingerprintRunGeneration) return@Runnable
            LiveExoPlayerActivity.startRepeatingFingerprintScheduleNext(
                myGeneration,activity, startTime, totalMs,
                fingerprintView, config, isMorse, textView, displayMs, gapMs)
        }
        // The queued callback is stored on the activity so it can be reached from there.
        activity.pendingFingerprintRunnable = nextRun
        fingerprintView.postDelayed(nextRun, gapMs)
    }
}
