/*
 * Runs the typed-channel action: plays the entered number or shows an invalid-number overlay, then
 * always clears the typed digits.
 */
package com.example.iptvdemo.activity

internal class ChannelNumberRunnable(
    private val channelNum: Int?,
    private val activity: LiveExoPlayerActivity
) : Runnable {
    override fun run() {
        if (channelNum != null) {
            activity.playChannelByNumber(channelNum)
        } else {
            activity.showChannelOverlay("Invalid channel number")
        }
        activity.typedChannelNumber = ""
    }
}
