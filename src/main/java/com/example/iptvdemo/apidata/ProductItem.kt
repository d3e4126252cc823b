/*
 * Product record whose property names match the JSON keys directly.
 */
package com.example.iptvdemo.apidata

data class ProductItem(
    val product_type: String,
    val rate: Double,
    val product_id: Int,
    val id: Int,
    val product_name: String
)
