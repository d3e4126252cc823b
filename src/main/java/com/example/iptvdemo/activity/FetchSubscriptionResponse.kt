package com.example.iptvdemo.activity

import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.apidata.LoginResponse
import retrofit2.Response

/**
 * Runs the blocking getallresponce call that determines subscription validity.
 */
fun fetchSubscriptionResponse(
    api:     APIInterface,
    macAddr: String,
    tokenId: String
): Response<List<LoginResponse>> =
    api.getallresponce(
        mac        = macAddr,
        android_id = tokenId,
        status     = "1"
    ).execute()
