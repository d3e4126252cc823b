/*
 * Leanback presenter for movie cards that fills each card from a Content item and puts clicks
 * behind a subscription check. onCreateViewHolder inflates the card and adds a scale-up on focus;
 * onBindViewHolder fills title, year, a trimmed duration and an accent-coloured category tag, then
 * sets a click that calls checkSubscriptionAndHandleClick. That method sends an asynchronous
 * Retrofit request and reports the outcome to the optional OnSubscriptionCheckListener, so the
 * host decides what follows. onUnbindViewHolder clears the poster load through Glide unless the
 * activity is going away.
 */
package com.example.iptvdemo.presenter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.Presenter
import androidx.preference.PreferenceManager
import com.bumptech.glide.Glide
import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.MyApiClient
import com.example.iptvdemo.R
import com.example.iptvdemo.apidata.LoginResponse
import com.example.iptvdemo.apidata.OverallVerticalList
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * With a null listener the subscription reply is still fetched, but codes 0 and 2 to 5 lead to no
 * action and only other outcomes are logged.
 */
class MovieCardPresenter(
    private val context: Context,
    private val onSubscriptionCheckListener: OnSubscriptionCheckListener? = null // Make it optional with default null

) : Presenter() {


    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.movie_card, parent, false)

        // Make the view focusable
        view.isFocusable = true
        view.isFocusableInTouchMode = true

        // Add subtle scale animation when focused
        view.setOnFocusChangeListener { v, hasFocus ->
            val scale = if (hasFocus) 1.08f else 1f
            // Scales to 1.08 over 120ms; a new animation on the same properties replaces one in
            // progress.
            v.animate()
                .scaleX(scale)
                .scaleY(scale)
                .setDuration(120)
                .start()
        }

        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        // The cast assumes every item in this row is Content; any other type throws
        // ClassCastException.
        val article = item as OverallVerticalList.Content

        val view = viewHolder.view
        val imgPoster = view.findViewById<ImageView>(R.id.imgPoster)
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val tvTag = view.findViewById<TextView>(R.id.tvTag)  // Shows the categories
        val tvYear = view.findViewById<TextView>(R.id.tvYear)
        val tvDuration = view.findViewById<TextView>(R.id.tvDuration)

        // Load data to UI

        tvTitle.text = article.movieName
        tvYear.text = article.releaseYear
        // For example "1h 59min 30s" is shown as "1h 59min".
        tvDuration.text = formatDuration(article.duration)

// Get selected color from preferences
        val sharedPref = context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE)
        // Same AppPreferences file and key as LiveChannelPresenter, but with nothing saved this
        // falls back to Color.RED rather than the parsed default used there.
        val selectedColor = sharedPref.getInt("selected_color_value", Color.RED) // Default to red if not set

// Set tag text and apply styling
        when {
            // isNullOrEmpty treats null and "" alike, so the tag is hidden for both; a string of
            // only spaces is still shown.
            !article.categories.isNullOrEmpty() -> {
                // Show categories
                tvTag.text = article.categories
                tvTag.visibility = View.VISIBLE

                // Apply background with selected color
                val drawable = GradientDrawable()
                drawable.shape = GradientDrawable.RECTANGLE
                drawable.cornerRadius = dpToPx(4, context).toFloat()
                drawable.setColor(selectedColor)
                tvTag.background = drawable
                tvTag.setTextColor(Color.WHITE)

                // Use marquee for text longer than 10 characters
                if (article.categories!!.length > 10) {
                    // Enable marquee (horizontal scroll) for long text
                    tvTag.ellipsize = TextUtils.TruncateAt.MARQUEE
                    // Tags longer than 10 characters become a single-line looping marquee, e.g.
                    // "Action, Drama" at 13 characters; a marquee only scrolls while its view is
                    // selected, hence isSelected.
                    tvTag.isSingleLine = true
                    tvTag.marqueeRepeatLimit = -1 // Repeat indefinitely
                    tvTag.isSelected = true // Selecting the view starts the marquee
                } else {
                    // Reset to normal behavior for normal text
                    tvTag.ellipsize = null
                    // Reused views may carry marquee settings from an earlier long tag, so
                    // ellipsize and selection are reset here; isSingleLine keeps whatever it was
                    // set to before.
                    tvTag.isSelected = false
                }
            }

            else -> {
                // Hide tag if no category
                tvTag.visibility = View.GONE
            }
        }

        // Load poster with Glide
        Glide.with(viewHolder.view.context)
            .load(article.imageUrl)
            .error(R.drawable.iptv_default)
            .into(imgPoster)

        // The click checks the subscription first (below).
        viewHolder.view.setOnClickListener {
            // The click only starts a network check; what happens to the movie is decided by the
            // listener once the reply arrives.
            checkSubscriptionAndHandleClick(article)

        }
    }
        /**
         * Each click enqueues its own request, built from the mac_id and android_id strings in the
         * default shared preferences (a different file from AppPreferences) and the fixed third
         * argument "1".
         */
        private fun checkSubscriptionAndHandleClick(movie: OverallVerticalList.Content) {
            val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
            val androidId = sharedPref.getString("android_id", "")
            val macId = sharedPref.getString("mac_id", "")

            val apiService = MyApiClient.getIptvClient(context).create(APIInterface::class.java)
            val call = apiService.getallresponce(macId.toString(), androidId.toString(), "1")

            call.enqueue(object : Callback<List<LoginResponse>> {
                // Retrofit on Android delivers this callback on the main thread, so listener
                // methods may update views directly.
                override fun onResponse(call: Call<List<LoginResponse>>, response: Response<List<LoginResponse>>) {
                    if (response.isSuccessful) {
                        // Only the first element is read; a null body or an empty list gives null,
                        // which lands in the else branch.
                        val loginResponse = response.body()?.firstOrNull()
                        when (loginResponse?.response_code) {
                            // Code 0 passes the clicked movie to the listener, codes 2 to 5 pass
                            // the whole LoginResponse, and any other code, including 1 or null, is
                            // only logged.
                            0 -> {
                                // Subscription is active
                                onSubscriptionCheckListener?.onSubscriptionActive(movie)

                            }
                            2,3,4,5 -> {
                                // Subscription expired or not found
                                onSubscriptionCheckListener?.onSubscriptionExpired(loginResponse)
                            }
                            else -> {
                                Log.d("MovieCardPresenter", "Unknown response code: ${loginResponse?.response_code}")
                            }
                        }
                    } else {
                        // HTTP error statuses here and transport failures in onFailure are only
                        // logged; this class shows the user nothing for them.
                        Log.e("MovieCardPresenter", "Response not successful: ${response.code()}")
                    }
                }

                override fun onFailure(call: Call<List<LoginResponse>>, t: Throwable) {
                    Log.e("MovieCardPresenter", "Failed to check subscription", t)
                }
            })
        }

        /** Keep only the first two space-separated parts of the duration */
        private fun formatDuration(duration: String?): String {
            // Splits on single spaces and keeps the first two pieces: "1h 59min 30s" becomes "1h
            // 59min", "45min" stays "45min", and null or empty gives "".
            if (duration.isNullOrEmpty()) return ""

            val parts = duration.split(" ")

            return parts
                .take(2) // Take only the first two parts (e.g., "1h 59min")
                .joinToString(" ")
        }


    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        // Only an Activity that is destroyed or finishing skips Glide; any other context,
        // including a non-Activity one, goes to Glide.clear, which cancels the pending load and
        // releases the image.
        val imgPoster = viewHolder.view.findViewById<ImageView>(R.id.imgPoster)

        // Proper cleanup with safety checks
        if (context is Activity && (context.isDestroyed || context.isFinishing)) {
            imgPoster?.setImageDrawable(null)
            return
        }

        Glide.with(context).clear(imgPoster)
    }

        /** Convert dp to px */
        private fun dpToPx(dp: Int, context: Context): Int {
            // Truncates after scaling: 4dp at density 1.5 gives 6px, and at density 1.75 it gives
            // 7px.
            return (dp * context.resources.displayMetrics.density).toInt()
        }

        /**
         * The host implements this to receive subscription results; both methods are called only
         * from the response callback, never during bind.
         */
        interface OnSubscriptionCheckListener {
            fun onSubscriptionActive(movie: OverallVerticalList.Content)
            fun onSubscriptionExpired(loginResponse: LoginResponse)
        }


    }
