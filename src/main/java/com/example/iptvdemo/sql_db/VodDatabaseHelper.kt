/*
 * Stores a list of categories and their titles in its own SQLite file and returns them in the same
 * shape later. insertMovies splits every OverallVerticalList into a category row and title rows
 * that repeat the category name. getAllCategoriesWithMovies scans the category rows and, per row,
 * queries the title rows with that name to rebuild the nested list. Nothing deduplicates rows, so
 * callers that refresh the data should run clearAllData first, then insertMovies. The database is
 * closed at the end of each public call by use.
 */
package com.example.iptvdemo.sql_db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

import com.example.iptvdemo.apidata.OverallVerticalList

class VodDatabaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
    companion object {
        private const val DATABASE_NAME = "VodMovieList.db"
        /**
         * Bumping this value routes existing databases through onUpgrade, which throws the stored
         * data away.
         */
        private const val DATABASE_VERSION = 1
        private const val TABLE_CATEGORY = "vod_categories"
        /**
         * Titles point at their category through the category_name text alone; two categories with
         * the same name would both collect every matching title.
         */
        private const val TABLE_MOVIE = "vod_movies"
    }

    /**
     * Called only when the database file does not exist yet; the ID columns are generated and
     * never read back.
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

        // This table has no episode column; reads pass 0 in that position of Content.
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
            background_image TEXT
        );
    """.trimIndent()
        db.execSQL(CREATE_MOVIE_TABLE)
    }

    /**
     * Ignores the version numbers and rebuilds both tables empty, so the caller has to insert
     * again after an upgrade.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE_CATEGORY")
        db.execSQL("DROP TABLE IF EXISTS $TABLE_MOVIE")
        onCreate(db)
    }

    /**
     * Empties both tables in two separate statements without a transaction; AUTOINCREMENT keeps
     * counting from the old highest ID.
     */
    fun clearAllData() {
        writableDatabase.use { db ->
            db.delete(TABLE_CATEGORY, null, null)
            db.delete(TABLE_MOVIE, null, null)
        }
    }
    /**
     * All inserts share one transaction, so the batch is committed as a whole or not at all. It
     * adds rows without replacing: two categories of 4 titles each, inserted on top of an
     * identical earlier batch, give 4 category rows and 16 title rows. Each category then reads
     * back twice, with 8 titles.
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

                    // If content is null, only the category row is written, and it reads back with
                    // an empty list.
                    category.content?.forEach { movie ->
                        val movieCV = ContentValues().apply {
                            put("movie_id", movie.id)
                            put("movie_name", movie.movieName)
                            // Written from the parent so that getMoviesByCategory can match this
                            // row by name.
                            put("category_name", category.category)
                            put("image_url", movie.imageUrl)
                            put("video_url", movie.videoUrl)
                            put("subtitle_url", movie.subtitleUrl)
                            // Stored as 1 or 0; the read path turns 1 back into true and anything
                            // else into false.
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

                        }
                        db.insert(TABLE_MOVIE, null, movieCV)
                    }
                }
                // Skipped when an insert throws, which makes endTransaction roll back the whole
                // batch.
                db.setTransactionSuccessful()
            } catch (e: Exception) {
                // Logged and not rethrown; the caller cannot tell a failed insert from a
                // successful one, and the tables stay as they were.
                Log.e("VodDB", "Error inserting movies: ${e.localizedMessage}")
            } finally {
                // Runs on both paths and before use closes the database, so no transaction is left
                // open.
                db.endTransaction()
            }
        }
    }

    /**
     * Order follows the query result, which has no ORDER BY; with no category rows the list is
     * empty.
     */
    fun getAllCategoriesWithMovies(): List<OverallVerticalList> {
        val resultList = mutableListOf<OverallVerticalList>()

        readableDatabase.use { db ->
            db.rawQuery("SELECT * FROM $TABLE_CATEGORY", null).use { cursor ->
                while (cursor.moveToNext()) {
                    val categoryName = cursor.getString(cursor.getColumnIndexOrThrow("category_name"))
                    val logo = cursor.getString(cursor.getColumnIndexOrThrow("logo"))

                    // One more query per category, reusing the open connection, so this call must
                    // stay inside the use block.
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
     * Arguments go to Content by position, so they must line up with its constructor. Integer or
     * real columns holding NULL come back from the cursor as 0 or 0.0, and text columns as null.
     */
    private fun getMoviesByCategory(db: SQLiteDatabase, categoryName: String): List<OverallVerticalList.Content> {
        val movies = mutableListOf<OverallVerticalList.Content>()

        db.rawQuery(
            "SELECT * FROM $TABLE_MOVIE WHERE category_name = ?",
            arrayOf(categoryName)
        ).use { cursor ->
            while (cursor.moveToNext()) {
                // Fields that are not stored in the table are passed as null, empty or 0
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
                        0,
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
