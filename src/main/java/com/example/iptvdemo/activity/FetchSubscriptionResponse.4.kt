package com.example.iptvdemo.activity

import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.apidata.LoginResponse

import retrofit2.Response

internal fun fetchSubscriptionResponse(
    apiService: APIInterface,
    macId: String,
    deviceId: String
): Response<List<LoginResponse>> {
    return apiService.getallresponce(macId, deviceId, "1").execute()
}
