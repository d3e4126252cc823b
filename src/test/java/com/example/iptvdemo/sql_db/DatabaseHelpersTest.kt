/*
 * Robolectric tests that write channel and VOD category rows through the app's database helper
 * classes and read them back, checking grouping, ordering, lookup and clearing. The two builders
 * make a channel or a movie in which only the id, name, category and index vary and every other
 * field is fixed. Each test creates its helpers on the Robolectric application context, inserts a
 * list of category rows, and then asserts on what the helpers' read methods return.
 */
package com.example.iptvdemo.sql_db

import com.example.iptvdemo.UdpChannels
import com.example.iptvdemo.activity.IptvDatabaseHelper
import com.example.iptvdemo.apidata.OverallVerticalList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseHelpersTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * The id is built into the logo, stream address and lcn ("10" + id), so each channel made here
     * differs in those fields as well as in its id.
     */
    private fun channel(id: String, name: String, categoryId: String, index: Int) = UdpChannels.Content(
        imageUrl = "logo$id", channel_banner = "", url = "http://127.0.0.1/$id.m3u8", fav_id = "0",
        lcnNo = "10$id", movieName = name, channelId = id, indexOfRow = index, resolution = "HD",
        viewAll = false, inputStatus = true, streamStatus = true, contentCategoryId = categoryId,
        isFavorite = "0", audio = emptyList()
    )

    /**
     * The watchlist flag follows the id's parity (odd gives false, even gives true). The
     * categories field is set to "ignored" so that the tests can show that the category read back
     * comes from the row, not from this field.
     */
    private fun movie(id: Int, name: String) = OverallVerticalList.Content(
        subtitleUrl = null, isPaid = false, vodType = "MOVIES", imageUrl = "poster$id", rentPrice = 0.0,
        director = "d", releaseYear = "2024", language = "English", titleImage = null, movieName = name,
        ageCategory = "U", packages = emptyList(), backgroundImage = "bg$id", duration = "90",
        videoUrl = "http://127.0.0.1/v$id.m3u8", episodeId = 0, actor = "a", isWatchlist = id % 2 == 0,
        actress = "b", theme = "t", buyPrice = 0.0, id = id, categories = "ignored", languageInfo = null
    )

    @Test
    fun channelsAreStoredAndGroupedByTheirCategoryInIndexOrder() {
        val db = IptvDatabaseHelper(context)
        // Within News, the channel with index 2 is passed before the one with index 1, so the
        // expected order Local News, World News checks that the read sorts by index rather than by
        // insertion order.
        db.insertChannels(listOf(
            UdpChannels("News", 1, listOf(channel("2", "World News", "1", 2), channel("1", "Local News", "1", 1))),
            UdpChannels("Sports", 2, listOf(channel("3", "Cricket", "2", 1)))
        ))

        val groups = db.getAllCategoriesWithChannels()
        assertEquals(listOf("News", "Sports"), groups.map { it.category })
        assertEquals(listOf("Local News", "World News"), groups[0].content.map { it.movieName })
        assertEquals("Cricket", db.getChannelById("3")!!.movieName)
        // The lower-case key "world" is expected to match "World News", so the search must ignore
        // case; only channel 2 matches.
        assertEquals(listOf("2"), db.searchChannels("world").map { it.channel_id })

        // After clearing, both the grouped read and the lookup by id are expected to find nothing.
        db.clearAllData()
        assertTrue(db.getAllCategoriesWithChannels().isEmpty())
        assertNull(db.getChannelById("3"))
    }

    @Test
    fun vodMoviesComeBackUnderTheirCategoryRow() {
        val db = VodDatabaseHelper(context)
        db.insertMovies(listOf(
            OverallVerticalList(null, "Action", listOf(movie(1, "Chase"), movie(2, "Escape"))),
            OverallVerticalList(null, "Drama", listOf(movie(3, "Home")))
        ))

        val rows = db.getAllCategoriesWithMovies().associateBy { it.category }
        assertEquals(listOf("Chase", "Escape"), rows["Action"]!!.content!!.map { it.movieName })
        // The movie was built with categories "ignored", yet the read is expected to give the
        // row's name, "Action".
        assertEquals("Action", rows["Action"]!!.content!![0].categories)
        // Movies 1 and 2 are odd and even, so their watchlist flags are expected to read back as
        // false and true.
        assertEquals(listOf(false, true), rows["Action"]!!.content!!.map { it.isWatchlist })
        assertEquals(listOf("Home"), rows["Drama"]!!.content!!.map { it.movieName })
    }

    @Test
    fun animeAndComedyRowsReadBackTheStoredMovies() {
        val anime = AnimeDatabaseHelper(context)
        anime.insertMovies(listOf(OverallVerticalList(null, "Shonen", listOf(movie(7, "Blade")))))
        val comedy = ComedyDatabaseHelper(context)
        comedy.insertMovies(listOf(OverallVerticalList(null, "Standup", listOf(movie(8, "Laughs")))))

        // single() throws unless exactly one row holding exactly one movie is read back.
        val a = anime.getAllCategoriesWithMovies().single().content!!.single()
        assertEquals(7, a.id)
        assertEquals("Blade" to "Shonen", a.movieName to a.categories)
        val c = comedy.getAllCategoriesWithMovies().single().content!!.single()
        assertEquals("Laughs" to "Standup", c.movieName to c.categories)
    }

    @Test
    fun aSportsCategoryWithoutContentIsReadBackBesideTheOthers() {
        val sports = SportsDatabaseHelper(context)
        // Hockey is inserted with null content beside a row that has content.
        sports.insertMovies(listOf(OverallVerticalList(null, "Cricket", listOf(movie(9, "Final"))), OverallVerticalList(null, "Hockey", null)))

        val rows = sports.getAllCategoriesWithMovies().associateBy { it.category }
        assertEquals(listOf("Final"), rows["Cricket"]!!.content!!.map { it.movieName })
        // A row stored without content is expected to read back with null content, not an empty
        // list.
        assertNull(rows["Hockey"]!!.content)
    }
}
