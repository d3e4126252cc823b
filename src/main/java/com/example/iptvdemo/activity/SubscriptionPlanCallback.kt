/*
 * Reduces the package-info reply to a single product id and hands it to fetchSubscriptionPlans. A
 * successful, non-empty reply passes the first plan's productId. An unsuccessful, empty or failed
 * call passes null, so the activity is called exactly once per request.
 */
package com.example.iptvdemo.activity

import com.example.iptvdemo.apidata.SubscriptionPlan
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SubscriptionPlanCallback(
    private val activity: UserDetailsActivity
) : Callback<List<SubscriptionPlan>> {
    override fun onResponse(
        call: Call<List<SubscriptionPlan>>,
        response: Response<List<SubscriptionPlan>>
    ) {
        val productId =
            if (response.isSuccessful && !response.body().isNullOrEmpty())
                response.body()?.first()?.productId
            else null
        activity.fetchSubscriptionPlans(productId)
    }
    override fun onFailure(call: Call<List<SubscriptionPlan>>, t: Throwable) {
        activity.fetchSubscriptionPlans(null)
    }
}
