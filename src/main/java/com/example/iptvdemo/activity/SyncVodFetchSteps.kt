package com.example.iptvdemo.activity

/**
 * The two VOD refreshes SyncVodCallback starts besides the ones it names on the activity: movies
 * and songs.
 */
suspend fun SyncVodFetchStep1(activity: LoginActivity) = activity.fetchAndStoreMovieData()

suspend fun SyncVodFetchStep2(activity: LoginActivity) = activity.fetchAndStoreSongsData()
