/*
 * Wraps the activity's suspending watchlist fetch as an object that can be called.
 */
package com.example.iptvdemo.activity

internal class FetchWatchlistJob(private val activity: LauncherActivity) {
    suspend operator fun invoke() = activity.fetchAndStoreWatchlistDataSuspend()
}
