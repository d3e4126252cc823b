/*
 * Delegates the reachability check for liveIp to the activity's checkServerReachable.
 */
package com.example.iptvdemo.activity

internal fun LivePlayerActivity.isServerReachable(liveIp: String): Boolean =
    checkServerReachable(liveIp)
