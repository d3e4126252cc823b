package com.example.iptvdemo.activity

import android.app.ProgressDialog
import android.content.Context
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CreateSubscriberCallback(
    private val dialog: ProgressDialog,
    private val context: Context
) : Callback<ResponseBody> {

    override fun onResponse(
        call: Call<ResponseBody>,
        response: Response<ResponseBody>
    ) {

        // Dismissed first so the progress dialog goes away on every path, including parse errors.
        dialog.dismiss()

        // Only body() is read. A non-2xx reply yields "", which fails to parse and shows "Response
        // Error".
        val response = response.body()?.string() ?: ""

        try {

            val json = JSONObject(response)

            val status = json.optString("status")

            val message = json.optString("message")

            // Only status "1" counts as success. Otherwise the server message is shown as a toast.
            if (status.equals("1", true)) {

                showSuccessDialog(
                    message,
                    response
                )

            } else {

                Toast.makeText(
                    context,
                    message,
                    Toast.LENGTH_LONG
                ).show()
            }

        } catch (e: Exception) {

            Toast.makeText(
                context,
                "Response Error",
                Toast.LENGTH_SHORT
            ).show()

            e.printStackTrace()
        }
    }
    override fun onFailure(
        call: Call<ResponseBody>,
        t: Throwable
    ) {

        dialog.dismiss()

        Toast.makeText(
            context,
            t.message,
            Toast.LENGTH_LONG
        ).show()
    }
    private fun showSuccessDialog(
        title: String,
        response: String
    ) {

        val builder =
            AlertDialog.Builder(context)

        val textView = TextView(context)

        // The full raw reply is shown as scrollable text, with the message as the title.
        textView.text = response

        textView.setPadding(
            40,
            40,
            40,
            40
        )

        val scrollView = ScrollView(context)

        scrollView.addView(textView)

        builder.setTitle(title)

        builder.setView(scrollView)

        builder.setPositiveButton("OK") { dialog, _ ->

            dialog.dismiss()
        }

        val dialog = builder.create()

        dialog.show()

        // getButton returns the button only after show(). Focus is moved to OK so a D-pad can
        // close the dialog.
        dialog.getButton(
            AlertDialog.BUTTON_POSITIVE
        )?.requestFocus()
    }
}
