/*
 * Fits the VLC video surface to the activity window while keeping the picture's aspect ratio. On
 * each layout change from VLC, it stretches the visible width by the sample aspect ratio and
 * scales the result to fit the decor view. It then centers the SurfaceView at that size and
 * reports the size to VLC as the window size.
 */
package com.example.iptvdemo.activity

import android.view.SurfaceView
import android.widget.FrameLayout

import kotlin.math.min

import org.videolan.libvlc.interfaces.IVLCVout

class LaunchVlcVideoLayoutListener(
    private val playback: MoviePlayback_series,
    private val surfaceView: SurfaceView
) : IVLCVout.OnNewVideoLayoutListener {

    override fun onNewVideoLayout(
        vlcVout: IVLCVout,
        width: Int, height: Int,
        visibleWidth: Int, visibleHeight: Int,
        sarNum: Int, sarDen: Int
    ) {
        @Suppress("NAME_SHADOWING") var visibleWidth = visibleWidth
        @Suppress("NAME_SHADOWING") var visibleHeight = visibleHeight
        if (visibleWidth <= 0) visibleWidth = width
        if (visibleHeight <= 0) visibleHeight = height
        if (visibleWidth == 0 || visibleHeight == 0) return

        playback.runOnUiThread {
            val screenW = playback.window.decorView.width
            val screenH = playback.window.decorView.height
            if (screenW == 0 || screenH == 0) return@runOnUiThread

            // The second setWindowSize call below replaces this window size with the scaled
            // surface size.
            vlcVout.setWindowSize(screenW, screenH)

            // ── Calculate display size maintaining aspect ratio ──
            val sarFactor = if (sarNum > 0 && sarDen > 0 && sarNum != sarDen)
                sarNum.toFloat() / sarDen.toFloat() else 1f
            // The sample aspect ratio stretches only the width, and a missing or square ratio
            // leaves it unchanged; 720 wide at 64:45 becomes 1024.
            val videoW = visibleWidth * sarFactor
            val videoH = visibleHeight.toFloat()
            val scale = min(screenW / videoW, screenH / videoH)
            val dispW = (videoW * scale).toInt().coerceAtLeast(1)
            val dispH = (videoH * scale).toInt().coerceAtLeast(1)

            // ── Resize SurfaceView to maintain aspect ratio, centered ──
            val lp = surfaceView.layoutParams as FrameLayout.LayoutParams
            lp.width  = dispW
            lp.height = dispH
            lp.gravity = android.view.Gravity.CENTER
            surfaceView.layoutParams = lp

            // ── Tell VLC the actual surface size ──
            vlcVout.setWindowSize(dispW, dispH)
        }
    }
}
