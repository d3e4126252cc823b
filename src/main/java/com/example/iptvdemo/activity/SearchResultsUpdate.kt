/*
 * Runs a debounced search and fills the grouped results list. If the calling coroutine is
 * cancelled during the 300 ms delay, the search is skipped. Otherwise it queries
 * searchAllCategories, switches between the results list and the empty-state text, ranks and
 * groups the hits by vodtype for groupedSearchAdapter, and publishes the music hits through
 * currentMusicList.
 */
package com.example.iptvdemo.activity

import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.iptvdemo.GroupedSearchResult
import com.example.iptvdemo.model.UnifiedSearchResult

import java.util.ArrayList

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.delay

suspend fun searchAndShowResults(
    activity: MainActivity,
    query: String,
    mainSearchResultsRecyclerView: RecyclerView,
    noResultsTextView: TextView,
    currentMusicList: Ref.ObjectRef<List<UnifiedSearchResult>>
) {
    // Debounce typing before searching
    delay(300)

    val rawResults = activity.searchAllCategories(query)

    // On no hits the adapter is cleared, but currentMusicList keeps its previous value.
    if (rawResults.isEmpty()) {
        mainSearchResultsRecyclerView.visibility = View.GONE
        noResultsTextView.visibility = View.VISIBLE
        activity.groupedSearchAdapter.updateData(emptyList())
        return
    }

    mainSearchResultsRecyclerView.visibility = View.VISIBLE
    noResultsTextView.visibility = View.GONE

    // Exact title matches first, then prefix matches
    val sortedRaw = rawResults.sortedWith(
        compareBy(
            { item -> !(item.movie_name ?: "").equals(query, ignoreCase = true) },
            { item -> !(item.movie_name ?: "").startsWith(query, ignoreCase = true) }
        )
    )

    // false sorts before true, so for the query "up" the order is "Up", then "Upside", then "Pop
    // Up". groupBy keeps first-seen order, so each category appears where its best-ranked item
    // does, and a null vodtype falls into Uncategorized.
    val grouped = sortedRaw.groupBy { item ->
        item.vodtype ?: "Uncategorized"
    }

    val groupedSearchList = grouped.map { (category, items) ->
        GroupedSearchResult(category, items)
    }

    activity.groupedSearchAdapter.updateData(groupedSearchList)

    // Built from the unsorted rawResults, so items keep search order; any vodtype containing
    // "music" in any case matches.
    val musicList = ArrayList<UnifiedSearchResult>()
    for (item in rawResults) {
        if (item.vodtype?.uppercase()?.contains("MUSIC") == true) {
            musicList.add(item)
        }
    }
    currentMusicList.element = musicList
    Log.e("MUSIC_DEBUG", "currentMusicList updated: ${currentMusicList.element.size}")
}
