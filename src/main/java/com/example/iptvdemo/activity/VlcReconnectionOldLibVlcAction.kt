package com.example.iptvdemo.activity

import org.videolan.libvlc.LibVLC

internal class VlcReconnectionOldLibVlcAction(
    private val activity: LiveExoPlayerActivity,
) {
    /**
     * Returns the old instance, possibly null; the activity no longer references it.
     */
    suspend operator fun invoke(): LibVLC? {
        val _libVlcOld = activity.libVlc
        activity.libVlc = null // null early so the old instance isn't reused
        return _libVlcOld
    }
}
