/*
 * Binds a full-width details row described by DetailsDescriptionPresenter_kids, makes the row view
 * 480 dp tall and moves focus to its "play" action. The height change happens during the bind; the
 * focus step is posted to run afterwards, finds the first HorizontalGridView under the row view
 * and focuses a child TextView whose text matches ignoring case. Each bind repeats both steps.
 */
package com.example.iptvdemo.fragment

import android.content.Context
import android.util.Log
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.RowPresenter

class CustomDetailsRowPresenter_kids : FullWidthDetailsOverviewRowPresenter(DetailsDescriptionPresenter_kids()) {

    override fun onBindRowViewHolder(holder: RowPresenter.ViewHolder, item: Any) {
        super.onBindRowViewHolder(holder, item)

        // Throws ClassCastException for a holder made by another presenter type.
        val detailsHolder = holder as FullWidthDetailsOverviewRowPresenter.ViewHolder

        // Increase the height of the details overview
        detailsHolder.view?.let { view ->
            view.layoutParams?.let { lp ->
                lp.height = dpToPx(view.context, 480) // height in dp
            }
            // Requested even when layoutParams is null and the height was not changed.
            view.requestLayout()
        }

        // Focus the "Play" action after view is ready
        detailsHolder.view?.post {
            val actionsGrid = findHorizontalGridView(detailsHolder.view as ViewGroup)
            if (actionsGrid != null) {
                var playButton: TextView? = null
                for (i in 0 until actionsGrid.childCount) {
                    val child = actionsGrid.getChildAt(i)
                    val tv = child as? TextView
                    // Compares the whole text ignoring case; non-TextView children yield null,
                    // which never equals "play".
                    if (tv?.text?.toString().equals("play", ignoreCase = true)) {
                        playButton = tv
                    }
                }
                // With no break, the last matching child is focused; with none, focus is left as
                // it is.
                playButton?.requestFocus()
            } else {
                Log.w("DetailsPresenter", "HorizontalGridView not found in DetailsOverview")
            }
        }
    }

    private fun dpToPx(context: Context, dp: Int): Int {
        val scale = context.resources.displayMetrics.density
        // Truncates toward zero, so 480 dp at density 1.5 gives 720 px.
        return (dp * scale).toInt()
    }

    private fun findHorizontalGridView(viewGroup: ViewGroup): HorizontalGridView? {
        for (i in 0 until viewGroup.childCount) {
            val child = viewGroup.getChildAt(i)
            if (child is HorizontalGridView) return child
            if (child is ViewGroup) {
                findHorizontalGridView(child)?.let { return it }
            }
        }
        return null
    }
}
