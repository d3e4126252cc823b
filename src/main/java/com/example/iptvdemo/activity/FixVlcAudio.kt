/*
 * Shows a toast, then reloads VLC audio in compatibility mode.
 */
package com.example.iptvdemo.activity

internal fun MoviePlayback_series.fixVlcAudio() {
    showToast("Fixing audio…")
    reloadVlcAudioCompatibilityMode()
}
