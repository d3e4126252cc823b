/*
 * Callable that returns whether checkServerReachable succeeds on the playback activity for the
 * given live IP.
 */
package com.example.iptvdemo.activity

import java.util.concurrent.Callable

internal class ServerReachableTask(
    private val playback: MoviePlayback_series,
    private val liveIp: String
) : Callable<Boolean> {
    override fun call(): Boolean {
        return playback.checkServerReachable(liveIp)
    }
}
