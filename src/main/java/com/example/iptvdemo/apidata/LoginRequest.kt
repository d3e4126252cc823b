package com.example.iptvdemo.apidata

/**
 * JSON body of POST rsms/api/auth/signin (APIInterface.login). Gson writes the property names as
 * the JSON keys, so renaming either one changes the request.
 */
data class LoginRequest(
    val username: String,
    val password: String
)
