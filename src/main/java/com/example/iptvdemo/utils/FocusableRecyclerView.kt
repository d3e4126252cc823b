package com.example.iptvdemo.utils

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Horizontal row of a search group (search_group_item). When the D-pad brings focus back into the
 * row, the item focused last in it takes it again instead of whichever item lies nearest.
 */
class FocusableRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var lastFocusedPosition = NO_POSITION

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        if (child != null) lastFocusedPosition = getChildAdapterPosition(child)
    }

    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        val last = findViewHolderForAdapterPosition(lastFocusedPosition)?.itemView
        if (last != null && last.requestFocus()) return true
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
    }
}
