/*
 * Subclassing TypeToken keeps the full List<JsonObject> type available at runtime despite erasure.
 */
package com.example.iptvdemo.activity

import com.google.common.reflect.TypeToken
import com.google.gson.JsonObject

internal class CachedAndroidIdType : TypeToken<List<JsonObject>>()
