package com.example.iptvdemo.activity

/** Restarts the player with the content that was playing, if any */
internal fun LivePlayerActivity.reconnectIfContentAvailable() {
    // The property is read once, so the null check and the call use the same value.
    val content = currentlyPlayingContent
    if (content != null) {
        initializePlayer(content)
    }
}
