/*
 * Resumes a suspended coroutine with the result of a Retrofit list request. A successful body is
 * passed through, and a null body, HTTP error or transport failure yields an empty list. This
 * keeps the awaiting code free of error handling.
 */
package com.example.iptvdemo.activity

import com.example.iptvdemo.apidata.OverallVerticalList
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.coroutines.resume

internal class VodListCallback(
    private val cont: CancellableContinuation<List<OverallVerticalList>>,
) : Callback<List<OverallVerticalList>> {
    override fun onResponse(
        call: Call<List<OverallVerticalList>>,
        response: Response<List<OverallVerticalList>>,
    ) {
        // The continuation may already be cancelled or resumed, and a second resume would throw.
        if (cont.isActive) {
            val resumeValue =
                if (response.isSuccessful) {
                    response.body().orEmpty()
                } else {
                    emptyList()
                }
            // This is the plain resume from kotlin.coroutines, so it takes no onCancellation
            // handler.
            cont.resume(resumeValue)
        }
    }

    override fun onFailure(
        call: Call<List<OverallVerticalList>>,
        t: Throwable,
    ) {
        if (cont.isActive) {
            cont.resume(emptyList())
        }
    }
}
