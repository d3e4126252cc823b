package com.example.iptvdemo.activity

import android.text.SpannableStringBuilder

/** Shows the given text in the stats banner */
internal fun LivePlayerActivity.showStatsBanner(text: SpannableStringBuilder) {
    // This sets a view's text, so it must be called on the main thread.
    tvStats.text = text
}
