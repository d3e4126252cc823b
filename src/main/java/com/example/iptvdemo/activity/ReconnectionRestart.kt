package com.example.iptvdemo.activity

internal fun LiveExoPlayerActivity.finishReconnection() {
    if (isVlcActive) {
        // VLC branch skips the ExoPlayer re-init entirely.
        isReconnecting = false
        return
    }
    isReconnecting = false
    cancelRepeatingToast()
    // With no saved content, the flag is cleared but nothing restarts.
    currentlyPlayingContent?.let {
        initializePlayer(it)
    }
}
