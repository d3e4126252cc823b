/*
 * Animates a text banner once its layout is measured, sliding it from the container's right edge
 * until it is fully off the left, repeating forever. It stores the animator on the activity, then
 * either hands control to a force runnable that keeps it scrolling or hides the banner after the
 * item's duration.
 */
package com.example.iptvdemo.activity

import android.animation.ObjectAnimator
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import com.example.iptvdemo.apidata.scrollresponse

class MarqueeLayoutListener(
    private val marqueeText: TextView,
    private val container: FrameLayout,
    private val activity: LivePlayerActivity,
    private val slService: Boolean,
    private val item: scrollresponse
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Removed first so this callback runs only once per registration; an unmeasured retry goes
        // through startMarqueeAnimation instead of waiting on this listener.
        marqueeText.viewTreeObserver.removeOnGlobalLayoutListener(this)

        val textWidth = marqueeText.width
        val screenWidth = container.width
        if (textWidth == 0 || screenWidth == 0) {
            // Not measured yet; try again shortly
            marqueeText.postDelayed({
                activity.startMarqueeAnimation(item, slService)
            }, 100)
            return
        }

        marqueeText.translationX = screenWidth.toFloat()
        val animator = ObjectAnimator.ofFloat(
            marqueeText,
            "translationX",
            screenWidth.toFloat(),
            -textWidth.toFloat()
        ).apply {
            // Duration scales with travel distance at 10 ms per pixel, so speed stays constant: a
            // 1000 px container and 500 px text give 15000 ms per pass.
            duration = (screenWidth + textWidth) * 10L
            interpolator = LinearInterpolator()
            repeatCount = ObjectAnimator.INFINITE
            start()
        }
        activity.marqueeAnimator = animator

        // Forced items on the service path keep scrolling and post a MarqueeForceRunnable on the
        // main looper; all other items are torn down after item.duration seconds.
        if (slService && item.force) {
            activity.isScrollRunning = true
            activity.forceHandler = Handler(Looper.getMainLooper())
            activity.forceRunnable = MarqueeForceRunnable(activity, slService)
            activity.forceHandler?.post(activity.forceRunnable!!)
        } else {
            // Stop and hide the marquee once the configured duration has passed
            marqueeText.postDelayed({
                activity.marqueeAnimator?.cancel()
                activity.marqueeAnimator = null
                marqueeText.visibility = View.GONE
                container.visibility = View.GONE
                // Also drops any callbacks still queued on the force handler, and the running flag
                // is cleared with it.
                activity.forceHandler?.removeCallbacksAndMessages(null)
                activity.isScrollRunning = false
            }, item.duration * 1000L)
        }
    }
}
