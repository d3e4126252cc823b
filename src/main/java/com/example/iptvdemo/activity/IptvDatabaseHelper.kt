/*
 * Caches an IPTV channel list in a local SQLite database with one table of categories and one
 * table of channels, linked by a category id stored in both. insertChannels writes a whole
 * UdpChannels list inside one transaction. The getters read rows back, and
 * getAllCategoriesWithChannels rebuilds the category-to-channel nesting by running a second query
 * for each category row. Every read maps a cursor row through safeString and safeInt, so a missing
 * column or a SQL NULL becomes a default instead of an exception. Each public method opens the
 * database and closes it through use when it finishes.
 */
package com.example.iptvdemo.activity

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

import com.example.iptvdemo.UdpChannels
import com.example.iptvdemo.apidata.UdpChannel_search

class IptvDatabaseHelper(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    companion object {
        private const val DATABASE_NAME = "Channellisthistory.db"
        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database, which
         * drops both tables and every cached row.
         */
        private const val DATABASE_VERSION = 6

        private const val TABLE_CATEGORY = "catagorydetails_nw"
        private const val TABLE_CHANNEL = "channeldetails_nw"
    }

    /**
     * Returns the default when the cursor has no such column (getColumnIndex gives -1) or the
     * value is SQL NULL, so every row mapper can read optional columns without checking first.
     */
    private fun safeString(cursor: Cursor, columnName: String, default: String = ""): String {
        val idx = cursor.getColumnIndex(columnName)
        return if (idx >= 0 && !cursor.isNull(idx)) {
            cursor.getString(idx) ?: default
        } else {
            default
        }
    }

    /**
     * Same rule as safeString. A NULL status column reads as 0, which the mappers then treat as
     * false.
     */
    private fun safeInt(cursor: Cursor, columnName: String, default: Int = 0): Int {
        val idx = cursor.getColumnIndex(columnName)
        return if (idx >= 0 && !cursor.isNull(idx)) {
            cursor.getInt(idx)
        } else {
            default
        }
    }

    /**
     * Runs only when the database file does not exist yet, and again from onUpgrade after the
     * drops.
     */
    override fun onCreate(db: SQLiteDatabase) {
        val createCategoryTable = """
            CREATE TABLE $TABLE_CATEGORY (
                ID INTEGER PRIMARY KEY AUTOINCREMENT,
                catagoryname TEXT,
                category_id INTEGER
            );
        """.trimIndent()

        // category_id is TEXT here but INTEGER in the category table, so
        // getAllCategoriesWithChannels converts the id to a string before matching channels.
        // is_favorite defaults to '0' for rows inserted without it.
        val createChannelTable = """
            CREATE TABLE $TABLE_CHANNEL (
                ID INTEGER PRIMARY KEY AUTOINCREMENT,
                Stream_id TEXT,
                ch_name TEXT,
                ch_url TEXT,
                ch_logo TEXT,
                category_id TEXT,
                inputstatus INTEGER,
                Streamstatus INTEGER,
                lcn TEXT,
                ch_index INTEGER,
                resolution TEXT,
                fav_id TEXT,
                channel_banner TEXT,
                is_favorite TEXT DEFAULT '0'
            );
        """.trimIndent()

        db.execSQL(createCategoryTable)
        db.execSQL(createChannelTable)

    }

    /**
     * Keeps no data across versions: both tables are dropped and rebuilt empty whatever oldVersion
     * and newVersion are, so the list must be fetched and inserted again.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE_CATEGORY")
        db.execSQL("DROP TABLE IF EXISTS $TABLE_CHANNEL")
        onCreate(db)
    }

    /**
     * Changes every row whose Stream_id matches, so duplicate stream ids all get the new flag. An
     * unknown id updates nothing, and no error is raised.
     */
    fun updateFavoriteStatus(channelId: String, isFavorite: String) {
        writableDatabase.use { db ->
            val values = ContentValues().apply {
                put("is_favorite", isFavorite)
            }
            db.update(
                TABLE_CHANNEL,
                values,
                "Stream_id = ?",
                arrayOf(channelId)
            )
        }
    }

    /**
     * Deletes rows but keeps both tables. The AUTOINCREMENT counters are not reset, so new IDs
     * continue from the last one used.
     */
    fun clearAllData() {
        writableDatabase.use { db ->
            db.delete(TABLE_CATEGORY, null, null)
            db.delete(TABLE_CHANNEL, null, null)
        }
    }

    /**
     * Appends to the existing rows without clearing them first, so repeated calls store each
     * category and channel again. Callers that want a fresh list run clearAllData first.
     */
    fun insertChannels(categoryList: List<UdpChannels>) {
        writableDatabase.use { db ->
            db.beginTransaction()
            // All inserts share one transaction, so either the whole list is committed or, after
            // an exception, none of it is.
            try {
                for (category in categoryList) {
                    val catValues = ContentValues().apply {
                        put("catagoryname", category.category)
                        put("category_id", category.categoryId)
                    }
                    db.insert(TABLE_CATEGORY, null, catValues)

                    for (content in category.content) {
                        val chValues = ContentValues().apply {
                            put("Stream_id", content.channelId)
                            put("ch_name", content.movieName)
                            put("ch_url", content.url)
                            put("ch_logo", content.imageUrl)
                            put("category_id", content.contentCategoryId)
                            put("inputstatus", if (content.inputStatus) 1 else 0)
                            put("Streamstatus", if (content.streamStatus) 1 else 0)
                            put("lcn", content.lcnNo)
                            put("ch_index", content.indexOfRow)
                            put("resolution", content.resolution)
                            put("fav_id", content.fav_id)
                            put("channel_banner", content.channel_banner)
                            // A null favourite flag is stored as "0", the same value as the column
                            // default.
                            put("is_favorite", content.isFavorite?: "0")
                        }
                        db.insert(TABLE_CHANNEL, null, chValues)
                    }
                }

                // Reached only when the loops finish. Without this mark, endTransaction rolls back
                // every insert made in this call.
                db.setTransactionSuccessful()
            } catch (e: Exception) {
                // The exception is logged and not rethrown, so the caller returns normally even
                // when nothing was saved.
                Log.e("IptvDB", "insertChannels failed: ${e.message}", e)
            } finally {
                // Always ends the transaction, committing or rolling back according to whether
                // setTransactionSuccessful ran.
                db.endTransaction()
            }
        }
    }
    /**
     * Returns null when no channel has this lcn. With duplicates, LIMIT 1 without ORDER BY gives
     * whichever matching row SQLite reads first.
     */
    fun getChannelByLcn(lcn: String): UdpChannels.Content? {
        readableDatabase.use { db ->
            val query = "SELECT * FROM $TABLE_CHANNEL WHERE lcn = ? LIMIT 1"
            val cursor = db.rawQuery(query, arrayOf(lcn))

            return cursor.use { c ->
                if (c.moveToFirst()) {
                    // The unnamed false fills the constructor parameter in that position. Kotlin
                    // accepts it because every argument before it sits in its own position. Stored
                    // 1/0 flags become booleans by comparing with 1.
                    UdpChannels.Content(
                        imageUrl = safeString(c, "ch_logo"),
                        channel_banner = safeString(c, "channel_banner"),
                        url = safeString(c, "ch_url"),
                        fav_id = safeString(c, "fav_id","0"),
                        lcnNo = safeString(c, "lcn"),
                        movieName = safeString(c, "ch_name"),
                        channelId = safeString(c, "Stream_id"),
                        indexOfRow = safeInt(c, "ch_index"),
                        resolution = safeString(c, "resolution"),
                        false,
                        inputStatus = safeInt(c, "inputstatus") == 1,
                        streamStatus = safeInt(c, "Streamstatus") == 1,
                        contentCategoryId = safeString(c, "category_id"),
                        isFavorite = safeString(c, "is_favorite", "0"),
                        audio = emptyList()
                    )
                } else null
            }
        }
    }
    /**
     * Looks up by Stream_id, the same key updateFavoriteStatus writes, and builds the Content
     * exactly as getChannelByLcn does.
     */
    fun getChannelById(channelId: String): UdpChannels.Content? {
        readableDatabase.use { db ->
            val cursor = db.rawQuery(
                "SELECT * FROM $TABLE_CHANNEL WHERE Stream_id = ? LIMIT 1",
                arrayOf(channelId)
            )
            cursor.use { c ->
                return if (c.moveToFirst()) {
                    UdpChannels.Content(
                        imageUrl = safeString(c, "ch_logo"),
                        channel_banner = safeString(c, "channel_banner"),
                        url = safeString(c, "ch_url"),
                        fav_id = safeString(c, "fav_id", "0"),
                        lcnNo = safeString(c, "lcn"),
                        movieName = safeString(c, "ch_name"),
                        channelId = safeString(c, "Stream_id"),
                        indexOfRow = safeInt(c, "ch_index"),
                        resolution = safeString(c, "resolution"),
                        false,
                        inputStatus = safeInt(c, "inputstatus") == 1,
                        streamStatus = safeInt(c, "Streamstatus") == 1,
                        contentCategoryId = safeString(c, "category_id"),
                        isFavorite = safeString(c, "is_favorite", "0"),
                        audio = emptyList()
                    )
                } else null
            }
        }
    }


    /**
     * Categories come back in the order SQLite returns the category rows, one entry per row, so a
     * category inserted twice appears twice.
     */
    fun getAllCategoriesWithChannels(): List<UdpChannels> {
        val categories = mutableListOf<UdpChannels>()
        readableDatabase.use { db ->
            val cursor = db.rawQuery("SELECT * FROM $TABLE_CATEGORY", null)

            cursor.use { c ->
                while (c.moveToNext()) {
                    // A NULL category id reads as 0 and then matches channels whose category_id is
                    // '0'.
                    val categoryId = safeInt(c, "category_id")
                    val categoryName = safeString(c, "catagoryname", "Unknown")

                    // Reuses the open db from this use block. For example, category id 7 becomes
                    // "7" and matches channel rows whose category_id text is '7'.
                    val channels = getChannelsByCategory(db, categoryId.toString())
                    categories.add(
                        UdpChannels(
                            category = categoryName,
                            categoryId = categoryId,
                            content = channels
                        )
                    )
                }
            }
        }

        return categories
    }
    /**
     * Matches any channel whose name contains the query. SQLite LIKE ignores case for ASCII
     * letters, and rows with a NULL ch_name never match.
     */
    fun searchChannels(query: String): List<UdpChannel_search> {
        val channels = mutableListOf<UdpChannel_search>()
        readableDatabase.use { db ->
            val sql = "SELECT * FROM $TABLE_CHANNEL WHERE ch_name LIKE ?"
            // For example, "news" becomes "%news%" and matches "World News HD". A % or _ typed by
            // the user acts as a wildcard too.
            val cursor = db.rawQuery(sql, arrayOf("%$query%"))

            cursor.use { c ->
                while (c.moveToNext()) {
                    channels.add(
                        UdpChannel_search(
                            channel_name = safeString(c, "ch_name"),
                            channel_logo = safeString(c, "ch_logo"),
                            channel_url = safeString(c, "ch_url"),
                            lcn = safeString(c, "lcn"),
                            channel_id = safeString(c, "Stream_id"),
                            resolution = safeString(c, "resolution")
                        )
                    )
                }
            }
        }
        return channels
    }



    /**
     * Needs an already open database from the caller and leaves it open. It closes only its own
     * cursor, in the finally block. Channels are sorted by ch_index, so their stored row order is
     * irrelevant.
     */
    private fun getChannelsByCategory(db: SQLiteDatabase, categoryId: String): List<UdpChannels.Content> {
        val channels = mutableListOf<UdpChannels.Content>()
        val query = "SELECT * FROM $TABLE_CHANNEL WHERE category_id = ? ORDER BY ch_index ASC"
        val cursor = db.rawQuery(query, arrayOf(categoryId))

        try {
            while (cursor.moveToNext()) {
                channels.add(
                    UdpChannels.Content(
                        imageUrl = safeString(cursor, "ch_logo"),
                        channel_banner = safeString(cursor, "channel_banner"),
                        url = safeString(cursor, "ch_url"),
                        fav_id = safeString(cursor, "fav_id","0"),
                        lcnNo = safeString(cursor, "lcn"),
                        movieName = safeString(cursor, "ch_name"),
                        channelId = safeString(cursor, "Stream_id"),
                        indexOfRow = safeInt(cursor, "ch_index"),
                        resolution = safeString(cursor, "resolution"),
                        false,
                        inputStatus = safeInt(cursor, "inputstatus") == 1,
                        streamStatus = safeInt(cursor, "Streamstatus") == 1,
                        contentCategoryId = safeString(cursor, "category_id"),
                        isFavorite = safeString(cursor, "is_favorite", "0"),
                        audio = emptyList()
                    )
                )
            }
        } finally {
            // Closing here rather than through use keeps the cursor from outliving one category's
            // lookup while the outer category cursor is still being read.
            cursor.close()
        }

        return channels
    }
    /**
     * Returns at most limit channels whose Streamstatus and inputstatus are both 1, in ch_index
     * order, for example the first 20 with the default. A limit of 0 returns an empty list.
     */
    fun getLiveChannelsForHome(limit: Int = 20): List<UdpChannels.Content> {

        val list = mutableListOf<UdpChannels.Content>()

        // The limit is bound as text, and SQLite converts it to an integer for LIMIT.
        readableDatabase.use { db ->

            val cursor = db.rawQuery(
                "SELECT * FROM $TABLE_CHANNEL WHERE Streamstatus = 1 AND inputstatus = 1 ORDER BY ch_index ASC LIMIT ?",
                arrayOf(limit.toString())
            )

            cursor.use { c ->

                while (c.moveToNext()) {

                    list.add(

                        UdpChannels.Content(

                            imageUrl = safeString(c, "ch_logo"),

                            channel_banner = safeString(c, "channel_banner"),

                            url = safeString(c, "ch_url"),

                            fav_id = safeString(c, "fav_id","0"),

                            lcnNo = safeString(c, "lcn"),

                            movieName = safeString(c, "ch_name"),

                            channelId = safeString(c, "Stream_id"),

                            indexOfRow = safeInt(c, "ch_index"),

                            resolution = safeString(c, "resolution"),

                            false,

                            inputStatus = safeInt(c, "inputstatus")==1,

                            streamStatus = safeInt(c, "Streamstatus")==1,

                            contentCategoryId = safeString(c, "category_id"),

                            isFavorite = safeString(c, "is_favorite", "0"),

                            audio = emptyList()

                        )

                    )
                }
            }
        }
        return list
    }

}
