/*
 * Carries one subscription plan from JSON, mapping snake_case keys such as customer_price to
 * camelCase properties.
 */
package com.example.iptvdemo.apidata

import com.google.gson.annotations.SerializedName

/**
 * Only productId is typed non-null; the name, type, price and channel count may be null.
 */
data class SubscriptionPlan(
    @SerializedName("product_name") val productName: String?,
    @SerializedName("product_type_name") val productTypeName: String?,
    @SerializedName("customer_price") val customerPrice: Double?,
    @SerializedName("channel_count") val channelCount: Int?,
    @SerializedName("product_id") val productId: String
)
