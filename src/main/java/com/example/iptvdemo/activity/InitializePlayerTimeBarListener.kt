package com.example.iptvdemo.activity

/**
 * Delegates to setupTimeBarListener on the receiving MoviePlayback and adds nothing else.
 */
internal fun MoviePlayback.setupTimeBarAfterInitializePlayer() {
        setupTimeBarListener()
}
