/*
 * Subclassing TypeToken keeps List<GetLandingChannels> available at runtime despite generic
 * erasure.
 */
package com.example.iptvdemo.activity

import com.example.iptvdemo.apidata.GetLandingChannels
import com.google.common.reflect.TypeToken

internal class BouquetCacheType : TypeToken<List<GetLandingChannels>>()
