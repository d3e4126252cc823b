package com.example.iptvdemo.activity

import com.example.iptvdemo.Constants

internal class ProbePublicApi(
    private val activity: LauncherActivity,
    private val publicApi: String,
) {
    /**
     * Returns the fixed base URL when fetchApi succeeds, otherwise null.
     */
    suspend operator fun invoke(): String? =
        if (activity.fetchApi(publicApi)) {
            Constants.LOCAL_SERVER_URL
        } else {
            null
        }
}
