package com.example.iptvdemo.activity

/**
 * Thin wrapper that returns checkServerReachable's result for the same address.
 */
internal fun LiveExoPlayerActivity.serverReachable(liveIp: String): Boolean {
    return checkServerReachable(liveIp)
}
