/*
 * Wraps the suspending fetchLiveUserCount call and returns the raw Retrofit response without
 * checking its status.
 */
package com.example.iptvdemo.activity

import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.StreamStatus
import retrofit2.Response

internal class LiveUserCountFetch(
    private val api: APIInterface
) {
    suspend fun call(): Response<StreamStatus> {
        return api.fetchLiveUserCount()
    }
}
