/*
 * Hands fetchAndStoreVodData the "SPORTS" key plus dbHelper_sports's clear and insert callbacks.
 */
package com.example.iptvdemo.activity

suspend fun LauncherActivity.fetchSportsVod() {
    fetchAndStoreVodData("SPORTS", { dbHelper_sports.clearAllData() }) { list ->
        dbHelper_sports.insertMovies(list)
    }
}
