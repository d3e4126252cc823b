package com.example.iptvdemo

import com.google.gson.annotations.SerializedName

/**
 * Data class representing the API notification model.
 */
data class ApiNotification(
    @SerializedName("id")
    val id: Int,
    
    @SerializedName("title")
    val title: String?,
    
    @SerializedName("category")
    val category: String,
    
    @SerializedName("date")
    val date: String,
    
    @SerializedName("type")
    val type: String
)
