package com.example.iptvdemo.activity

import android.graphics.Bitmap

/**
 * Store the loaded seek-bar sprite-sheet bitmap.
 */
internal fun MoviePlayback_Songs.setSpriteSheet(bitmap: Bitmap) {
    spriteSheet = bitmap
}
