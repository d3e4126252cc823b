package com.example.iptvdemo.activity

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EpisodeRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {
    /**
     * Vertical focus entry goes to the first attached child. After scrolling, that is the first
     * visible row, not necessarily item 0.
     */
    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        // Check if the up or down arrow keys were pressed
        if (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {
            // Handle the up or down arrow key press
            // Move focus to the first child view of the RecyclerView
            val firstChild = getChildAt(0)
            return if (firstChild != null) {
                firstChild.requestFocus()
            } else {
                super.requestFocus(direction, previouslyFocusedRect)
            }
        }

        return super.requestFocus(direction, previouslyFocusedRect)
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        // With no focused view there is nothing to search from, so no target is returned.
        if (focused == null) return null
        val currentPosition = getChildAdapterPosition(focused)
        val itemCount = adapter?.itemCount ?: 0

        // Returning the focused view keeps focus on the first or last item instead of letting it
        // leave the list sideways.
        if (direction == View.FOCUS_RIGHT && currentPosition == itemCount - 1) {
            // Prevent moving focus to the next view when the last item is focused
            return focused
        } else if (direction == View.FOCUS_LEFT && currentPosition == 0) {
            // Prevent moving focus to the previous view when the first item is focused
            return focused
        }

        return super.focusSearch(focused, direction)
    }

}
