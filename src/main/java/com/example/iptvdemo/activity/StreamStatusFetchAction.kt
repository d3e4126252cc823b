/*
 * Fetches live stream status through the API and returns the raw Retrofit response for callers to
 * check.
 */
package com.example.iptvdemo.activity

import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.StreamStatus
import retrofit2.Response

internal class StreamStatusFetchAction(
    private val api: APIInterface,
) {
    suspend operator fun invoke(): Response<StreamStatus> =
        api.fetchLiveUserCount()
}
