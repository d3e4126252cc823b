/*
 * Invoked with an optional cause, it cancels the wrapped Retrofit call and ignores the cause.
 */
package com.example.iptvdemo.activity

import com.example.iptvdemo.apidata.OverallVerticalList
import retrofit2.Call

internal class WatchlistListCancelHandler(
    private val call: Call<List<OverallVerticalList>>,
) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        call.cancel()
    }
}
