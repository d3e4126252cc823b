/*
 * Caches a list of categories, each with its titles, in a local SQLite database and rebuilds the
 * same nested structure from it. insertMovies flattens each OverallVerticalList into one category
 * row plus one row per entry of its content, copying the category name into every title row.
 * getAllCategoriesWithMovies reverses this by reading each category row and then fetching the
 * title rows whose category_name matches. Rows carry no uniqueness, so replacing the cache needs
 * clearAllData before insertMovies. Each public method opens the database and closes it with use
 * when done.
 */
package com.example.iptvdemo.sql_db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

import com.example.iptvdemo.apidata.OverallVerticalList

class TvshowDatabaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
    companion object {
        private const val DATABASE_NAME = "VodTvshowList.db"
        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which
         * discards all cached rows.
         */
        private const val DATABASE_VERSION = 1
        private const val TABLE_CATEGORY = "vod_categories"
        /**
         * Title rows refer to their category only by the category_name text, not by the category
         * ID. Two categories with the same name would each collect every title carrying that name
         * on read.
         */
        private const val TABLE_MOVIE = "vod_movies"
    }

    /**
     * Runs once, when the database file is first created; the ID columns are generated internally
     * and never read back.
     */
    override fun onCreate(db: SQLiteDatabase) {
        val CREATE_CATEGORY_TABLE = """
        CREATE TABLE $TABLE_CATEGORY (
            ID INTEGER PRIMARY KEY AUTOINCREMENT,
            category_name TEXT,
            logo TEXT
        );
    """.trimIndent()
        db.execSQL(CREATE_CATEGORY_TABLE)

        // The column order here need not match the Content constructor, because reads look each
        // column up by name.
        val CREATE_MOVIE_TABLE = """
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
            background_image TEXT,
            episodeId INTEGER

        );
    """.trimIndent()
        db.execSQL(CREATE_MOVIE_TABLE)
    }

    /**
     * Drops both tables and recreates them empty whatever the old and new versions are, so after
     * an upgrade the cache must be refilled with insertMovies.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE_CATEGORY")
        db.execSQL("DROP TABLE IF EXISTS $TABLE_MOVIE")
        onCreate(db)
    }

    /**
     * Deletes every row from both tables as two separate statements rather than one transaction;
     * AUTOINCREMENT IDs keep counting up afterwards, since the sqlite_sequence counter is not
     * reset.
     */
    fun clearAllData() {
        writableDatabase.use { db ->
            db.delete(TABLE_CATEGORY, null, null)
            db.delete(TABLE_MOVIE, null, null)
        }
    }
    /**
     * Writes all categories and titles inside one transaction. It appends rather than replaces:
     * inserting a list with one category holding 3 titles twice leaves 2 category rows and 6 title
     * rows. getAllCategoriesWithMovies then returns that category twice, each time with all 6
     * titles.
     */
    fun insertMovies(categoryList: List<OverallVerticalList>) {
        writableDatabase.use { db ->
            db.beginTransaction()
            try {
                for (category in categoryList) {
                    val categoryCV = ContentValues().apply {
                        put("category_name", category.category)
                        put("logo", category.logo)
                    }
                    db.insert(TABLE_CATEGORY, null, categoryCV)

                    // A null content list still stores the category row, which reads back with an
                    // empty content list.
                    category.content?.forEach { movie ->
                        val movieCV = ContentValues().apply {
                            put("movie_id", movie.id)
                            put("movie_name", movie.movieName)
                            // The parent's name, not any field of the title, is what links this
                            // row to its category when read.
                            put("category_name", category.category)
                            put("image_url", movie.imageUrl)
                            put("video_url", movie.videoUrl)
                            put("subtitle_url", movie.subtitleUrl)
                            // Booleans are stored as 1 or 0 and read back by comparing with 1.
                            put("is_paid", if (movie.isPaid) 1 else 0)
                            put("rent_price", movie.rentPrice)
                            put("buy_price", movie.buyPrice)
                            put("director", movie.director)
                            put("release_year", movie.releaseYear)
                            put("language", movie.language)
                            put("age_category", movie.ageCategory)
                            put("duration", movie.duration)
                            put("actor", movie.actor)
                            put("actress", movie.actress)
                            put("theme", movie.theme)
                            put("is_watchlist", if (movie.isWatchlist) 1 else 0)
                            put("background_image", movie.backgroundImage)
                            put("episodeId", movie.episodeId)

                        }
                        db.insert(TABLE_MOVIE, null, movieCV)
                    }
                }
                // Reached only if nothing above threw; without this call endTransaction rolls back
                // every insert of the batch.
                db.setTransactionSuccessful()
            } catch (e: Exception) {
                // The exception is logged and swallowed, so the caller gets no sign of failure and
                // the tables stay as they were before the call.
                Log.e("VodDB", "Error inserting movies: ${e.localizedMessage}")
            } finally {
                // Commits or rolls back depending on whether setTransactionSuccessful ran; it has
                // to run before use closes the database.
                db.endTransaction()
            }
        }
    }

    /**
     * Returns categories in whatever order the query yields them, which SQL does not fix without
     * ORDER BY; an empty category table gives an empty list.
     */
    fun getAllCategoriesWithMovies(): List<OverallVerticalList> {
        val resultList = mutableListOf<OverallVerticalList>()

        readableDatabase.use { db ->
            db.rawQuery("SELECT * FROM $TABLE_CATEGORY", null).use { cursor ->
                while (cursor.moveToNext()) {
                    val categoryName = cursor.getString(cursor.getColumnIndexOrThrow("category_name"))
                    val logo = cursor.getString(cursor.getColumnIndexOrThrow("logo"))

                    // Issues one extra query per category on the same open connection, so this
                    // call has to stay inside the use block.
                    val movies = getMoviesByCategory(db, categoryName)
                    resultList.add(OverallVerticalList(
                        logo = logo,
                        category = categoryName,
                        content = movies
                    ))
                }
            }
        }

        return resultList
    }

    /**
     * Builds Content objects by position, so the argument order must follow the Content
     * constructor; the stored episodeId is read back here. A SQL NULL in an integer or real column
     * comes back from the cursor as 0 or 0.0, while getString returns null.
     */
    private fun getMoviesByCategory(db: SQLiteDatabase, categoryName: String): List<OverallVerticalList.Content> {
        val movies = mutableListOf<OverallVerticalList.Content>()

        db.rawQuery(
            "SELECT * FROM $TABLE_MOVIE WHERE category_name = ?",
            arrayOf(categoryName)
        ).use { cursor ->
            while (cursor.moveToNext()) {
                // Fields that are not stored in the table are passed as null or empty
                movies.add(
                    OverallVerticalList.Content(
                        cursor.getString(cursor.getColumnIndexOrThrow("subtitle_url")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("is_paid")) == 1,
                        null,
                        cursor.getString(cursor.getColumnIndexOrThrow("image_url")),
                        cursor.getDouble(cursor.getColumnIndexOrThrow("rent_price")),
                        cursor.getString(cursor.getColumnIndexOrThrow("director")),
                        cursor.getString(cursor.getColumnIndexOrThrow("release_year")),
                        cursor.getString(cursor.getColumnIndexOrThrow("language")),
                        null,
                        cursor.getString(cursor.getColumnIndexOrThrow("movie_name")),
                        cursor.getString(cursor.getColumnIndexOrThrow("age_category")),
                        emptyList(),
                        cursor.getString(cursor.getColumnIndexOrThrow("background_image")),
                        cursor.getString(cursor.getColumnIndexOrThrow("duration")),
                        cursor.getString(cursor.getColumnIndexOrThrow("video_url")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("episodeId")),
                        cursor.getString(cursor.getColumnIndexOrThrow("actor")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("is_watchlist")) == 1,
                        cursor.getString(cursor.getColumnIndexOrThrow("actress")),
                        cursor.getString(cursor.getColumnIndexOrThrow("theme")),
                        cursor.getDouble(cursor.getColumnIndexOrThrow("buy_price")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("movie_id")),
                        categoryName,
                        null
                    )
                )
            }
        }

        return movies
    }
}
