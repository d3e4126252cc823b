/*
 * Holds an operator's address, contact, id, email and names; every field is nullable.
 */
package com.example.iptvdemo.apidata

data class LcoDetails(
    val address: String?,
    val contact: Long?,
    val operatorid: Int?,
    val email: String?,
    val operatorname: String?,
    val subscribername: String?
)
