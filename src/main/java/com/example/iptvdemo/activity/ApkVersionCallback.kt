/*
 * Reads a Retrofit list of JSON objects and stores the first object's "debug_enabled" flag as the
 * "DEBUG_ENABLEDAPI" preference. Failed calls, unsuccessful responses and empty lists leave the
 * stored value as it was.
 */
package com.example.iptvdemo.activity

import android.content.SharedPreferences
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ApkVersionCallback(private val sharedPreferences: SharedPreferences) : Callback<List<JsonObject>> {
    override fun onResponse(call: Call<List<JsonObject>>, response: Response<List<JsonObject>>) {
        if (response.isSuccessful && !response.body().isNullOrEmpty()) {
            val data = response.body()!![0]
            // A missing "debug_enabled" key falls back to false. Only the first element of the
            // list is ever read.
            val debugEnabled = data.get("debug_enabled")?.asBoolean ?: false
            if (debugEnabled) {
                sharedPreferences.edit().putBoolean("DEBUG_ENABLEDAPI", true).apply()
            } else {
                sharedPreferences.edit().putBoolean("DEBUG_ENABLEDAPI", false).apply()
            }
        }
    }
    override fun onFailure(call: Call<List<JsonObject>>, t: Throwable) {
    }
}
