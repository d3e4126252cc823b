package com.example.iptvdemo.activity

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.example.iptvdemo.apidata.fingerprintresponse

private val MORSE = mapOf(
    'A' to ".-", 'B' to "-...", 'C' to "-.-.", 'D' to "-..", 'E' to ".", 'F' to "..-.", 'G' to "--.",
    'H' to "....", 'I' to "..", 'J' to ".---", 'K' to "-.-", 'L' to ".-..", 'M' to "--", 'N' to "-.",
    'O' to "---", 'P' to ".--.", 'Q' to "--.-", 'R' to ".-.", 'S' to "...", 'T' to "-", 'U' to "..-",
    'V' to "...-", 'W' to ".--", 'X' to "-..-", 'Y' to "-.--", 'Z' to "--..", '0' to "-----",
    '1' to ".----", '2' to "..---", '3' to "...--", '4' to "....-", '5' to ".....", '6' to "-....",
    '7' to "--...", '8' to "---..", '9' to "----."
)

/** A colour as the operator wrote it, or null when it is blank or not a colour. */
internal fun parseColor(value: String?): Int? =
    try { if (value.isNullOrBlank()) null else Color.parseColor(value) } catch (e: Exception) { null }

/**
 * The fingerprint of the live players and the settings screen: [fp]'s content ([vc] when it has none; in Morse
 * when [isMorse]) in [text], with the operator's colours, size and transparency, at its position or a random one.
 */
fun showFingerprintText(text: TextView, fp: fingerprintresponse, isMorse: Boolean, vc: String) {
    val content = fp.content.ifBlank { vc }
    text.text = if (isMorse) content.uppercase().mapNotNull { MORSE[it] }.joinToString(" ") else content
    parseColor(fp.font_color)?.let { text.setTextColor(it) }
    fp.font_size.toFloatOrNull()?.let { text.setTextSize(TypedValue.COMPLEX_UNIT_SP, it) }
    parseColor(fp.background_color)?.let { text.setBackgroundColor(it) }
    text.alpha = if (fp.transparency in 1..100) (100 - fp.transparency) / 100f else 1f
    (text.layoutParams as? FrameLayout.LayoutParams)?.let {
        it.gravity = when {
            fp.position_type.equals("random", true) || fp.position.equals("random", true) ->
                listOf(Gravity.TOP or Gravity.START, Gravity.TOP or Gravity.END, Gravity.CENTER,
                    Gravity.BOTTOM or Gravity.START, Gravity.BOTTOM or Gravity.END).random()
            fp.position.contains("top", true) && fp.position.contains("right", true) -> Gravity.TOP or Gravity.END
            fp.position.contains("top", true) -> Gravity.TOP or Gravity.START
            fp.position.contains("bottom", true) && fp.position.contains("right", true) -> Gravity.BOTTOM or Gravity.END
            fp.position.contains("bottom", true) -> Gravity.BOTTOM or Gravity.START
            else -> Gravity.CENTER
        }
        text.layoutParams = it
    }
}
