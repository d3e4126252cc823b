/*
 * Handles a channel picked by number as an extension on LivePlayerActivity. Both branches reset
 * the bouquet and category to 0, make the primary bouquet the browsing list, point the channel
 * index at the picked channel, fill the overlay, name, LCN, VC and clock views, and load the logo
 * with Glide. Only the subscribed branch starts the player. The other branch stops any existing
 * player and finishes by showing the subscription error.
 */
package com.example.iptvdemo.activity

import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.bumptech.glide.Glide
import com.example.iptvdemo.EncryptionUtil
import com.example.iptvdemo.R
import com.example.iptvdemo.UdpChannels

/**
 * Switches to the channel picked by number: plays it when subscribed,
 * otherwise stops playback and shows the subscription error. The channel
 * banner is updated either way.
 */
internal fun LivePlayerActivity.showChannelByNumber(
    isSubscribed: Boolean,
    channel: UdpChannels.Content,
    primaryBouquetChannels: List<UdpChannels.Content>,
    number: Int,
    name: String,
    sharedPreferences: SharedPreferences,
    encryptionEnabled: Boolean
) {
    if (isSubscribed) {
        initializePlayer(channel)
        currentBouquetIndex = 0
        currentPlayedCategoryId = 0
        allChannels = primaryBouquetChannels
        // indexOf returns -1 when the channel is not in primaryBouquetChannels, so
        // currentChannelIndex becomes -1 in that case.
        currentChannelIndex = primaryBouquetChannels.indexOf(channel)

        // For number 5 and name "News", the overlay text is "  5   News", with the leading and
        // middle spaces kept as written.
        val formattedOverlay = "  $number   $name"
        showChannelOverlay(formattedOverlay, true)

        channelName.text = name
        channelLcn.text = channel.lcnNo

        val vc = sharedPreferences.getString("vc", "") ?: ""
        vcnos.text = "VC : $vc"
        Date_Time()

        // When encryptionEnabled is true, the stored logo URL is decrypted before loading. Glide
        // shows iptv_default while loading and when the load fails.
        val imageUrl = if (encryptionEnabled) {
            val decryptedImageUrl: String = EncryptionUtil.decrypt(channel.imageUrl)
            decryptedImageUrl
        } else {
            channel.imageUrl
        }

        Glide.with(this)
            .load(imageUrl)
            .placeholder(R.drawable.iptv_default)
            .error(R.drawable.iptv_default)
            .into(channelLogo)
    } else {
        // The safe call skips stopping when no player exists. The navigation state and banner
        // fields below are still updated, so the UI reflects the picked channel.
        mMediaPlayer?.stop()

        currentBouquetIndex = 0
        currentPlayedCategoryId = 0
        allChannels = primaryBouquetChannels
        currentChannelIndex = primaryBouquetChannels.indexOf(channel)

        val formattedOverlay = "  $number   $name"
        showChannelOverlay(formattedOverlay, true)

        channelName.text = name
        channelLcn.text = channel.lcnNo

        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this)
        val vc = sharedPrefs.getString("vc", "") ?: ""
        vcnos.text = "VC : $vc"
        Date_Time()

        // This branch reads the encryption flag from default preferences under ENCRYPTION_ENABLED,
        // not from the encryptionEnabled parameter.
        val isChannelenabled = sharedPrefs.getBoolean("ENCRYPTION_ENABLED", false)
        val imageUrl = if (isChannelenabled) {
            val decryptedImageUrl: String = EncryptionUtil.decrypt(channel.imageUrl)
            decryptedImageUrl
        } else {
            channel.imageUrl
        }
        Glide.with(this)
            .load(imageUrl)
            .placeholder(R.drawable.iptv_default)
            .error(R.drawable.iptv_default)
            .into(channelLogo)

        // This runs only after the overlay, labels and logo have been set.
        showSubscriptionError(channel)
    }
}
