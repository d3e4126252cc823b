package com.example.iptvdemo

/**
 * Holds one titled group of items of any element type.
 */
data class GroupedSearchResult<T>(
    val categoryTitle: String,
    val items: List<T>
)
