package com.example.iptvdemo.activity

import android.view.View

internal class VlcReconnectionResetAction(
    private val activity: LiveExoPlayerActivity,
) {
    suspend operator fun invoke() {
        // Detaches the listener first so the old player's events stop arriving during the reset.
        activity.vlcPlayer?.setEventListener(null)
        activity.vlcFreezeJob?.cancel(); activity.vlcFreezeJob = null
        activity.isVlcReconnecting = false
        activity.cancelRepeatingToast()
        activity.infoBanner.visibility = View.GONE
        activity.vlcBufferingBar.visibility = View.VISIBLE
        // Check content flags so the error banner stays up if input or stream is still absent.
        val chSnap = activity.currentlyPlayingContent
        // Null content counts as no input. Setting isVlcNoInput also makes
        // VlcReconnectionFallbackAction skip its restart.
        if (chSnap == null || !chSnap.inputStatus) {
            // No input — show the error banner and mark input as absent
            activity.isVlcNoInput = true
            activity.showInternetErrorBanner("E-104\nNO INPUT", chSnap?.lcnNo, activity.resolveChannelName(chSnap), chSnap?.channelId, "No Signal Available", "Input source or signal unavailable")
        } else if (chSnap != null && !chSnap.streamStatus) {
            // Input present but stream stopped
            activity.isVlcNoInput = true
            activity.showInternetErrorBanner("E-103\nSTREAM STOPPED", chSnap.lcnNo, activity.resolveChannelName(chSnap), chSnap.channelId, "Stream Temporarily Stopped", "Please wait while service resumes")
        }
    }
}
