/*
 * Holds one subscriber's account record, with every date kept as a plain string rather than
 * parsed.
 */
package com.example.iptvdemo.apidata

/**
 * Every property, including the lco_details list, is nullable, so each needs a null check before
 * use.
 */
data class subinformation(
    val activation_date: String?,
    val operator_id: Int?,
    val suspend_status: Boolean?,
    val reactivation_date: String?,
    val expiry_date: String?,
    val mobile_no: String?,
    val package_id: Int?,
    val vc: String?,
    val deactivation_date: String?,
    val current_status: Int?,
    val created_date: String?,
    val last_updated_date: String?,
    val isblock_box: Boolean?,
    val lco_name: String?,
    val email: String?,
    val username: String?,
    val subscribername: String?,
    val lco_details: List<LcoDetails>?

)
