package com.example.iptvdemo.activity

/**
 * Identical to setupTimeBarAfterInitializePlayer: it only calls setupTimeBarListener.
 */
internal fun MoviePlayback.setupTimeBarAfterInitializePlayerss() {
        setupTimeBarListener()
}
