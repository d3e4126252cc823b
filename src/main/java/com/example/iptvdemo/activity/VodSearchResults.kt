/*
 * Suspending MainActivity extension that fetches VOD results for a query and type and maps each
 * one to UnifiedSearchResult.
 */
package com.example.iptvdemo.activity

import com.example.iptvdemo.model.UnifiedSearchResult
import com.example.iptvdemo.model.toUnifiedSearchResult

suspend fun MainActivity.fetchVodSearchResults(query: String, Type: String): List<UnifiedSearchResult> {
    return fetchVODSearchResultsFromApi(query, Type).map {
        it.toUnifiedSearchResult()
    }
}
