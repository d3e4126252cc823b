/*
 * Renders each channel as a Leanback card and manages adding or removing it as a favorite. Each
 * card gets a focus-aware border and a number badge in the color saved under
 * "selected_border_color". The image and name are decrypted first when ENCRYPTION_ENABLED is set.
 * A long press opens an add or remove dialog, and confirming it sends the favorite request and
 * shows a non-cancelable loading dialog. On success the presenter refetches the channel list,
 * rewrites the local channel database and notifies favoriteUpdateListener. Every card bound by
 * this presenter shares favoriteLoadingDialog, which stays up across both requests and is hidden
 * in the callbacks that end the chain.
 */
package com.example.iptvdemo.presenter

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.preference.PreferenceManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import androidx.leanback.widget.Presenter
import com.bumptech.glide.Glide
import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.EncryptionUtil
import com.example.iptvdemo.MyApiClient
import com.example.iptvdemo.R
import com.example.iptvdemo.UdpChannels
import com.example.iptvdemo.activity.IptvDatabaseHelper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CardPresenter : Presenter() {

    /**
     * Holds at most one loading dialog: showFavoriteLoading replaces whatever is here, and
     * hideFavoriteLoading dismisses it and sets it back to null.
     */
    private var favoriteLoadingDialog: AlertDialog? = null
    /**
     * Called only after a successful resync so the host screen can reload its rows; when null, the
     * database is still rewritten but no one is notified.
     */
    var favoriteUpdateListener: FavoriteUpdateListener? = null

    /**
     * Styles the card once when the holder is created, using the color saved at that moment;
     * onBindViewHolder applies the style again, so a color changed later still reaches recycled
     * cards.
     */
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.card_channel, parent, false)

        view.isFocusable = true
        view.isFocusableInTouchMode = true
        ViewCompat.setElevation(view, 4f)
        view.background = ColorDrawable(Color.TRANSPARENT)

        // A missing key falls back to Color.RED; the same file and key are read again on every
        // bind.
        val prefs = context.getSharedPreferences("CardPresenterPrefs", Context.MODE_PRIVATE)
        val selectedBorderColor = prefs.getInt("selected_border_color", Color.RED)

        applyCardBorder(view, selectedBorderColor)
        updateLCNBackground(view, selectedBorderColor)

        return ViewHolder(view)
    }

    /**
     * Looks up card_root first and falls back to a depth-first search, so layouts without that id
     * are still styled; if no CardView exists, nothing is changed.
     */
    private fun applyCardBorder(view: View, color: Int) {
        val cardView = view.findViewById<CardView?>(R.id.card_root)
            ?: findCardViewRecursively(view)

        // The card's own fill, elevation and corner radius are zeroed so that only the state
        // drawable set as background draws the shape and border.
        cardView?.apply {
            setCardBackgroundColor(Color.TRANSPARENT)
            cardElevation = 0f
            radius = 0f
            background = createCardBorderDrawable(view.context, color)
            isFocusable = true
            isFocusableInTouchMode = true
            isClickable = true
        }
    }

    /**
     * Pre-order depth-first search: the view itself wins if it is a CardView, otherwise each child
     * subtree is searched fully in child order; returns null when nothing matches.
     */
    private fun findCardViewRecursively(view: View): CardView? {
        if (view is CardView) {
            return view
        }
        if (view is ViewGroup) {
            var i = 0
            val childCount = view.childCount
            while (i < childCount) {
                val result = findCardViewRecursively(view.getChildAt(i))
                if (result != null) {
                    return result
                }
                i++
            }
        }
        return null
    }

    /**
     * Gives the lcn_text badge a fill in the border color with 4dp rounded corners and white text;
     * nothing happens if the layout has no such view.
     */
    private fun updateLCNBackground(view: View, color: Int) {
        val lcnText = view.findViewById<TextView>(R.id.lcn_text)
        lcnText?.run {
            val cornerRadiusPx = dpToPx(4, view.context).toFloat()
            val gradientDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = cornerRadiusPx
                setColor(color)
            }
            background = gradientDrawable
            setTextColor(Color.WHITE)
        }
    }

    /**
     * Focused cards get a 2dp stroke in the chosen color, and all other states get a 1dp stroke in
     * a fixed color. StateListDrawable uses the first entry that matches, and the empty state set
     * matches anything, so it must be added last or the focused look would never appear.
     */
    private fun createCardBorderDrawable(context: Context, color: Int): Drawable {
        val focusedDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dpToPx(8, context).toFloat()
            setStroke(dpToPx(2, context), color)
            setColor(Color.parseColor("#0D0D0F"))
        }

        val normalDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dpToPx(8, context).toFloat()
            setStroke(dpToPx(1, context), Color.parseColor("#505050"))
            setColor(Color.parseColor("#0D0D0F"))
        }

        return StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_focused), focusedDrawable)
            addState(intArrayOf(), normalDrawable)
        }
    }

    /**
     * Truncates toward zero: at density 1.5, 1dp becomes 1px and 2dp becomes 3px.
     */
    private fun dpToPx(dp: Int, context: Context): Int {
        val density = context.resources.displayMetrics.density
        return (dp * density).toInt()
    }

    /**
     * The item must be a UdpChannels.Content; any other type throws ClassCastException at the
     * cast.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        val channel = item as UdpChannels.Content
        val cardView = viewHolder.view

        val mainImage = cardView.findViewById<ImageView>(R.id.main_image)
        val lcnTextView = cardView.findViewById<TextView>(R.id.lcn_text)
        val channelNameView = cardView.findViewById<TextView>(R.id.channel_name)

        // The encryption flag is read from default preferences on every bind, so toggling it
        // affects cards as they are rebound.
        val prefs = PreferenceManager.getDefaultSharedPreferences(cardView.context)
        val isEncryptionEnabled = prefs.getBoolean("ENCRYPTION_ENABLED", false)

        // When the flag is on, imageUrl and movieName are passed through EncryptionUtil.decrypt
        // before they are shown or loaded.
        val imageUrl = if (isEncryptionEnabled) {
            EncryptionUtil.decrypt(channel.imageUrl)
        } else {
            channel.imageUrl
        }

        val movieName = if (isEncryptionEnabled) {
            EncryptionUtil.decrypt(channel.movieName)
        } else {
            channel.movieName
        }

        channelNameView.text = movieName.toString()

        // centerInside scales the image down to fit without cropping, and a failed load shows
        // iptv_default instead.
        Glide.with(cardView.context)
            .load(imageUrl)
            .centerInside()
            .error(R.drawable.iptv_default)
            .into(mainImage)

        lcnTextView.text = channel.lcnNo.toString()

        // Read again here because the holder may be recycled after the saved color has changed.
        val prefsCard = cardView.context.getSharedPreferences("CardPresenterPrefs", Context.MODE_PRIVATE)
        val selectedBorderColor = prefsCard.getInt("selected_border_color", Color.RED)

        applyCardBorder(cardView, selectedBorderColor)
        updateLCNBackground(cardView, selectedBorderColor)

        val cardView2 = cardView.findViewById<CardView?>(R.id.card_root) ?: findCardViewRecursively(cardView)
        cardView2?.background = createCardBorderDrawable(cardView.context, selectedBorderColor)

        // The listener is replaced on every bind so it captures the channel currently bound to
        // this view; returning true consumes the long press.
        cardView.setOnLongClickListener {
            // isFavorite is compared with the string "true", so any other value, including null,
            // offers adding instead of removing.
            if (channel.isFavorite == "true") {
                showRemoveFavoriteDialog(cardView, channel)
            } else {
                showAddFavoriteDialog(cardView, channel)
            }
            true
        }
    }

    /**
     * Yes starts the request and then dismisses the dialog, while No only dismisses it; the
     * layout's own title and message are left as they are.
     */
    private fun showAddFavoriteDialog(view: View, channel: UdpChannels.Content) {
        val context = view.context
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_add_to_favorite, null)

        val dialog = AlertDialog.Builder(context).setView(dialogView).create()

        val btnYes = dialogView.findViewById<Button>(R.id.btn_yes)
        val btnNo = dialogView.findViewById<Button>(R.id.btn_no)

        btnYes.setOnClickListener {
            performFavoriteApiCall(context, channel, true)
            dialog.dismiss()
        }

        btnNo.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Reuses the add layout and overwrites its title and message; the request it sends is the same
     * Fav_Channel call as adding.
     */
    private fun showRemoveFavoriteDialog(view: View, channel: UdpChannels.Content) {
        val context = view.context
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_add_to_favorite, null)
        val dialog = AlertDialog.Builder(context).setView(dialogView).create()

        val btnYes = dialogView.findViewById<Button>(R.id.btn_yes)
        val btnNo = dialogView.findViewById<Button>(R.id.btn_no)

        val titleView = dialogView.findViewById<TextView>(R.id.dialog_title)
        val messageView = dialogView.findViewById<TextView>(R.id.dialog_message)
        titleView.text = "Remove from Favorite"
        messageView.text = "Do you want to remove this channel from favorites?"

        btnYes.setOnClickListener {
            performFavoriteApiCall(context, channel, false)
            dialog.dismiss()
        }
        btnNo.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * An AlertDialog needs an Activity window, so any other context, or a finishing or destroyed
     * Activity, skips the dialog while the request still runs. Any earlier dialog is dismissed
     * first so two never stack. Exceptions are logged and swallowed.
     */
    private fun showFavoriteLoading(context: Context) {
        if (context is Activity && !context.isFinishing && !context.isDestroyed) {
            try {
                hideFavoriteLoading()
                val loadingView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null)
                favoriteLoadingDialog = AlertDialog.Builder(context)
                    .setView(loadingView)
                    .setCancelable(false)
                    .create()

                favoriteLoadingDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                favoriteLoadingDialog?.show()
            } catch (e: Exception) {
                Log.e("CardPresenter", "Error showing favorite loading dialog: ${e.message}")
            }
        }
    }

    /**
     * Public so a host can close the dialog itself; it does nothing when none is showing, and the
     * finally block leaves the field null even if dismiss throws.
     */
    fun hideFavoriteLoading() {
        try {
            favoriteLoadingDialog?.takeIf { it.isShowing }?.dismiss()
            favoriteLoadingDialog = null
        } catch (e: Exception) {
            Log.e("CardPresenter", "Error dismissing favorite loading dialog: ${e.message}")
        } finally {
            favoriteLoadingDialog = null
        }
    }

    /**
     * Sends channel.fav_id together with the "vc" preference value. Adding and removing use the
     * same call, so isAdding only chooses the success toast. On success, hiding the dialog is left
     * to resyncChannelsFromServer, while an error status or network failure hides it here and
     * shows a toast.
     */
    private fun performFavoriteApiCall(context: Context, channel: UdpChannels.Content, isAdding: Boolean) {
        val apiInterface = MyApiClient.getIptvClient(context).create(APIInterface::class.java)
        val macAddress = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).getString("vc", "") ?: ""
        val fcid = channel.fav_id
        showFavoriteLoading(context)
        // Retrofit's enqueue runs the request off the main thread and, by default on Android,
        // delivers these callbacks on the main thread, so toasts and dialog calls happen there.
        apiInterface.Fav_Channel(macAddress, fcid).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    val message = if (isAdding) "Added to Favorite" else "Removed from Favorite"
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                    resyncChannelsFromServer(context)
                } else {
                    hideFavoriteLoading()
                    Toast.makeText(context, "Failed to update favorite", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                hideFavoriteLoading()
                Toast.makeText(context, "API Error: ${t.message}", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Refetches the whole channel list with the "iptv_ip" and "vc" preference values. It picks the
     * encrypted endpoint when ENCRYPTION_ENABLED is set, and one callback handles both endpoints.
     */
    fun resyncChannelsFromServer(context: Context) {
        val prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context)
        val ip = prefs.getString("iptv_ip", "") ?: ""
        val mac = prefs.getString("vc", "") ?: ""
        val lang = prefs.getString("", "") ?: ""
        val isEncrypted = prefs.getBoolean("ENCRYPTION_ENABLED", false)
        val api = MyApiClient.getIptvClient(context).create(APIInterface::class.java)

        val callback = object : Callback<List<UdpChannels>> {
            override fun onResponse(call: Call<List<UdpChannels>>, response: Response<List<UdpChannels>>) {
                val newChannels = response.body()
                // A successful status with a null body is handled like a failure.
                if (response.isSuccessful && newChannels != null) {
                    try {
                        val dbHelper = IptvDatabaseHelper(context)
                        // Deletes the database file before inserting, so the fetched channels are
                        // written into a fresh database.
                        context.deleteDatabase("Channellisthistory.db")
                        dbHelper.insertChannels(newChannels)
                    } catch (e: Exception) {
                        Log.e("CardPresenter", "Failed to re-sync channels DB: ${e.message}")
                    }
                    hideFavoriteLoading()
                    favoriteUpdateListener?.onFavoriteUpdated()
                } else {
                    hideFavoriteLoading()
                    Toast.makeText(context, "Failed to refresh channel list", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<List<UdpChannels>>, t: Throwable) {
                hideFavoriteLoading()
                Log.e("CardPresenter", "Channel resync failed: ${t.message}")
                Toast.makeText(context, "Failed to refresh channel list", Toast.LENGTH_SHORT).show()
            }
        }

        // In encrypted mode the three parameters are joined into one query-style string,
        // request_ip=<ip>&vc=<mac>&lang_name=<lang>, and that whole string is encrypted.
        if (isEncrypted) {
            val encryptedData = EncryptionUtil.encrypt(
                "request_ip=$ip" + 
                "&vc=$mac" + 
                "&lang_name=$lang"
            )
            api.Channelist_secure(encryptedData).enqueue(callback)
        } else {
            api.getUdpChannelFavAdded(ip, mac, lang).enqueue(callback)
        }
    }

    /**
     * Clears the image so a recycled card does not briefly show the previous channel's picture.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        val imageView = viewHolder.view.findViewById<ImageView>(R.id.main_image)
        imageView.setImageDrawable(null)
    }

    /**
     * Implemented by the host so it can refresh its rows after the favorites change has been
     * written to the database.
     */
    interface FavoriteUpdateListener {
        fun onFavoriteUpdated()
    }

    companion object {
        var forceUpdate = false
    }
}
