/*
 * Replaces the stats banner text with the given styled text.
 */
package com.example.iptvdemo.activity

import android.text.SpannableStringBuilder

internal fun LiveExoPlayerActivity.showStatsBanner(sb: SpannableStringBuilder) {
    tvStats.text = sb
}
