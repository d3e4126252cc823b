/*
 * Runnable that passes one ping output line to playback's updatePingOutput.
 */
package com.example.iptvdemo.activity

internal class IcmpPingOutputUpdate(
    private val playback: MoviePlayback_series,
    private val line: String
) : Runnable {
    override fun run() {
        playback.updatePingOutput(line)
    }
}
