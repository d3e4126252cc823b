/*
 * Downloads the sprite sheet image stored beside the video and decodes it into the player's
 * spriteSheet, logging success or failure.
 */
package com.example.iptvdemo.activity

import android.graphics.BitmapFactory

internal fun MoviePlayback_series.loadVlcDirectSpriteSheet(videoUrl: String) {
    try {
        val spriteUrl = videoUrl.substringBeforeLast("/") + "/spritesheet.jpg"
        spriteSheet = java.net.URL(spriteUrl).openStream().use { BitmapFactory.decodeStream(it) }
        android.util.Log.d("SpriteSheet", "Loaded for VLC direct (series)")
    } catch (e: Exception) {
        android.util.Log.e("SpriteSheet", "VLC direct (series): failed to load: ${e.message}")
    }
}
