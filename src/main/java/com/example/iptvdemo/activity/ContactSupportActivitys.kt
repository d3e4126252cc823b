/*
 * Support screen with four rows (call, email, address, WhatsApp), each opening an outside app for
 * its contact value. getContactSupport fetches the values asynchronously through Retrofit, stores
 * them in fields and shows them in the TextViews. Until a successful response arrives, the fields
 * are empty strings, so a click then builds an intent with an empty value. Each row's key listener
 * sends a D-pad centre press through handleDpadCenter to performClick, so remote and touch input
 * follow one path.
 */
package com.example.iptvdemo.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.MyApiClient
import com.example.iptvdemo.R
import com.example.iptvdemo.apidata.ContactSupportResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ContactSupportActivitys : AppCompatActivity() {

    /**
     * Filled once the request succeeds.
     */
    private lateinit var tvPhone: TextView
    private lateinit var tvWhatsapp: TextView
    private lateinit var tvEmail: TextView
    private lateinit var tvAddress: TextView

    // Variables to store fetched data
    private var phoneNumber: String = ""
    private var whatsappNumber: String = ""
    private var emailAddress: String = ""
    private var physicalAddress: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activitys_contact_supports)

        // 1. Initialize Containers (Rows)
        val callContainer = findViewById<LinearLayout>(R.id.callContainer)
        val emailContainer = findViewById<LinearLayout>(R.id.emailContainer)
        val addressContainer = findViewById<LinearLayout>(R.id.addressContainer)
        val whatsappContainer = findViewById<LinearLayout>(R.id.whatsappContainer)

        // 2. Initialize TextViews (Text Content)
        tvPhone = findViewById(R.id.tvPhoneNumber)
        tvEmail = findViewById(R.id.tvEmail)
        tvAddress = findViewById(R.id.tvAddress)
        tvWhatsapp = findViewById(R.id.tvWhatsapp)

        // 3. Call Row Click Listener
        callContainer.setOnClickListener {
            // ACTION_DIAL only opens the dialer with the number filled in; it places no call and
            // needs no call permission.
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber"))
            startActivity(intent)
        }

        // Call Row D-Pad Support
        callContainer.setOnKeyListener { _, keyCode, event ->
            handleDpadCenter(keyCode, event) {
                callContainer.performClick()
            }
        }

        // Click handlers read the fields when clicked, not when created, so starting the request
        // here still lets every row use the fetched values.
        getContactSupport()

        // 4. Email Row Click Listener
        emailContainer.setOnClickListener {
            // SENDTO with a mailto URI limits the chooser to apps that handle email addresses.
            val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse("mailto:$emailAddress")
                putExtra(Intent.EXTRA_SUBJECT, "Support Request")
            }
            startActivity(Intent.createChooser(emailIntent, "Send Email"))
        }

        // Email Row D-Pad Support
        emailContainer.setOnKeyListener { _, keyCode, event ->
            handleDpadCenter(keyCode, event) {
                emailContainer.performClick()
            }
        }

        // 5. Address Row Click Listener
        addressContainer.setOnClickListener {
            // A geo URI with 0,0 and a q parameter asks a maps app to search for the address text.
            // Uri.encode escapes spaces and line breaks.
            val gmmIntentUri = Uri.parse("geo:0,0?q=${Uri.encode(physicalAddress)}")
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            // Without an app that resolves the intent, the click does nothing rather than
            // throwing.
            if (mapIntent.resolveActivity(packageManager) != null) {
                startActivity(mapIntent)
            }
        }

        // Address Row D-Pad Support
        addressContainer.setOnKeyListener { _, keyCode, event ->
            handleDpadCenter(keyCode, event) {
                addressContainer.performClick()
            }
        }

        // 6. WhatsApp Row Click Listener
        whatsappContainer.setOnClickListener {
            // If no activity handles the api.whatsapp.com link, startActivity throws
            // ActivityNotFoundException, and the catch retries with the wa.me link. That second
            // call is outside the try.
            try {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://api.whatsapp.com/send?phone=$whatsappNumber")
                )
                startActivity(intent)
            } catch (e: Exception) {
                val browserIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://wa.me/$whatsappNumber")
                )
                startActivity(browserIntent)
            }
        }

        // WhatsApp Row D-Pad Support
        whatsappContainer.setOnKeyListener { _, keyCode, event ->
            handleDpadCenter(keyCode, event) {
                whatsappContainer.performClick()
            }
        }
    }

    private fun getContactSupport() {
        val apiInterface = MyApiClient.getIptvClient(this)
            .create(APIInterface::class.java)

        // Retrofit calls the callback methods on Android's main thread, so the views can be set
        // directly inside them.
        val call = apiInterface.getContactSupport()

        call.enqueue(object : Callback<ContactSupportResponse> {
            override fun onResponse(
                call: Call<ContactSupportResponse>,
                response: Response<ContactSupportResponse>
            ) {
                if (response.isSuccessful) {
                    val res = response.body()

                    // Only an HTTP success whose body reports success updates anything. Otherwise
                    // the fields stay empty and the views keep their layout text.
                    if (res != null && res.success) {
                        phoneNumber = res.contactNumber.orEmpty()
                        whatsappNumber = res.whatsapp.orEmpty()
                        emailAddress = res.email.orEmpty()
                        physicalAddress = res.address.orEmpty()
                        tvPhone.text = res.contactNumber
                        tvWhatsapp.text = res.whatsapp
                        tvEmail.text = res.email
                        // Turns literal backslash-n sequences from the server into real line
                        // breaks for display. physicalAddress keeps the raw text used in the map
                        // query.
                        tvAddress.text = res.address.replace("\\n", "\n")
                    }
                }
            }

            // A failed request leaves the screen unchanged.
            override fun onFailure(call: Call<ContactSupportResponse>, t: Throwable) {
            }
        })
    }

    /**
     * Helper function to handle DPAD_CENTER key events
     *
     * @param keyCode The key code from setOnKeyListener
     * @param event The key event from setOnKeyListener
     * @param action The action to perform when DPAD_CENTER is detected
     * @return true if the key event was consumed, false otherwise
     */
    private fun handleDpadCenter(keyCode: Int, event: KeyEvent, action: () -> Unit): Boolean {
        // Only the key-down of a centre press is consumed, and its matching key-up returns false.
        // All other keys pass through, so D-pad focus movement between rows keeps working.
        if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            action.invoke()
            return true
        }
        return false
    }
}
