package com.example.iptvdemo.activity

import android.graphics.Bitmap
import java.util.Locale

// The VOD players' seek previews: the sprite sheet holds 10 x 10 tiles spread over the title's duration.
private const val SPRITE_COLUMNS = 10
private const val SPRITE_ROWS = 10

/** The tile of [sheet] for [positionMs] of [durationMs], or null when the sheet is too small to cut. */
fun spriteTile(sheet: Bitmap, positionMs: Long, durationMs: Long): Bitmap? {
    val tiles = SPRITE_COLUMNS * SPRITE_ROWS
    val index = ((positionMs.coerceIn(0, durationMs) * tiles) / durationMs).toInt().coerceAtMost(tiles - 1)
    val w = sheet.width / SPRITE_COLUMNS
    val h = sheet.height / SPRITE_ROWS
    if (w <= 0 || h <= 0) return null
    return Bitmap.createBitmap(sheet, (index % SPRITE_COLUMNS) * w, (index / SPRITE_COLUMNS) * h, w, h)
}

/** A position as mm:ss, or h:mm:ss from an hour on. */
fun formatTime(ms: Long): String {
    val total = ms.coerceAtLeast(0) / 1000
    val h = total / 3600
    val m = (total % 3600) / 60
    val s = total % 60
    return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, s)
    else String.format(Locale.US, "%02d:%02d", m, s)
}
