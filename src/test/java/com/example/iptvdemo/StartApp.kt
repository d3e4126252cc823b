package com.example.iptvdemo

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.example.iptvdemo.activity.LauncherActivity
import com.example.iptvdemo.activity.LiveExoPlayerActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start (README): runs the app's launcher under Robolectric against the backend replacement in
 * stubs/backend and follows the program from screen to screen as its own code routes it. Not a test:
 * surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
class StartApp {
    @Test
    fun start() {
        // The registered device of the data file, or the device named by -Dstart.androidId (e.g. an unknown one).
        val androidId = System.getProperty("start.androidId") ?: TestBackend.REGISTERED_ANDROID_ID
        val backend = TestBackend.start(RuntimeEnvironment.getApplication(), androidId)
        println("Backend replacement at ${backend.baseUrl}, device $androidId")
        var activity: Activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        repeat(MAX_SCREENS) {
            var next = waitForNextScreen(activity)
            show(activity)
            // Where the program rests on the live player, the user presses Back: it leads on to the home screen.
            if (next == null && activity is LiveExoPlayerActivity) {
                snapshot(activity)
                println("   (Back)")
                activity.onBackPressed()
                next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            }
            if (next == null) {
                snapshot(activity)
                return
            }
            val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(cls, next).setup().get()
        }
        snapshot(activity)
    }

    /** Runs the main looper while the app waits on the network, until it starts another screen or rests. */
    private fun waitForNextScreen(activity: Activity): Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val deadline = System.currentTimeMillis() + SCREEN_WAIT_MS
        while (System.currentTimeMillis() < deadline) {
            // What the screen shows before it is closed: a finished screen's window shows nothing.
            texts(activity.window.decorView).takeIf { it.isNotEmpty() }?.let { shown = it }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            app.nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    private var shown: List<String> = emptyList()

    private fun show(activity: Activity) {
        println("== ${activity.javaClass.simpleName}")
        texts(activity.window.decorView).ifEmpty { shown }.forEach { println("   $it") }
        shown = emptyList()
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun snapshot(activity: Activity) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start/${activity.javaClass.simpleName}.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture of the screen: ${file.path}")
    }

    private companion object {
        const val MAX_SCREENS = 8
        const val SCREEN_WAIT_MS = 20_000L
    }
}
