/*
 * Bridges a Retrofit list request to a suspended coroutine: each outcome resumes the continuation
 * with a list. HTTP errors, null bodies and transport failures all become an empty list, so the
 * caller never has to catch an exception.
 */
package com.example.iptvdemo.activity

import com.example.iptvdemo.apidata.OverallVerticalList
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class HomeListCallback(
    private val cont: CancellableContinuation<List<OverallVerticalList>>,
) : Callback<List<OverallVerticalList>> {
    override fun onResponse(
        call: Call<List<OverallVerticalList>>,
        response: Response<List<OverallVerticalList>>,
    ) {
        // Resuming twice throws, so the callback does nothing once the continuation is cancelled
        // or already resumed.
        if (cont.isActive) {
            val resumeValue =
                if (response.isSuccessful) {
                    response.body().orEmpty()
                } else {
                    emptyList()
                }
            // The empty lambda is the onCancellation handler; nothing needs releasing if
            // cancellation races this resume.
            cont.resume(resumeValue) {}
        }
    }

    override fun onFailure(
        call: Call<List<OverallVerticalList>>,
        t: Throwable,
    ) {
        if (cont.isActive) {
            cont.resume(emptyList()) {}
        }
    }
}
