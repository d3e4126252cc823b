/*
 * Polls the media player's statistics every five seconds and turns growth in the demux
 * discontinuity counter into timestamps in a sliding one-minute window. When 25 or more drops fall
 * inside that window, it calls the threshold handler on the main thread and resets the window.
 */
package com.example.iptvdemo.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

suspend fun LivePlayerActivity.monitorStereoDrops(scope: CoroutineScope) {
    if (!scope.isActive) return
    delay(5_000)  // Wait 5s before the first check
    while (true) {
        val stats = mMediaPlayer?.media?.stats
        if (stats != null) {
            val totalDrops = stats.demuxDiscontinuity
            // The counter is cumulative, so only the difference since the last poll counts as new
            // drops.
            val newDrops = totalDrops - lastDropCount

            if (newDrops > 0) {
                val now = System.currentTimeMillis()
                // At most 10 drops are counted per poll, so reaching 25 needs drops in at least
                // three polls within the minute.
                val cappedDrops = minOf(newDrops, 10) // cap drops counted per cycle
                repeat(cappedDrops) {
                    dropTimes.addLast(now)
                }
                lastDropCount = totalDrops
            }

            // Clean up drops older than 1 minute
            val oneMinuteAgo = System.currentTimeMillis() - 60_000
            while (dropTimes.isNotEmpty() && dropTimes.first() < oneMinuteAgo) {
                dropTimes.removeFirst()
            }

            val dropCountLastMinute = dropTimes.size

            // isRestarting blocks re-entry while the handler runs; afterwards the window is
            // emptied and lastDropCount is rebased so earlier drops cannot retrigger.
            if (dropCountLastMinute >= 25 && !isRestarting) {
                isRestarting = true
                withContext(Dispatchers.Main) {
                    onDropThresholdReached(dropCountLastMinute)
                }
                dropTimes.clear()
                lastDropCount = totalDrops
                isRestarting = false
            }
        }

        // Checked after each poll so cancelling the scope ends the loop.
        if (!scope.isActive) break
        delay(5_000)
    }
}
