/*
 * Downloads an APK and draws its progress on the UI thread. On success it records the file path
 * and installs it; on failure it shows a toast. The progress dialog is hidden in both cases.
 */
package com.example.iptvdemo.activity

import android.widget.Toast

import com.example.iptvdemo.FastApkDownloader

import java.io.File

internal suspend fun MoviePlayback_series.downloadAndInstallApk(
    downloader: FastApkDownloader,
    downloadUrl: String,
    destinationFile: File
) {
    val result = downloader.download(
        downloadUrl,
        destinationFile,
        { progress ->
            runOnUiThread {
                renderProgress(progress)
            }
        }
    )

    result.onSuccess {
        hideProgressDialog()
        apkFilePath = it.absolutePath
        installApk(it)
    }.onFailure { error ->
        hideProgressDialog()
        Toast.makeText(this, "Download failed: ${error.message}", Toast.LENGTH_SHORT).show()
    }
}
