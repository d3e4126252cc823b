package com.example.iptvdemo.activity

import android.app.Activity
import android.content.SharedPreferences
import android.util.Log
import com.example.iptvdemo.apidata.subinformation
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Stores the subscriber's operator (LCO) details from getSubscriberDetails.do as JSON under
 * "lco_details", where ContactSupportActivity reads them. Only the first record is used; a failed or
 * empty reply keeps what was stored before.
 */
class SubDetailsCallback(
    private val prefs: SharedPreferences,
    private val activity: Activity
) : Callback<List<subinformation>> {

    override fun onResponse(call: Call<List<subinformation>>, response: Response<List<subinformation>>) {
        val details = response.body()?.firstOrNull()
        if (response.isSuccessful && details != null) {
            prefs.edit()
                .putString("lco_details", Gson().toJson(details.lco_details.orEmpty()))
                .apply()
        } else {
            Log.e("SubDetails", "No subscriber details, code ${response.code()}")
        }
    }

    override fun onFailure(call: Call<List<subinformation>>, t: Throwable) {
        Log.e("SubDetails", "API Failed: ${t.message}")
    }
}
