/*
 * Caches lists of categories, each with its movies, in a local SQLite database and rebuilds the
 * same list shape from it. insertMovies writes one category row per list entry and one movie row
 * per content item, all in a single transaction, and tags each movie with its category's name.
 * getAllCategoriesWithMovies reads the categories back in table order and, for each one, fetches
 * the movie rows that carry that name through getMoviesByCategory on the same open database.
 * Inserts only append, so calling insertMovies twice without clearAllData in between stores every
 * category and movie a second time.
 */
package com.example.iptvdemo.sql_db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

import com.example.iptvdemo.apidata.OverallVerticalList

/**
 * Category rows and movie rows are linked only by the category_name text, never by a key.
 */
class KidsDatabaseHelper(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    companion object {
        private const val DATABASE_NAME = "KidsMovieList.db"
        /**
         * Raising this number triggers onUpgrade, which discards every cached row.
         */
        private const val DATABASE_VERSION = 1
        private const val TABLE_CATEGORY = "kids_categories"
        private const val TABLE_MOVIE = "kids_movies"
    }

    /**
     * Runs once, when the database file does not yet exist. The ID columns are local row keys,
     * while movie_id holds the item's own id.
     */
    override fun onCreate(db: SQLiteDatabase) {
        // Create category table
        db.execSQL(
            """
            CREATE TABLE $TABLE_CATEGORY (
                ID INTEGER PRIMARY KEY AUTOINCREMENT,
                category_name TEXT,
                logo TEXT
            );
            """.trimIndent()
        )

        // Create movie table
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
                background_image TEXT,
                episodeId INTEGER

            );
            """.trimIndent()
        )
    }

    /**
     * Any version change drops both tables and recreates them empty, so no cached data survives an
     * upgrade.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Drop old tables and re-create
        db.execSQL("DROP TABLE IF EXISTS $TABLE_CATEGORY")
        db.execSQL("DROP TABLE IF EXISTS $TABLE_MOVIE")
        onCreate(db)
    }

    /**
     * Deletes every row from both tables but keeps the tables themselves. The use block closes the
     * database handle when it returns.
     */
    fun clearAllData(){
        writableDatabase.use { db ->
            db.delete(TABLE_CATEGORY, null, null)
            db.delete(TABLE_MOVIE, null, null)
        }
    }

    // Store list of OverallVerticalList into DB
    fun insertMovies(categoryList: List<OverallVerticalList>) {
        // All inserts share one transaction, so a failure part-way through leaves both tables as
        // they were before the call.
        writableDatabase.use { db ->
            db.beginTransaction()
            try {
                // A category whose content is null is still stored, and it reads back with an
                // empty movie list.
                for (category in categoryList) {
                    // Insert category
                    val catValues = ContentValues().apply {
                        put("category_name", category.category)
                        put("logo", category.logo)
                    }
                    // The returned row ID is not used, because movies find their category by name.
                    db.insert(TABLE_CATEGORY, null, catValues)

                    // Insert movies under category
                    category.content?.forEach { content ->
                        val movieValues = ContentValues().apply {
                            put("movie_id", content.id)
                            put("movie_name", content.movieName)
                            // Stores the parent category's name, which getMoviesByCategory later
                            // filters on.
                            put("category_name", category.category)
                            put("image_url", content.imageUrl)
                            put("video_url", content.videoUrl)
                            put("subtitle_url", content.subtitleUrl)
                            // Booleans are stored as 1 or 0 and are read back by comparing with 1.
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
                            put("episodeId",content.episodeId)
                        }
                        db.insert(TABLE_MOVIE, null, movieValues)
                    }
                }
                // Reached only when no insert threw. db.insert reports a failed row by returning
                // -1 rather than throwing, so such a row is skipped without undoing the others.
                db.setTransactionSuccessful()
            } catch (e: Exception) {
                // The exception is logged and not rethrown, so the call returns normally. Because
                // setTransactionSuccessful was skipped, endTransaction rolls back every row
                // written by this call.
                Log.e("VodDB", "Error inserting movies: ${e.localizedMessage}")
            } finally {
                db.endTransaction()
            }
        }
    }

    // Retrieve all categories with movies from DB
    fun getAllCategoriesWithMovies(): List<OverallVerticalList> {
        val categoryList = mutableListOf<OverallVerticalList>()
        // The same db is handed to getMoviesByCategory, so the nested queries run on this handle
        // before use closes it.
        readableDatabase.use { db ->
            val catCursor = db.rawQuery("SELECT * FROM $TABLE_CATEGORY", null)
            catCursor.use {
                while (it.moveToNext()) {
                    val categoryName = it.getString(it.getColumnIndexOrThrow("category_name"))
                    val logo = it.getString(it.getColumnIndexOrThrow("logo"))
                    // Movies are matched by name, so two category rows with the same name each
                    // receive the movies stored under both.
                    val movies = getMoviesByCategory(db, categoryName)
                    categoryList.add(OverallVerticalList(logo, categoryName, movies))
                }
            }
        }
        return categoryList
    }

    // Get all movies of a category
    private fun getMoviesByCategory(db: SQLiteDatabase, categoryName: String): List<OverallVerticalList.Content> {
        val movies = mutableListOf<OverallVerticalList.Content>()
        // The bound ? argument keeps the name out of the SQL text, so names containing quotes
        // still match as stored.
        val cursor = db.rawQuery("SELECT * FROM $TABLE_MOVIE WHERE category_name = ?", arrayOf(categoryName))
        cursor.use {
            while (it.moveToNext()) {
                // The arguments are positional and must follow the parameter order of
                // OverallVerticalList.Content. Values the table does not hold are passed as null
                // or an empty list, and the category comes from the query parameter.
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
                    listOf(), // Skip stored actorList
                    it.getString(it.getColumnIndexOrThrow("background_image")),
                    it.getString(it.getColumnIndexOrThrow("duration")),
                    it.getString(it.getColumnIndexOrThrow("video_url")),
                    it.getInt(it.getColumnIndexOrThrow("episodeId")),
                    it.getString(it.getColumnIndexOrThrow("actor")),
                    it.getInt(it.getColumnIndexOrThrow("is_watchlist")) == 1,
                    it.getString(it.getColumnIndexOrThrow("actress")),
                    it.getString(it.getColumnIndexOrThrow("theme")),
                    it.getDouble(it.getColumnIndexOrThrow("buy_price")),
                    it.getInt(it.getColumnIndexOrThrow("movie_id")),
                    categoryName,
                    null
                )
                movies.add(content)
            }
        }
        // The list is empty when no movie row carries this category name.
        return movies
    }
}
