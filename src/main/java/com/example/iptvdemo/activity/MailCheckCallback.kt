/*
 * Uses two preference keys, "lastMailId" and "isMailSeen", to decide whether the mail banner
 * shows. An empty list marks mail as seen. Otherwise a changed id resets the seen flag. The
 * banner's final visibility always comes from the stored flag, which defaults to seen.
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

/**
 * Handles the mail list response in the live player: stores the mail items,
 * tracks the newest mail by its sent date and shows or hides the mail banner.
 */
internal class MailCheckCallback(
    private val prefs: SharedPreferences,
    private val activity: LiveExoPlayerActivity
) : Callback<List<mailresponse>> {
    override fun onResponse(
        call: Call<List<mailresponse>>,
        response: Response<List<mailresponse>>
    ) {
        if (!response.isSuccessful) return

        // A null body is treated like an empty list.
        val mailList = response.body().orEmpty()

        val editor = prefs.edit()

        if (mailList.isEmpty()) {
            editor.putBoolean("isMailSeen", true).apply()
            activity.findViewById<View>(R.id.live_mail_banner).visibility = View.GONE
            return
        }

        // Replaces the activity's stored items on every non-empty response; mail_content becomes
        // body.
        activity.storedMailItems = mailList.map {
            MainActivity.MailItem(
                title = it.title,
                sender = it.sender,
                sent_date = it.sent_date,
                expiry_date = it.expiry_date,
                body = it.mail_content,
            )
        }

        val lastSavedId = prefs.getString("lastMailId", "")
        // A null first sent_date becomes an empty string, which equals the default for an unsaved
        // lastMailId, so no banner appears.
        val latestId = mailList.firstOrNull()?.sent_date.orEmpty()

        if (latestId != lastSavedId) {
            editor
                .putString("lastMailId", latestId)
                .putBoolean("isMailSeen", false)
                .apply()

            activity.showLiveMailBanner()
        }

        // apply() updates the in-memory preferences at once, so this read already sees any false
        // written above.
        val isSeen = prefs.getBoolean("isMailSeen", true)
        activity.findViewById<View>(R.id.live_mail_banner)
            .visibility = if (isSeen) View.GONE else View.VISIBLE
    }

    override fun onFailure(call: Call<List<mailresponse>>, t: Throwable) {
        // On failure the banner and stored items stay as they were.
        Log.e("mail", "Mail API failed: ${t.localizedMessage}")
    }
}
