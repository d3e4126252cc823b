/*
 * Calls scroll_method once a second by re-posting itself on forceScrollHandler, and stops once the
 * activity is finishing or destroyed.
 */
package com.example.iptvdemo.activity

class MarqueeRunnable(private val activity: LiveExoPlayerActivity,val slService: Boolean) : Runnable {
    override fun run() {
        if (!activity.isFinishing && !activity.isDestroyed) {
            activity.scroll_method(slService)
            activity.forceScrollHandler?.postDelayed(this, 1000)
        }
    }
}
