/*
 * Shows color swatches from `ColorItem`s, each filled with its color resource and marked by an
 * indicator when its `isSelected` flag is true. Selection lives in those item flags, not in the
 * adapter. A click sets the flag on the clicked item only, rebinds all rows, then reports the item
 * to `onColorSelected`. `updateColors` swaps in a new list, whose own flags decide what is shown
 * as selected.
 */
package com.example.iptvdemo.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.example.iptvdemo.databinding.ItemColorSwatchBinding
import com.example.iptvdemo.model.ColorItem

class ColorPickerAdapter(
    private val context: Context,
    private var colors: List<ColorItem>,
    private val findPosition: (ColorItem) -> Int,
    private val onColorSelected: (ColorItem) -> Unit
) : RecyclerView.Adapter<ColorPickerAdapter.ColorViewHolder>() {

    companion object {
        private const val TAG = "ColorPickerAdapter"
    }

    inner class ColorViewHolder(private val binding: ItemColorSwatchBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            itemView.setOnClickListener {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    val selectedColor = colors[adapterPosition]
                    Log.d(TAG, "Color clicked: ${selectedColor.name} at position $adapterPosition")
                    
                    // Update selection
                    colors.forEachIndexed { index, color ->
                        color.isSelected = index == adapterPosition
                    }
                    // A full rebind is used because the previously selected item is not tracked
                    // and could be at any position.
                    notifyDataSetChanged()
                    
                    onColorSelected(selectedColor)
                }
            }
        }

        fun bind(colorItem: ColorItem) {
            try {
                // An invalid resource id makes `getColor` throw. The catch only logs, so the
                // recycled view keeps whatever color and indicator it showed before.
                val color = ContextCompat.getColor(context, colorItem.colorResId)
                binding.apply {
                    // Set the color circle background
                    colorSwatch.setCardBackgroundColor(color)
                    
                    // Show/hide selection indicator
                    selectedIndicator.visibility = if (colorItem.isSelected) View.VISIBLE else View.INVISIBLE
                    
                    Log.d(TAG, "Color bound: ${colorItem.name}, selected: ${colorItem.isSelected}")
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error binding color: ${colorItem.name}", e)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val binding = ItemColorSwatchBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ColorViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        holder.bind(colors[position])
        Log.d(TAG, "Binding position $position: ${colors[position].name}, selected: ${colors[position].isSelected}")
    }

    override fun getItemCount(): Int = colors.size

    /**
     * Nothing is reset here, so the selected swatch is whichever items in `newColors` already
     * carry the flag.
     */
    fun updateColors(newColors: List<ColorItem>) {
        colors = newColors
        notifyDataSetChanged()
    }
}
