/*
 * Hands fetchAndStoreVodData the "KIDS" key plus dbHelper_kids's clear and insert callbacks.
 */
package com.example.iptvdemo.activity

suspend fun LauncherActivity.fetchKidsVod() {
    fetchAndStoreVodData("KIDS", { dbHelper_kids.clearAllData() }) { list ->
        dbHelper_kids.insertMovies(list)
    }
}
