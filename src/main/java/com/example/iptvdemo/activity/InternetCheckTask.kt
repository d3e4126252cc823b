/*
 * Callable that returns the result of checkInternet on the playback activity.
 */
package com.example.iptvdemo.activity

import java.util.concurrent.Callable

internal class InternetCheckTask(
    private val playback: MoviePlayback_series
) : Callable<Boolean> {
    override fun call(): Boolean {
        return playback.checkInternet()
    }
}
