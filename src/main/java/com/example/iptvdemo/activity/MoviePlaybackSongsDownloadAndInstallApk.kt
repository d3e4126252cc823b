package com.example.iptvdemo.activity

import android.widget.Toast

import com.example.iptvdemo.FastApkDownloader

import java.io.File

/**
 * Download the new APK from `url` and chain directly into Android's
 * installer when it lands on disk.
 */
internal suspend fun MoviePlayback_Songs.downloadAndInstallApk(
    downloader: FastApkDownloader,
    url: String,
    destFile: File
) {
    val result = downloader.download(url, destFile) { progress ->
        runOnUiThread { renderProgress(progress) }
    }
    result
        .onSuccess { file ->
            hideProgressDialog()
            apkFilePath = file.absolutePath
            installApk(file)
        }
        .onFailure { e ->
            hideProgressDialog()
            Toast.makeText(
                this,
                "Download failed: ${e.message}",
                Toast.LENGTH_SHORT
            ).show()
        }
}
