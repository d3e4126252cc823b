/*
 * Aligns each row's horizontal grid so the focused card sits a fixed 32dp from the low edge. The
 * pixel offset alone sets the position, the card aligns by its own edge, and aligned focus
 * scrolling moves the row on each focus change.
 */
package com.example.iptvdemo.presenter

import android.content.res.Resources
import android.view.ViewGroup
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.ListRowPresenter

class CustomListRowPresenter : ListRowPresenter() {
    override fun createRowViewHolder(parent: ViewGroup): ViewHolder {
        val vh = super.createRowViewHolder(parent)
        val gridView = (vh as ViewHolder).gridView
        // Uses the system density instead of the parent's context; at density 2, 32dp gives 64px.
        val startPx = (32 * Resources.getSystem().displayMetrics.density).toInt()
        gridView.windowAlignment = BaseGridView.WINDOW_ALIGN_LOW_EDGE
        gridView.windowAlignmentOffset = startPx
        // -1 turns off percentage alignment, so only the pixel offset above applies.
        gridView.windowAlignmentOffsetPercent = -1f
        gridView.itemAlignmentOffset = 0
        gridView.itemAlignmentOffsetPercent = 0f
        gridView.setFocusScrollStrategy(BaseGridView.FOCUS_SCROLL_ALIGNED)
        return vh
    }
}
