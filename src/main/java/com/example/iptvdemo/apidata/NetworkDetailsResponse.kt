/*
 * Holds a network's branding and display settings; the logo and both flags are non-null, while the
 * other fields are nullable.
 */
package com.example.iptvdemo.apidata

data class NetworkDetailsResponse(
    val network_logo: String,
    val network_id: String?,
    val network_name: String?,
    val watermark_text: String?,
    val watermark_logo: String?,
    val is_image: Boolean,
    val is_multiscreen: Boolean
)
