/*
 * Caches the anime catalogue from OverallVerticalList models in a local SQLite file and rebuilds
 * the same model shape from it. insertMovies writes one category row per list entry and one movie
 * row per content item, all in one transaction. getAllCategoriesWithMovies reads each category row
 * and fetches its movies with a second query on the shared category_name text, which is the only
 * link between the two tables. Inserts only append, so callers that want a fresh copy call
 * clearAllData before insertMovies. Each public method opens the database and closes it again when
 * its use block ends.
 */
package com.example.iptvdemo.sql_db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import com.example.iptvdemo.apidata.OverallVerticalList
import com.example.iptvdemo.apidata.OverallVerticalList.Content

class AnimeDatabaseHelper(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    companion object {
        private const val DATABASE_NAME = "AnimeMovieList.db"
        /**
         * Raising this number makes onUpgrade drop both tables, so any schema change below needs a
         * bump and discards every cached row.
         */
        private const val DATABASE_VERSION = 1
        private const val TABLE_CATEGORY = "anime_categories"
        private const val TABLE_MOVIE = "anime_movies"
    }

    /**
     * Neither table has a unique constraint or foreign key; ID is a local row number, while
     * movie_id holds the model's content id and can repeat.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL( """
            CREATE TABLE $TABLE_CATEGORY (
                ID INTEGER PRIMARY KEY AUTOINCREMENT,
                category_name TEXT,
                logo TEXT
            );
        """)

        db.execSQL( """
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
        """)
    }

    /**
     * Drops and recreates both tables whatever oldVersion and newVersion are, so the cache is
     * refilled rather than migrated.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE_CATEGORY")
        db.execSQL("DROP TABLE IF EXISTS $TABLE_MOVIE")
        onCreate(db)
    }

    /**
     * Each delete has a null where clause, which removes every row; the two deletes run
     * separately, outside any transaction.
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
            // The transaction makes the whole list land together: if any step throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back every row inserted
            // so far in this call.
            try {
                // Example: two entries both named "Action" with two items each give two category
                // rows and four movie rows, and reading back then yields two "Action" entries
                // holding all four movies each.
                for (category in categoryList) {
                    // ✅ Insert category into category table
                    val categoryValues =
                        ContentValues().apply {
                            put("category_name", category.category)
                            put("logo", category.logo)
                        }
                    // This row is written even when content is null, so such a category later
                    // reads back with an empty movie list rather than null.
                    db.insert(TABLE_CATEGORY, null, categoryValues)

                    // ✅ Insert movies under each category
                    category.content?.forEach { content ->
                        val values =
                            ContentValues().apply {
                                put("movie_id", content.id)
                                put("movie_name", content.movieName)
                                put("category_name", category.category)
                                put("image_url", content.imageUrl)
                                put("video_url", content.videoUrl)
                                put("subtitle_url", content.subtitleUrl)
                                // Booleans are stored as 1 or 0; getMoviesByCategory turns them
                                // back with == 1.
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
                        db.insert(TABLE_MOVIE, null, values)
                    }
                }
                db.setTransactionSuccessful()
            } catch (e: Exception) {
                // The error is only logged and the method returns normally, so the caller cannot
                // tell that nothing from this call was kept.
                Log.e("VodDB", "Error inserting movies: ${e.localizedMessage}")
            } finally {
                db.endTransaction()
            }
        }
    }



    // Get all categories + their movies (same format as the API model)
    fun getAllCategoriesWithMovies(): List<OverallVerticalList> {
        val result = mutableListOf<OverallVerticalList>()

        // getMoviesByCategory reuses this db handle, so it must run inside this block, before use
        // closes the database.
        readableDatabase.use { db ->
            val categoryCursor = db.rawQuery("SELECT * FROM $TABLE_CATEGORY", null)

            // use closes the category cursor even if a column lookup throws partway through.
            categoryCursor.use {
                while (it.moveToNext()) {
                    val name = it.getString(it.getColumnIndexOrThrow("category_name"))
                    val logo = it.getString(it.getColumnIndexOrThrow("logo"))

                    // One extra query runs per category row; with no ORDER BY, SQLite gives no
                    // order guarantee for either list.
                    val movies = getMoviesByCategory(db, name)
                    result.add(OverallVerticalList(logo = logo, category = name, content = movies))
                }
            }
        }

        return result
    }

    /**
     * Rebuilds each Content from one movie row; fields with no column (vodType, titleImage,
     * packages, languageInfo) come back as null or empty, and categories is taken from the
     * argument, not the row.
     */
    private fun getMoviesByCategory(
        db: SQLiteDatabase,
        categoryName: String,
    ): List<Content> {
        val movies = mutableListOf<Content>()

        val cursor =
            db.rawQuery(
                "SELECT * FROM $TABLE_MOVIE WHERE category_name = ?",
                arrayOf(categoryName),
            )

        cursor.use {
            while (it.moveToNext()) {
                // episodeId is read back from its own column here, so it survives the round trip
                // along with every other stored field.
                movies.add(
                    Content(
                        id = it.getInt(it.getColumnIndexOrThrow("movie_id")),
                        categories = categoryName,
                        movieName = it.getString(it.getColumnIndexOrThrow("movie_name")),
                        language = it.getString(it.getColumnIndexOrThrow("language")),
                        releaseYear = it.getString(it.getColumnIndexOrThrow("release_year")),
                        ageCategory =
                            it.getString(it.getColumnIndexOrThrow("age_category")),
                        // API fields
                        backgroundImage =
                            it.getString(it.getColumnIndexOrThrow("background_image")),
                        duration = it.getString(it.getColumnIndexOrThrow("duration")),
                        videoUrl = it.getString(it.getColumnIndexOrThrow("video_url")),
                        episodeId = it.getInt(it.getColumnIndexOrThrow("episodeId")),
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
                        isPaid = it.getInt(it.getColumnIndexOrThrow("is_paid")) == 1,
                    ),
                )
            }
        }

        return movies
    }
}
