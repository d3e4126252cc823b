/*
 * Shows a status dialog built from five values given to newInstance. The values travel in the
 * fragment's argument bundle, so they are available again if the fragment is re-created.
 * onCreateView reads them back with empty-string or zero defaults, fills the banner's text views,
 * and dismisses the dialog when OK is tapped.
 */
package com.example.iptvdemo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

class InformationBanner : DialogFragment() {

    companion object {
        private const val ARG_CODE = "code"
        private const val ARG_MESSAGE = "message"
        private const val ARG_VC = "vc"
        private const val ARG_LCN = "lcn"
        private const val ARG_CHANNEL_NAME = "channelName"

        /**
         * Create instances through this method rather than the constructor, so the values are
         * stored in the arguments bundle that onCreateView reads.
         */
        fun newInstance(
            code: String,
            message: String,
            vc: String,
            lcn: Int,
            channelName: String
        ): InformationBanner {
            val fragment = InformationBanner()
            val args = Bundle()
            args.putString(ARG_CODE, code)
            args.putString(ARG_MESSAGE, message)
            args.putString(ARG_VC, vc)
            args.putInt(ARG_LCN, lcn)
            args.putString(ARG_CHANNEL_NAME, channelName)
            fragment.arguments = args
            return fragment
        }
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.info_banner, container, false)

        val code = arguments?.getString(ARG_CODE) ?: ""
        val message = arguments?.getString(ARG_MESSAGE) ?: ""
        val vc = arguments?.getString(ARG_VC) ?: ""
        // Bundle.getInt already returns 0 for a missing key, so the elvis fallback only applies
        // when arguments itself is null.
        val lcn = arguments?.getInt(ARG_LCN) ?: 0
        val channelName = arguments?.getString(ARG_CHANNEL_NAME) ?: ""

        val textTitle: TextView = view.findViewById(R.id.text_title)
        val internetErrorText: TextView = view.findViewById(R.id.internet_error_text)
        val vcnumber: TextView = view.findViewById(R.id.vcnumber)
        val channelInfo: TextView = view.findViewById(R.id.channel_info)
        val buttonOk: TextView = view.findViewById(R.id.button_ok)

        textTitle.text = "STATUS"
        // Code and message appear on separate lines; for example, code "402" with message "No
        // signal" shows "402" above "No signal".
        internetErrorText.text = "$code\n$message"
        vcnumber.text = vc
        // The channel number and name share one line; for example, lcn 105 with name "News" shows
        // "105 News".
        channelInfo.text = "$lcn $channelName"

        buttonOk.setOnClickListener {
            dismiss()
        }

        return view
    }


}
