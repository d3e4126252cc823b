/*
 * Caches the home screen's categories and their movies in a local SQLite file, using two tables
 * linked only by the category name text. insertMovies writes every category and its movies inside
 * one transaction. getAllCategoriesWithMovies rebuilds the nested list by running one movie query
 * per category on the same open database. insertMovies does not clear old rows, so clearAllData is
 * what empties both tables between loads. getAllWatchlistContentIds reads a table named watchlist
 * and returns an empty set when that query fails.
 */
package com.example.iptvdemo.sql_db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import com.example.iptvdemo.apidata.OverallVerticalList

/**
 * The file name and version are passed as literals here, with the same values as the companion
 * constants, so a version change has to be made in this call.
 */
class HomeDatabaseHelper(context: Context) : SQLiteOpenHelper(context, "HomeMovieList.db", null, 1) {

    companion object {
        private const val DATABASE_NAME = "HomeMovieList.db"
        private const val DATABASE_VERSION = 1

        private const val TABLE_MOVIE = "home_movies"
        /**
         * Movies point to categories only by matching category_name text; there is no foreign key.
         */
        private const val TABLE_CATEGORY = "home_categories"
    }

    override fun onCreate(db: SQLiteDatabase) {
        // category_name has no unique constraint, so inserting the same category twice stores two
        // rows.
        db.execSQL(
            """
            CREATE TABLE $TABLE_CATEGORY (
                ID INTEGER PRIMARY KEY AUTOINCREMENT,
                category_name TEXT,
                logo TEXT
            );
            """.trimIndent()
        )

        // movie_id is not unique here, so one movie can appear in several categories with one row
        // each; booleans are stored as 0/1 INTEGER and prices as REAL.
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

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // A version increase drops both cached tables and recreates them empty.
        db.execSQL("DROP TABLE IF EXISTS $TABLE_CATEGORY")
        db.execSQL("DROP TABLE IF EXISTS $TABLE_MOVIE")
        onCreate(db)
    }

    /** Clears all `home` movies and categories data */
    fun clearAllData() {
        // The two deletes run one after the other without a transaction.
        writableDatabase.use { db ->
            db.delete(TABLE_CATEGORY, null, null)
            db.delete(TABLE_MOVIE, null, null)
        }
    }

    /** ✅ Returns unique contentIds from watchlist table */
    fun getAllWatchlistContentIds(): Set<Int> {
        val contentIds = mutableSetOf<Int>()
        // This handle is not wrapped in use, so the method does not close the database.
        val db = this.readableDatabase

        // DISTINCT plus the Set keep each id only once.
        val query = "SELECT DISTINCT contentId FROM watchlist"
        // If the query fails, for example because the table does not exist, the error is logged
        // and the empty set is returned.
        val cursor = try {
            db.rawQuery(query, null)
        } catch (e: Exception) {
            Log.e("HomeDatabaseHelper", "Error getting watchlist content IDs", e)
            return contentIds
        }

        try {
            if (cursor.moveToFirst()) {
                // getColumnIndex returns -1 instead of throwing when the column is absent.
                val columnIndex = cursor.getColumnIndex("contentId")
                if (columnIndex != -1) {
                    do {
                        contentIds.add(cursor.getInt(columnIndex))
                    } while (cursor.moveToNext())
                } else {
                    Log.e("HomeDatabaseHelper", "'contentId' column not found in 'watchlist' table.")
                }
            }
        } catch (e: Exception) {
            Log.e("HomeDatabaseHelper", "Error getting watchlist content IDs", e)
        } finally {
            // The cursor is closed whether the loop finishes or throws.
            cursor.close()
        }

        return contentIds
    }


    /** Inserts category and related movie data */
    fun insertMovies(categoryList: List<OverallVerticalList>) {
        writableDatabase.use { db ->
            db.beginTransaction()
            try {
                for (item in categoryList) {
                    val categoryValues = ContentValues().apply {
                        put("category_name", item.category)
                        put("logo", item.logo)
                    }
                    // A category row is written even when its content list is null or empty.
                    db.insert(TABLE_CATEGORY, null, categoryValues)

                    // A null content list adds no movie rows for this category.
                    item.content?.forEach { content ->
                        val movieValues = ContentValues().apply {
                            put("movie_id", content.id)
                            put("movie_name", content.movieName)
                            // The name comes from the parent item rather than content.categories,
                            // so getMoviesByCategory's lookup by name finds these rows.
                            put("category_name", item.category)
                            put("image_url", content.imageUrl)
                            put("video_url", content.videoUrl)
                            put("subtitle_url", content.subtitleUrl)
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
                        db.insert(TABLE_MOVIE, null, movieValues)
                    }
                }
                // This is reached only if every insert ran without throwing; otherwise
                // endTransaction rolls back everything, so a failure on the third category also
                // discards the first two.
                db.setTransactionSuccessful()
            } catch (e: Exception) {
                // The exception is logged and not rethrown, so the caller cannot tell that nothing
                // was saved.
                Log.e("VodDB", "Error inserting movies: ${e.localizedMessage}")
            } finally {
                db.endTransaction()
            }
        }
    }

    /** Fetches all categories with their movies */
    fun getAllCategoriesWithMovies(): List<OverallVerticalList> {
        val dataList = mutableListOf<OverallVerticalList>()

        readableDatabase.use { db ->
            db.rawQuery("SELECT * FROM $TABLE_CATEGORY", null).use { categoryCursor ->
                while (categoryCursor.moveToNext()) {
                    val categoryName = categoryCursor.getString(categoryCursor.getColumnIndexOrThrow("category_name"))
                    val logo = categoryCursor.getString(categoryCursor.getColumnIndexOrThrow("logo"))

                    // The open db is passed in so the nested query runs inside this use block; N
                    // categories cost N+1 queries, for example 6 for 5 categories.
                    val movies = getMoviesByCategory(db, categoryName)

                    dataList.add(
                        OverallVerticalList(
                            category = categoryName,
                            logo = logo,
                            content = movies
                        )
                    )
                }
            }
        }
        // If a category name was stored twice, each copy gets every movie with that name, so the
        // list holds two entries with identical movies.
        return dataList
    }

    /** Fetches movies of a particular category */
    private fun getMoviesByCategory(db: SQLiteDatabase, categoryName: String): List<OverallVerticalList.Content> {
        val movieList = mutableListOf<OverallVerticalList.Content>()

        // The name is bound as an argument, so quotes in category names do not break the SQL.
        db.rawQuery("SELECT * FROM $TABLE_MOVIE WHERE category_name = ?", arrayOf(categoryName)).use { cursor ->
            while (cursor.moveToNext()) {
                movieList.add(
                    OverallVerticalList.Content(
                        subtitleUrl = cursor.getString(cursor.getColumnIndexOrThrow("subtitle_url")),
                        isPaid = cursor.getInt(cursor.getColumnIndexOrThrow("is_paid")) == 1,
                        null,
                        imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("image_url")),
                        rentPrice = cursor.getDouble(cursor.getColumnIndexOrThrow("rent_price")),
                        director = cursor.getString(cursor.getColumnIndexOrThrow("director")),
                        releaseYear = cursor.getString(cursor.getColumnIndexOrThrow("release_year")),
                        language = cursor.getString(cursor.getColumnIndexOrThrow("language")),
                        null,
                        movieName = cursor.getString(cursor.getColumnIndexOrThrow("movie_name")),
                        ageCategory = cursor.getString(cursor.getColumnIndexOrThrow("age_category")),
                        emptyList(),
                        backgroundImage = cursor.getString(cursor.getColumnIndexOrThrow("background_image")),
                        duration = cursor.getString(cursor.getColumnIndexOrThrow("duration")),
                        videoUrl = cursor.getString(cursor.getColumnIndexOrThrow("video_url")),
                        episodeId = cursor.getInt(cursor.getColumnIndexOrThrow("episodeId")),
                        actor = cursor.getString(cursor.getColumnIndexOrThrow("actor")),
                        isWatchlist = cursor.getInt(cursor.getColumnIndexOrThrow("is_watchlist")) == 1,
                        actress = cursor.getString(cursor.getColumnIndexOrThrow("actress")),
                        theme = cursor.getString(cursor.getColumnIndexOrThrow("theme")),
                        buyPrice = cursor.getDouble(cursor.getColumnIndexOrThrow("buy_price")),
                        id = cursor.getInt(cursor.getColumnIndexOrThrow("movie_id")),
                        categories = categoryName,
                        null
                    )
                )
            }
        }

        // A category with no matching rows gets an empty movie list.
        return movieList
    }
}
