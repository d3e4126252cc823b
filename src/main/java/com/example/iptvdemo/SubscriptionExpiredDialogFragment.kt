/*
 * Shows a modal notice with a subscriber's name, VC number, expiry date and two message lines,
 * with an optional QR code. Callers build it through newInstance, which stores every value in the
 * arguments bundle. onCreateView reads those values back and falls back to defaults when a key is
 * missing. The QR code encodes a URL made from the scheme and host of the saved "SMS_IP"
 * preference plus a scan path carrying the VC number. The OK button and the Back key each run
 * their optional callback and then dismiss the dialog.
 */
package com.example.iptvdemo

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager

import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter

class SubscriptionExpiredDialogFragment : DialogFragment() {

    /**
     * Both callbacks live only in memory and not in the arguments. A fragment recreated by the
     * system therefore starts with both set to null, and the caller must assign them again.
     */
    var onExitClicked: (() -> Unit)? = null
    var onBackPressed: (() -> Unit)? = null

    companion object {
        fun newInstance(
            name: String,
            vcNumber: String,
            expiryDate: String,
            message1Text: String,
            message2Text: String,
            showQr: Boolean = false
        ): SubscriptionExpiredDialogFragment {
            // Values go through the arguments bundle rather than constructor parameters, so they
            // survive when the system recreates the fragment through its no-argument constructor.
            val fragment = SubscriptionExpiredDialogFragment()
            val args = Bundle()
            args.putString("name", name)
            args.putString("vcNumber", vcNumber)
            args.putString("expiryDate", expiryDate)
            args.putString("message1Text", message1Text)
            args.putString("message2Text", message2Text)
            args.putBoolean("showQr", showQr)
            fragment.arguments = args
            return fragment
        }
    }
    @SuppressLint("CutPasteId")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_subscription_expired, container, false)

        val titleText = view.findViewById<TextView>(R.id.text_title)
        val message1 = view.findViewById<TextView>(R.id.text_message) // line1
        val message2 = view.findViewById<TextView>(R.id.text_message1) // line2
        val message3Name = view.findViewById<TextView>(R.id.name)
        val vc = view.findViewById<TextView>(R.id.vcnumber)
        val expiredate = view.findViewById<TextView>(R.id.expiredate)
        val exitButton = view.findViewById<Button>(R.id.btn_yes)
        val qrContainer = view.findViewById<View>(R.id.qr_container)
        val imgQrCode = view.findViewById<ImageView>(R.id.imgQrCode)

        // Get data from arguments
        val name = arguments?.getString("name") ?: "N/A"
        val vcNumber = arguments?.getString("vcNumber") ?: "N/A"
        val expiryDate = arguments?.getString("expiryDate") ?: "N/A"
        val message1Text = arguments?.getString("message1Text") ?: "Your Subscription is Expired"
        val message2Text =
            arguments?.getString("message2Text") ?: "Please contact your Operator or Customer Support"
        // Both a missing key and a null arguments bundle give false, which hides the QR container.
        val showQr = arguments?.getBoolean("showQr", false) ?: false


        if (showQr) {
            val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
            val sms_iP = prefs.getString("SMS_IP", "")
            val sms_ip = Uri.parse(sms_iP ?: "")

            val url = sms_ip.scheme + "://" + sms_ip.host
            val baseUrl= "/scan/?vc=$vcNumber&productid=0"
            val bitmap = generateQrCode(url + baseUrl)
            qrContainer.visibility = View.VISIBLE
            imgQrCode.visibility = View.VISIBLE
            imgQrCode.setImageBitmap(bitmap)

        } else {
            qrContainer.visibility = View.GONE
        }

        // Set text contents
        titleText.text = "INFORMATION"
        message1.text = message1Text
        message2.text = message2Text
        message3Name.text = "Name : $name"
        vc.text = "VC : $vcNumber"
        expiredate.text = "Expire Date : $expiryDate"

        // Button logic
        exitButton.text = "OK"
        exitButton.setOnClickListener {
            onExitClicked?.invoke()
            dismiss()
        }

        return view
    }
    private fun generateQrCode(value: String): Bitmap {
        // The bitmap uses the same 512 by 512 size requested from the encoder, so every (x, y) in
        // the loops indexes both the matrix and the bitmap.
        val size = 512
        val bits = MultiFormatWriter().encode(value, BarcodeFormat.QR_CODE, size, size)
        val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565)
        for (x in 0 until size) {
            for (y in 0 until size) {
                // Set bits become opaque black and all others white. This fills 262,144 pixels one
                // setPixel call at a time during view creation.
                bmp.setPixel(x, y, if (bits.get(x, y)) 0xFF000000.toInt() else 0xFFFFFFFF.toInt())
            }
        }
        return bmp
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Focusing OK lets key navigation confirm the dialog without moving focus first.
        view.findViewById<Button>(R.id.btn_yes).requestFocus()

        // Back is caught on the Dialog, because key events reach the dialog window. Only
        // ACTION_DOWN triggers the callback, so it runs once per press, and returning true
        // consumes that event.
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                onBackPressed?.invoke()
                dismiss()
                true
            } else {
                false
            }
        }
    }

    override fun onStart() {
        super.onStart()
    }
}
