/*
 * Data class holding one category name; equality and copy depend on that name alone.
 */
package com.example.iptvdemo

data class SeeMoreItem(
    val categoryName: String
)
