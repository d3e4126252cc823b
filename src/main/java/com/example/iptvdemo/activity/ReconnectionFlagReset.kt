/*
 * Clears the activity's isReconnecting flag so it no longer counts as reconnecting.
 */
package com.example.iptvdemo.activity

internal fun LiveExoPlayerActivity.clearReconnectingFlag() {
    isReconnecting = false
}
