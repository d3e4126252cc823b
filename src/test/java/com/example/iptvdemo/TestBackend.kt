package com.example.iptvdemo

import android.content.Context
import android.os.Looper
import android.provider.Settings
import com.example.iptvdemo.activity.LauncherActivity
import com.example.iptvdemo.backend.BackendServer
import okhttp3.OkHttpClient
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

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

    /**
     * What LauncherActivity leaves with the shipped data on the registered device: it runs the launcher until
     * it opens its next screen (that Intent is taken), so the preferences (ENCRYPTION_ENABLED, the VC, the
     * server addresses), the VOD catalogue and the secure channel list are the ones the program stores.
     */
    fun launcherState(context: Context) {
        start(context)
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup()
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            if (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) {
                launcher.pause().stop().destroy()
                return drain()
            }
            Thread.sleep(20)
        }
        throw AssertionError("The launcher opened no screen")
    }

    /**
     * Lets answers still on their way reach the screens of the test that asked for them, until the
     * app's HTTP client has no call left (at least half a second, at most ten).
     */
    fun drain() {
        val calls = (MyApiClient.getIptvClient(RuntimeEnvironment.getApplication()).callFactory() as OkHttpClient).dispatcher
        repeat(500) {
            val noneBefore = calls.runningCallsCount() == 0
            shadowOf(Looper.getMainLooper()).idle()
            if (it >= 25 && noneBefore && calls.runningCallsCount() == 0) return
            Thread.sleep(20)
        }
    }
}
