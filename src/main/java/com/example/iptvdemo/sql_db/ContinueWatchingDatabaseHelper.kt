/*
 * Keeps a local SQLite list of titles the user has started watching, with one row per movie id
 * holding display fields, a resume position and a last-watched time. upsertContinueWatching writes
 * or refreshes a row. removeContinueWatching and clearAllData delete rows. getContinueWatchingList
 * reads the rows back, newest first, as Content objects. Each method opens its own database handle
 * and closes it through use before returning.
 */
package com.example.iptvdemo.sql_db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.example.iptvdemo.apidata.OverallVerticalList

class ContinueWatchingDatabaseHelper(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    companion object {
        private const val DATABASE_NAME = "ContinueWatching.db"
        private const val DATABASE_VERSION = 1
        private const val TABLE_NAME = "continue_watching"
    }

    override fun onCreate(db: SQLiteDatabase) {
        // The UNIQUE constraint on movie_id allows at most one row per movie, separate from the
        // autoincrement ID key; resume_position_ms and last_watched_at hold millisecond values.
        val createTable = """
            CREATE TABLE $TABLE_NAME (
                ID INTEGER PRIMARY KEY AUTOINCREMENT,
                movie_id INTEGER UNIQUE,
                movie_name TEXT,
                category_name TEXT,
                image_url TEXT,
                video_url TEXT,
                subtitle_url TEXT,
                background_image TEXT,
                resume_position_ms INTEGER,
                last_watched_at INTEGER
            );
        """.trimIndent()
        db.execSQL(createTable)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Any version increase drops the table, so every saved resume position is lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
        onCreate(db)
    }

    /** Inserts or updates a continue watching entry */
    fun upsertContinueWatching(content: OverallVerticalList.Content, positionMs: Long) {
        // use closes the database when the block ends; the next writableDatabase call reopens it.
        writableDatabase.use { db ->
            val values = ContentValues().apply {
                put("movie_id", content.id)
                put("movie_name", content.movieName)
                put("category_name", content.categories)
                put("image_url", content.imageUrl)
                put("video_url", content.videoUrl)
                put("subtitle_url", content.subtitleUrl)
                put("background_image", content.backgroundImage)
                put("resume_position_ms", positionMs)
                // The timestamp is taken at write time and is the only value the list ordering
                // uses.
                put("last_watched_at", System.currentTimeMillis())
            }

            // The update runs first and returns the number of rows matched by movie_id; for
            // example, if movie 42 already exists, 1 row gets the new position and time.
            val updated = db.update(
                TABLE_NAME,
                values,
                "movie_id = ?",
                arrayOf(content.id.toString())
            )

            // A count of zero means no row exists for this movie, so the same values are inserted;
            // together with the UNIQUE column, this keeps one row per movie.
            if (updated == 0) {
                db.insert(TABLE_NAME, null, values)
            }
        }
    }

    /** Remove a movie from Continue Watching */
    fun removeContinueWatching(movieId: Int) {
        // Deleting an id that is not stored matches no rows and changes nothing.
        writableDatabase.use { db ->
            db.delete(
                TABLE_NAME,
                "movie_id = ?",
                arrayOf(movieId.toString())
            )
        }
    }

    /**✅ Clear table */
    fun clearAllData() {
        // A null where clause deletes every row, but the table itself remains.
        writableDatabase.use { db ->
            db.delete(TABLE_NAME, null, null)
        }
    }

    /** Fetch Continue Watching list */
    fun getContinueWatchingList(): List<OverallVerticalList.Content> {
        val list = mutableListOf<OverallVerticalList.Content>()

        readableDatabase.use { db ->
            val cursor = db.rawQuery(
                "SELECT * FROM $TABLE_NAME ORDER BY last_watched_at DESC",
                null
            )

            cursor.use {
                while (it.moveToNext()) {
                    // Only the stored columns are read; price, paid, watchlist and the other
                    // fields get fixed defaults, and the resume position and timestamp are not
                    // copied into Content.
                    list.add(
                        OverallVerticalList.Content(
                            subtitleUrl = it.getString(it.getColumnIndexOrThrow("subtitle_url")),
                            isPaid = false,
                            null,
                            imageUrl = it.getString(it.getColumnIndexOrThrow("image_url")),
                            rentPrice = 0.0,
                            director = null,
                            releaseYear = null,
                            language = null,
                            null,
                            movieName = it.getString(it.getColumnIndexOrThrow("movie_name")),
                            ageCategory = null,
                            emptyList(),
                            backgroundImage = it.getString(it.getColumnIndexOrThrow("background_image")),
                            duration = null,
                            videoUrl = it.getString(it.getColumnIndexOrThrow("video_url")),
                            episodeId = 0,
                            actor = null,
                            isWatchlist = false,
                            actress = null,
                            theme = null,
                            buyPrice = 0.0,
                            id = it.getInt(it.getColumnIndexOrThrow("movie_id")),
                            categories = it.getString(it.getColumnIndexOrThrow("category_name")),
                            null
                        )
                    )
                }
            }
        }
        // An empty table yields an empty list.
        return list
    }
}
