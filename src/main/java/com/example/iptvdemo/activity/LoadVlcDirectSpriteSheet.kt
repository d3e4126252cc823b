/*
 * Fetches spritesheet.jpg from the stream URL's directory and decodes it into spriteSheet. It logs
 * any failure instead of throwing, and the network read blocks the calling thread.
 */
package com.example.iptvdemo.activity

import android.graphics.BitmapFactory
import android.util.Log

import java.net.URL

/** Load sprite sheet for VLC direct URL */
internal fun MoviePlayback_Songs.loadVlcDirectSpriteSheet(rawUrl: String) {
    try {
        // For example, .../vod/index.m3u8 becomes .../vod/spritesheet.jpg.
        val spriteUrl = rawUrl.substringBeforeLast("/") + "/spritesheet.jpg"
        val bmp = URL(spriteUrl).openStream().use { BitmapFactory.decodeStream(it) }
        spriteSheet = bmp
        Log.d("SpriteSheet", "Loaded for VLC direct (songs)")
    } catch (e: Exception) {
        Log.e("SpriteSheet", "VLC direct (songs): failed to load sprite sheet", e)
    }
}
