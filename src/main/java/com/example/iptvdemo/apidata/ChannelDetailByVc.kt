/*
 * Channel name, type, package name and numeric id, with property names kept in snake_case.
 */
package com.example.iptvdemo.apidata

data class ChannelDetailByVc(
    val channel_name: String,
    val type_name: String,
    val package_name: String,
    val channel_id: Int
)
