/*
 * Hands fetchAndStoreVodData the "COMEDY" key plus dbHelper_Comedy's clear and insert callbacks.
 */
package com.example.iptvdemo.activity

suspend fun LauncherActivity.fetchComedyVod() {
    fetchAndStoreVodData("COMEDY", { dbHelper_Comedy.clearAllData() }) { list ->
        dbHelper_Comedy.insertMovies(list)
    }
}
