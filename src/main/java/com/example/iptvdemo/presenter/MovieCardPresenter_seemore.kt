/*
 * Leanback presenter cards for the home rows. Each card holds both layouts, and binding switches
 * which one shows and replaces the click listener, because views are recycled. A movie click runs
 * a Retrofit subscription check. Its asynchronous reply reaches the listener interface. Unbinding
 * clears the poster's Glide load.
 */
package com.example.iptvdemo.presenter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.Presenter
import androidx.preference.PreferenceManager
import com.bumptech.glide.Glide
import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.MyApiClient
import com.example.iptvdemo.R
import com.example.iptvdemo.SeeMoreItem
import com.example.iptvdemo.apidata.LoginResponse
import com.example.iptvdemo.apidata.OverallVerticalList
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Presenter for the home rows: movie cards and the trailing "See more" card of each row. A movie
 * click checks the subscription first; a "See more" click hands the row's category to onSeeMoreClicked.
 */
class MovieCardPresenter_seemore(
    private val context: Context,
    private val onSeeMoreClicked: (String) -> Unit,
    private val onSubscriptionCheckListener: OnSubscriptionCheckListener
) : Presenter() {

    /** One card view holds both layouts; the bound item decides which one shows. */
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val card = FrameLayout(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The container takes D-pad focus, so focus lands on the card itself.
            isFocusable = true
            isFocusableInTouchMode = true
        }
        // The layouts are inflated against the card for their layout params but attached by
        // addView. onBindViewHolder reads them back by child index, so the add order must stay
        // movie first and see-more second.
        val movieView = inflater.inflate(R.layout.movie_card, card, false)
        val seeMoreView = inflater.inflate(R.layout.item_see_more, card, false)
        // The container takes the focus and the clicks, not the layouts inside it.
        movieView.isFocusable = false
        movieView.isClickable = false
        seeMoreView.isFocusable = false
        seeMoreView.isClickable = false
        card.addView(movieView)
        card.addView(seeMoreView)

        card.setOnFocusChangeListener { v, hasFocus ->
            val scale = if (hasFocus) 1.08f else 1f
            v.animate()
                .scaleX(scale)
                .scaleY(scale)
                .setDuration(120)
                .start()
        }
        return ViewHolder(card)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        val card = viewHolder.view as ViewGroup
        val movieView = card.getChildAt(0)
        val seeMoreView = card.getChildAt(1)

        // A see-more card returns early. The hidden movie layout keeps whatever a previous bind
        // left in it.
        if (item is SeeMoreItem) {
            movieView.visibility = View.GONE
            seeMoreView.visibility = View.VISIBLE
            card.setOnClickListener {
                onSeeMoreClicked(item.categoryName)
            }
            return
        }

        // Any item that is not a SeeMoreItem is cast, so any other type throws ClassCastException.
        val movie = item as OverallVerticalList.Content
        movieView.visibility = View.VISIBLE
        seeMoreView.visibility = View.GONE

        val imgPoster = movieView.findViewById<ImageView>(R.id.imgPoster)
        val tvTitle = movieView.findViewById<TextView>(R.id.tvTitle)
        val tvTag = movieView.findViewById<TextView>(R.id.tvTag)
        val tvYear = movieView.findViewById<TextView>(R.id.tvYear)
        val tvDuration = movieView.findViewById<TextView>(R.id.tvDuration)

        tvTitle.text = movie.movieName
        tvYear.text = movie.releaseYear
        tvDuration.text = movie.duration ?: ""

        // The tag shows the category in the colour chosen in preferences.
        if (!movie.categories.isNullOrEmpty()) {
            // The colour is read from the "AppPreferences" file on every bind. It is red when
            // unset.
            val selectedColor = context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE)
                .getInt("selected_color_value", Color.RED)
            tvTag.text = movie.categories
            tvTag.visibility = View.VISIBLE
            tvTag.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                // 4 dp converted to pixels; density 2.0 gives an 8 px radius.
                cornerRadius = 4 * context.resources.displayMetrics.density
                setColor(selectedColor)
            }
            tvTag.setTextColor(Color.WHITE)
        } else {
            tvTag.visibility = View.GONE
        }

        Glide.with(viewHolder.view.context)
            .load(movie.imageUrl)
            .error(R.drawable.iptv_default)
            .into(imgPoster)

        // Replaces the listener a previous bind set. The movie captured here is the one bound now.
        card.setOnClickListener {
            checkSubscriptionAndHandleClick(movie)
        }
    }

    /**
     * Code 0 reaches onSubscriptionActive and codes 2 to 5 reach onSubscriptionExpired; anything
     * else is only logged.
     */
    private fun checkSubscriptionAndHandleClick(movie: OverallVerticalList.Content) {
        // These IDs come from the default preferences, not "AppPreferences". Missing keys become
        // empty strings.
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val androidId = sharedPref.getString("android_id", "") ?: ""
        val macId = sharedPref.getString("mac_id", "") ?: ""

        val apiService = MyApiClient.getIptvClient(context).create(APIInterface::class.java)
        // The reply arrives later. By then the card may be rebound, but the movie passed on is the
        // one clicked.
        apiService.getallresponce(macId, androidId, "1").enqueue(object : Callback<List<LoginResponse>> {
            override fun onResponse(call: Call<List<LoginResponse>>, response: Response<List<LoginResponse>>) {
                // Only the first element counts. A null body or an empty list leaves loginResponse
                // null, which falls to the else branch.
                val loginResponse = response.body()?.firstOrNull()
                when (loginResponse?.response_code) {
                    0 -> onSubscriptionCheckListener.onSubscriptionActive(movie)
                    2, 3, 4, 5 -> onSubscriptionCheckListener.onSubscriptionExpired(loginResponse)
                    else -> Log.d("MovieCardPresenter_seemore", "Unknown response code: ${loginResponse?.response_code}")
                }
            }

            // A failed call is only logged, so the click produces nothing visible.
            override fun onFailure(call: Call<List<LoginResponse>>, t: Throwable) {
                Log.e("MovieCardPresenter_seemore", "Failed to check subscription", t)
            }
        })
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        val imgPoster = viewHolder.view.findViewById<ImageView>(R.id.imgPoster)
        // Glide rejects loads for a destroyed Activity, so then the drawable is just dropped. The
        // safe call covers a missing view.
        if (context is Activity && (context.isDestroyed || context.isFinishing)) {
            imgPoster?.setImageDrawable(null)
            return
        }
        Glide.with(context).clear(imgPoster)
    }

    interface OnSubscriptionCheckListener {
        fun onSubscriptionActive(movie: OverallVerticalList.Content)
        fun onSubscriptionExpired(loginResponse: LoginResponse)
    }
}
