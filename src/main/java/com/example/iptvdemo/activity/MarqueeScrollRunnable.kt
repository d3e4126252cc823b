/*
 * Calls scroll_method, then re-posts itself on forceScrollHandler every 5000 ms; the loop stops
 * once the activity is finishing or destroyed, or when the handler is null.
 */
package com.example.iptvdemo.activity

class MarqueeScrollRunnable(
    private val activity: MainActivity,
    private val slService: Boolean
) : Runnable {
    override fun run() {
        if (activity.isFinishing || activity.isDestroyed) return
        activity.scroll_method(slService)
        activity.forceScrollHandler?.postDelayed(this, 5000)
    }
}
