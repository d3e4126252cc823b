/*
 * Fits VLC video into the window while keeping its shape. On each new layout from VLC, it takes
 * the visible frame size and then, on the UI thread, gives VLC the window size, corrects the width
 * by the pixel aspect ratio, scales the frame to fit and centers the SurfaceView.
 */
package com.example.iptvdemo.activity

import android.view.Gravity
import android.view.SurfaceView
import android.widget.FrameLayout

import org.videolan.libvlc.interfaces.IVLCVout

import kotlin.math.min

class FallbackToVlcVideoLayoutListener(
    private val songs: MoviePlayback_Songs,
    private val surfaceView: SurfaceView
) : IVLCVout.OnNewVideoLayoutListener {
    override fun onNewVideoLayout(
        vlcVout: IVLCVout,
        width: Int, height: Int,
        visibleWidth: Int, visibleHeight: Int,
        sarNum: Int, sarDen: Int
    ) {
        val vw = if (visibleWidth  > 0) visibleWidth  else width
        val vh = if (visibleHeight > 0) visibleHeight else height
        // Zero sizes are ignored until VLC reports a real frame.
        if (vw == 0 || vh == 0) return

        songs.runOnUiThread {
            val screenW = songs.window.decorView.width
            val screenH = songs.window.decorView.height
            if (screenW == 0 || screenH == 0) return@runOnUiThread

            vlcVout.setWindowSize(screenW, screenH)

            // Calculate natural ratio ka factor
            // SAR 1:1 ka matlab square pixel — tab factor 1 rakho
            val sarFactor = if (sarNum > 0 && sarDen > 0 && sarNum != sarDen)
                // For SAR 16:15 on a 720x576 frame, naturalW becomes 768.
                sarNum.toFloat() / sarDen.toFloat()
            else
                1.0f

            val naturalW   = vw * sarFactor
            val naturalH   = vh.toFloat()

            // Screen mein fit karne ke liye scale nikalo
            val finalScale = min(screenW / naturalW, screenH / naturalH)

            val containerW = (naturalW * finalScale).toInt().coerceAtLeast(1)
            val containerH = (naturalH * finalScale).toInt().coerceAtLeast(1)

            val lp = surfaceView.layoutParams as FrameLayout.LayoutParams
            lp.width   = containerW
            lp.height  = containerH
            lp.gravity = Gravity.CENTER
            surfaceView.layoutParams = lp
            // The buffer keeps the source size, and the view scales it.
            surfaceView.holder.setFixedSize(vw, vh)
        }
    }

}
