/*
 * Checks the publicApi address with the supplied function and yields the public server URL if the
 * check passes, otherwise null.
 */
package com.example.iptvdemo.activity

import com.example.iptvdemo.Constants

internal class ProbePublicApi(
    private val fetchApi: (String) -> Boolean,
    private val publicApi: String,
) {
    suspend operator fun invoke(): String? =
        if (fetchApi(publicApi)) {
            Constants.PUBLIC_SERVER_URL
        } else {
            null
        }
}
