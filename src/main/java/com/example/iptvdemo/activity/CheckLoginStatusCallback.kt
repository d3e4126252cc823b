/*
 * Handles the login-status reply and then starts the subscription-plan lookup. A successful,
 * non-empty reply passes its first entry to onResult and chains the package request to
 * SubscriptionPlanCallback. Any other reply, or a failed call, passes null and calls
 * fetchSubscriptionPlans(null) directly, so the activity gets one plan result on every path.
 */
package com.example.iptvdemo.activity

import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.apidata.subinformation
import com.example.iptvdemo.fragment.NoInternetDialogFragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CheckLoginStatusCallback(
    private val onResult: (subinformation?) -> Unit,
    private val api: APIInterface,
    private val vcnumber: String,
    private val activity: UserDetailsActivity
) : Callback<List<subinformation>> {
    override fun onResponse(call: Call<List<subinformation>>, response: Response<List<subinformation>>) {
        if (response.isSuccessful && !response.body().isNullOrEmpty()) {
            onResult(response.body()?.first())
            // Fetch subscription plan only after login success
            api.getsubscriptionpackageinfo(vcnumber)
                .enqueue(SubscriptionPlanCallback(activity))
        } else {
            onResult(null)
            activity.fetchSubscriptionPlans(null)
        }
    }
    override fun onFailure(call: Call<List<subinformation>>, t: Throwable) {
        // The error dialog is skipped once the activity is finishing, but onResult and the plan
        // call below still run.
        if (!activity.isFinishing) {
            NoInternetDialogFragment
                .newInstance("E-102\nCONNECTION FAILURE")
                .show(activity.supportFragmentManager, "no_internet")
        }
        onResult(null)
        activity.fetchSubscriptionPlans(null)
    }
}
