/*
 * Applies the server's fingerprint settings to the activity one entry at a time. When fpService is
 * false, the first entry stops the forced fingerprint and ends the loop, so nothing is started. A
 * forced entry starts a forced fingerprint and skips the type check. Any other entry stops the
 * forced one and starts a repeating display (fp_type 0) or a scheduled display (fp_type 1), with
 * show_type 3 passed on as the morse flag.
 */
package com.example.iptvdemo.activity

import android.util.Log
import com.example.iptvdemo.apidata.fingerprintresponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserDetailsFingerprintCallback(
    private val fpService: Boolean,
    private val activity: UserDetailsActivity
) : Callback<List<fingerprintresponse>> {
    override fun onResponse(call: Call<List<fingerprintresponse>>, response: Response<List<fingerprintresponse>>) {
        if (!response.isSuccessful || response.body().isNullOrEmpty()) {
            Log.e("Fingerprint", "Empty or failed fingerprint response")
            return
        }
        val list = response.body()!!
        for (config in list) {
            val isForced = config.force
            if (!fpService) {
                Log.d("Fingerprint", "⚠️ fp_service is false, skipping even force fingerprint")
                activity.stopForceFingerprint()
                return
            }
            if (isForced) {
                activity.startForceFingerprint(config)
                continue
            }
            // A later non-forced entry stops a forced fingerprint started by an earlier entry, so
            // the order of the list decides which one remains.
            activity.stopForceFingerprint()
            when (config.fp_type) {
                0 -> {
                    val isMorse = config.show_type == 3
                    activity.startRepeatingFingerprint(config, isMorse)
                }
                1 -> {
                    val isMorse = config.show_type == 3
                    activity.startScheduledFingerprint(config, isMorse)
                }
                else -> {
                    Log.w("Fingerprint", "Unknown fp_type=${config.fp_type}")
                }
            }
        }
    }
    override fun onFailure(call: Call<List<fingerprintresponse>>, t: Throwable) {
        Log.e("Fingerprint", "API Failed: ${t.localizedMessage}")
    }
}
