/*
 * Handles the channel-list reply for MainActivity. On success it deletes "Channellisthistory.db",
 * stores the new channels and rebuilds the category filter with "All Category" first. It then
 * swaps in a fresh MainFragment and moves navigation back to the home item. Every outcome, whether
 * success, a bad response or a network failure, ends by dismissing the loading dialog and focusing
 * the triggering button after 200 ms.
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

class ChannelsLoadCallbackOne(
    private val activity: MainActivity,
    private val loadingDialog: AlertDialog,
    private val view: View
) : Callback<List<UdpChannels>> {
    
    override fun onResponse(call: Call<List<UdpChannels>>, response: Response<List<UdpChannels>>) {
        val newChannels = response.body()
        if (response.isSuccessful && newChannels != null) {
            val databaseHelper = IptvDatabaseHelper(activity)
        
            // This runs before insertChannels, so the deletion cannot remove the channels stored
            // just below.
            activity.deleteDatabase("Channellisthistory.db")
            databaseHelper.insertChannels(newChannels)
            // distinct keeps first-seen order, so categories News, Sports, News become All
            // Category, News, Sports.
            val uniqueCategories = newChannels.map { it.category }.distinct()
            activity.categoryList =
                listOf("All Category") + uniqueCategories
            activity.categoryFilterAdapter.updateCategories(activity.categoryList)
            Log.d("MainActivity", "Language-specific categories updated: ${activity.categoryList}")
        
            activity.mainFragment = MainFragment()
            // commitNow attaches the new fragment synchronously, before the nav highlight and
            // collapse below run.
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
        // This runs after both branches. The view must be a Button or the cast throws.
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            if (loadingDialog.isShowing) loadingDialog.dismiss()
            (view as Button).requestFocus()
        }, 200)
    }
    
    override fun onFailure(call: Call<List<UdpChannels>>, t: Throwable) {
        Toast.makeText(activity, "Failed to load channels", Toast.LENGTH_SHORT).show()
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            if (loadingDialog.isShowing) loadingDialog.dismiss()
            (view as Button).requestFocus()
        }, 200)
    }
}
