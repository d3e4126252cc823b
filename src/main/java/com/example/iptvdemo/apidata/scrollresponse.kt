/*
 * Bundles a scrolling message's text with its duration, colours, font size, transparency, position
 * and force flag.
 */
package com.example.iptvdemo.apidata

data class scrollresponse(
    val duration: Int,
    val background_color: String,
    val font_color: String,
    val font_size: Int,
    val transparency: Int,
    val force: Boolean,
    val position: String,
    val content: String
)
