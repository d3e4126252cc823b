package com.example.iptvdemo.activity

import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.apidata.LoginResponse

import retrofit2.Response

/**
 * Synchronously fetches the login/subscription response for this device.
 */
internal fun fetchSubscriptionResponse(
    api: APIInterface,
    macId: String,
    androidId: String
): Response<List<LoginResponse>> = api.getallresponce(macId, androidId, "1").execute()
