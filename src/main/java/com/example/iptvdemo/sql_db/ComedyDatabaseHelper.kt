/*
 * Keeps a local SQLite copy of the comedy catalogue as category rows and movie rows in
 * VodComedyList.db and turns it back into OverallVerticalList models. insertMovies adds a category
 * row for each entry and a movie row for each of its content items inside one transaction.
 * getAllCategoriesWithMovies walks the category rows and, for each, queries movies whose
 * category_name text equals that row's name. Nothing is overwritten on insert, so clearAllData is
 * the step that empties both tables before a reload. Every public method opens the database and
 * closes it at the end of its use block.
 */
package com.example.iptvdemo.sql_db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import com.example.iptvdemo.apidata.OverallVerticalList
import com.example.iptvdemo.apidata.OverallVerticalList.Content

class ComedyDatabaseHelper(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    companion object {
        private const val DATABASE_NAME = "VodComedyList.db"
        /**
         * A higher value than the one on disk triggers onUpgrade, which wipes both tables.
         */
        private const val DATABASE_VERSION = 1
        private const val TABLE_CATEGORY = "vod_categories"
        private const val TABLE_MOVIE = "vod_movies"
    }

    /**
     * The movie table has no episode column, so episode ids are not kept; the only tie between the
     * tables is the category_name text, with no foreign key or unique constraint.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("""
            CREATE TABLE $TABLE_CATEGORY (
                ID INTEGER PRIMARY KEY AUTOINCREMENT,
                category_name TEXT,
                logo TEXT
            );
        """)

        db.execSQL("""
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
        """)
    }

    /**
     * No migration: both tables are dropped and rebuilt, losing every cached row regardless of
     * oldVersion and newVersion.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE_CATEGORY")
        db.execSQL("DROP TABLE IF EXISTS $TABLE_MOVIE")
        onCreate(db)
    }

    /**
     * Null where clauses delete all rows; the two deletes are not wrapped in a transaction.
     */
    fun clearAllData() {
        writableDatabase.use { db ->
            db.delete(TABLE_CATEGORY, null, null)
            db.delete(TABLE_MOVIE, null, null)
        }
    }


    fun insertMovies(categoryList: List<OverallVerticalList>) {
        writableDatabase.use { db ->
            db.beginTransaction()
            // Rows from this call commit only if the loop finishes; an exception skips
            // setTransactionSuccessful, so endTransaction discards everything added so far.
            try {
                for (category in categoryList) {
                    // ✅ Insert category into category table
                    val categoryValues = ContentValues().apply {
                        put("category_name", category.category)
                        put("logo", category.logo)
                    }
                    // With content null only this category row is written, and it later reads back
                    // with an empty list.
                    db.insert(TABLE_CATEGORY, null, categoryValues)

                    // ✅ Insert movies under each category
                    category.content?.forEach { content ->
                        val values = ContentValues().apply {
                            put("movie_id", content.id)
                            put("movie_name", content.movieName)
                            // The movie row carries the category's name, not an id, so reading
                            // relies on this string matching exactly; a repeated name makes each
                            // matching category row collect the movies of both.
                            put("category_name", category.category)
                            put("image_url", content.imageUrl)
                            put("video_url", content.videoUrl)
                            put("subtitle_url", content.subtitleUrl)
                            // For example, isPaid true is stored as 1 and read back as 1 == 1,
                            // which is true.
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
                        db.insert(TABLE_MOVIE, null, values)
                    }
                }
                db.setTransactionSuccessful()
            } catch (e: Exception) {
                // Failure is logged under tag VodDB and swallowed; the method returns normally
                // either way.
                Log.e("VodDB", "Error inserting movies: ${e.localizedMessage}")
            } finally {
                db.endTransaction()
            }
        }
    }



    // Get all categories + their movies (same format as the API model)
    fun getAllCategoriesWithMovies(): List<OverallVerticalList> {
        val result = mutableListOf<OverallVerticalList>()

        // The db handle is passed into getMoviesByCategory, which must finish before use closes it
        // at the end of this block.
        readableDatabase.use { db ->
            val categoryCursor = db.rawQuery("SELECT * FROM $TABLE_CATEGORY", null)

            categoryCursor.use {
                while (it.moveToNext()) {
                    val name = it.getString(it.getColumnIndexOrThrow("category_name"))
                    val logo = it.getString(it.getColumnIndexOrThrow("logo"))

                    // Runs one query per category; without ORDER BY neither the categories nor the
                    // movies have a guaranteed order.
                    val movies = getMoviesByCategory(db, name)
                    result.add(OverallVerticalList(logo = logo, category = name, content = movies))
                }
            }
        }

        return result
    }

    /**
     * Maps each matching row to a Content; the row's ID and category_name columns are not read,
     * and categories comes from the argument.
     */
    private fun getMoviesByCategory(db: SQLiteDatabase, categoryName: String): List<Content> {
        val movies = mutableListOf<Content>()

        val cursor = db.rawQuery(
            "SELECT * FROM $TABLE_MOVIE WHERE category_name = ?",
            arrayOf(categoryName)
        )

        cursor.use {
            while (it.moveToNext()) {
                // episodeId is always 0 because this table has no column for it, and vodType,
                // titleImage, packages and languageInfo are not stored, so they are always null or
                // empty after a round trip.
                movies.add(
                    Content(
                        id = it.getInt(it.getColumnIndexOrThrow("movie_id")),
                        categories = categoryName,
                        movieName = it.getString(it.getColumnIndexOrThrow("movie_name")),
                        language = it.getString(it.getColumnIndexOrThrow("language")),
                        releaseYear = it.getString(it.getColumnIndexOrThrow("release_year")),
                        ageCategory = it.getString(it.getColumnIndexOrThrow("age_category")),

                        // API fields
                        backgroundImage = it.getString(it.getColumnIndexOrThrow("background_image")),
                        duration = it.getString(it.getColumnIndexOrThrow("duration")),
                        videoUrl = it.getString(it.getColumnIndexOrThrow("video_url")),
                        episodeId = 0,
                        subtitleUrl = it.getString(it.getColumnIndexOrThrow("subtitle_url")),
                        isWatchlist = it.getInt(it.getColumnIndexOrThrow("is_watchlist")) == 1,
                        vodType = null,
                        titleImage = null,
                        packages = emptyList(),
                        languageInfo = null,

                        // Extra fields from DB
                        director = it.getString(it.getColumnIndexOrThrow("director")),
                        actress = it.getString(it.getColumnIndexOrThrow("actress")),
                        actor = it.getString(it.getColumnIndexOrThrow("actor")),
                        theme = it.getString(it.getColumnIndexOrThrow("theme")),
                        rentPrice = it.getDouble(it.getColumnIndexOrThrow("rent_price")),
                        buyPrice = it.getDouble(it.getColumnIndexOrThrow("buy_price")),
                        imageUrl = it.getString(it.getColumnIndexOrThrow("image_url")),
                        isPaid = it.getInt(it.getColumnIndexOrThrow("is_paid")) == 1
                    )
                )
            }
        }

        return movies
    }
}
