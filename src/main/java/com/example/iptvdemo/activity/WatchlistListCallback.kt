/*
 * Turns a Retrofit watchlist request into a coroutine result: the continuation is resumed with the
 * body on success, and with an empty list on HTTP error, null body or network failure. Callers
 * therefore get a list rather than an exception.
 */
package com.example.iptvdemo.activity

import com.example.iptvdemo.apidata.OverallVerticalList
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class WatchlistListCallback(
    private val cont: CancellableContinuation<List<OverallVerticalList>>,
) : Callback<List<OverallVerticalList>> {
    override fun onResponse(
        call: Call<List<OverallVerticalList>>,
        response: Response<List<OverallVerticalList>>,
    ) {
        // The guard skips the resume when the continuation is already cancelled or resumed, since
        // a second resume throws.
        if (cont.isActive) {
            val resumeValue =
                if (response.isSuccessful) {
                    response.body().orEmpty()
                } else {
                    emptyList()
                }
            // The trailing empty lambda is an onCancellation handler that releases nothing.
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
