package com.example.iptvdemo.activity

import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.StreamStatus

import retrofit2.Response

/* ---------------  Streaming status  -------------- */
internal suspend fun APIInterface.fetchStreamStatus(): Response<StreamStatus> = fetchLiveUserCount()
