/*
 * Starts a local HLS proxy for VLC fallback playback, then hands it to VlcFallbackUriAction on the
 * main thread. Any previous proxy is stopped first. If building or starting the first proxy
 * throws, it is stopped and retried with the public IP from preferences. If both attempts fail, it
 * returns without touching VLC.
 */
package com.example.iptvdemo.activity

import android.net.Uri
import android.preference.PreferenceManager
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class VlcFallbackProxyAction(
    private val oldProxy: HlsProxyServer?,
    private val activity: LiveExoPlayerActivity,
    private val mediaUri: Uri,
    private val url: String,
) {
    suspend operator fun invoke() {
        try { oldProxy?.stop() } catch (_: Exception) {}

        val prefs      = PreferenceManager.getDefaultSharedPreferences(activity)
        val privateIp  = ""
        val publicIp   = prefs.getString("iptv_ip", "") ?: ""

        var firstProxy: HlsProxyServer? = null
        val newProxy = try {
            HlsProxyServer(
                mediaUri.toString(),
                activity.getToken() ?: "",
                privateIp
            ).also {
                // Kept outside the expression so the catch can stop a proxy that was built but
                // whose start() threw.
                firstProxy = it
                it.start()
                Log.d("IPTV-LOG", "Proxy started using ORIGINAL URL")
            }
        } catch (e: Exception) {
            Log.w("IPTV-LOG", "Original URL failed. Trying Public IP... ${e.message}")
            try { firstProxy?.stop() } catch (_: Exception) {}

            try {
                HlsProxyServer(
                    mediaUri.toString(),
                    activity.getToken() ?: "",
                    publicIp
                ).also {
                    it.start()
                    Log.d("IPTV-LOG", "Proxy started using PUBLIC IP")
                }
            } catch (ex: Exception) {
                Log.e("IPTV-LOG", "Proxy start failed: ${ex.message}", ex)
                // Neither proxy could start, so the VLC media step is skipped entirely.
                return
            }
        }

        // Dispatch VLC action back to Main thread
        withContext(Dispatchers.Main) { VlcFallbackUriAction(activity, newProxy, url).invoke() }
    }
}
