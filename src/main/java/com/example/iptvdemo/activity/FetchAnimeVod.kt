/*
 * Hands fetchAndStoreVodData the "ANIME" key plus dbHelper_Anime's clear and insert callbacks.
 */
package com.example.iptvdemo.activity

suspend fun LauncherActivity.fetchAnimeVod() {
    fetchAndStoreVodData("ANIME", { dbHelper_Anime.clearAllData() }) { list ->
        dbHelper_Anime.insertMovies(list)
    }
}
