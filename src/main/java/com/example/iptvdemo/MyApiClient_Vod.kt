/*
 * Delegates to MyApiClient.getvodClient, so it returns the VOD-URL Retrofit and shares its caches.
 */
package com.example.iptvdemo

import android.content.Context
import retrofit2.Retrofit

object MyApiClient_Vod {

    fun getIptvClient(context:Context):Retrofit{

        return MyApiClient.getvodClient(context)
    }
}
