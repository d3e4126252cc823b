/*
 * Polls the current media's statistics every 5 seconds while the scope is active. Each new
 * discontinuity becomes a timestamp in dropTimes, and lastDropCount remembers the counter value
 * already counted. Timestamps older than 60 seconds are dropped on each poll. When 25 or more
 * remain, restartAfterDrops runs on the main dispatcher, and then the window is cleared.
 */
package com.example.iptvdemo.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * Every 5s, reads the stream's demux discontinuity counter and restarts the
 * player if 25 or more drops occurred in the last 60s.
 */
internal suspend fun LivePlayerActivity.monitorDrops(scope: CoroutineScope) {
    while (scope.isActive) {
        delay(5000)
        mMediaPlayer?.media?.stats?.let { stats ->
            val demuxDiscontinuity = stats.demuxDiscontinuity
            if (demuxDiscontinuity > lastDropCount) {
                val now = System.currentTimeMillis()
                val diff = demuxDiscontinuity - lastDropCount
                // Record at most 10 new drops per poll
                val countToAdd = Math.min(diff, 10)
                for (i in 0 until countToAdd) {
                    dropTimes.addLast(now)
                }
                lastDropCount = demuxDiscontinuity
            }
            val oneMinuteAgo = System.currentTimeMillis() - 60000
            while (dropTimes.isNotEmpty() && dropTimes.first() < oneMinuteAgo) {
                dropTimes.removeFirst()
            }
            val dropsInLastMinute = dropTimes.size
            // isRestarting blocks a second restart from starting while one is already underway.
            if (dropsInLastMinute >= 25 && !isRestarting) {
                isRestarting = true
                withContext(Dispatchers.Main) {
                    restartAfterDrops(dropsInLastMinute, this@monitorDrops)
                }
                dropTimes.clear()
                lastDropCount = demuxDiscontinuity
                isRestarting = false
            }
        }
    }
}
