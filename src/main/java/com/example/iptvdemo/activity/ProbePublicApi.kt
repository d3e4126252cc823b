package com.example.iptvdemo.activity

internal class ProbePublicApi(
    private val fetchApi: (String) -> Boolean,
    private val publicApi: String,
) {
    /**
     * Returns the fixed base URL when fetchApi succeeds, otherwise null.
     */
    suspend operator fun invoke(): String? =
        if (fetchApi(publicApi)) {
            "http://192.168.50.35:8080"
        } else {
            null
        }
}
