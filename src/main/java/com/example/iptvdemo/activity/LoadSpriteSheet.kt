/*
 * Fetches a spritesheet image from the same remote folder as the video, then sets up the time bar
 * listener on the main thread.
 */
package com.example.iptvdemo.activity

import android.graphics.BitmapFactory

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MoviePlayback_series.loadSpriteSheet(videoUrl: String) {
    try {
        if (videoUrl.startsWith("http")) {
            val spriteSheetUrl = videoUrl.substringBeforeLast("/") + "/spritesheet.jpg"
            spriteSheet = java.net.URL(spriteSheetUrl).openStream().use { BitmapFactory.decodeStream(it) }
        }
    } catch (e: Exception) {
        android.util.Log.e("SpriteSheet", "Failed to load: ${e.message}")
    }
    // This runs even when the fetch fails or the URL isn't http, so the listener is always set up.
    withContext(Dispatchers.Main) {
        setupTimeBarListener()
    }
}
