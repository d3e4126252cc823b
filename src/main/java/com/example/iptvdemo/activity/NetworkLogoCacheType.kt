/*
 * Subclassing TypeToken keeps List<NetworkDetailsResponse> available at runtime despite generic
 * erasure.
 */
package com.example.iptvdemo.activity

import com.example.iptvdemo.apidata.NetworkDetailsResponse
import com.google.common.reflect.TypeToken

internal class NetworkLogoCacheType : TypeToken<List<NetworkDetailsResponse>>()
