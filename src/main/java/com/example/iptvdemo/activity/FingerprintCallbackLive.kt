/*
 * Routes a Retrofit fingerprint list to LivePlayerActivity: forced entries start forced display,
 * others stop it and start repeating or scheduled display by fp_type. Failed or empty responses
 * and call failures are only logged.
 */
package com.example.iptvdemo.activity

import android.util.Log

import com.example.iptvdemo.apidata.fingerprintresponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FingerprintCallbackLive(
    private val fpService: Boolean,
    private val activity: LivePlayerActivity
) : Callback<List<fingerprintresponse>> {

    override fun onResponse(call: Call<List<fingerprintresponse>>, response: Response<List<fingerprintresponse>>) {
        if (response.isSuccessful && !response.body().isNullOrEmpty()) {
            for (fp in response.body()!!) {
                val isForce = fp.force
                if (!fpService) {
                    Log.d("Fingerprint", "⚠️ fp_service is false, skipping even force fingerprint")
                    activity.stopForceFingerprint()
                    // Returns at the first entry, so with fpService false no entry in the list is
                    // started, forced or not.
                    return
                }

                if (isForce) {
                    activity.startForceFingerprint(fp)
                } else {
                    // Each non-forced entry stops forced display first, so a later non-forced
                    // entry in the same list cancels one started by an earlier forced entry.
                    activity.stopForceFingerprint()
                    when (fp.fp_type) {
                        0 -> activity.startRepeatingFingerprint(fp, fp.show_type == 3)
                        1 -> activity.startScheduledFingerprint(fp, fp.show_type == 3)
                        else -> Log.w("Fingerprint", "Unknown fp_type=${fp.fp_type}")
                    }
                }
            }
        } else {
            Log.e("Fingerprint", "Empty or failed fingerprint response")
        }
    }

    override fun onFailure(call: Call<List<fingerprintresponse>>, t: Throwable) {
        Log.e("Fingerprint", "API Failed: ${t.localizedMessage}")
    }
}
