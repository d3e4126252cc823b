/*
 * Reposts itself on forceScrollHandler every 5 seconds and calls scroll_method each time, until
 * the activity finishes or the handler is null.
 */
package com.example.iptvdemo.activity

class UserDetailsMarqueeRunnable(
    private val activity: UserDetailsActivity,
    private val slService: Boolean,
) : Runnable {
    override fun run() {
        if (!activity.isFinishing && !activity.isDestroyed) {
            activity.scroll_method(slService)
            activity.forceScrollHandler?.postDelayed(this, 5000) // Repeat every 5 seconds
        }
    }
}
