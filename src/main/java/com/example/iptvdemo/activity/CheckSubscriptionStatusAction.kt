/*
 * Handles an expired subscription once: it sets the activity's flag, keeps the response, stops any
 * playing media and calls the activity's expiry handler.
 */
package com.example.iptvdemo.activity

import com.example.iptvdemo.apidata.LoginResponse

class CheckSubscriptionStatusAction(
    private val activity: LivePlayerActivity,
    private val loginResponse: LoginResponse
) {
    fun invokeSuspend() {
        // This guard makes repeat calls do nothing until isSubscriptionExpired is reset elsewhere.
        if (!activity.isSubscriptionExpired) {
            activity.isSubscriptionExpired = true
            activity.lastLoginResponse = loginResponse

            if (activity.mMediaPlayer?.isPlaying == true) {
                activity.mMediaPlayer?.stop()
            }

            activity.handleSubscriptionExpired(loginResponse)
        }
    }
}
