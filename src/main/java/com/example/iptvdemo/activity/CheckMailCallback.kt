/*
 * Handles the live player's mail-list response. It copies the items onto the activity and compares
 * the first entry's sent date with a stored marker to spot new mail. It then shows or hides the
 * mail banner from the persisted isMailSeen flag.
 */
package com.example.iptvdemo.activity

import android.content.SharedPreferences
import android.util.Log
import android.view.View

import com.example.iptvdemo.R

import unnamed.mailresponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CheckMailCallback(
    private val sharedPreferences: SharedPreferences,
    private val activity: LivePlayerActivity,
    private val editor: SharedPreferences.Editor
) : Callback<List<mailresponse>> {

    override fun onResponse(call: Call<List<mailresponse>>, response: Response<List<mailresponse>>) {
        if (response.isSuccessful) {
            val mailList = response.body() ?: emptyList()
            if (mailList.isNotEmpty()) {
                val lastSeenId = sharedPreferences.getString("lastMailId", "")
                // The marker is the first entry's sent_date, not an id; a null sent_date becomes
                // an empty string.
                val newMailId = mailList.firstOrNull()?.sent_date ?: ""

                // This runs on every non-empty response, even when nothing new arrived, so the
                // activity's list always mirrors the latest body.
                activity.storedMailItems = mailList.map {
                    MainActivity.MailItem(it.title, it.sender, it.sent_date, it.expiry_date, it.mail_content)
                }

                // A changed marker clears isMailSeen, which the visibility step below reads. An
                // unchanged marker leaves the banner at its earlier state, hidden if the flag was
                // never set.
                if (newMailId != lastSeenId) {
                    editor.putString("lastMailId", newMailId).apply()
                    editor.putBoolean("isMailSeen", false).apply()
                    activity.showLiveMailBanner()
                }

                val isSeen = sharedPreferences.getBoolean("isMailSeen", true)
                activity.findViewById<View>(R.id.live_mail_banner).visibility =
                    if (isSeen) View.GONE else View.VISIBLE
            } else {
                // An empty list marks mail as seen and hides the banner, but storedMailItems keeps
                // its previous contents.
                editor.putBoolean("isMailSeen", true).apply()
                activity.findViewById<View>(R.id.live_mail_banner).visibility = View.GONE
            }
        } else {
            // Non-2xx responses only log; the stored flags and the banner are left untouched.
            Log.e("mail", "LivePlayer API failed or empty response")
        }
    }

    override fun onFailure(call: Call<List<mailresponse>>, t: Throwable) {
        Log.e("mail", "LivePlayer Mail API Failed: ${t.localizedMessage}")
    }
}
