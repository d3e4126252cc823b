/*
 * Runs getallresponce synchronously with the mac and android ids and a fixed "1", returning the
 * raw Retrofit response; it must run off the main thread.
 */
package com.example.iptvdemo.activity

import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.apidata.LoginResponse

import retrofit2.Response

class SubscriptionStatusRequest(
    private val api: APIInterface,
    private val macId: String,
    private val androidId: String
) {
    fun invokeSuspend(): Response<List<LoginResponse>> {
        val call = api.getallresponce(macId, androidId, "1")
        return call.execute() // Retrofit synchronous call inside coroutine
    }
}
