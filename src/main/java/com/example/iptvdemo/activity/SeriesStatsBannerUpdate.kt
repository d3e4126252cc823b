/*
 * Runnable that puts the prepared styled text into the stats text view.
 */
package com.example.iptvdemo.activity

import android.text.SpannableStringBuilder

internal class SeriesStatsBannerUpdate(
    private val playback: MoviePlayback_series,
    private val sb: SpannableStringBuilder
) : Runnable {
    override fun run() {
        playback.tvStats.setText(sb)
    }
}
