/*
 * Suspends while the downloader fetches url into destFile, sending progress to the UI thread. On
 * success it closes the dialog, stores apkFilePath and starts the install. On failure it closes
 * the dialog and shows a toast with the error.
 */
package com.example.iptvdemo.activity

import android.widget.Toast
import com.example.iptvdemo.FastApkDownloader
import java.io.File

internal suspend fun MoviePlayback.downloadAndInstallApk(downloader: FastApkDownloader, url: String, destFile: File) {
  val result = downloader.download(url, destFile) { p ->
      runOnUiThread {
          renderProgress(p)
      }
  }

  result.onSuccess { apkFile ->
      hideProgressDialog()
      apkFilePath = apkFile.absolutePath
      installApk(apkFile)
  }
  result.onFailure { e ->
      hideProgressDialog()
      Toast.makeText(this, "Download failed: ${e.message}", Toast.LENGTH_SHORT).show()
  }

}
