package com.example.iptvdemo.activity

/**
 * Fetches MOVIE entries; clearing and inserting touch only dbHelper.
 */
suspend fun LauncherActivity.fetchMoviesVod() {
    fetchAndStoreVodData("MOVIE", { dbHelper.clearAllData() }) { list ->
        dbHelper.insertMovies(list)
    }
}
