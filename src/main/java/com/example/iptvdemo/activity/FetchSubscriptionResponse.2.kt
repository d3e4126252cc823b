package com.example.iptvdemo.activity

import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.apidata.LoginResponse
import retrofit2.Response

/**
 * One blocking request for this device. Prefer calling from [kotlinx.coroutines.Dispatchers.IO].
 */
internal fun fetchSubscriptionResponse(
    api: APIInterface,
    macId: String,
    androidId: String
): Response<List<LoginResponse>> = api.getallresponce(macId, androidId, "1").execute()
