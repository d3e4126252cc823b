/*
 * Drops the stored sprite-sheet bitmap by setting spriteSheet to null.
 */
package com.example.iptvdemo.activity

internal fun MoviePlayback_Songs.clearSpriteSheet() {
    spriteSheet = null
}
