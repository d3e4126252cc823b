/*
 * Resizes and centres the SurfaceView so the VLC picture fits the activity window with its
 * displayed aspect ratio kept, each time VLC reports a new video layout. The source size is picked
 * up on the callback's thread, and all view and window sizing is posted to the UI thread.
 */
package com.example.iptvdemo.activity

import android.view.Gravity
import android.view.SurfaceView
import android.widget.FrameLayout
import org.videolan.libvlc.interfaces.IVLCVout

class DirectVlcLayoutListener(
    private val playback: MoviePlayback,
    private val surfaceView: SurfaceView
) : IVLCVout.OnNewVideoLayoutListener {
    override fun onNewVideoLayout(
        vlcVout: IVLCVout,
        width: Int, height: Int,
        visibleWidth: Int, visibleHeight: Int,
        sarNum: Int, sarDen: Int
    ) {
        // Use visible dimensions when available (for cropped content)
        val videoW = if (visibleWidth > 0) visibleWidth else width
        val videoH = if (visibleHeight > 0) visibleHeight else height
        if (videoW == 0 || videoH == 0) return

        playback.runOnUiThread {
            val containerW = playback.window.decorView.width
            val containerH = playback.window.decorView.height
            // Before the first layout pass the decor view reports 0, and sizing against it would
            // shrink the surface to 1x1.
            if (containerW == 0 || containerH == 0) return@runOnUiThread

            vlcVout.setWindowSize(containerW, containerH)

            // Compute Pixel Aspect Ratio (default to 1:1 if not provided)
            val par = if (sarNum > 0 && sarDen > 0 && sarNum != sarDen) {
                // Example: sarNum 16, sarDen 15 gives a PAR of about 1.067. Equal, zero or
                // negative values give 1.
                sarNum.toFloat() / sarDen.toFloat()
            } else {
                1.0f
            }

            // Adjusted video width for non-square pixels
            val adjustedVideoW = videoW * par
            val videoHf = videoH.toFloat()

            // Fit the video inside the container, keeping its aspect ratio
            val scale = minOf(containerW / adjustedVideoW, containerH / videoHf)

            val finalW = (adjustedVideoW * scale).toInt().coerceAtLeast(1)
            val finalH = (videoHf * scale).toInt().coerceAtLeast(1)

            val lp = surfaceView.layoutParams as FrameLayout.LayoutParams
            lp.width = finalW
            lp.height = finalH
            lp.gravity = Gravity.CENTER
            surfaceView.layoutParams = lp

            // Resize VLC and surface proportionally
            vlcVout.setWindowSize(finalW, finalH)
            // The buffer keeps the source pixel size while the view is scaled to finalW x finalH.
            surfaceView.holder.setFixedSize(videoW, videoH)
        }
    }
}
