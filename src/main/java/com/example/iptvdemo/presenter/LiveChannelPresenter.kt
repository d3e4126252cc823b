/*
 * Leanback presenter that renders live channels and a See More entry as focusable cards in a row.
 * onCreateViewHolder inflates each card once per holder and gives it a focus border in the accent
 * colour and a scale-up on focus. onBindViewHolder fills poster, title and tag for the bound item,
 * then sets a click that either starts LiveExoPlayerActivity with the channel's URL, name, image
 * and id, or clicks the activity's nav_home_container view. The accent colour is read from
 * SharedPreferences each time a drawable is built, and onUnbindViewHolder releases the poster
 * through Glide while the activity is alive.
 */
package com.example.iptvdemo.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.bumptech.glide.Glide
import com.example.iptvdemo.R
import com.example.iptvdemo.SeeMoreItem
import com.example.iptvdemo.activity.LiveExoPlayerActivity
import com.example.iptvdemo.apidata.OverallVerticalList

/**
 * The held Context is used for preferences, Glide, screen density and starting activities; the See
 * More click and the Glide path in unbind only act when it is an Activity.
 */
class LiveChannelPresenter(private val context: Context) : Presenter() {

    companion object {
        private const val PREF_NAME = "AppPreferences"
        private const val KEY_SELECTED_COLOR = "selected_color_value"
    }

    /**
     * Reads the private AppPreferences file on every call, so each drawable built later picks up a
     * colour saved elsewhere; with nothing saved, the parsed hard-coded default is returned.
     */
    private fun getSelectedColor(): Int {
        val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        return sharedPref.getInt(KEY_SELECTED_COLOR, Color.parseColor("#E50914"))
    }

    /**
     * Multiplies by screen density and truncates: 3dp at density 1.5 gives 4.5, stored as 4px; at
     * density 2.0 it gives 6px.
     */
    private fun dpToPx(dp: Int): Int {
        val scale = context.resources.displayMetrics.density
        return (dp * scale).toInt()
    }

    /**
     * This drawable is built once per card in onCreateViewHolder, so a colour saved after a card
     * was created only shows on cards created later.
     */
    private fun createFocusBorderDrawable(): StateListDrawable {
        val selectedColor = getSelectedColor()
        val stateListDrawable = StateListDrawable()

        val borderWidthDp = 3
        val borderRadiusDp = 12
        val borderWidthPx = dpToPx(borderWidthDp)
        val borderRadiusPx = dpToPx(borderRadiusDp)

        // Focused state drawable (border visible)
        val focusedDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = borderRadiusPx.toFloat()
            setStroke(borderWidthPx, selectedColor) // 3dp border with selected color
            setColor(Color.TRANSPARENT) // No background
        }

        // Normal state drawable (no border)
        val normalDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(Color.TRANSPARENT) // No background
        }

        // Add states to StateListDrawable
        stateListDrawable.addState(intArrayOf(android.R.attr.state_focused), focusedDrawable)
        // A StateListDrawable uses the first state set that matches, and an empty set matches
        // every state, so this fallback has to be added after the focused entry or the border
        // would never appear.
        stateListDrawable.addState(intArrayOf(), normalDrawable)

        return stateListDrawable
    }

    private fun createTagBackgroundDrawable(): GradientDrawable {
        val selectedColor = getSelectedColor()
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dpToPx(4).toFloat()
            setColor(selectedColor)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.live_channel_card, parent, false)

        view.isFocusable = true
        // Allowing focus in touch mode lets a touched card take focus too, so the border and scale
        // follow touch as well as D-pad moves.
        view.isFocusableInTouchMode = true

        // Set the focus border drawable with selected color
        view.background = createFocusBorderDrawable()

        // Scale the card up while it has focus
        view.setOnFocusChangeListener { v, hasFocus ->
            val scale = if (hasFocus) 1.1f else 1f

            // Starting a new animation on the same properties replaces one still running, so quick
            // focus changes don't stack scales.
            v.animate()
                .scaleX(scale)
                .scaleY(scale)
                .setDuration(150)
                .start()
        }

        return ViewHolder(view)
    }

override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
    val imgPoster = viewHolder.view.findViewById<ImageView>(R.id.imgPoster)
    val tvTag = viewHolder.view.findViewById<TextView>(R.id.tvTag)
    val tvTitle = viewHolder.view.findViewById<TextView>(R.id.tvTitle)

    // Apply selected color to tvTag
    tvTag.background = createTagBackgroundDrawable()
    // The tag background above is rebuilt on every bind, so unlike the card border it reflects the
    // currently saved colour each time a card is reused.
    tvTag.setTextColor(Color.WHITE)

    // Any item that is not a SeeMoreItem is cast to Content, so an item of another type throws
    // ClassCastException here.
    when (item) {
        is SeeMoreItem -> {
            Glide.with(context).load(R.drawable.seemore).into(imgPoster)
            tvTitle?.text = "See More"
            tvTag?.visibility = View.GONE

            // Listeners are reset on each bind because reused views keep the previous item's
            // listener; this one forwards the click to the activity's nav_home_container view and
            // does nothing when the context is not an Activity.
            viewHolder.view.setOnClickListener {
                val activity = context as? Activity ?: return@setOnClickListener
                val categoryTab = activity.findViewById<View>(R.id.nav_home_container)
                categoryTab?.performClick()
            }
        }
        else -> {
            val content = item as OverallVerticalList.Content
            Glide.with(context).load(content.imageUrl).error(R.drawable.iptv_default).into(imgPoster)
            tvTitle?.text = content.movieName

            // Show LIVE tag and launch player
            tvTag?.text = "LIVE"
            tvTag?.visibility = View.VISIBLE

            // The lambda captures this bind's content, so a reused card opens the channel it now
            // shows; the id is sent as a String and the remaining extras are fixed values.
            viewHolder.view.setOnClickListener {
                val intent = Intent(context, LiveExoPlayerActivity::class.java).apply {
                    putExtra("EXTRA_CHANNEL_URL", content.videoUrl)
                    putExtra("EXTRA_CHANNEL_NAME", content.movieName)
                    putExtra("EXTRA_CHANNEL_IMAGE", content.imageUrl)
                    putExtra("EXTRA_CHANNEL_ID", content.id.toString())
                    putExtra("EXTRA_CHANNEL_LCN", "")
                    putExtra("EXTRA_CATEGORY_ID", 0)
                    putExtra("EXTRA_CHANNEL_POSITION", 0)
                    putExtra("POSITION_NOT_GET", true)
                    putExtra("CURRENT_CHANNEL", false)
                }
                context.startActivity(intent)
            }
        }
    }
}


    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        val imgPoster = viewHolder.view.findViewById<ImageView>(R.id.imgPoster)

        // Only use Glide while the hosting activity is still alive
        val activity = context as? Activity
        // Glide.with rejects an activity that is already destroyed, so Glide is used only while
        // the activity is alive; otherwise, including a non-Activity context, just the drawable is
        // dropped.
        if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
            Glide.with(activity).clear(imgPoster)
            return
        }

        imgPoster.setImageDrawable(null)
    }
}
