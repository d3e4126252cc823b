/*
 * Keeps a local SQLite copy of watchlist categories and their movies, and rebuilds them as
 * OverallVerticalList objects. insertMovies writes one row per category into watchlist_categories
 * and one row per content item into watchlist_movies, and stamps each movie with its category's
 * name. getAllCategoriesWithMovies reads every category back and, for each one, fetches the movies
 * whose category_name matches through getMoviesByCategory on the same open database. The two
 * tables are linked only by that name text, not by a key. clearAllData empties both tables, and
 * getWatchlistCount reports how many movie rows are stored.
 */
package com.example.iptvdemo.sql_db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

import com.example.iptvdemo.apidata.OverallVerticalList

/**
 * Each public method opens the database through the helper, and every method except
 * getWatchlistCount closes it again with use when it finishes. Calls therefore do not share an
 * open connection.
 */
class WatchlistDatabaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    /**
     * The table names here must match the literal names passed to insert and used in
     * getWatchlistCount.
     */
    companion object {
        private const val DATABASE_NAME = "WatchlistMovieList.db"
        private const val DATABASE_VERSION = 1
        private const val TABLE_CATEGORY = "watchlist_categories"
        private const val TABLE_MOVIE = "watchlist_movies"
    }

    /**
     * Runs only when the database file does not exist yet. Any change to these columns needs a
     * higher DATABASE_VERSION, or existing installs keep the old schema.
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
     * Upgrading does not migrate anything: it drops both tables and recreates them empty, so
     * stored watchlist data is lost on every version change.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE_CATEGORY")
        db.execSQL("DROP TABLE IF EXISTS $TABLE_MOVIE")
        onCreate(db)
    }

    /**
     * Deletes all rows from both tables but keeps the schema. Callers that refill the data should
     * call this first, because insertMovies only appends.
     */
    fun clearAllData() {
        writableDatabase.use { db ->
            db.delete(TABLE_CATEGORY, null, null)
            db.delete(TABLE_MOVIE, null, null)
        }
    }

    /**
     * The whole batch runs in one transaction. If anything throws, the error is only logged,
     * setTransactionSuccessful is skipped and endTransaction rolls every insert back, so either
     * the full list is stored or none of it is.
     */
    fun insertMovies(categoryList: List<OverallVerticalList>) {
        writableDatabase.use { db ->
            db.beginTransaction()
            try {
                for (category in categoryList) {
                    // Example: two categories, the first with 3 items and the second with null
                    // content, give 2 category rows and 3 movie rows.
                    val cat = ContentValues().apply {
                        put("category_name", category.category)
                        put("logo", category.logo)
                    }
                    db.insert("watchlist_categories", null, cat)
                    // A null content list still stores the category row, so that category reads
                    // back with an empty movie list.
                    category.content?.forEach { content ->
                        val movie = ContentValues().apply {
                            put("movie_id", content.id)
                            put("movie_name", content.movieName)
                            // The movie takes the parent's category name, not a field of its own;
                            // this text is the only link used when reading back.
                            put("category_name", category.category)
                            put("image_url", content.imageUrl)
                            put("video_url", content.videoUrl)
                            put("subtitle_url", content.subtitleUrl)
                            // Booleans are stored as 0/1 integers, and reading treats only 1 as
                            // true.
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
                            put("episodeId", content.episodeId)
                        }
                        db.insert("watchlist_movies", null, movie)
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
     * Categories come back in the cursor's row order. If insertMovies ran twice without
     * clearAllData, each category name appears twice, and each copy lists the movies from both
     * inserts, because matching is by name.
     */
    fun getAllCategoriesWithMovies(): List<OverallVerticalList> {
        val categoryList = mutableListOf<OverallVerticalList>()
        readableDatabase.use { db ->
            db.rawQuery("SELECT * FROM $TABLE_CATEGORY", null).use { categoryCursor ->
                while (categoryCursor.moveToNext()) {
                    val name = categoryCursor.getString(categoryCursor.getColumnIndexOrThrow("category_name"))
                    val logo = categoryCursor.getString(categoryCursor.getColumnIndexOrThrow("logo"))
                    // Reuses the same open db, so the nested movie query runs while categoryCursor
                    // is still open.
                    val contentList = getMoviesByCategory(db, name)
                    categoryList.add(OverallVerticalList(logo, name, contentList))
                }
            }
        }
        return categoryList
    }

    /**
     * Fields with no stored column are filled with null or emptyList(). A NULL integer or real
     * column reads as 0 or 0.0 through getInt and getDouble.
     */
    private fun getMoviesByCategory(db: SQLiteDatabase, categoryName: String): List<OverallVerticalList.Content> {
        val items = mutableListOf<OverallVerticalList.Content>()
        // The name is bound as a parameter, so names containing quotes match literally.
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

    /**
     * Counts every row in the movie table, whatever is_watchlist holds, and duplicate inserts are
     * counted too. The cursor is closed here, but the database handle is left open.
     */
    fun getWatchlistCount(): Int {
        val db = this.readableDatabase
        val cursor = db.rawQuery("SELECT * FROM watchlist_movies", null)
        val count = cursor.count
        cursor.close()
        return count
    }

}
