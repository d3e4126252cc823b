/*
 * Hands fetchAndStoreVodData the "WEB SERIES" key plus dbHelper_web's clear and insert callbacks.
 */
package com.example.iptvdemo.activity

suspend fun LauncherActivity.fetchWebSeriesVod() {
    fetchAndStoreVodData("WEB SERIES", { dbHelper_web.clearAllData() }) { list ->
        dbHelper_web.insertMovies(list)
    }
}
