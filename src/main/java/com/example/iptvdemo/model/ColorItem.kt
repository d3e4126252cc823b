/*
 * Serializable named color resource with a mutable flag marking whether it is selected.
 */
package com.example.iptvdemo.model

import java.io.Serializable

data class ColorItem(
    val name: String,
    val colorResId: Int,
    var isSelected: Boolean = false
) : Serializable
