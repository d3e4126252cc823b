/*
 * Gson-mapped product entry: annotations map the snake_case JSON keys, and every field is
 * nullable, so absent keys leave null.
 */
package com.example.iptvdemo.apidata

import com.google.gson.annotations.SerializedName

data class Product(
    @SerializedName("product_name") val productName: String?,
    @SerializedName("product_type") val productType: String?,
    @SerializedName("rate") val rate: Double?,
    @SerializedName("product_id") val productId: Int?,
    @SerializedName("channel_count") val channelCount: Int?,
    @SerializedName("id") val id: Int?
)
