/*
 * Hides the OSD container and resets its alpha to 1, so the next show starts fully opaque.
 */
package com.example.iptvdemo.activity

import android.view.View
import android.widget.FrameLayout

class OsdHideRunnable(private val osdContainer: FrameLayout) : Runnable {
    override fun run() {
        osdContainer.visibility = View.GONE
        osdContainer.alpha = 1f
    }
}
