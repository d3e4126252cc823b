package com.example.iptvdemo.activity

/** Shows the stream specs in the debug overlay unless the activity is going away. */
internal fun MoviePlayback.refreshDebugOverlay(specs: String) {
    // Specs arriving after teardown begins are dropped instead of updating the overlay.
    if (isFinishing || isDestroyed) return
    debugOverlayText.text = specs
}
