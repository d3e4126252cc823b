/*
 * Updates the debug overlay's text only while the activity is still alive.
 */
package com.example.iptvdemo.activity

internal fun LiveExoPlayerActivity.setDebugOverlayText(text: String) {
    // Late calls after finishing or destruction are silently dropped.
    if (!isFinishing && !isDestroyed) debugOverlayText.text = text
}
