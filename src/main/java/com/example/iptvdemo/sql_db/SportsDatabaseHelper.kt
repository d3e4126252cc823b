/*
 * Caches categories of sports content in a single SQLite table and stores each category's content
 * list as one Gson-encoded JSON string rather than as separate rows. insertMovies encodes each
 * category and upserts it as one row, and getAllCategoriesWithMovies decodes the rows back into
 * the same list shape. clearAllData empties the table.
 */
package com.example.iptvdemo.sql_db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

import com.example.iptvdemo.apidata.OverallVerticalList
import com.google.common.reflect.TypeToken
import com.google.gson.Gson

class SportsDatabaseHelper(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    companion object {
        private const val DATABASE_NAME = "sports.db"
        private const val DATABASE_VERSION = 1

        private const val TABLE_NAME = "sports_table"
        private const val COL_ID = "id"
        private const val COL_LOGO = "logo"
        private const val COL_CATEGORY = "category"
        private const val COL_CONTENT_JSON = "content_json"
    }

    override fun onCreate(db: SQLiteDatabase?) {
        // The UNIQUE constraint on category is what lets insertMovies replace an existing category
        // instead of adding a second row.
        val createTable = """
            CREATE TABLE $TABLE_NAME (
                $COL_ID INTEGER PRIMARY KEY AUTOINCREMENT,
                $COL_LOGO TEXT,
                $COL_CATEGORY TEXT UNIQUE,
                $COL_CONTENT_JSON TEXT
            )
        """.trimIndent()
        db?.execSQL(createTable)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // A version change drops the table and loses all cached rows.
        db?.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
        onCreate(db)
    }

    // Insert sports data
    fun insertMovies(movies: List<OverallVerticalList>) {
        val db = writableDatabase
        // One transaction covers the whole list, so an exception rolls back every row of this call
        // and is only logged.
        db.beginTransaction()
        try {
            for (movie in movies) {
                val values = ContentValues().apply {
                    put(COL_LOGO, movie.logo)
                    put(COL_CATEGORY, movie.category)
                    // A null content list serializes to the JSON text null, which reads back as a
                    // null list.
                    put(COL_CONTENT_JSON, Gson().toJson(movie.content))
                }
                // CONFLICT_REPLACE deletes the old row on a repeated category and inserts a new
                // one with a new id. Inserting Football twice leaves one Football row holding the
                // latest logo and content.
                db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE)
            }
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            Log.e("SportsDB", "Error inserting sports data: ${e.localizedMessage}")
        } finally {
            db.endTransaction()
        }
    }

    fun getAllCategoriesWithMovies(): List<OverallVerticalList> {
        val list = mutableListOf<OverallVerticalList>()
        val db = readableDatabase
        val cursor = db.rawQuery("SELECT * FROM $TABLE_NAME", null)

        cursor.use {
            // On an empty table moveToFirst returns false, the loop is skipped, and the method
            // returns an empty list.
            if (it.moveToFirst()) {
                do {
                    val logo = it.getString(it.getColumnIndexOrThrow(COL_LOGO))
                    val category = it.getString(it.getColumnIndexOrThrow(COL_CATEGORY))
                    val contentJson = it.getString(it.getColumnIndexOrThrow(COL_CONTENT_JSON))
                    // The anonymous TypeToken subclass captures the generic List<Content> type, so
                    // Gson builds Content objects rather than untyped maps.
                    val contentListType = object : TypeToken<List<OverallVerticalList.Content>>() {}.type
                    val content: List<OverallVerticalList.Content>? =
                        Gson().fromJson(contentJson, contentListType)

                    list.add(
                        OverallVerticalList(
                            logo = logo,
                            category = category,
                            content = content
                        )
                    )
                } while (it.moveToNext())
            }
        }
        return list
    }


    // Clear all data
    fun clearAllData() {
        // Removes rows only; the table and its schema stay.
        writableDatabase.execSQL("DELETE FROM $TABLE_NAME")
    }
}
