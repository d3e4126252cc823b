package com.example.iptvdemo.activity

import android.widget.Toast
import com.example.iptvdemo.FastApkDownloader
import java.io.File

/**
 * Runs [FastApkDownloader.download] (suspending), rendering progress on each emission, then either
 * stores [LiveExoPlayerActivity.apkFilePath] + starts installation via
 * [LiveExoPlayerActivity.installApk], or shows a download-failure toast. Either outcome
 * dismisses the progress dialog first.
 */
internal suspend fun LiveExoPlayerActivity.downloadAndInstallApk(
    downloader: FastApkDownloader,
    downloadURL: String,
    destinationFile: File
) {
    val result = downloader.download(
        url = downloadURL,
        destFile = destinationFile,
        onProgress = { progress ->
            runOnUiThread { renderProgress(progress) }
        }
    )
    // Success and failure are handled in separate blocks, and each dismisses the dialog before
    // installing or showing the toast.
    result.getOrNull()?.let { fileToInstall ->
        hideProgressDialog()
        // The path is stored before installApk is called.
        apkFilePath = fileToInstall.absolutePath
        installApk(fileToInstall)
    }
    result.exceptionOrNull()?.let { error ->
        hideProgressDialog()
        Toast.makeText(this, "Download failed: ${error.message}", Toast.LENGTH_SHORT).show()
    }
}
