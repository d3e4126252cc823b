/*
 * Applies a channel from the currently shown bouquet. The subscription check runs in the caller's
 * coroutine context, and view and player updates then run on the main thread. Both branches record
 * the bouquet's position and category, and both refresh the overlay, labels, VC number, clock and
 * logo. Only the subscribed branch starts playback. The other branch stops the player and ends by
 * showing a subscription error.
 */
package com.example.iptvdemo.activity

import android.preference.PreferenceManager
import com.bumptech.glide.Glide
import com.example.iptvdemo.EncryptionUtil
import com.example.iptvdemo.R
import com.example.iptvdemo.UdpChannels
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun liveDataUpdateCoroutine(
    activity: LivePlayerActivity,
    content: UdpChannels.Content,
    currentBouquet: UdpChannels,
    selectedChannelName: String,
) {
    // Evaluated before switching to Dispatchers.Main, so it runs on the caller's dispatcher.
    val isSubscribed = activity.isChannelSubscribed(content)

    withContext(Dispatchers.Main) {
        if (isSubscribed) {
            activity.initializePlayer(content)

            // indexOf matches by equality, so this is the first bouquet equal to currentBouquet,
            // or -1 if none is in the list; the id is set only after initializePlayer returns.
            activity.currentPlayedCategoryId = activity.bouquets.indexOf(currentBouquet)
            activity.currentPlayedCategoryName = currentBouquet.category

            // Show overlay for this channel
            val displayName = " ${content.lcnNo}   $selectedChannelName"
            activity.showChannelOverlay(displayName, true)

            activity.channelName.text = selectedChannelName
            activity.channelLcn.text = content.lcnNo

            val sp = PreferenceManager.getDefaultSharedPreferences(activity)
            val vcno = sp.getString("vc", "") ?: ""
            activity.vcnos.text = "VC : $vcno"

            activity.Date_Time()

            // The same preferences instance serves both the VC number and this flag; with the flag
            // on, the stored logo URL is decrypted before Glide loads it, and either way the
            // default drawable shows while loading and on failure.
            if (sp.getBoolean("ENCRYPTION_ENABLED", false)) {
                val decryptedUrl = EncryptionUtil.decrypt(content.imageUrl)
                Glide.with(activity).load(decryptedUrl).placeholder(R.drawable.iptv_default)
                    .error(R.drawable.iptv_default).into(activity.channelLogo)
            } else {
                Glide.with(activity).load(content.imageUrl).placeholder(R.drawable.iptv_default)
                    .error(R.drawable.iptv_default).into(activity.channelLogo)
            }
        } else {
            // The null check skips stopping when no player exists yet; the category is still
            // recorded, so it follows the chosen bouquet even without playback.
            activity.mMediaPlayer?.stop()
            activity.currentPlayedCategoryId = activity.bouquets.indexOf(currentBouquet)
            activity.currentPlayedCategoryName = currentBouquet.category
            // Show overlay for this channel
            val displayName = " ${content.lcnNo}   $selectedChannelName"
            activity.showChannelOverlay(displayName, true)

            activity.channelName.text = selectedChannelName
            activity.channelLcn.text = content.lcnNo

            val sp = PreferenceManager.getDefaultSharedPreferences(activity)
            val vcno = sp.getString("vc", "") ?: ""
            activity.vcnos.text = "VC : $vcno"
            activity.Date_Time()

            if (sp.getBoolean("ENCRYPTION_ENABLED", false)) {
                val decryptedUrl = EncryptionUtil.decrypt(content.imageUrl)
                Glide.with(activity).load(decryptedUrl).placeholder(R.drawable.iptv_default)
                    .error(R.drawable.iptv_default).into(activity.channelLogo)
            } else {
                Glide.with(activity).load(content.imageUrl).placeholder(R.drawable.iptv_default)
                    .error(R.drawable.iptv_default).into(activity.channelLogo)
            }
            // Runs last, after the overlay, labels and logo request, whereas the bouquet path
            // shows the error before its overlay.
            activity.showSubscriptionError(content)
        }
    }
}
