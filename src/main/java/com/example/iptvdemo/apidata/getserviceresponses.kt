/*
 * Holds one service-status record: a Boolean flag per service, plus channel id, package status and
 * add-on status strings.
 */
package com.example.iptvdemo.apidata

data class getserviceresponses(
    val ml_service: Boolean,
    val fp_service: Boolean,
    val isEmm: Boolean,
    val isEcm: Boolean,
    val wmservice: Boolean,
    val msg_service: Boolean,
    val channel_id: String,
    val sl_service: Boolean,
    val pkg_status: String,
    val addon_status: String
)
