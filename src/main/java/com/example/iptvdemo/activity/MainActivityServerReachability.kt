/*
 * Suspending wrapper that forwards a reachability check for liveIp to
 * MainActivity.checkServerReachable.
 */
package com.example.iptvdemo.activity

suspend fun checkServerReachability(activity: MainActivity, liveIp: String): Boolean {
    return activity.checkServerReachable(liveIp)
}
