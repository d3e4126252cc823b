package com.example.iptvdemo.activity

import android.widget.FrameLayout

class OsdFadeOutRunnable(private val osdContainer: FrameLayout) : Runnable {
    override fun run() {
        // Fades the OSD to alpha 0 over 500 ms, then OsdHideRunnable runs.
        osdContainer.animate().alpha(0f).setDuration(500).withEndAction(
            OsdHideRunnable(osdContainer)
        )
    }
}
