package com.example.iptvdemo.activity

/**
 * Stall-detection step for [MoviePlayback]: once a stall is detected,
 * server monitoring is (re)started.
 */

internal fun MoviePlayback.runStallDetectorCheck() {
    // No stall condition is checked here; every call (re)starts server monitoring.
    startServerMonitoring()
}
