/*
 * Wipes the app's stored data once whenever the installed version name differs from the one
 * recorded on an earlier run. checkAndClearDataIfVersionChanged reads the current version from
 * PackageManager and compares it with the value kept in the "version_name_tracker" preferences. On
 * a mismatch it runs five clearing steps and then records the new version. Each step catches its
 * own exceptions and returns a Boolean, so a failing step does not stop the later ones, and the
 * results are ANDed into one flag. Messages always go to logcat; they are also prepended to a
 * stored history in "debug_logs" when the flag in "debug_settings" is on.
 */
package com.example.iptvdemo.activity

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.preference.PreferenceManager
import android.util.Log
import java.io.File

class VersionNameDataCleaner(private val context: Context) {

    companion object {
        private const val TAG = "VersionNameCleaner"
        private const val PREFS_NAME = "version_name_tracker"
        private const val KEY_VERSION_NAME = "saved_version_name"
        private const val KEY_DEBUG_LOG = "debug_logs"
    }

    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Check và xóa dữ liệu app nếu version name thay đổi
     * @return true nếu đã xóa dữ liệu (version mới), false nếu giữ nguyên
     */
    fun checkAndClearDataIfVersionChanged(): Boolean {
        val currentVersionName = getCurrentVersionName()
        // A missing key reads as "", so it takes the same branch as a stored empty value.
        val backedUpVersionName = prefs.getString(KEY_VERSION_NAME, "")

        return when {
            // First run, or a version name that could not be read: record it and keep all data. If
            // the current name is also "", the next launch lands here again.
            backedUpVersionName.isNullOrEmpty() -> {
                saveVersionInfo(currentVersionName)
                false
            }
            // Example: saved "1.2" and installed "1.3" leads to a wipe, then "1.3" is saved and
            // true is returned. True is returned even when the wipe reports partial failure.
            backedUpVersionName != currentVersionName -> {
                val clearResult = clearAllAppData()
                if (clearResult) {
                    logDebug("\u2705 Data deletion completed successfully")
                } else {
                    logDebug("\u26a0\ufe0f Data deletion may have partial failures")
                }
                // Must come after clearAllAppData, because that step also clears this class's own
                // prefs and the saved version with them. Saving first would erase the new value
                // and make the next launch look like a first run.
                saveVersionInfo(currentVersionName)
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * Xóa toàn bộ data app (SharedPreferences, Database, Cache, Files)
     */
    private fun clearAllAppData(): Boolean {
        return try {
            // Every step is stored in a val before the && below, so all five run even when an
            // earlier one returns false.
            val spResult = clearAllSharedPreferences()
            val dbResult = clearAllDatabases()
            val cacheResult = clearCache()
            val filesResult = clearCustomFiles()
            val extraResult = doExtraCleanup()
            spResult && dbResult && cacheResult && filesResult && extraResult
        } catch (e: Exception) {
            logDebug("\u274c Error in clearAllAppData: ${e.message}")
            e.printStackTrace()
            false
        }
    }

    /** Xóa tất cả SharedPreferences và file XML */
    private fun clearAllSharedPreferences(): Boolean {
        return try {
            val deletedFiles = mutableListOf<String>()

            // 1. Xóa data bên trong SharedPreferences
            PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit()
            // This also removes the saved version and the debug history. saveVersionInfo writes
            // the version back once the wipe has finished.
            prefs.edit().clear().commit() // prefs của chính lớp này

            // 2. Xóa các file XML của SharedPreferences
            val sharedPrefsDir = File(context.applicationInfo.dataDir, "shared_prefs")
            // Only a failed delete of an .xml file sets this to false. Other files are left in
            // place, and the directory is removed only when nothing remains in it.
            var allDeleted = true
            if (sharedPrefsDir.exists() && sharedPrefsDir.isDirectory) {
                sharedPrefsDir.listFiles()?.forEach { file ->
                    if (file.name.endsWith(".xml")) {
                        if (file.delete()) {
                            deletedFiles.add(file.name)
                        } else {
                            allDeleted = false
                        }
                    }
                }
                // Dọn dẹp thư mục nếu trống
                if (sharedPrefsDir.list()?.isEmpty() == true) { sharedPrefsDir.delete() }
            }

            allDeleted
        } catch (e: Exception) {
            logDebug("   \u2717 Error clearing SharedPreferences: ${e.message}")
            false
        }
    }

    /** Xóa tất cả database */
    private fun clearAllDatabases(): Boolean {
        return try {
            var deletedCount = 0
            var totalCount = 0

            // Method 1: Xóa từng database file
            val databasesDir = context.getDatabasePath("dummy.db").parentFile
            databasesDir?.let { dir ->
                if (dir.exists()) {
                    dir.listFiles()?.forEach { file ->
                        if (file.name.endsWith(".db") ||
                            file.name.endsWith(".db-journal") ||
                            file.name.endsWith(".db-wal") ||
                            file.name.endsWith(".db-shm")) {

                            totalCount++
                            if (file.delete()) {
                                deletedCount++
                            }
                        }
                    }
                }
            }

            // Method 2: Xóa databases trong data directory
            val databasesPath = File(context.applicationInfo.dataDir, "databases")
            if (databasesPath.exists()) {
                databasesPath.listFiles()?.forEach { file ->
                    totalCount++
                    if (file.delete()) {
                        deletedCount++
                    }
                }
                if (databasesPath.list()?.isEmpty() == true) {
                    databasesPath.delete()
                }
            }
            // Any failed delete leaves deletedCount below totalCount and makes the result false. A
            // file that fails in both passes is counted twice. Empty or missing directories give 0
            // == 0, which is true.
            deletedCount == totalCount
        } catch (e: Exception) {
            logDebug("   \u2717 Error clearing databases: ${e.message}")
            false
        }
    }

    /** Xóa cache */
    private fun clearCache(): Boolean {
        return try {

            context.cacheDir?.let { cacheDir ->
                if (cacheDir.exists()) {
                    // The returned count is ignored, so clearCache reports true whenever no
                    // exception is thrown, even if some files survive.
                    deleteDirectoryContents(cacheDir)
                }
            }

            context.externalCacheDir?.let { externalCacheDir ->
                if (externalCacheDir.exists()) {
                    deleteDirectoryContents(externalCacheDir)
                }
            }

            true
        } catch (e: Exception) {
            logDebug("   \u2717 Error clearing cache: ${e.message}")
            false
        }
    }

    /** Xóa custom files */
    private fun clearCustomFiles(): Boolean {
        return try {

            // Files directory
            context.filesDir?.let { filesDir ->
                if (filesDir.exists()) {
                    deleteDirectoryContents(filesDir)
                    filesDir.mkdirs()
                }
            }
            // External files directory
            context.getExternalFilesDir(null)?.let { externalFilesDir ->
                if (externalFilesDir.exists()) {
                    deleteDirectoryContents(externalFilesDir)
                }
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    /** Cleanup thêm */
    private fun doExtraCleanup(): Boolean {
        return try {
            // Code cache
            context.codeCacheDir?.let { codeCacheDir ->
                if (codeCacheDir.exists()) {
                    deleteDirectoryContents(codeCacheDir)
                }
            }

            // No backup files directory
            context.noBackupFilesDir?.let { noBackupDir ->
                if (noBackupDir.exists()) {
                    deleteDirectoryContents(noBackupDir)
                }
            }
            true
        } catch (e: Exception) {
            logDebug("   \u2717 Error in extra cleanup: ${e.message}")
            false
        }
    }

    /** Helper: Xóa contents của directory */
    private fun deleteDirectoryContents(directory: File): Int {
        // Recursive. Only files add to the count, and a subdirectory's own delete result is not
        // checked. The directory passed in is emptied but kept. Example: a.txt plus sub/b.txt
        // gives 2, and sub is removed if it is empty by then.
        var deletedCount = 0
        if (directory.isDirectory) {
            directory.listFiles()?.forEach { file ->
                if (file.isDirectory) {
                    deletedCount += deleteDirectoryContents(file)
                    file.delete()
                } else if (file.delete()) {
                    deletedCount++
                }
            }
        }
        return deletedCount
    }

    private fun getCurrentVersionName(): String {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(
                context.packageName, 0
            )
            // A null versionName becomes "", which the caller treats like a missing saved value.
            packageInfo.versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            logDebug("\u274c Error getting version name: ${e.message}")
            ""
        }
    }

    private fun saveVersionInfo(versionName: String) {
        try {
            // apply updates the in-memory prefs at once and writes to disk asynchronously.
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_VERSION_NAME, versionName)
                .apply()

            // Debug log
            if (isDebugEnabled()) {
                saveDebugLog("Version saved: $versionName at ${System.currentTimeMillis()}")
            }
        } catch (e: Exception) {
            logDebug("\u274c Error saving version info: ${e.message}")
        }
    }

    private fun logDebug(message: String) {
        Log.d(TAG, message)
        if (isDebugEnabled()) {
            saveDebugLog(message)
        }
    }

    fun enableDebug(enabled: Boolean = true) {
        context.getSharedPreferences("debug_settings", Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_DEBUG_LOG, enabled)
            .apply()
    }

    private fun isDebugEnabled(): Boolean {
        // Debug persistence is off unless enableDebug has stored true.
        return context.getSharedPreferences("debug_settings", Context.MODE_PRIVATE)
            .getBoolean(KEY_DEBUG_LOG, false)
    }

    private fun saveDebugLog(message: String) {
        try {
            val sp = context.getSharedPreferences("debug_logs", Context.MODE_PRIVATE)
            val existingLogs = sp.getString("log_history", "") ?: ""
            val newLog = "${System.currentTimeMillis()}: $message\n"
            // Newest entry first, followed by at most 5000 characters of older logs
            val updatedLogs = newLog + existingLogs.take(5000)

            sp.edit().putString("log_history", updatedLogs).apply()
        } catch (e: Exception) {
            // Ignore log errors
        }
    }

    fun getDebugLogs(): String {
        return try {
            val sp = context.getSharedPreferences("debug_logs", Context.MODE_PRIVATE)
            // The fallback text is used only when nothing has been logged yet or the history was
            // wiped.
            sp.getString("log_history", "No debug logs available") ?: "No debug logs available"
        } catch (e: Exception) {
            "Error reading debug logs"
        }
    }

    fun getDebugStatus(): String {
        // "NOT_SET" marks a missing key, so it can be told apart from a stored empty version name.
        return """
            === DEBUG STATUS ===
            Current Version: ${getCurrentVersionName()}
            Saved Version: ${prefs.getString(KEY_VERSION_NAME, "NOT_SET")}
            Debug Enabled: ${isDebugEnabled()}
            Data Directory: ${context.applicationInfo.dataDir}
            Cache Directory: ${context.cacheDir}
        """.trimIndent()
    }
}
