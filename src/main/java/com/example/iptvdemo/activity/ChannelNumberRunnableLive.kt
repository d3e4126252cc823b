/*
 * When run, plays the given channel number on the activity, or shows an invalid-number overlay if
 * null, then clears the typed digits.
 */
package com.example.iptvdemo.activity

class ChannelNumberRunnableLive(
    private val channelNum: Int?,
    private val activity: LivePlayerActivity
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
