/*
 * RecyclerView adapter that shows NotificationItem rows with title, message and time text, plus
 * two indicator views colored by the item's type. The type string picks the color in bind. The
 * list is a public var, and reassigning it makes the adapter send no change notification by
 * itself.
 */
package com.example.iptvdemo

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

class NotificationAdapter(private val context: Context, var notificationList: List<NotificationItem>) : RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.notification_list_item, parent, false)
        return NotificationViewHolder(view)
    }

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        holder.bind(notificationList[position])
    }

    override fun getItemCount(): Int {
        return notificationList.size
    }

    /**
     * It is inner so that bind can use the adapter's context to resolve colors.
     */
    inner class NotificationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.item_title)
        private val message: TextView = itemView.findViewById(R.id.item_message)
        private val time: TextView = itemView.findViewById(R.id.item_time)
        private val indicatorLine: View = itemView.findViewById(R.id.item_indicator_line)
        private val indicatorDot: View = itemView.findViewById(R.id.item_indicator_dot)

        fun bind(notification: NotificationItem) {
            title.text = notification.title
            message.text = notification.message
            time.text = notification.timeAgo

            // For example, type "live" gives notification_blue, while "Live" or an unknown type
            // falls to darker_gray, because matching is exact and case-sensitive.
            val color = when (notification.type) {
                "movie" -> ContextCompat.getColor(context, R.color.notification_red)
                "live" -> ContextCompat.getColor(context, R.color.notification_blue)
                "update" -> ContextCompat.getColor(context, R.color.notification_green)
                else -> ContextCompat.getColor(context, android.R.color.darker_gray)
            }

            (indicatorDot.background?.mutate() as? GradientDrawable)?.setColor(color)

            val drawable = indicatorLine.background
            // The wrapper is mutated before tinting so the tint stays per row, and assigning it
            // back makes the view draw the tinted copy.
            val wrapped = DrawableCompat.wrap(drawable).mutate()
            DrawableCompat.setTint(wrapped, color)
            indicatorLine.background = wrapped
        }
    }
}
