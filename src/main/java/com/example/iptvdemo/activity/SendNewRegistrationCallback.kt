package com.example.iptvdemo.activity

import android.util.Log
import com.example.iptvdemo.apidata.allclientip
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Answer of the self-registration (getIPByClientID.do): [onComplete] gets the server addresses it
 * hands out, or an empty list on an error or a failed call, so the registration check always follows.
 */
internal class SendNewRegistrationCallback(
    private val onComplete: (List<allclientip>) -> Unit,
) : Callback<List<allclientip>> {
    override fun onResponse(
        call: Call<List<allclientip>>,
        response: Response<List<allclientip>>,
    ) {
        onComplete(if (response.isSuccessful) response.body().orEmpty() else emptyList())
    }

    override fun onFailure(
        call: Call<List<allclientip>>,
        t: Throwable,
    ) {
        Log.e("REGISTER", "API Failed: ${t.message}")
        onComplete(emptyList())
    }
}
