/*
 * Response wrapper holding a nullable Product list and optional error string.
 */
package com.example.iptvdemo.apidata

import com.google.gson.annotations.SerializedName

data class ProductListResponse(
    @SerializedName("product_list") val productList: List<Product>?,
    @SerializedName("error") val error: String?
)
