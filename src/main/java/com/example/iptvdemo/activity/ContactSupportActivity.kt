/*
 * Shows operator contact details saved earlier as JSON in the default SharedPreferences. onCreate
 * inflates the binding first, because loadLcoFromPrefs writes straight into it. Gson parses the
 * "lco_details" value as a list of LcoDetails, and only the first entry is displayed, with "N/A"
 * for any null field. A missing value or an empty list goes to displayError instead.
 */
package com.example.iptvdemo.activity

import android.os.Bundle
import android.preference.PreferenceManager
import androidx.appcompat.app.AppCompatActivity
import com.example.iptvdemo.apidata.LcoDetails
import com.example.iptvdemo.apidata.subinformation
import com.example.iptvdemo.databinding.ActivityContactSupportBinding
import com.google.common.reflect.TypeToken
import com.google.gson.Gson

/**
 * Silences warnings for the deprecated android.preference.PreferenceManager.
 */
@Suppress("DEPRECATION")
class ContactSupportActivity : AppCompatActivity() {
    private lateinit var binding: ActivityContactSupportBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityContactSupportBinding.inflate(layoutInflater)
        setContentView(binding.root)
        loadLcoFromPrefs()
    }

    private fun loadLcoFromPrefs() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val gson = Gson()
        // A null default sends a missing key to the "No LCO data found" branch.
        val lcoJson = prefs.getString("lco_details", null)

        if (!lcoJson.isNullOrEmpty()) {
            // The anonymous TypeToken subclass keeps the generic List<LcoDetails> type so Gson can
            // build the list.
            val type = object : TypeToken<List<LcoDetails>>() {}.type
            // Gson returns null for a JSON null; the elvis turns that into an empty list, which
            // then reports "LCO list empty".
            val lcoList: List<LcoDetails> = gson.fromJson(lcoJson, type) ?: emptyList()

            if (lcoList.isNotEmpty()) {
                val lco = lcoList[0]
                binding.contactLcoNumber.text = lco.operatorid?.toString() ?: "N/A"
                binding.contactLcoName.text = lco.operatorname ?: "N/A"
                binding.contactLcoNumberValue.text = lco.contact?.toString() ?: "N/A"
                binding.contactLcoEmail.text = lco.email ?: "N/A"
                binding.contactLcoAddress.text = lco.address ?: "N/A"
            } else {
                displayError("LCO list empty")
            }
        } else {
            displayError("No LCO data found")
        }
    }

    /**
     * A null argument goes to displayError. Otherwise the first three rows come from lcoInfo, and
     * the email and address rows get fixed text.
     */
    private fun displayLcoInfo(lcoInfo: subinformation?) {
        if (lcoInfo != null) {
            binding.contactLcoNumber.text = lcoInfo.operator_id?.toString() ?: "N/A"
            binding.contactLcoName.text = lcoInfo.lco_name ?: "N/A"
            binding.contactLcoNumberValue.text = lcoInfo.mobile_no ?: "N/A"
            binding.contactLcoEmail.text = "support@example.com"
            binding.contactLcoAddress.text = "123, Main Street, Your City"
        } else {
            displayError("LCO Information is not available.")
        }
    }

    /**
     * The message goes in the first field, and the rest are cleared so no earlier values remain
     * beside it.
     */
    private fun displayError(msg: String) {
        binding.contactLcoNumber.text = msg
        binding.contactLcoName.text = ""
        binding.contactLcoNumberValue.text = ""
        binding.contactLcoEmail.text = ""
        binding.contactLcoAddress.text = ""
    }
}
