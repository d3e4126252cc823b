/*
 * Applies a channel picked from a given bouquet. The subscription check runs in the caller's
 * coroutine context, and then all view and player work moves to the main thread. On the main
 * thread it records the bouquet as the current category. It then either starts playback, or stops
 * the player and shows a subscription error. Finally it refreshes the overlay, labels, clock and
 * logo.
 */
package com.example.iptvdemo.activity

import android.preference.PreferenceManager
import com.bumptech.glide.Glide
import com.example.iptvdemo.EncryptionUtil
import com.example.iptvdemo.R
import com.example.iptvdemo.UdpChannels
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun bouquetUpdateCoroutine(
    activity: LivePlayerActivity,
    content: UdpChannels.Content,
    capturedIndex: Int,
    bouquet: UdpChannels,
    selectedChannelName: String,
) {
    // Computed before the switch to Dispatchers.Main, so it runs on whatever dispatcher the caller
    // launched this on; the result picks the branch below and the overlay flag.
    val isSubscribed = activity.isChannelSubscribed(content)

    withContext(Dispatchers.Main) {
        // capturedIndex is stored as given, with no check against any bouquet list, and the
        // category is recorded whether or not the channel plays.
        activity.currentPlayedCategoryId = capturedIndex
        activity.currentPlayedCategoryName = bouquet.category

        if (isSubscribed) {
            activity.initializePlayer(content)
        } else {
            // The null check skips stopping when no player exists yet.
            activity.mMediaPlayer?.stop()
            activity.showSubscriptionError(content)
        }

        // Update UI/overlay for this bouquet selection
        val displayName = " ${content.lcnNo}   $selectedChannelName"
        activity.showChannelOverlay(displayName, isSubscribed)

        activity.channelName.text = selectedChannelName
        activity.channelLcn.text = content.lcnNo

        val sp = PreferenceManager.getDefaultSharedPreferences(activity)
        // A missing "vc" entry, or a null stored value, shows as "VC : " with nothing after it.
        val vcno = sp.getString("vc", "") ?: ""
        activity.vcnos.text = "VC : $vcno"

        activity.Date_Time()

        val isEncryptionEnabled = PreferenceManager.getDefaultSharedPreferences(activity)
            .getBoolean("ENCRYPTION_ENABLED", false)

        // Logo URLs are stored encrypted when encryption is enabled
        if (isEncryptionEnabled) {
            val decryptedUrl = EncryptionUtil.decrypt(content.imageUrl)
            Glide.with(activity)
                .load(decryptedUrl)
                .placeholder(R.drawable.iptv_default)
                .error(R.drawable.iptv_default)
                .into(activity.channelLogo)
        } else {
            Glide.with(activity)
                .load(content.imageUrl)
                .placeholder(R.drawable.iptv_default)
                .error(R.drawable.iptv_default)
                .into(activity.channelLogo)
        }
    }
}
