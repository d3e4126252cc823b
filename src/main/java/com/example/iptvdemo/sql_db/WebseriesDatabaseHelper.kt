/*
 * Stores VOD web-series categories and their episodes or movies in a separate SQLite database, and
 * rebuilds them as OverallVerticalList objects. insertMovies writes one vod_categories row per
 * category and one vod_movies row per content item, copying the category's name into each movie
 * row. getAllCategoriesWithMovies walks the category rows and, for each name, collects the
 * matching movie rows with getMoviesByCategory on the same open connection. Categories and movies
 * are tied together only by the category_name text. clearAllData wipes both tables so that a fresh
 * list can be inserted.
 */
package com.example.iptvdemo.sql_db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

import com.example.iptvdemo.apidata.OverallVerticalList

/**
 * Every public method opens its own database handle and closes it with use when done, so no
 * connection stays open between calls.
 */
class WebseriesDatabaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    /**
     * The insert calls below use the literal strings vod_categories and vod_movies, which must
     * stay in step with these constants.
     */
    companion object {
        private const val DATABASE_NAME = "VodWebseriesList.db"
        private const val DATABASE_VERSION = 1
        private const val TABLE_CATEGORY = "vod_categories"
        private const val TABLE_MOVIE = "vod_movies"
    }

    /**
     * Runs once, when VodWebseriesList.db is first created. Later schema edits only take effect
     * through onUpgrade after DATABASE_VERSION is raised.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("""
            CREATE TABLE $TABLE_CATEGORY (
                ID INTEGER PRIMARY KEY AUTOINCREMENT,
                category_name TEXT,
                logo TEXT
            );
        """.trimIndent())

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
                background_image TEXT,
                episodeId INTEGER
            );
        """.trimIndent())
    }

    /**
     * No migration is done: both tables are dropped and rebuilt empty, so every cached row is
     * discarded on a version change.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE_CATEGORY")
        db.execSQL("DROP TABLE IF EXISTS $TABLE_MOVIE")
        onCreate(db)
    }

    /**
     * Empties both tables and leaves the schema in place. Because insertMovies appends, call this
     * before reinserting the same list, or every entry is stored twice.
     */
    fun clearAllData() {
        writableDatabase.use { db ->
            db.delete(TABLE_CATEGORY, null, null)
            db.delete(TABLE_MOVIE, null, null)
        }
    }

    /**
     * All inserts share one transaction. An exception is caught and logged under the VodDB tag,
     * the transaction is not marked successful, and endTransaction rolls back the partial batch,
     * so no half-written list remains.
     */
    fun insertMovies(categoryList: List<OverallVerticalList>) {
        writableDatabase.use { db ->
            db.beginTransaction()
            try {
                for (category in categoryList) {
                    val cat = ContentValues().apply {
                        put("category_name", category.category)
                        put("logo", category.logo)
                    }
                    db.insert("vod_categories", null, cat)
                    // A category whose content is null is still stored, and it reads back with no
                    // items.
                    category.content?.forEach { content ->
                        val movie = ContentValues().apply {
                            put("movie_id", content.id)
                            put("movie_name", content.movieName)
                            // The row carries the parent category's name; getMoviesByCategory
                            // finds it again by this value alone.
                            put("category_name", category.category)
                            put("image_url", content.imageUrl)
                            put("video_url", content.videoUrl)
                            put("subtitle_url", content.subtitleUrl)
                            // Stored as 1 or 0, and decoded as true only for exactly 1.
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
                            // Saved the same way as is_paid. Example: true is stored as 1 and
                            // reads back as true, while false is stored as 0 and reads back as
                            // false.
                            put("is_watchlist", if (content.isWatchlist) 1 else 0)
                            put("background_image", content.backgroundImage)
                            put("episodeId", content.episodeId)
                        }
                        db.insert("vod_movies", null, movie)
                    }
                }
                // This must be the last step inside try; anything that throws before it leaves the
                // batch unmarked, so it is rolled back.
                db.setTransactionSuccessful()
            } catch (e: Exception) {
                Log.e("VodDB", "Error inserting movies: ${e.localizedMessage}")
            } finally {
                db.endTransaction()
            }
        }
    }

    /**
     * The result keeps the stored order of category rows. Duplicate category names produce
     * duplicate entries, and each one holds all movies stored under that name.
     */
    fun getAllCategoriesWithMovies(): List<OverallVerticalList> {
        val categoryList = mutableListOf<OverallVerticalList>()
        readableDatabase.use { db ->
            db.rawQuery("SELECT * FROM $TABLE_CATEGORY", null).use { categoryCursor ->
                while (categoryCursor.moveToNext()) {
                    val name = categoryCursor.getString(categoryCursor.getColumnIndexOrThrow("category_name"))
                    val logo = categoryCursor.getString(categoryCursor.getColumnIndexOrThrow("logo"))
                    // Passing db avoids opening a second handle while categoryCursor is still
                    // being read.
                    val contentList = getMoviesByCategory(db, name)
                    categoryList.add(OverallVerticalList(logo, name, contentList))
                }
            }
        }
        return categoryList
    }

    /**
     * Columns with no stored counterpart are passed as null or emptyList(). Integer and real
     * columns that hold NULL come back as 0 or 0.0.
     */
    private fun getMoviesByCategory(db: SQLiteDatabase, categoryName: String): List<OverallVerticalList.Content> {
        val items = mutableListOf<OverallVerticalList.Content>()
        // The category name is bound through a ? placeholder, so special characters in it are
        // matched exactly.
        db.rawQuery("SELECT * FROM $TABLE_MOVIE WHERE category_name = ?", arrayOf(categoryName)).use { cursor ->
            while (cursor.moveToNext()) {
                // Arguments follow the Content constructor's parameter order
                items.add(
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
        return items
    }

}
