package com.example.iptvdemo.activity

import com.example.iptvdemo.apidata.LoginResponse

/**
 * Used when the subscription check finds the subscription expired.
 *
 * Sets the expired flag, keeps the login response and hands it to
 * [LiveExoPlayerActivity.handleSubscriptionExpired].
 */
fun LiveExoPlayerActivity.markSubscriptionExpired(loginResponse: LoginResponse) {
    // Repeat expired results do nothing until restoreSubscriptionPlayback clears the flag, so
    // handleSubscriptionExpired runs once per expiry.
    if (isSubscriptionExpired) return          // already handled
    isSubscriptionExpired = true
    lastLoginResponse     = loginResponse
    handleSubscriptionExpired(loginResponse)
}
