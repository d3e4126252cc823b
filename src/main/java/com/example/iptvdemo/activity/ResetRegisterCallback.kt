package com.example.iptvdemo.activity

import android.util.Log
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Answer of the device reset (logout.do). A successful answer runs [onSuccess], an error status or a
 * failed call runs [onFailure]; either may be null. The launcher passes the registration step as both,
 * so the chain goes on whatever the reset gives.
 */
internal class ResetRegisterCallback(
    private val onSuccess: (() -> Unit)?,
    private val onFailure: (() -> Unit)?,
) : Callback<List<String>> {
    override fun onResponse(
        call: Call<List<String>>,
        response: Response<List<String>>,
    ) {
        if (response.isSuccessful) {
            onSuccess?.invoke()
        } else {
            Log.e("RESET", "Reset failed, code ${response.code()}")
            onFailure?.invoke()
        }
    }

    override fun onFailure(
        call: Call<List<String>>,
        t: Throwable,
    ) {
        Log.e("RESET", "API Failed: ${t.message}")
        onFailure?.invoke()
    }
}
