/*
 * Stores the server's mail list on the activity and decides whether the live-mail banner shows. An
 * empty list marks mail as seen and hides the banner. Otherwise the first item's sent_date serves
 * as the latest-mail id, and when it differs from the saved id the seen flag is reset. The
 * banner's visibility then follows the isMailSeen preference.
 */
package com.example.iptvdemo.activity

import android.content.SharedPreferences
import android.util.Log
import android.view.View
import com.example.iptvdemo.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.mailresponse

class MailCallback(
    private val prefs: SharedPreferences,
    private val activity: UserDetailsActivity
) : Callback<List<mailresponse>> {
    override fun onResponse(call: Call<List<mailresponse>>, response: Response<List<mailresponse>>) {
        if (!response.isSuccessful) return
        val result = response.body() ?: emptyList()
        val editor = prefs.edit()
        if (result.isEmpty()) {
            editor.putBoolean("isMailSeen", true).apply()
            activity.findViewById<View>(R.id.live_mail_banner).visibility = View.GONE
            return
        }
        activity.storedMailItems = result.map {
            MainActivity.MailItem(it.title, it.sender, it.sent_date, it.expiry_date, it.mail_content)
        }
        val savedId = prefs.getString("lastMailId", "")
        val latestId = result.firstOrNull()?.sent_date ?: ""
        if (latestId != savedId) {
            editor.putString("lastMailId", latestId)
                .putBoolean("isMailSeen", false)
                .apply()
            activity.showLiveMailBanner()
        }
        // apply() updates the in-memory preferences at once, so after a new id this reads false
        // and the banner is made visible.
        val isSeen = prefs.getBoolean("isMailSeen", true)
        activity.findViewById<View>(R.id.live_mail_banner).visibility =
            if (isSeen) View.GONE else View.VISIBLE
    }
    override fun onFailure(call: Call<List<mailresponse>>, t: Throwable) {
        Log.e("mail", "Mail API failed: ${t.localizedMessage}")
    }
}
