/*
 * Subclassing TypeToken keeps List<allclientip> available at runtime despite generic erasure.
 */
package com.example.iptvdemo.activity

import com.example.iptvdemo.apidata.allclientip
import com.google.common.reflect.TypeToken

internal class CachedDeviceType : TypeToken<List<allclientip>>()
