/*
 * Runnable that calls startServerMonitoring on the playback activity when run.
 */
package com.example.iptvdemo.activity

internal class StallServerMonitorStart(
    private val playback: MoviePlayback_series
) : Runnable {
    override fun run() {
        playback.startServerMonitoring()
    }
}
