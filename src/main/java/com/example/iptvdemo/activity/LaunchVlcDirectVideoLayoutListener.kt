package com.example.iptvdemo.activity

import android.view.Gravity
import android.view.SurfaceView
import android.widget.FrameLayout

import org.videolan.libvlc.interfaces.IVLCVout

class LaunchVlcDirectVideoLayoutListener(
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
        if (vw == 0 || vh == 0) return

        songs.runOnUiThread {
            val screenW = songs.window.decorView.width
            val screenH = songs.window.decorView.height
            if (screenW == 0 || screenH == 0) return@runOnUiThread

            // Step 1 — VLC core ko screen size do (decoding ke liye)
            vlcVout.setWindowSize(screenW, screenH)

            val sarFactor = if (sarNum > 0 && sarDen > 0 && sarNum != sarDen)
                sarNum.toFloat() / sarDen.toFloat()
            else
                1.0f

            val naturalW   = vw * sarFactor
            val naturalH   = vh.toFloat()

            // Step 3 — screen mein fit karne ke liye scale nikalo
            val scaleByWidth  = screenW / naturalW
            val scaleByHeight = screenH / naturalH
            val finalScale    = minOf(scaleByWidth, scaleByHeight)

            val containerW = (naturalW * finalScale).toInt().coerceAtLeast(1)
            val containerH = (naturalH * finalScale).toInt().coerceAtLeast(1)

            // Step 4 — SurfaceView layout update karo (display ke liye)
            val lp = surfaceView.layoutParams as FrameLayout.LayoutParams
            lp.width   = containerW
            lp.height  = containerH
            lp.gravity = Gravity.CENTER
            surfaceView.layoutParams = lp

            // Step 5 — ab VLC window bhi containerW x containerH pe set karo
            vlcVout.setWindowSize(containerW, containerH)

            // Surface holder size bhi sync karo
            surfaceView.holder.setFixedSize(vw, vh)
        }
    }
}
