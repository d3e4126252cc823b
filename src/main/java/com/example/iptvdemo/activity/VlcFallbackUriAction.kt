package com.example.iptvdemo.activity

import android.net.Uri
import org.videolan.libvlc.Media

internal class VlcFallbackUriAction(
    private val activity: LiveExoPlayerActivity,
    private val newProxy: HlsProxyServer?,
    private val url: String,
) {
    suspend operator fun invoke() {
        // VLC mode was left while the proxy was starting: discard the new proxy.
        if (!activity.isVlcActive) {
            try { newProxy?.stop() } catch (_: Exception) {}
            return
        }

        // The new proxy is adopted only after VLC mode is confirmed still active.
        activity.proxy = newProxy
        // VLC plays the local proxy address, not the upstream url.
        val media = Media(activity.libVlc, Uri.parse(activity.localUrl))

        // Network, clock, decoder and demuxer options for the local proxy stream
        media.addOption(":http-user-agent=DemoTvPlayer")
        media.addOption(":network-caching=500")
        media.addOption(":clock-jitter=0")
        media.addOption(":clock-synchro=0")
        media.addOption(":avcodec-error-resilience=2")
        media.addOption(":trust-pcr")
        media.addOption(":avcodec-threads=0")
        media.addOption(":avcodec-hurry-up")
        media.addOption(":avcodec-skiploopfilter=4")
        media.addOption(":ts-csa2-ck=0000000000000000")
        media.addOption(":ts-csa-ck=0000000000000001")
        media.addOption(":deinterlace=-1")
        media.addOption(":deinterlace-mode=auto")
        media.addOption(":demux=avformat")

        // With no player left, the media is released and playback is skipped.
        val player = activity.vlcPlayer ?: run {
            media.release()
            return
        }
        player.media = media
        // The local media reference is released once it has been handed to the player.
        media.release()
        player.play()
        // Match the player gain to the system volume
        activity.applySystemVolumeAsPlayerGain()
        activity.attachVlcEventListener(url, true, false, false)
    }
}
