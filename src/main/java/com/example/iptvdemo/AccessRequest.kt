package com.example.iptvdemo

/**
 * JSON body of POST /api/auth/login (APIInterface.fetchtokenaccess); the reply is Accesstoken.
 * Callers pass the two values positionally, username first. Gson writes the property names as the
 * JSON keys.
 */
data class AccessRequest(
    val username: String,
    val password: String
)
