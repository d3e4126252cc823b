/*
 * Holds the identity, roles and token that fetchtokenaccess returns.
 */
package com.example.iptvdemo

data class Accesstoken(
    val id: Int,
    val username: String,
    val email: String,
    val roles: List<String>,
    val tokenType: String,
    val accessToken: String

)
