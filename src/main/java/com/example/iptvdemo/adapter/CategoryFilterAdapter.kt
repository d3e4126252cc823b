/*
 * Shows category names as a selectable list of TextViews and highlights exactly one row, tracked
 * by `selectedPosition`. A click moves the highlight, rebinds the old and new rows, then reports
 * the category string to `onCategoryClick`. Each bind reads the highlight color from the
 * "AppPreferences" shared preferences and builds a state-based background from it, so a color
 * change only shows after rows are rebound. `updateCategories` replaces the list and resets the
 * selection, while `refreshWithNewFocusColor` forces every row to rebind with the stored color.
 */
package com.example.iptvdemo.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.iptvdemo.R

class CategoryFilterAdapter(
    private val context: Context,
    private var categories: List<String>,
    private val onCategoryClick: (String) -> Unit
) : RecyclerView.Adapter<CategoryFilterAdapter.CategoryViewHolder>() {

    /**
     * Index of the highlighted row. It starts at 0 even before any categories arrive, and becomes
     * NO_POSITION only when `updateCategories` receives an empty list.
     */
    private var selectedPosition = 0
    
    companion object {
        private const val TAG = "CategoryFilterAdapter"
    }

    inner class CategoryViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView) {
        init {
            itemView.setOnClickListener {
                // Skip clicks on a holder that is being removed or is not yet laid out, since
                // indexing `categories` with NO_POSITION would fail.
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    if (selectedPosition != adapterPosition) {
                        // Rebind the previously selected row so it loses its highlight. For
                        // example, with row 2 selected and row 5 clicked, rows 2 and 5 are both
                        // rebound, and no other row is.
                        if (selectedPosition != RecyclerView.NO_POSITION) {
                            notifyItemChanged(selectedPosition)
                        }
                        selectedPosition = adapterPosition
                        notifyItemChanged(selectedPosition)
                    }
                    // The callback fires even when the already selected row is clicked again.
                    onCategoryClick(categories[adapterPosition])
                }
            }
        }
    }

    fun updateCategories(newCategories: List<String>, preselectedPosition: Int = 0) {
        categories = newCategories
        // `preselectedPosition` is stored as given, with no range check against the new list's
        // size.
        selectedPosition = if (categories.isEmpty()) RecyclerView.NO_POSITION else preselectedPosition
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_category_filter, parent, false) as TextView
        return CategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.textView.text = categories[position]
        
        // Reading preferences on every bind is what lets `refreshWithNewFocusColor` apply a new
        // color without any other state.
        val prefs = context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE)
        val selectedColor = prefs.getInt("selected_color_value", Color.parseColor("#E50914"))
        
        val drawable = createDynamicCategoryBackground(position == selectedPosition, selectedColor)
        holder.itemView.background = drawable
        
        // Update text color to ensure it's white for all states
        updateTextColor(holder.textView, position == selectedPosition, selectedColor)
        
        // The `isSelected` flag drives both the state-list background and the text color list, so
        // it must match `selectedPosition`.
        holder.itemView.isSelected = selectedPosition == position
        
        // Reset scale and elevation on items that are not focused
        if (!holder.itemView.isFocused) {
            holder.itemView.scaleX = 1.0f
            holder.itemView.scaleY = 1.0f
            holder.itemView.translationZ = 0f
        }
    }

    
    /**
     * All four states resolve to white. The state sets mirror the background's states, so only the
     * background distinguishes selection and focus.
     */
    private fun updateTextColor(textView: TextView, isSelected: Boolean, selectedColor: Int) {
        // Use ColorStateList to ensure white text for focus, selected, and normal states
        val colorStateList = android.content.res.ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_focused, android.R.attr.state_selected), // Selected + focused
                intArrayOf(android.R.attr.state_focused), // Focused only
                intArrayOf(android.R.attr.state_selected), // Selected only
                intArrayOf() // Default state
            ),
            intArrayOf(
                android.graphics.Color.WHITE, // Selected + focused
                android.graphics.Color.WHITE, // Focused only
                android.graphics.Color.WHITE, // Selected only
                android.graphics.Color.WHITE  // Default
            )
        )
        
        textView.setTextColor(colorStateList)
    }

    override fun getItemCount(): Int = categories.size
    
    /**
     * Returns NO_POSITION when the current list is empty.
     */
    fun getSelectedPosition(): Int = selectedPosition
    
    /**
     * Force refresh with new focus color
     */
    fun refreshWithNewFocusColor() {
        notifyDataSetChanged()
    }

    /**
     * Create a state-based background using the selected color for focus and selection
     */
    private fun createDynamicCategoryBackground(isSelected: Boolean, selectedColor: Int): Drawable {
        // `StateListDrawable` uses the first entry whose states match. That is why
        // focused+selected is added before focused-only and selected-only, and the empty set comes
        // last as the fallback.
        val stateList = StateListDrawable()

        // Colors
        val transparentWhite = Color.parseColor("#80FFFFFF")

        // Focused + selected drawable with selected color stroke
        val focusStroke = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dpToPx(8, context).toFloat()
            setStroke(dpToPx(2, context), selectedColor) // Use selected color
            setColor(android.graphics.Color.TRANSPARENT)
        }

        // The colored ring is drawn underneath, and a black rectangle inset by 2dp sits on top, so
        // only a 2dp colored border shows around black. At density 2.0 both the stroke and the
        // inset are 4px.
        val focusLayers = LayerDrawable(
            arrayOf(
                focusStroke,
                InsetDrawable(GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = dpToPx(8, context).toFloat()
                    setColor(android.graphics.Color.BLACK)
                }, dpToPx(2, context))
            )
        )

        // Focus drawable with selected color stroke
        val selectedFocusStroke = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dpToPx(8, context).toFloat()
            setStroke(dpToPx(2, context), selectedColor) // Use selected color
            setColor(android.graphics.Color.TRANSPARENT)
        }

        val selectedFocusLayers = LayerDrawable(
            arrayOf(
                selectedFocusStroke,
                InsetDrawable(GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = dpToPx(8, context).toFloat()
                    setColor(android.graphics.Color.BLACK)
                }, dpToPx(2, context))
            )
        )

        // Selected drawable with filled selected color
        val selectedFill = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dpToPx(8, context).toFloat()
            setColor(selectedColor) // Use selected color for fill
        }

        // Normal drawable with transparent white stroke
        val normalStroke = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dpToPx(8, context).toFloat()
            setStroke(dpToPx(1, context), transparentWhite)
            setColor(android.graphics.Color.TRANSPARENT)
        }

        // The unfocused, unselected look is a 1dp translucent white ring around black, built the
        // same way with a 1dp inset.
        val normalLayers = LayerDrawable(
            arrayOf(
                normalStroke,
                InsetDrawable(GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = dpToPx(8, context).toFloat()
                    setColor(android.graphics.Color.BLACK)
                }, dpToPx(1, context))
            )
        )

        // Define states
        stateList.addState(intArrayOf(android.R.attr.state_focused, android.R.attr.state_selected), focusLayers)
        stateList.addState(intArrayOf(android.R.attr.state_focused), selectedFocusLayers)
        // When selected without focus, the whole chip is filled with the stored color instead of
        // showing a ring.
        stateList.addState(intArrayOf(android.R.attr.state_selected), selectedFill)
        stateList.addState(intArrayOf(), normalLayers)

        return stateList
    }


    /**
     * Helper method to convert DP to pixels
     */
    private fun dpToPx(dp: Int, context: Context): Int {
        val density = context.resources.displayMetrics.density
        // The conversion truncates toward zero. For example, 2dp at density 1.5 gives 3px, and 1dp
        // at density 0.75 gives 0px.
        return (dp * density).toInt()
    }
}
