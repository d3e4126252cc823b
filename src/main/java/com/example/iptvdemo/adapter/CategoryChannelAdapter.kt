/*
 * A RecyclerView adapter that shows channel cards with a logo, name and LCN, and passes the tapped
 * item to onChannelClick. Each bind reads several SharedPreferences values: a highlight color from
 * "AppPreferences" (falling back to selectedColor), an ENCRYPTION_ENABLED flag that decides
 * whether the name and logo URL go through EncryptionUtil.decrypt, and the last channel update
 * date and time used as a Glide cache signature. Focus scales a card from 0.9 to 1.1 and draws a
 * rounded stroke in that color. Detaching resets the scale to 1.0 and clears the background.
 */
package com.example.iptvdemo.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.preference.PreferenceManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.example.iptvdemo.EncryptionUtil
import com.example.iptvdemo.R
import com.example.iptvdemo.UdpChannels

/**
 * Adapter displays a list of TV channels with dynamic theming support
 *
 * @property items Dataset
 * @property onChannelClick Callback triggered when a channel is clicked
 * @property selectedColor Custom themed highlight color
 */
class CategoryChannelAdapter(
    private var items: List<UdpChannels.Content>,
    private val onChannelClick: (UdpChannels.Content) -> Unit
) : RecyclerView.Adapter<CategoryChannelAdapter.ChannelViewHolder>() {

    companion object {
        private const val TYPE_CHANNEL = 0
        private const val PREF_NAME = "AppPreferences"
        private const val KEY_SELECTED_COLOR = "selected_color_value"
    }

    /**
     * This value is only the fallback; a color stored under KEY_SELECTED_COLOR always wins, so
     * updateSelectedColor is visible only while that key is absent.
     */
    private var selectedColor: Int = Color.parseColor("#E50914") // default red

    /** Update data */
    fun updateList(newList: List<UdpChannels.Content>) {
        items = newList
        notifyDataSetChanged()
    }

    /** Update theme color dynamically */
    fun updateSelectedColor(color: Int) {
        selectedColor = color
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int = TYPE_CHANNEL

    /** Get selected color from SharedPreferences or fallback */
    private fun getSelectedColor(context: android.content.Context): Int {
        val sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        // Example: if the stored value is blue, blue is returned no matter what selectedColor
        // holds.
        return sp.getInt(KEY_SELECTED_COLOR, selectedColor)
    }


    private fun glideCacheSignature(context: android.content.Context): ObjectKey {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val time = prefs.getString("LAST_CHANNEL_UPDATE_TIME", "") ?: ""
        val date = prefs.getString("LAST_CHANNEL_UPDATE_DATE", "") ?: ""
        // The key changes whenever either stored value changes, so Glide fetches logos again
        // instead of reusing images cached under an older key.
        val version = "$date-$time" // unique for each update
        return ObjectKey(version)
    }

/**
 * ViewHolder for displaying channel info (logo, name, LCN)
 */
inner class ChannelViewHolder(
    itemView: CardView,
    val logoView: ImageView,
    val lcnTextView: TextView,
    val nameTextView: TextView
) : RecyclerView.ViewHolder(itemView)


override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
    val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_channel, parent, false)
    /**
     * The cast requires the root of item_channel to be a CardView; any other root type throws
     * ClassCastException.
     */
    return ChannelViewHolder(
        itemView as CardView,
        logoView = itemView.findViewById(R.id.logo_view),
        lcnTextView = itemView.findViewById(R.id.lcn_text_view),
        nameTextView = itemView.findViewById(R.id.name_text_view)
    )
}

override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
    val item = items[position]
    val context = holder.itemView.context

    // Retrieve themed color for current session
    val currentColor = getSelectedColor(context)

    // Reset view state before binding
    holder.itemView.scaleX = 0.9f
    // A recycled view may still carry the focused 1.1 scale and border, so both are reset here.
    holder.itemView.scaleY = 0.9f
    holder.itemView.setBackgroundColor(Color.TRANSPARENT)

    // Decrypt channel name if needed
    val prefs = PreferenceManager.getDefaultSharedPreferences(context)
    val isEncryptionOn = prefs.getBoolean("ENCRYPTION_ENABLED", false)
    // When the flag is on, both the name and the logo URL are decrypted.
    holder.nameTextView.text = if (isEncryptionOn) EncryptionUtil.decrypt(item.movieName) else item.movieName

    // Display LCN number
    holder.lcnTextView.text = "LCN: ${item.lcnNo}"


    if (isEncryptionOn) {
        val decryptedImageUrl = EncryptionUtil.decrypt(item.imageUrl)
        Glide.with(holder.logoView.context)
            .load(decryptedImageUrl)
            .signature(glideCacheSignature(context))
            .placeholder(R.drawable.iptv_default)
            .error(R.drawable.iptv_default)
            .fitCenter()
            .into(holder.logoView)
    } else {
        Glide.with(holder.logoView.context)
            .load(item.imageUrl)
            .signature(glideCacheSignature(context))
            .placeholder(R.drawable.iptv_default)
            .error(R.drawable.iptv_default)
            .fitCenter()
            .into(holder.logoView)
    }

    holder.nameTextView.apply {
        ellipsize = TextUtils.TruncateAt.MARQUEE
        // -1 repeats the marquee indefinitely. It scrolls only while the view is selected, which
        // the focus listener toggles.
        marqueeRepeatLimit = -1
        isSingleLine = true
        setHorizontallyScrolling(true)
    }

    // Apply themed border when focused
    holder.itemView.setOnFocusChangeListener { v, hasFocus ->
        v.animate().cancel()
        if (hasFocus) {
            v.scaleX = 1.1f
            v.scaleY = 1.1f

            val border = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = context.dpToPx(8).toFloat() // Bo góc nhẹ
                setStroke(context.dpToPx(3), currentColor) // Dùng màu động
                setColor(Color.TRANSPARENT)
            }
            v.background = border
            holder.nameTextView.isSelected = true
        } else {
            v.scaleX = 0.9f
            v.scaleY = 0.9f
            v.setBackgroundColor(Color.TRANSPARENT)
            holder.nameTextView.isSelected = false
        }
    }

    holder.itemView.setOnClickListener {
        onChannelClick(item)
        // Requesting focus after the callback also applies the focused scale and border to the
        // clicked card.
        holder.itemView.requestFocus()
    }
}

override fun getItemCount(): Int = items.size

override fun onViewDetachedFromWindow(holder: ChannelViewHolder) {
    holder.itemView.animate().cancel()
    // Detach restores 1.0 rather than 0.9; the next bind sets 0.9 again.
    holder.itemView.scaleX = 1.0f
    holder.itemView.scaleY = 1.0f
    holder.itemView.setBackgroundColor(Color.TRANSPARENT) // Remove border on detach
}

/**
 * Converts dp to px
 */
private fun Context.dpToPx(dp: Int): Int {
    // The result is truncated, not rounded. Example: 3dp at density 2.75 gives 8.25, which becomes
    // 8px.
    return (dp * resources.displayMetrics.density).toInt()
}
}
