/*
 * Shows a dialog asking whether to exit, with buttons tinted by a color read from shared
 * preferences. onCreateView inflates the layout and builds state-list backgrounds from that color.
 * It adds a focus scale animation to each button, wires Yes to the confirm callback followed by
 * finishing the task and ending the process, and wires No to dismiss. Callers set the two callback
 * properties before showing the dialog; onDismiss fires the cancel callback whenever the dialog
 * closes.
 */
package com.example.iptvdemo

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import kotlin.system.exitProcess

class ExitConfirmationDialogFragment : DialogFragment() {

    /**
     * Invoked just before finishAffinity and exitProcess, so it is the last caller code that runs
     * on confirmation; if it is null, nothing is invoked.
     */
    var onExitConfirmed: (() -> Unit)? = null
    /**
     * Invoked from onDismiss, so it fires however the dialog closes, whether through the No
     * button, back navigation or any other dismiss.
     */
    var onExitCancelled: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_exit_confirmation, container, false)
        val yesButton = view.findViewById<Button>(R.id.btn_yes)
        val noButton = view.findViewById<Button>(R.id.btn_no)
        val messageText = view.findViewById<TextView>(R.id.text_message)

        messageText.text = "Are you sure you want to exit?"

        // Get selected color from SharedPreferences
        val selectedColor = getSelectedColor()

        // Create state list drawable for buttons
        val buttonBackground = createFocusButtonDrawable(selectedColor)
        // At first both buttons share one drawable instance; applyFocusEffect gives a button a
        // fresh drawable each time that button gains focus.
        yesButton.background = buttonBackground
        noButton.background = buttonBackground

        // Apply focus effects
        applyFocusEffect(yesButton, selectedColor)
        applyFocusEffect(noButton, selectedColor)

        yesButton.setOnClickListener {
            onExitConfirmed?.invoke()
            activity?.finishAffinity()
            // exitProcess(0) ends the process at once, so nothing after this line and no later
            // lifecycle step can be relied on.
            exitProcess(0)
        }
        noButton.setOnClickListener {
            dismiss()
        }
        // Posting delays the focus request until the view is attached, so the No button, which
        // only dismisses, holds focus when the dialog opens.
        noButton.post {
            noButton.requestFocus()
        }

        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onExitCancelled?.invoke()
    }

    /**
     * Get selected color from SharedPreferences
     */
    private fun getSelectedColor(): Int {
        return try {
            val prefs = requireContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            val savedColor = prefs.getInt(KEY_SELECTED_COLOR, -1)  // -1 means not set

            if (savedColor != -1) {
                // The mask drops the alpha byte so the log shows only RGB; for example, 0xFF1E88E5
                // is logged as #1E88E5.
                val hexColor = String.format("#%06X", 0xFFFFFF and savedColor)
                Log.d(TAG, "Loaded color from prefs: $hexColor")
                savedColor
            } else {
                Log.d(TAG, "No saved color found, using default red")
                Color.parseColor("#E50914")  // Default red color
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error getting color: ${e.message}")
            Color.parseColor("#E50914")  // Default red color
        }
    }

    /**
     * Create a state list drawable with the specified color
     */
    private fun createFocusButtonDrawable(color: Int): Drawable {
        val stateList = StateListDrawable()

        // Calculate darker version for pressed state
        val redPressedEnd = (Color.red(color) * 0.8).toInt()
        val greenPressedEnd = (Color.green(color) * 0.8).toInt()
        val bluePressedEnd = (Color.blue(color) * 0.8).toInt()
        val pressedColor = Color.argb(255, redPressedEnd, greenPressedEnd, bluePressedEnd)

        // 8 dp at density 2.0 gives 16 px.
        val cornerRadius = dpToPx(8, requireContext()).toFloat()

        // Focused state
        val focusedDrawable =
            GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setCornerRadius(cornerRadius)
                setColor(color)
            }

        // Pressed state
        val pressedDrawable =
            GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setCornerRadius(cornerRadius)
                setColor(pressedColor)
            }

        // Default state
        val defaultDrawable =
            GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setCornerRadius(cornerRadius)
                setColor(Color.TRANSPARENT)
            }

        // StateListDrawable uses the first state set that matches, in the order added. Focused
        // therefore wins over pressed when both apply, and the empty catch-all set has to stay
        // last.
        stateList.addState(intArrayOf(android.R.attr.state_focused), focusedDrawable)
        stateList.addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)
        stateList.addState(intArrayOf(), defaultDrawable)

        return stateList
    }

    /**
     * Apply focus effect with scale animation
     */
    private fun applyFocusEffect(button: Button, selectedColor: Int) {
        // Unfocused buttons sit at 90% scale, and the focus listener animates them to full size
        // over 200 ms when they gain focus.
        button.scaleX = 0.9f
        button.scaleY = 0.9f

        button.setOnFocusChangeListener { _, hasFocus ->
            button.animate().scaleX(if (hasFocus) 1.0f else 0.9f).scaleY(if (hasFocus) 1.0f else 0.9f)
                .setDuration(200).start()

            // Update background when focus is gained
            if (hasFocus) {
                // A new drawable is built on every focus gain, replacing any drawable the button
                // shared with the other one.
                button.background = createFocusButtonDrawable(selectedColor)
            }
        }
    }

    private fun dpToPx(dp: Int, context: Context): Int {
        // The result is truncated toward zero, so fractional pixels are dropped.
        return (dp * context.resources.displayMetrics.density).toInt()
    }

    companion object {
        private const val TAG = "ExitDialog"
        private const val PREF_NAME = "AppPreferences"
        private const val KEY_SELECTED_COLOR = "selected_color_value"
    }
}
