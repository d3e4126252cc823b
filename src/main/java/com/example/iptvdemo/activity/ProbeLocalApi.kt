/*
 * Checks the localApi address with the supplied function and yields the local server URL if the
 * check passes, otherwise null.
 */
package com.example.iptvdemo.activity

import com.example.iptvdemo.Constants

internal class ProbeLocalApi(
    private val fetchApi: (String) -> Boolean,
    private val localApi: String,
) {
    suspend operator fun invoke(): String? =
        if (fetchApi(localApi)) {
            Constants.LOCAL_SERVER_URL
        } else {
            null
        }
}
