/*
 * Hands fetchAndStoreVodData the "TV SHOWS" key plus dbHelper_tvshow's clear and insert callbacks.
 */
package com.example.iptvdemo.activity

suspend fun LauncherActivity.fetchTvShowsVod() {
    fetchAndStoreVodData("TV SHOWS", { dbHelper_tvshow.clearAllData() }) { list ->
        dbHelper_tvshow.insertMovies(list)
    }
}
