/*
 * Shows a Leanback error screen titled with the app name, with a sad-cloud image, a message and a
 * dismiss button. onCreate sets only the title, so the image, message and button appear only after
 * setErrorContent is called.
 */
package com.example.iptvdemo.fragment

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.leanback.app.ErrorSupportFragment

import com.example.iptvdemo.R

class ErrorFragment : ErrorSupportFragment() {
    companion object {
        private const val TRANSLUCENT = true
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = resources.getString(R.string.app_name)

    }

    internal fun setErrorContent() {
        // The non-null assertion throws if this runs while the fragment is detached.
        setImageDrawable(ContextCompat.getDrawable(activity!!,androidx.leanback.R.drawable.lb_ic_sad_cloud))
        setMessage(resources.getString(R.string.error_fragment_message))
        setDefaultBackground(TRANSLUCENT)

        buttonText = resources.getString(R.string.dismiss_error)
        // Dismissing removes this fragment through its fragment manager.
        buttonClickListener = View.OnClickListener { fragmentManager!!.beginTransaction().remove(this@ErrorFragment).commit()
        }
    }

}
