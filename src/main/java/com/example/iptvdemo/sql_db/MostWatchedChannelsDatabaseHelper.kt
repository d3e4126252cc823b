/*
 * Keeps one watch record per channel in SQLite, capped to the most recently watched channels.
 * recordWatch reads the current count, writes count plus one with the current time through update
 * or insert, and then deletes the rows outside the newest MAX_ROWS by last_watched_at, all in one
 * transaction. getMostWatchedChannelIds returns channel IDs newest first. The stored watch_count
 * is written, but neither the ordering nor the trimming looks at it.
 */
package com.example.iptvdemo.sql_db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class MostWatchedChannelsDatabaseHelper(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    companion object {
        private const val DATABASE_NAME = "MostWatchedChannels.db"
        /**
         * Any version change drops the table in onUpgrade, which loses all watch history.
         */
        private const val DATABASE_VERSION = 3
        private const val TABLE_NAME = "most_watched_channels"
        /**
         * This is both the default fetch limit and the number of rows that recordWatch keeps.
         */
        const val MAX_ROWS = 15
    }

    override fun onCreate(db: SQLiteDatabase) {
        // channel_id is UNIQUE, so each channel has at most one row.
        db.execSQL(
            """
            CREATE TABLE $TABLE_NAME (
                ID INTEGER PRIMARY KEY AUTOINCREMENT,
                channel_id TEXT UNIQUE,
                watch_count INTEGER,
                last_watched_at INTEGER
            );
            """.trimIndent()
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
        onCreate(db)
    }

    /**
     * Record a watch for a channel. Increments watch count and updates timestamp.
     */
    fun recordWatch(channelId: String) {
        writableDatabase.use { db ->
            db.beginTransaction()
            try {
                // First, check if the channel already exists
                val cursor = db.rawQuery("SELECT watch_count FROM $TABLE_NAME WHERE channel_id = ?", arrayOf(channelId))
                // A channel with no row starts from 0, so its first watch stores 1, and a channel
                // already seen 4 times is stored as 5.
                var currentCount = 0
                cursor.use {
                    if (it.moveToFirst()) {
                        currentCount = it.getInt(0)
                    }
                }

                val values = ContentValues().apply {
                    put("channel_id", channelId)
                    put("watch_count", currentCount + 1)
                    put("last_watched_at", System.currentTimeMillis())
                }

                // Update existing record, or insert a new one if none was updated
                if (db.update(TABLE_NAME, values, "channel_id = ?", arrayOf(channelId)) == 0) {
                    // This insert runs only when the update matched no existing row.
                    db.insert(TABLE_NAME, null, values)
                }

                // Enforce FIFO: keep only the 15 most recent channels
                db.execSQL(
                    """
                    DELETE FROM $TABLE_NAME
                    WHERE channel_id NOT IN (
                        SELECT channel_id FROM $TABLE_NAME
                        ORDER BY last_watched_at DESC
                        LIMIT $MAX_ROWS
                    )
                    """.trimIndent()
                )

                // Reached after the trim. For example, when a 16th distinct channel is recorded,
                // the row with the oldest last_watched_at has been deleted above. With no catch
                // block, any exception rolls back the read, write and trim together and propagates
                // to the caller.
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }
    }

    fun clearAllData() {
        writableDatabase.use { db ->
            db.delete(TABLE_NAME, null, null)
        }
    }

    /**
     * Get the latest most watched channels.
     * The most recently watched come first.
     * @param limit Max number of channels to fetch (default 15)
     */
    fun getMostWatchedChannelIds(limit: Int = MAX_ROWS): List<String> {
        val ids = mutableListOf<String>()
        readableDatabase.use { db ->
            val cursor = db.rawQuery(
                "SELECT channel_id FROM $TABLE_NAME ORDER BY last_watched_at DESC LIMIT ?",
                arrayOf(limit.toString())
            )
            // limit is bound as a text argument to LIMIT. Rows come newest first, so the default
            // returns at most the 15 rows that are kept.
            cursor.use {
                while (it.moveToNext()) {
                    ids.add(it.getString(0))
                }
            }
        }
        return ids
    }
}
