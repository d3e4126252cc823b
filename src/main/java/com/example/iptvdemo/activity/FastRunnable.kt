/*
 * Drives accelerating D-pad seeking for the VLC player. Each run doubles the step up to
 * SEEK_ACCEL_MAX_STEP_MS, moves pendingSeekMs by it and updates the seek bar, time label and
 * preview. It then reposts itself for as long as vlcDpadSeeking stays true and the media length is
 * known.
 */
package com.example.iptvdemo.activity

class FastRunnable(private val playback: MoviePlayback, private val direction: Int) : Runnable {
    override fun run() {
        if (playback.vlcDpadSeeking) {
            val length = playback.vlcPlayer?.length ?: 0L
            if (length > 0L) {
                // Exponentially increase step (capped)
                playback.vlcSeekAccelStep =
                    (playback.vlcSeekAccelStep * 2).coerceAtMost(playback.SEEK_ACCEL_MAX_STEP_MS)
                val delta = direction * playback.vlcSeekAccelStep
                playback.pendingSeekMs = (playback.pendingSeekMs + delta).coerceIn(0L, length)
                // The seek bar works on a 0..1000 scale. For example, 30000 of 120000 ms gives
                // 250.
                val pos = ((playback.pendingSeekMs.toFloat() / length) * 1000).toInt()
                playback.vlcSeekBar?.progress = pos
                playback.vlcTimeCurrent?.text = playback.formatVlcTime(playback.pendingSeekMs)
                playback.showVlcSeekPreview(playback.pendingSeekMs)
                // This is the only place that reschedules, so clearing vlcDpadSeeking or an
                // unknown length ends the loop.
                playback.vlcSeekAccelHandler.postDelayed(this, playback.SEEK_ACCEL_INTERVAL_MS)
            }
        }
    }
}
