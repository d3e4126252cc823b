/*
 * Hosts a single SearchFragment and feeds it the text typed into the field above it. On first
 * creation it builds the fragment with a comma-joined category list under SELECTED_CATEGORY_KEY.
 * After recreation it picks up the fragment that the FragmentManager restored. Each text change
 * goes to onManualQueryChanged, and the keyboard action submits the latest text through
 * onQueryTextSubmit.
 */
package com.example.iptvdemo.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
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

        // Runs only on a fresh start, because after recreation the fragment manager has already
        // restored the fragment into the container.
        if (savedInstanceState == null) {

            // The categories travel as one string, for example "SPORTS,MOVIES,...,WEB SERIES",
            // with commas between items and the spaces inside names such as TV SHOWS kept.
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


            val existing = supportFragmentManager.findFragmentById(R.id.search_fragment_container)
            searchFragment = existing as? SearchFragment

        }

        // The field above the results: typing searches as it goes, the keyboard's search or done
        // key submits the text.
        val searchField = findViewById<EditText>(R.id.topSearchEditText)
        searchField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // currentQuery keeps the latest text so the editor action can submit it without
                // reading the field again.
                currentQuery = s?.toString().orEmpty()
                onKeyboardInputChanged(currentQuery)
            }
        })
        // Any editor action submits the query, whatever its action id, and returning true marks
        // the action as handled.
        searchField.setOnEditorActionListener { _, _, _ ->
            notifySearchFragment(currentQuery)
            true
        }
    }


    fun onKeyboardInputChanged(query: String) {

        // The fragment is looked up on each call, and the call is dropped if the container holds
        // no SearchFragment.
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
    onQueryTextSubmit(query)
}
