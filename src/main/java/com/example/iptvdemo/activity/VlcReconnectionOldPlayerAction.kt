package com.example.iptvdemo.activity

import org.videolan.libvlc.MediaPlayer

internal class VlcReconnectionOldPlayerAction(
    private val activity: LiveExoPlayerActivity,
) {
    /**
     * Returns the old player, possibly null; the activity no longer references it.
     */
    suspend operator fun invoke(): MediaPlayer? {
        val _playerOld = activity.vlcPlayer
        activity.vlcPlayer = null // null early so the old player isn't reused
        return _playerOld
    }
}
