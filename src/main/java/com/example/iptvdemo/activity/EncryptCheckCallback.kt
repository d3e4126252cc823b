package com.example.iptvdemo.activity

import android.content.SharedPreferences
import com.example.iptvdemo.apidata.EncryptionStatusResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Stores the server's encryption flag under ENCRYPTION_ENABLED, then loads the channel list from the
 * secure endpoint when it is set, from the plain one otherwise. On failure or a non-2xx reply
 * neither list is loaded and the stored flag keeps its earlier value.
 */
class EncryptCheckCallback(
    private val prefs: SharedPreferences,
    private val activity: LoginActivity
) : Callback<EncryptionStatusResponse> {

    override fun onResponse(call: Call<EncryptionStatusResponse>, response: Response<EncryptionStatusResponse>) {
        val resp = response.body()
        if (response.isSuccessful && resp != null) {
            prefs.edit()
                .putBoolean("ENCRYPTION_ENABLED", resp.encryptionEnabled)
                .apply()

            if (resp.encryptionEnabled) {
                activity.fetchAndStoreUdpChannels_thenPlay()
            } else {
                activity.fetchAndStoreUdpChannels_normal_thenPlay()
            }
        }
    }

    override fun onFailure(call: Call<EncryptionStatusResponse>, t: Throwable) {
        t.printStackTrace()
    }
}
