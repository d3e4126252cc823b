/*
 * Holds a login reply: box credentials, response code, dates, operator and package ids and stream
 * URL; only freq is nullable and mapped by annotation.
 */
package com.example.iptvdemo.apidata

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    val box_id: String,
    val password: String,
    val response_code: Int,
    val is_force: Boolean,
    val activation_date: String,
    val operator_id: Int,
    val response: String,
    val gatewayname: String,
    val mobile_no: String,
    val package_id: Int,
    val vc: String,
    val streamurl: String,
    val username: String,
    val expiry_date: String,
    @SerializedName("freq") val freq: String?
)
