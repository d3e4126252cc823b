/*
 * Resumes playback of a channel once its input or stream returns, swapping in the refreshed
 * content. If the channel is still the one playing, it clears the banner and the no-input flag. It
 * then either restarts VLC with the possibly decrypted URL or re-initialises the main player.
 */
package com.example.iptvdemo.activity

import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import com.example.iptvdemo.EncryptionUtil
import com.example.iptvdemo.UdpChannels

internal class StreamRecoveryRestoreAction(
    private val activity: LiveExoPlayerActivity,
    private val channelId: String,
    private val fresh: UdpChannels.Content,
    private val useVlc: Boolean,
) {
    suspend operator fun invoke() {
        // The user switched channels meanwhile, so restoring would replace the wrong stream.
        if (activity.currentlyPlayingChannelId != channelId) return

        Log.i("IPTV-LOG", "✅ Input/Stream restored for $channelId — resuming playback")
        activity.currentlyPlayingContent = fresh

        activity.infoBanner.visibility = View.GONE
        // Cleared so VLC reconnection is no longer blocked by its no-input guard.
        activity.isVlcNoInput = false
        if (useVlc) {
            activity.releaseVlcPlayer()
            val freshUrl = if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("ENCRYPTION_ENABLED", false))
                EncryptionUtil.decrypt(fresh.url) else fresh.url
            activity.currentlyPlayingChannelUrl = freshUrl
            activity.startVlcFallback(freshUrl)
        } else {
            activity.initializePlayer(fresh)
        }
    }
}
