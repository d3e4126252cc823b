/*
 * Holds an access token together with its token type string.
 */
package com.example.iptvdemo.apidata

data class LoginResponses(
    val accessToken: String,
    val tokenType: String,
)
