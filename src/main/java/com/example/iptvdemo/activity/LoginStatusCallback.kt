package com.example.iptvdemo.activity

import android.content.SharedPreferences
import android.util.Log
import com.example.iptvdemo.apidata.LoginResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Answer of getTokenByMac.do, the device's login status. Code 0 (active) stores the subscriber's
 * details as a sign-in does, so the VC and the rest survive a version wipe, and asks for the operator's
 * (LCO) details; codes 2-5 (blocked, suspended, deactivated, expired) and -1 (device unknown) store
 * nothing and show the server's text. Then, answer or not, the launcher's device check goes on.
 * The players poll the same status and stop playback on 2-5.
 */
internal class LoginStatusCallback(
    private val prefs: SharedPreferences,
    private val activity: LauncherActivity,
) : Callback<List<LoginResponse>> {
    override fun onResponse(
        call: Call<List<LoginResponse>>,
        response: Response<List<LoginResponse>>,
    ) {
        val info = response.body()?.firstOrNull() ?: return activity.checkingAndroidId()
        if (info.response_code == 0) {
            prefs.edit()
                .putString("username", info.username)
                .putString("mobile_no", info.mobile_no)
                .putString("vc", info.vc)
                .putString("box_id", info.box_id)
                .putString("activation_date", info.activation_date)
                .putBoolean("is_force", info.is_force)
                .putInt("operator_id", info.operator_id)
                .putString("gatewayname", info.gatewayname)
                .putInt("package_id", info.package_id)
                .apply()
            activity.Sub_details(info.vc)
        } else {
            Log.w("LOGIN_STATUS", "Code ${info.response_code}: ${info.response}")
            if (!activity.isFinishing) activity.showToast(info.response)
        }
        activity.checkingAndroidId()
    }

    override fun onFailure(
        call: Call<List<LoginResponse>>,
        t: Throwable,
    ) {
        Log.e("LOGIN_STATUS", "API Failed: ${t.message}")
        activity.checkingAndroidId()
    }
}
