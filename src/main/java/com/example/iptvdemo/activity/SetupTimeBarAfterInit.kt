package com.example.iptvdemo.activity

/** Set up the scrub listener on the time bar. */
internal fun MoviePlayback_Songs.setupTimeBarAfterInit() {
    setupTimeBarListener()
}
