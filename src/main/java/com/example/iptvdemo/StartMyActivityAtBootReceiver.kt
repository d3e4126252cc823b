/*
 * Broadcast receiver that starts LauncherActivity when it gets the standard boot-completed action
 * or either of two QUICKBOOT_POWERON action strings. Any other action is only logged. Which
 * broadcasts actually arrive depends on the manifest registration and the permission to receive
 * boot events.
 */
package com.example.iptvdemo

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.example.iptvdemo.activity.LauncherActivity

class StartMyActivityAtBootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Each incoming action is logged at verbose level before filtering, including those that
        // are ignored.
        Log.v(TAG, "Receive broadcast: ${intent.action}")
        when (intent.action) {
            Intent.ACTION_BOOT_COMPLETED,
            "android.intent.action.QUICKBOOT_POWERON",
            "com.htc.intent.action.QUICKBOOT_POWERON" -> {
                Log.d(TAG, "Boot completed \u2192 launching LauncherActivity")
                val launchIntent = Intent(context, LauncherActivity::class.java)
                // NEW_TASK is required because a receiver's context is not an Activity, and
                // without it startActivity throws. CLEAR_TOP finishes any activities above an
                // existing LauncherActivity in its task.
                launchIntent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                )
                context.startActivity(launchIntent)
            }
        }
    }

    companion object {
        private const val TAG = "StartMyActivityAtBoot"
    }
}
