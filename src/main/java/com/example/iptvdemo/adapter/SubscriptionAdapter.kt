/*
 * Shows subscription plans as bordered cards and highlights the plan whose productId matches a
 * stored current id. onBindViewHolder decides whether each plan is current, and ViewHolder.bind
 * then fills the name, type, a fixed feature list, the border and the "current" chip. The current
 * id is kept separately from the plan list, so it survives updateData. Setting it redraws nothing
 * by itself.
 */
package com.example.iptvdemo.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.example.iptvdemo.R
import com.example.iptvdemo.apidata.SubscriptionPlan

class SubscriptionAdapter(
    private val context: Context,
    private var plans: List<SubscriptionPlan>
) : RecyclerView.Adapter<SubscriptionAdapter.ViewHolder>() {

    /**
     * This is compared with each plan's productId when a row is bound. Null means no current plan
     * is known.
     */
    private var currentProductId: String? = null

    /**
     * This only stores the id. Rows already on screen change only after a later bind, such as from
     * updateData.
     */
    fun setCurrentProductId(productId: String?) {
        this.currentProductId = productId
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val productNameTextView: TextView = itemView.findViewById(R.id.productNameTextView)
        private val productTypeTextView: TextView = itemView.findViewById(R.id.productTypeTextView)
        private val featuresLayout: LinearLayout = itemView.findViewById(R.id.featuresLayout)
        private val currentPlanChip: TextView = itemView.findViewById(R.id.currentPlanChip)

        /**
         * Rows can take focus from key navigation as well as touch.
         */
        init {
            itemView.isFocusable = true
            itemView.isFocusableInTouchMode = true
        }

        fun bind(plan: SubscriptionPlan, isCurrent: Boolean) {
            productNameTextView.text = plan.productName ?: "N/A"
            productTypeTextView.text = plan.productTypeName ?: ""

            // Rows are recycled, so feature views from an earlier bind must be removed first.
            // Otherwise they would pile up.
            featuresLayout.removeAllViews()
            // Dynamically add features as TextViews
            val features = mutableListOf<String>()
            // The feature lines are fixed text and are the same for every plan.
            features.add("HD Quality")
            features.add("Watch on 1 Device")
            for (feature in features) {
                val featureTextView = TextView(itemView.context)
                featureTextView.text = "• $feature"
                featureTextView.setTextColor(ContextCompat.getColor(featureTextView.context, android.R.color.white))
                featureTextView.textSize = 14f
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // The margin is in pixels, not dp.
                params.bottomMargin = 8
                featureTextView.layoutParams = params
                featuresLayout.addView(featureTextView)
            }

                // Dynamic border logic based on current plan
            val borderDrawable = android.graphics.drawable.GradientDrawable()
            // A new drawable is built on every bind. The corner radius and stroke widths are in
            // pixels.
            borderDrawable.cornerRadius = 8f

            if (isCurrent) {
                // Green border for current plan
                    borderDrawable.setColor(Color.TRANSPARENT)
                // The current plan gets a transparent fill and a 4px stroke. The other branch sets
                // only a 1px stroke.
                borderDrawable.setStroke(4, ContextCompat.getColor(context, R.color.green_glass_medium))
                currentPlanChip.visibility = View.VISIBLE
            } else {
                // Blue border for other plans
                borderDrawable.setStroke(1, ContextCompat.getColor(context, R.color.blue_glass_medium))
                // The chip is set to GONE rather than INVISIBLE, so a recycled row that last
                // showed the current plan neither keeps the chip nor reserves its space.
                currentPlanChip.visibility = View.GONE
            }

            itemView.background = borderDrawable
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_subscription_plan, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val plan = plans[position]

        // A plan without a product id counts as current only when no current id is set.
        val isCurrentPlan = plan.productId?.let { it == currentProductId } ?: (currentProductId == null)

        // For example, with current id "A", plan "A" is current and plan "B" is not. With no
        // current id, only plans without a productId are marked.
        holder.bind(plan, isCurrentPlan)
    }

    override fun getItemCount(): Int = plans.size

    /**
     * This replaces the list and redraws all rows. The current id is kept.
     */
    fun updateData(newPlans: List<SubscriptionPlan>) {
        plans = newPlans
        notifyDataSetChanged()
    }
}
