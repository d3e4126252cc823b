package com.example.iptvdemo.activity

internal class ProbeLocalApi(
    private val fetchApi: (String) -> Boolean,
    private val localApi: String,
) {
    /**
     * Returns the fixed base URL when fetchApi succeeds, otherwise null.
     */
    suspend operator fun invoke(): String? =
        if (fetchApi(localApi)) {
            "http://192.168.50.35:8080"
        } else {
            null
        }
}
