package com.example.iptvdemo.activity

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.apidata.getserviceresponses
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Shows the operator's [watermark] over a player: its logo when it is an image, its text when it has one. */
fun Activity.showWatermark(watermark: LivePlayerActivity.GetWatermarkMessage, logo: ImageView, text: TextView) {
    if (watermark.is_image && !watermark.watermark_logo.isNullOrEmpty()) {
        logo.visibility = View.VISIBLE
        Glide.with(this).load(watermark.watermark_logo).into(logo)
    } else {
        logo.visibility = View.GONE
    }
    text.text = watermark.watermark_text ?: ""
    text.visibility = if (watermark.watermark_text.isNullOrEmpty()) View.GONE else View.VISIBLE
}

/** The VOD players' watermark: the operator's, shown while the subscriber's watermark service is on. */
fun Activity.fetchOperatorWatermark(api: APIInterface, vc: String, logo: ImageView, text: TextView) {
    api.getserviceresponse(vc).enqueue(object : Callback<List<getserviceresponses>> {
        override fun onResponse(call: Call<List<getserviceresponses>>, response: Response<List<getserviceresponses>>) {
            if (response.body()?.firstOrNull()?.wmservice != true) return
            api.getWatermarkResponse(vc).enqueue(object : Callback<List<LivePlayerActivity.GetWatermarkMessage>> {
                override fun onResponse(
                    call: Call<List<LivePlayerActivity.GetWatermarkMessage>>,
                    response: Response<List<LivePlayerActivity.GetWatermarkMessage>>
                ) {
                    val watermark = response.body()?.firstOrNull() ?: return
                    if (!isDestroyed) showWatermark(watermark, logo, text)
                }

                override fun onFailure(call: Call<List<LivePlayerActivity.GetWatermarkMessage>>, t: Throwable) {
                    Log.w("Watermark", "Watermark failed: ${t.message}")
                }
            })
        }

        override fun onFailure(call: Call<List<getserviceresponses>>, t: Throwable) {
            Log.w("Watermark", "Service check failed: ${t.message}")
        }
    })
}
