package com.example.iptvdemo

import android.content.Context
import android.os.Looper
import android.provider.Settings
import com.example.iptvdemo.backend.BackendServer
import org.robolectric.Shadows.shadowOf

/** The backend replacement for the tests, started once on 127.0.0.1, and the app pointed at it. */
object TestBackend {
    /** The device and subscriber that stubs/backend/backend-data.json holds. */
    const val REGISTERED_ANDROID_ID = "a3f1c2d4e5b60789"
    const val VC = "100200300401"

    private val server: BackendServer by lazy { BackendServer.start() }

    fun start(context: Context, androidId: String = REGISTERED_ANDROID_ID): BackendServer {
        System.setProperty(Constants.SERVER_URL_PROPERTY, server.baseUrl)
        // Retrofit hands its callbacks to the main looper only when it sees the Android VM, as on a device.
        System.setProperty("java.vm.name", "Dalvik")
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, androidId)
        MyApiClient.clearCache(context)
        return server
    }

    /** Lets answers still on their way reach the screens of the test that asked for them. */
    fun drain() = repeat(25) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}
