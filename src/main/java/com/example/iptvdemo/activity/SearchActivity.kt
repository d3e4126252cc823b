package com.example.iptvdemo.activity

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.example.iptvdemo.R
import com.example.iptvdemo.fragment.SearchFragment

class SearchActivity : FragmentActivity() {

    private var currentQuery = ""
    private var searchFragment: SearchFragment? = null
    companion object {
        const val SELECTED_CATEGORY_KEY = "selected_category"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        // Build the fragment only on first creation; after recreation the FragmentManager restores
        // it with its arguments, and a second replace would discard that restored instance.
        if (savedInstanceState == null) {

            // Passed as one comma-separated string, e.g. "SPORTS,MOVIES,…,WEB SERIES", under
            // SELECTED_CATEGORY_KEY.
            val allowedCategories = listOf(
                "SPORTS",
                "MOVIES",
                "MUSIC",
                "COMEDY",
                "KIDS",
                "ANIME",
                "TV SHOWS",
                "WEB SERIES"
            ).joinToString(",")

            val fragment = SearchFragment().apply {
                arguments = Bundle().apply {
                    putString(
                        SELECTED_CATEGORY_KEY,
                        allowedCategories
                    )
                }
            }

            searchFragment = fragment

            supportFragmentManager.beginTransaction()
                .replace(R.id.search_fragment_container, fragment)
                .commit()

        } else {


            // Re-point the field at the restored instance; as? yields null if the container holds
            // another fragment type.
            val existing = supportFragmentManager.findFragmentById(R.id.search_fragment_container)
            searchFragment = existing as? SearchFragment

        }
    }


    fun onKeyboardInputChanged(query: String) {

        // Looked up on every call instead of using the field, so input reaches whichever fragment
        // is currently in the container.
        val fragment = supportFragmentManager.findFragmentById(R.id.search_fragment_container)
        if (fragment is SearchFragment) {
            fragment.onManualQueryChanged(query)
        }
    }


    private fun notifySearchFragment(query: String) {

        val fragment = supportFragmentManager.findFragmentById(R.id.search_fragment_container)
        if (fragment is SearchFragment) {
            fragment.performSearch(query)
        }
    }


    override fun onBackPressed() {

        finish()
    }
}

private fun SearchFragment.performSearch(query: String) {
}
