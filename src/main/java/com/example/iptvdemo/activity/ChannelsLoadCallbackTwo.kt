/*
 * Processes a channel-list reply for MainActivity in the same way as its sibling callback. A
 * successful body replaces the stored channels and resets the category list to "All Category" plus
 * each distinct category. It replaces the browse fragment with a new MainFragment, marks "LIVE" as
 * the selected section and collapses the nav bar with home highlighted. Success, a failed response
 * and onFailure all dismiss the loading dialog and refocus the button 200 ms later.
 */
package com.example.iptvdemo.activity

import android.app.AlertDialog
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.Toast
import com.example.iptvdemo.R
import com.example.iptvdemo.UdpChannels
import com.example.iptvdemo.fragment.MainFragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChannelsLoadCallbackTwo(
    private val activity: MainActivity,
    private val loadingDialog: AlertDialog,
    private val view: View
) : Callback<List<UdpChannels>> {
    
    override fun onResponse(call: Call<List<UdpChannels>>, response: Response<List<UdpChannels>>) {
        val newChannels = response.body()
        if (response.isSuccessful && newChannels != null) {
            val databaseHelper = IptvDatabaseHelper(activity)
        
            // Clear existing data and load new channels for the selected language
            activity.deleteDatabase("Channellisthistory.db") // Clear the old database
            databaseHelper.insertChannels(newChannels)
            // Duplicates are dropped in first-seen order; for example Kids, Movies, Kids yields
            // Kids, Movies.
            val uniqueCategories = newChannels.map { it.category }.distinct()
            activity.categoryList =
                listOf("All Category") + uniqueCategories
            activity.categoryFilterAdapter.updateCategories(activity.categoryList)
            Log.d("MainActivity", "Language-specific categories updated: ${activity.categoryList}")
        
            // mainFragment is reassigned before the transaction, so the non-null assertion below
            // always sees this new instance.
            activity.mainFragment = MainFragment()
            activity.supportFragmentManager.beginTransaction()
                .replace(R.id.main_browse_fragment, activity.mainFragment!!)
                .commitNow()
            activity.Selected_Catogery = "LIVE"
            val homeButtonLi2 = activity.findViewById<View>(R.id.nav_home_container)
            homeButtonLi2?.let { activity.highlightSelectedNavItem(it) }
            activity.collapseNavBar()
        } else {
            Toast.makeText(activity, "Failed to load channels for the selected language", Toast.LENGTH_SHORT).show()
        }
        // The 200 ms delay lets the toast or the fragment swap settle before focus moves back.
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            if (loadingDialog.isShowing) loadingDialog.dismiss()
            (view as Button).requestFocus()
        }, 200)
    }
    
    /**
     * A transport failure touches neither the database nor the categories; it only reports and
     * restores focus.
     */
    override fun onFailure(call: Call<List<UdpChannels>>, t: Throwable) {
        Toast.makeText(activity, "Failed to load channels", Toast.LENGTH_SHORT).show()
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            if (loadingDialog.isShowing) loadingDialog.dismiss()
            (view as Button).requestFocus()
        }, 200)
    }
}
