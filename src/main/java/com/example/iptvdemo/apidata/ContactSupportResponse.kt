/*
 * Gson model for the contact-support reply. It holds several contact fields and a success flag,
 * each bound to the JSON key of the same name.
 */
package com.example.iptvdemo.apidata

import com.google.gson.annotations.SerializedName

data class ContactSupportResponse(
    @SerializedName("whatsapp") val whatsapp: String,
    @SerializedName("address") val address: String,
    @SerializedName("success") val success: Boolean,
    @SerializedName("contactNumber") val contactNumber: String,
    @SerializedName("email") val email: String
)
