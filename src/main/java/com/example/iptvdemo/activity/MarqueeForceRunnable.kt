package com.example.iptvdemo.activity

import android.view.View

/**
 * Keeps a forced scroll message on screen: while the marquee runs it re-shows the container every
 * second, so a forced message cannot be hidden.
 */
class MarqueeForceRunnable(
    private val activity: LivePlayerActivity,
    private val slService: Boolean
) : Runnable {
    override fun run() {
        if (activity.isFinishing || activity.isDestroyed || !slService || !activity.isScrollRunning) return
        activity.marqueeContainer.visibility = View.VISIBLE
        activity.marqueeText.visibility = View.VISIBLE
        activity.forceHandler?.postDelayed(this, 1000)
    }
}
