/*
 * Caches a list of categories, each with its movies, in a local SQLite database of two tables and
 * reads it back into the same list shape. insertMovies writes one category row per entry and one
 * movie row per content item, and the two are linked only by the category name text.
 * getAllCategoriesWithMovies reads each category row, then calls the private getMoviesByCategory
 * on the same open connection to run that category's movie query. Every public method closes the
 * database handle it used when it finishes, through use.
 */
package com.example.iptvdemo.sql_db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

import com.example.iptvdemo.apidata.OverallVerticalList

class SongsDatabaseHelper(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    companion object {
        private const val DATABASE_NAME = "VodSongsList.db"
        /**
         * Raising this number makes onUpgrade run on existing installs, which drops both tables.
         */
        private const val DATABASE_VERSION = 1

        private const val TABLE_CATEGORY = "vod_categories"
        private const val TABLE_MOVIE = "vod_movies"
    }

    /**
     * Runs only when the database file is first created. The tables have no foreign key, so a
     * movie belongs to a category only by matching category_name text.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            """
            CREATE TABLE $TABLE_CATEGORY (
                ID INTEGER PRIMARY KEY AUTOINCREMENT,
                category_name TEXT,
                logo TEXT
            );
            """.trimIndent()
        )

        db.execSQL(
            """
            CREATE TABLE $TABLE_MOVIE (
                ID INTEGER PRIMARY KEY AUTOINCREMENT,
                movie_id INTEGER,
                movie_name TEXT,
                category_name TEXT,
                image_url TEXT,
                video_url TEXT,
                subtitle_url TEXT,
                is_paid INTEGER,
                rent_price REAL,
                buy_price REAL,
                director TEXT,
                release_year TEXT,
                language TEXT,
                age_category TEXT,
                duration TEXT,
                actor TEXT,
                actress TEXT,
                theme TEXT,
                is_watchlist INTEGER,
                background_image TEXT
            );
            """.trimIndent()
        )
    }

    /**
     * Any version change discards every cached row in both tables and rebuilds an empty schema, so
     * data must be inserted again afterwards.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE_CATEGORY")
        db.execSQL("DROP TABLE IF EXISTS $TABLE_MOVIE")
        onCreate(db)
    }

    fun clearAllData() {
        // Deletes every row but keeps both tables. SQLite does not reset AUTOINCREMENT counters on
        // delete, so new IDs continue from the previous highest value.
        writableDatabase.use { db ->
            db.delete(TABLE_CATEGORY, null, null)
            db.delete(TABLE_MOVIE, null, null)
        }
    }

    fun insertMovies(categoryList: List<OverallVerticalList>) {
        // All inserts share one transaction. If any statement throws, the catch skips
        // setTransactionSuccessful, so endTransaction in finally rolls back every row written in
        // this call; the caller only sees a log line.
        writableDatabase.use { db ->
            db.beginTransaction()
            try {
                // Rows are appended, never replaced, so passing the same two categories twice
                // leaves four category rows and every movie stored twice.
                for (category in categoryList) {
                    val catValues = ContentValues().apply {
                        put("category_name", category.category)
                        put("logo", category.logo)
                    }
                    db.insert(TABLE_CATEGORY, null, catValues)

                    // A null content list still stores the category row, just with no movies.
                    category.content?.forEach { content ->
                        val movieValues = ContentValues().apply {
                            put("movie_id", content.id)
                            put("movie_name", content.movieName)
                            // The movie keeps the category name, not the category ID, and
                            // getMoviesByCategory later filters on this text.
                            put("category_name", category.category)
                            put("image_url", content.imageUrl)
                            put("video_url", content.videoUrl)
                            put("subtitle_url", content.subtitleUrl)
                            // Booleans are stored as 1 or 0, and the reader treats only 1 as true.
                            put("is_paid", if (content.isPaid) 1 else 0)
                            put("rent_price", content.rentPrice)
                            put("buy_price", content.buyPrice)
                            put("director", content.director)
                            put("release_year", content.releaseYear)
                            put("language", content.language)
                            put("age_category", content.ageCategory)
                            put("duration", content.duration)
                            put("actor", content.actor)
                            put("actress", content.actress)
                            put("theme", content.theme)
                            put("is_watchlist", if (content.isWatchlist) 1 else 0)
                            put("background_image", content.backgroundImage)
                        }
                        db.insert(TABLE_MOVIE, null, movieValues)
                    }
                }
                db.setTransactionSuccessful()
            } catch (e: Exception) {
                Log.e("VodDB", "Error inserting movies: ${e.localizedMessage}")
            } finally {
                db.endTransaction()
            }
        }
    }

    /**
     * Returns an empty list when there are no category rows. Each category costs one extra query,
     * so N categories mean N + 1 queries. If two category rows share a name, each gets the movies
     * of both, because movies are matched by name alone.
     */
    fun getAllCategoriesWithMovies(): List<OverallVerticalList> {
        val result = mutableListOf<OverallVerticalList>()

        readableDatabase.use { db ->
            val categoryCursor = db.rawQuery("SELECT * FROM $TABLE_CATEGORY", null)
            categoryCursor.use {
                while (it.moveToNext()) {
                    val categoryName = it.getString(it.getColumnIndexOrThrow("category_name"))
                    val logo = it.getString(it.getColumnIndexOrThrow("logo"))

                    // Reuses the open db, so every per-category query runs on the same handle
                    // before the outer use closes it.
                    val contentList = getMoviesByCategory(db, categoryName)

                    result.add(
                        OverallVerticalList(
                            logo = logo,
                            category = categoryName,
                            content = contentList
                        )
                    )
                }
            }
        }

        return result
    }

    /**
     * The ? placeholder binds categoryName as a parameter, so names containing quotes match
     * literally.
     */
    private fun getMoviesByCategory(db: SQLiteDatabase, categoryName: String): List<OverallVerticalList.Content> {
        val contentList = mutableListOf<OverallVerticalList.Content>()

        val movieCursor = db.rawQuery(
            "SELECT * FROM $TABLE_MOVIE WHERE category_name = ?",
            arrayOf(categoryName)
        )

        movieCursor.use {
            while (it.moveToNext()) {
                // Arguments are positional, so their order must follow the Content constructor's
                // parameters. The null, empty-list and 0 entries fill positions that have no
                // column in vod_movies, so those values are never restored from the cache. A NULL
                // stored price comes back from getDouble as 0.0.
                val content = OverallVerticalList.Content(
                    it.getString(it.getColumnIndexOrThrow("subtitle_url")),
                    it.getInt(it.getColumnIndexOrThrow("is_paid")) == 1,
                    null,
                    it.getString(it.getColumnIndexOrThrow("image_url")),
                    it.getDouble(it.getColumnIndexOrThrow("rent_price")),
                    it.getString(it.getColumnIndexOrThrow("director")),
                    it.getString(it.getColumnIndexOrThrow("release_year")),
                    it.getString(it.getColumnIndexOrThrow("language")),
                    null,
                    it.getString(it.getColumnIndexOrThrow("movie_name")),
                    it.getString(it.getColumnIndexOrThrow("age_category")),
                    listOf(),
                    it.getString(it.getColumnIndexOrThrow("background_image")),
                    it.getString(it.getColumnIndexOrThrow("duration")),
                    it.getString(it.getColumnIndexOrThrow("video_url")),
                    0,
                    it.getString(it.getColumnIndexOrThrow("actor")),
                    it.getInt(it.getColumnIndexOrThrow("is_watchlist")) == 1,
                    it.getString(it.getColumnIndexOrThrow("actress")),
                    it.getString(it.getColumnIndexOrThrow("theme")),
                    it.getDouble(it.getColumnIndexOrThrow("buy_price")),
                    it.getInt(it.getColumnIndexOrThrow("movie_id")),
                    categoryName,
                    null
                )
                contentList.add(content)
            }
        }

        return contentList
    }

}
