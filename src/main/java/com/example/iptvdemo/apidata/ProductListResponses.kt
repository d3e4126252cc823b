/*
 * Wrapper holding a product_list of ProductItem records, matched by property name.
 */
package com.example.iptvdemo.apidata

data class ProductListResponses(
    val product_list: List<ProductItem>
)
