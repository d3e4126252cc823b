/*
 * Polls DownloadManager for one download by reposting itself on the handler every 500 ms and
 * mirroring progress into the activity's dialog. Polling ends on failure, on an unknown id or on
 * success. Success stores the local file path and starts APK installation.
 */
package com.example.iptvdemo.activity

import android.app.DownloadManager
import android.net.Uri
import android.os.Handler
import android.util.Log
import android.widget.Toast

import java.io.File

class DownloadProgressPoller(
    private val downloadId: Long,
    private val manager: DownloadManager,
    private val activity: LivePlayerActivity,
    private val handler: Handler
) : Runnable {
    override fun run() {
        val cursor = manager.query(DownloadManager.Query().setFilterById(downloadId))
        // An empty cursor means the manager has no row for this id; the else branch handles it.
        if (cursor.moveToFirst()) {
            val statusIdx = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)
            val reasonIdx = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON)
            val status = cursor.getInt(statusIdx)
            val reason = cursor.getInt(reasonIdx)

            // Returning without reposting ends the polling loop; the cursor is closed on each exit
            // path.
            if (status == DownloadManager.STATUS_FAILED) {
                Log.e("OTA", "Download failed, reason=$reason")
                activity.hideProgressDialog()
                Toast.makeText(activity.applicationContext, "Download failed: $reason", Toast.LENGTH_SHORT).show()
                cursor.close()
                return
            }

            val soFarIdx = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
            val totalIdx = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
            val soFar = cursor.getInt(soFarIdx)
            val total = cursor.getInt(totalIdx)

            // DownloadManager reports an unknown total as -1, so the bar becomes indeterminate.
            // Example: 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25 percent,
            // computed as a Long because of 100L.
            if (total > 0) {
                val progress = ((soFar * 100L) / total).toInt()
                activity.progressBar?.isIndeterminate = false
                activity.updateProgress(progress)
            } else {
                activity.progressBar?.isIndeterminate = true
                activity.tvPercentage?.text = "Downloading..."
            }

            // Success is checked after the progress update, so the bar shows the final value. The
            // local URI is turned into a filesystem path for installApk, and the return stops
            // polling.
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                activity.hideProgressDialog()
                val uriStr = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI))
                val file = File(Uri.parse(uriStr).path!!)
                activity.apkFilePath = file.absolutePath
                Toast.makeText(activity.applicationContext, "Download complete", Toast.LENGTH_SHORT).show()
                activity.installApk(file)
                cursor.close()
                return
            }
        } else {
            Log.e("OTA", "Download not found, id=$downloadId")
            activity.hideProgressDialog()
            Toast.makeText(activity.applicationContext, "Download failed", Toast.LENGTH_SHORT).show()
            cursor.close()
            return
        }
        // Only pending, running or paused downloads reach this point, and they are checked again
        // after 500 ms.
        cursor.close()
        handler.postDelayed(this, 500)
    }
}
