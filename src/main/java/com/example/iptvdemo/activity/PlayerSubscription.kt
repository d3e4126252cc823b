package com.example.iptvdemo.activity

import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.SubscriptionExpiredDialogFragment
import com.example.iptvdemo.apidata.LoginResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The fragment tag of the players' subscription notice. */
const val SUBSCRIPTION_EXPIRED_DIALOG_TAG = "SubscriptionExpired"

/**
 * Asks getTokenByMac for this device (the stored mac_id and android_id) and hands a blocked, suspended,
 * deactivated or expired answer (codes 2 to 5) to [onExpired], an active one (code 0) to [onActive]; an
 * unanswered check changes nothing.
 */
fun AppCompatActivity.checkDeviceSubscription(
    api: APIInterface, prefs: SharedPreferences, onActive: () -> Unit = {}, onExpired: (LoginResponse) -> Unit
) {
    val mac = prefs.getString("mac_id", "") ?: ""
    val androidId = prefs.getString("android_id", "") ?: ""
    lifecycleScope.launch {
        val lr = withContext(Dispatchers.IO) {
            try { fetchSubscriptionResponse(api, mac, androidId).body()?.firstOrNull() } catch (e: Exception) { null }
        } ?: return@launch
        if (lr.response_code in 2..5) onExpired(lr) else if (lr.response_code == 0) onActive()
    }
}

/** The players' subscription notice for [lr]'s answer code; Exit and Back close the player. */
fun AppCompatActivity.showSubscriptionExpiredDialog(lr: LoginResponse) {
    val (line1, line2) = when (lr.response_code) {
        2 -> "Dear Customer, Your Subscription is Block" to "Please contact your Operator or Customer Support"
        3 -> "Dear Customer, Your Subscription is Suspend" to "Please contact your Operator or Customer Support"
        4 -> "Dear Customer, Your Subscription is Deactivated or Expired" to "Please contact your Operator or Customer Support"
        else -> "Dear Customer, Your Subscription is Expired" to "Please contact your Operator or Customer Support"
    }
    val dialog = SubscriptionExpiredDialogFragment.newInstance(lr.username, lr.vc, lr.expiry_date, line1, line2, true)
    dialog.onExitClicked = { finish() }
    dialog.onBackPressed = { finish() }
    if (!supportFragmentManager.isStateSaved) dialog.show(supportFragmentManager, SUBSCRIPTION_EXPIRED_DIALOG_TAG)
}
