/*
 * Hands fetchAndStoreVodData the "MUSIC" key plus dbHelper_songs's clear and insert callbacks.
 */
package com.example.iptvdemo.activity

suspend fun LauncherActivity.fetchSongsVod() {
    fetchAndStoreVodData("MUSIC", { dbHelper_songs.clearAllData() }) { list ->
        dbHelper_songs.insertMovies(list)
    }
}
