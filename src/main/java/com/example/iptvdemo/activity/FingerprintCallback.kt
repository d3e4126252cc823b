/*
 * Applies the server's fingerprint settings to the player activity. This only happens for a
 * successful, non-empty list. When the service flag is off, it stops forced fingerprinting and
 * exits. Otherwise each item either forces a fingerprint or starts a repeating or scheduled one.
 */
package com.example.iptvdemo.activity

import com.example.iptvdemo.apidata.fingerprintresponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FingerprintCallback(
    private val fpService: Boolean,
    private val ctx: LiveExoPlayerActivity
) : Callback<List<fingerprintresponse>?> {

    override fun onFailure(call: Call<List<fingerprintresponse>?>, t: Throwable) { /* silent */ }

    override fun onResponse(
        call: Call<List<fingerprintresponse>?>,
        response: Response<List<fingerprintresponse>?>
    ) {
        if (!response.isSuccessful) return
        val list = response.body() ?: return
        if (list.isEmpty()) return

        for (item in list) {
            // The flag is fixed per callback, so with it off the first item stops everything and
            // the rest are skipped.
            if (!fpService) {
                ctx.stopForceFingerprint()
                return         // silent exit
            }

            if (item.force) {
                ctx.startForceFingerprint(item)
            } else {
                ctx.stopForceFingerprint()

                when (item.fp_type) {
                    // The second argument is true only when show_type equals 3. Any other fp_type
                    // starts nothing after the forced fingerprint is stopped.
                    0 -> ctx.startRepeatingFingerprint(item, item.show_type == 3)
                    1 -> ctx.startScheduledFingerprint(item, item.show_type == 3)
                }
            }
        }
    }
}
