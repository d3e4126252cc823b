/*
 * Shows a full-screen, non-cancelable error dialog containing a message and the value saved under
 * "vc" in default shared preferences. newInstance puts the message into the arguments bundle, and
 * onCreate reads it back or uses a fallback text. onCreateDialog then builds the translucent
 * dialog and fills both text views. Once the dialog exists, onStart stretches its window across
 * the screen.
 */
package com.example.iptvdemo.fragment

import android.app.Dialog
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.example.iptvdemo.R

class NoInternetDialogFragment : DialogFragment() {
    
    companion object {
        private const val ARG_ERROR_MESSAGE = "error_message"
        
        /**
         * Build instances through this method so the message is kept in the arguments bundle,
         * which the framework restores when it re-creates the fragment.
         */
        fun newInstance(message: String): NoInternetDialogFragment {
            val fragment = NoInternetDialogFragment()
            val args = Bundle()
            args.putString(ARG_ERROR_MESSAGE, message)
            fragment.arguments = args
            return fragment
        }
    }
    
    private lateinit var errorMessage: String
    
     override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs before onCreateDialog, so errorMessage is set by the time the dialog reads it.
        // Missing arguments or a missing key give the fallback text.
        errorMessage = arguments?.getString(ARG_ERROR_MESSAGE) ?: "E-101\nCHECK YOUR INTERNET CONNECTION"
    }
    
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), android.R.style.Theme_Translucent_NoTitleBar)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_no_internet)
        // Back presses and outside touches cannot close the dialog, so it has to be dismissed from
        // code.
        isCancelable = false
        
        // Set error message
        dialog.findViewById<TextView>(R.id.internet_error_text)?.text = errorMessage

        // Shows the saved "vc" value, or an empty string when none is stored. The ?. call skips
        // this step if the layout has no such view.
        dialog.findViewById<TextView>(R.id.vcnumber)?.text= PreferenceManager.getDefaultSharedPreferences(requireContext())
            ?.getString("vc", "") ?: ""
        return dialog
    }
    
    override fun onStart() {
        super.onStart()
        // Runs on every start and makes the window fill the screen with a transparent background,
        // so only the layout's own content is visible.
        dialog?.window?.apply {
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
            setBackgroundDrawableResource(android.R.color.transparent)
            setGravity(Gravity.CENTER)
        }
    }
}
