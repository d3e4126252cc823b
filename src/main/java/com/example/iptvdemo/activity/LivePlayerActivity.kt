/*
 * Plays one live channel at a time with libVLC, lets the remote zap through the stored bouquets,
 * and shows the operator's overlays (scroll text, OSD, watermark, mail, fingerprint) on top of the
 * video. onCreate resolves the starting channel from the intent extras, builds the player, then
 * starts the subscription, update and debug-stats loops. Zapping, typed numbers and the channel
 * list all end in coroutines that hand the chosen channel back to initializePlayer, which tears
 * down the old player and restarts the drop monitors. Playback errors start a reconnect loop on
 * the main handler, and subscription checks can replace the video with an error banner until the
 * channel is allowed again. A pending-install status in the launch intent makes the activity only
 * forward the system's install confirmation and finish.
 */
package com.example.iptvdemo.activity

import android.animation.ObjectAnimator
import android.app.DownloadManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.text.SpannableStringBuilder
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.EncryptionUtil
import com.example.iptvdemo.MyApiClient
import com.example.iptvdemo.R
import com.example.iptvdemo.SubscriptionExpiredDialogFragment
import com.example.iptvdemo.UdpChannels
import com.example.iptvdemo.adapter.CategoryChannelAdapter
import com.example.iptvdemo.apidata.Getosdresponse
import com.example.iptvdemo.apidata.LoginResponse
import com.example.iptvdemo.apidata.fingerprintresponse
import com.example.iptvdemo.apidata.getserviceresponses
import com.example.iptvdemo.apidata.scrollresponse
import com.example.iptvdemo.databinding.ActivityLiveplayerBinding
import com.example.iptvdemo.databinding.LayoutStatsBannerBinding
import com.example.iptvdemo.sql_db.MostWatchedChannelsDatabaseHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.util.VLCVideoLayout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The libVLC live TV player ("PRO" player). It plays the channel named by the intent extras, zaps
 * through the bouquets stored by IptvDatabaseHelper, and shows the operator's overlays.
 */
class LivePlayerActivity : AppCompatActivity() {

    /** The watermark service's answer: a text and/or a logo drawn over the video. */
    data class GetWatermarkMessage(
        val watermark_text: String?,
        val watermark_logo: String?,
        val is_image: Boolean
    )

    /**
     * The lateinit views are filled in onCreate and must not be read before it has run.
     */
    lateinit var binding: ActivityLiveplayerBinding
    lateinit var channelName: TextView
    lateinit var channelLcn: TextView
    lateinit var vcnos: TextView
    lateinit var channelLogo: ImageView
    lateinit var infoBanner: View
    lateinit var marqueeText: TextView
    lateinit var marqueeContainer: FrameLayout
    lateinit var tvStats: TextView
    private lateinit var statsBinding: LayoutStatsBannerBinding
    private lateinit var videoLayout: VLCVideoLayout

    /**
     * Created once on the first initializePlayer and reused for every later MediaPlayer; it is
     * released only in onDestroy.
     */
    private var libVLC: LibVLC? = null
    /**
     * Null between releasePlayer and the next initializePlayer, and after a subscription error;
     * onResume and the stats banner treat null as not playing.
     */
    var mMediaPlayer: MediaPlayer? = null
    /**
     * Set both when a channel plays and when it is held back by the subscription error, so the
     * reconnect and subscription loops know which channel to retry.
     */
    var currentlyPlayingContent: UdpChannels.Content? = null
    var currentlyPlayingLcn: String = ""
    var currentlyPlayingChannelName: String = ""
    /** The channel built from the extras carries fields the caller has already decrypted. */
    private var fromExtras: UdpChannels.Content? = null

    /**
     * Read once from IptvDatabaseHelper in onCreate; every bouquet index in this class indexes
     * this list.
     */
    var bouquets: List<UdpChannels> = emptyList()
    /**
     * Bouquet that zapping moves within; allChannels is normally that bouquet's channel list.
     */
    var currentBouquetIndex = 0
    var currentPlayedCategoryId = 0
    var currentPlayedCategoryName = ""
    var allChannels: List<UdpChannels.Content> = emptyList()
    /**
     * Position of the playing channel in allChannels, or -1 for a channel that was built from the
     * extras and not found in any bouquet.
     */
    var currentChannelIndex = 0
    /**
     * Digits typed on the remote so far; onDigit appends to it.
     */
    var typedChannelNumber = ""
    private var channelNumberRunnable: Runnable? = null
    private lateinit var channelAdapter: CategoryChannelAdapter
    /**
     * Bouquet shown in the channel list, which can differ from the playing one until a channel is
     * picked.
     */
    private var listBouquetIndex = 0

    /**
     * True while a reconnect is pending or the subscription error is shown; it keeps repeated
     * error events from starting more reconnect checks.
     */
    var isReconnecting = false
    /**
     * Running drop total for the current player, reset on each initializePlayer and shown as
     * "total" in the stats banner.
     */
    var lastDropCount = 0
    /**
     * Times of recent drops; the stats banner shows its size as the drops of the last minute.
     */
    val dropTimes = ArrayDeque<Long>()
    /**
     * Reset whenever a new player starts.
     */
    var isRestarting = false
    private var dropMonitorJob: Job? = null
    private var channelCheckJob: Job? = null
    private var stereoDropMonitorJob: Job? = null

    /**
     * Cleared by the subscription monitor once the account is valid again, which also dismisses
     * the expired dialog; onResume will not resume playback while it is set.
     */
    var isSubscriptionExpired = false
    var lastLoginResponse: LoginResponse? = null

    /**
     * Cancelled before a new scroll message starts and in onDestroy.
     */
    var marqueeAnimator: ObjectAnimator? = null
    var isScrollRunning = false
    /**
     * Only its pending callbacks are cleared here, in onDestroy.
     */
    var forceHandler: Handler? = null
    var forceRunnable: Runnable? = null
    /**
     * Set whenever a fingerprint is shown and cleared when it is hidden or a repeating span ends.
     */
    var isFingerprintRunning = false
    /** The mail service's mail, set by CheckMailCallback. */
    var storedMailItems: List<MainActivity.MailItem> = emptyList()
    /**
     * One fingerprint timer at a time: each fingerprint entry point cancels the previous one
     * before starting its own.
     */
    private var fingerprintTimer: android.os.CountDownTimer? = null

    /**
     * Owns the update dialog; the two getters below read its progress views and give null while
     * apkUpdate holds no progress binding, so updateProgress then changes nothing.
     */
    private val apkUpdate = ApkUpdate(this)
    val progressBar: ProgressBar? get() = apkUpdate.progressBinding?.progressBar
    val tvPercentage: TextView? get() = apkUpdate.progressBinding?.tvPercentage
    var apkFilePath: String? = null

    /**
     * Main-thread handler for the overlay hides, the reconnect loop, typed numbers and the
     * download poller; onDestroy clears all of its callbacks at once.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val hideOverlayRunnable = Runnable { binding.channelOverlay.visibility = View.GONE }
    private val hideInfoRunnable = Runnable { binding.channelInfoBanner.visibility = View.GONE }
    /**
     * Runs on the main thread. Online, it ends the reconnect state and replays through
     * reconnectIfContentAvailable; offline, it posts itself again every RECONNECT_RETRY_MS (3 s)
     * until the network returns or the activity ends.
     */
    private val reconnectRunnable = object : Runnable {
        override fun run() {
            // The handler can still hold this runnable after the activity has finished, so it
            // stops here.
            if (isFinishing || isDestroyed) return
            if (isInternetAvailable()) {
                isReconnecting = false
                reconnectIfContentAvailable()
            } else {
                handler.postDelayed(this, RECONNECT_RETRY_MS)
            }
        }
    }

    /**
     * Lazy, because the preferences need the activity context, which is not ready while fields are
     * initialised.
     */
    private val prefs by lazy { PreferenceManager.getDefaultSharedPreferences(this) }
    private val api: APIInterface by lazy {
        MyApiClient.getIptvClient(this).create(APIInterface::class.java)
    }

    /**
     * Inflates the layout and caches the views, loads the bouquets, then either forwards an
     * install confirmation or starts playback of the channel named by the extras.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLiveplayerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        channelName = binding.channelName
        channelLcn = binding.channelLcn
        vcnos = binding.vcnos
        channelLogo = binding.channelLogo
        infoBanner = binding.infoBanner
        marqueeText = binding.marqueeText
        marqueeContainer = binding.marqueeContainer
        // The stats banner is inflated straight into the root and kept hidden unless
        // startStatsBanner turns it on.
        statsBinding = LayoutStatsBannerBinding.inflate(layoutInflater, binding.root, true)
        tvStats = statsBinding.tvStats
        statsBinding.statsBanner.visibility = View.GONE
        binding.fingerprintInclude.root.visibility = View.GONE

        // The VLC video layout is added in code to the frame, and every MediaPlayer attaches to
        // this one layout.
        videoLayout = VLCVideoLayout(this)
        binding.videoSurfaceFrame.addView(videoLayout)

        bouquets = IptvDatabaseHelper(this).getAllCategoriesWithChannels()
        channelAdapter = CategoryChannelAdapter(emptyList()) { content -> playFromList(content) }
        binding.channelList.layoutManager = LinearLayoutManager(this)
        binding.channelList.adapter = channelAdapter
        binding.verticalContainer.visibility = View.GONE

        // installApk commits its session with a PendingIntent back to this activity; when the
        // system needs the user to confirm, the intent carries that status and the system's
        // confirmation intent, which is started here instead of playing.
        if (intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE) ==
            PackageInstaller.STATUS_PENDING_USER_ACTION) {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.let { startActivity(it) }
            finish()
            return
        }
        val start = channelFromExtras()
        // No stored channel matches and no URL was passed, so there is nothing to play.
        if (start == null) {
            finish()
            return
        }
        initializePlayer(start)
        // The leading space and three spaces between LCN and name are part of the overlay text.
        showChannelOverlay(" ${start.lcnNo}   ${channelTitle(start)}", true)
        showChannelInfo(start)
        startChannelCheck(start)

        // The service, update, subscription and stats calls run only after playback has started;
        // each works on its own.
        fetchServices()
        checkForUpdate()
        startSubscriptionMonitor()
        startStatsBanner()
    }

    /**
     * Finds the channel of the extras among the stored bouquets (by id, in the bouquet the caller
     * names first), so zapping continues from it; a channel not stored is played from the extras.
     */
    private fun channelFromExtras(): UdpChannels.Content? {
        // The extras are read here only; everything found is stored into the zapping fields.
        val url = intent.getStringExtra("EXTRA_CHANNEL_URL")
        val channelId = intent.getStringExtra("EXTRA_CHANNEL_ID") ?: ""
        val categoryId = intent.getIntExtra("EXTRA_CATEGORY_ID", 0)
        val positionNotGet = intent.getBooleanExtra("POSITION_NOT_GET", false)
        val position = intent.getIntExtra("EXTRA_CHANNEL_POSITION", -1)

        // The named bouquet is searched first, then the rest in order. For example, with three
        // bouquets and category 1 the order is 1, 0, 2; a category outside the list is skipped by
        // getOrNull.
        val order = listOf(categoryId) + bouquets.indices.filter { it != categoryId }
        for (b in order) {
            val channels = bouquets.getOrNull(b)?.content ?: continue
            var index = channels.indexOfFirst { it.channelId == channelId }
            // If the id is not found, the passed position is accepted only in the named bouquet,
            // only when POSITION_NOT_GET is false, and only when the channel at that position has
            // the passed LCN.
            if (index < 0 && !positionNotGet && b == categoryId && position in channels.indices &&
                channels[position].lcnNo == intent.getStringExtra("EXTRA_CHANNEL_LCN")) index = position
            if (index >= 0) {
                currentBouquetIndex = b
                currentPlayedCategoryId = b
                currentPlayedCategoryName = bouquets[b].category
                allChannels = channels
                currentChannelIndex = index
                return channels[index]
            }
        }
        if (url.isNullOrEmpty()) return null
        // With index -1 and bouquet 0, zapping up lands on index 0 of the first bouquet, and
        // zapping down wraps to the last channel of the last non-empty bouquet.
        allChannels = bouquets.firstOrNull()?.content ?: emptyList()
        currentChannelIndex = -1
        currentPlayedCategoryName = intent.getStringExtra("EXTRA_CATEGORY_NAME") ?: ""
        // Fields not in the extras get fixed defaults; the object is kept in fromExtras so
        // decrypted() can tell it apart.
        return UdpChannels.Content(
            imageUrl = intent.getStringExtra("EXTRA_CHANNEL_IMAGE") ?: "",
            channel_banner = "",
            url = url,
            fav_id = "0",
            lcnNo = intent.getStringExtra("EXTRA_CHANNEL_LCN") ?: "",
            movieName = intent.getStringExtra("EXTRA_CHANNEL_NAME") ?: "",
            channelId = channelId,
            indexOfRow = 0,
            resolution = intent.getStringExtra("CHANNEL_SIZE") ?: "",
            viewAll = false,
            inputStatus = true,
            streamStatus = true,
            contentCategoryId = "",
            isFavorite = "0",
            audio = emptyList()
        ).also { fromExtras = it }
    }

    /**
     * Stored fields are decrypted only when ENCRYPTION_ENABLED is set, while the channel from the
     * extras is used as passed. The check is by identity, so an equal stored channel is still
     * decrypted.
     */
    private fun decrypted(value: String, content: UdpChannels.Content): String =
        if (content !== fromExtras && prefs.getBoolean("ENCRYPTION_ENABLED", false)) EncryptionUtil.decrypt(value)
        else value

    fun channelTitle(content: UdpChannels.Content): String = decrypted(content.movieName, content)

    /* ---------------- player ---------------- */

    fun initializePlayer(content: UdpChannels.Content) {
        channelCheckJob?.cancel()
        releasePlayer()
        currentlyPlayingContent = content
        currentlyPlayingLcn = content.lcnNo
        currentlyPlayingChannelName = channelTitle(content)
        infoBanner.visibility = View.GONE
        isReconnecting = false
        handler.removeCallbacks(reconnectRunnable)

        // The network caching of 1500 ms is given both to LibVLC and as a per-media option.
        val lib = libVLC ?: LibVLC(this, arrayListOf("--network-caching=1500", "--no-drop-late-frames"))
            .also { libVLC = it }
        val player = MediaPlayer(lib)
        player.setEventListener { event -> onPlayerEvent(event) }
        player.attachViews(videoLayout, null, false, false)
        val media = Media(lib, Uri.parse(decrypted(content.url, content)))
        // Hardware decoding is requested with the second flag false.
        media.setHWDecoderEnabled(true, false)
        media.addOption(":network-caching=1500")
        player.media = media
        media.release()
        mMediaPlayer = player
        player.play()

        // The drop state is cleared before the monitors start, so they count only drops of this
        // player.
        lastDropCount = 0
        dropTimes.clear()
        isRestarting = false
        // Both monitors read the same counter and share one window, so each drop counts once.
        dropMonitorJob = lifecycleScope.launch { monitorDrops(this) }
        stereoDropMonitorJob = lifecycleScope.launch { monitorStereoDrops(this) }

        // Watches are recorded only for channels with an id, so a channel from the extras without
        // one leaves no entry.
        if (content.channelId.isNotEmpty()) {
            MostWatchedChannelsDatabaseHelper(this).recordWatch(content.channelId)
        }
    }

    /**
     * Only buffering, playing, error and end events are handled; other event types are ignored.
     */
    private fun onPlayerEvent(event: MediaPlayer.Event) {
        when (event.type) {
            MediaPlayer.Event.Buffering ->
                binding.bufferingProgressBar.visibility =
                    if (event.buffering < 100f) View.VISIBLE else View.GONE
            MediaPlayer.Event.Playing -> binding.bufferingProgressBar.visibility = View.GONE
            MediaPlayer.Event.EncounteredError, MediaPlayer.Event.EndReached -> {
                Log.e("IPTV-LOG", "Playback stopped (event ${event.type}) → reconnecting")
                // A live stream that errors or ends triggers a single reconnect loop; further
                // events are ignored until the loop clears the flag.
                if (!isReconnecting) {
                    isReconnecting = true
                    startReconnectionCheck()
                }
            }
        }
    }

    /**
     * The drop monitors are cancelled before the player goes, so neither reads a released player.
     */
    private fun releasePlayer() {
        dropMonitorJob?.cancel()
        stereoDropMonitorJob?.cancel()
        mMediaPlayer?.let { player ->
            player.stop()
            player.detachViews()
            player.media?.release()
            player.release()
        }
        mMediaPlayer = null
    }

    /** Restarts the current channel now, and retries every few seconds while offline. */
    fun startReconnectionCheck() {
        // Removing first keeps a single reconnect loop running even when this is called again.
        handler.removeCallbacks(reconnectRunnable)
        handler.post(reconnectRunnable)
    }

    fun restartAfterDrops(dropCount: Int, activity: LivePlayerActivity) {
        // Delegates the restart decision for this drop count to ThresholdRestartAction.
        ThresholdRestartAction(dropCount, activity).invokeSuspend()
    }

    /**
     * Only an active network that reports the internet capability counts; no network or no
     * capabilities gives false.
     */
    fun isInternetAvailable(): Boolean {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(network) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * A channel is subscribed when the subscriber's channel list (by VC number) holds its id. An
     * unanswered check counts as not subscribed.
     */
    suspend fun isChannelSubscribed(content: UdpChannels.Content): Boolean = withContext(Dispatchers.IO) {
        // Runs a blocking Retrofit call on the IO dispatcher. Trailing slashes are cut from the
        // stored base, so a base ending in "/" still yields a single slash before RDRM, and the VC
        // number is URL-encoded.
        try {
            val base = (prefs.getString("iptvwithport", "") ?: "").trimEnd('/')
            val vc = prefs.getString("vc", "") ?: ""
            val response = api.getChannelDetailsByVc("$base/RDRM/getChannelDetailsByVc.do?vc=${Uri.encode(vc)}")
                .execute()
            response.isSuccessful &&
                response.body().orEmpty().any { it.channel_id.toString() == content.channelId }
        } catch (e: Exception) {
            Log.e("IPTV-LOG", "Channel subscription check failed: ${e.message}")
            false
        }
    }

    /**
     * Stops playback but still records this channel as current, so the subscription monitor can
     * start it once the check passes.
     */
    fun showSubscriptionError(content: UdpChannels.Content) {
        channelCheckJob?.cancel()
        releasePlayer()
        currentlyPlayingContent = content
        currentlyPlayingLcn = content.lcnNo
        currentlyPlayingChannelName = channelTitle(content)
        binding.internetErrorText.text = "E-106\nCHANNEL NOT SUBSCRIBED"
        binding.vcnumber.text = prefs.getString("vc", "") ?: ""
        binding.channelInfo.text = "${content.lcnNo} ${channelTitle(content)}"
        // Setting the reconnect flag here keeps error events from restarting the stream behind the
        // banner, and the visible banner keeps onResume from playing.
        isReconnecting = true
        infoBanner.visibility = View.VISIBLE
    }

    fun handleSubscriptionExpired(lr: LoginResponse) = showSubscriptionExpiredDialog(lr)

    /**
     * Checks the shown channel's subscription: a playing channel is paused or resumed, a channel
     * held back by the subscription error starts once subscribed. A change of channel cancels the
     * check, so its answer never lands on the next channel.
     */
    private fun startChannelCheck(content: UdpChannels.Content) {
        // The previous check is cancelled, so an answer for a previous channel cannot act on the
        // current one.
        channelCheckJob?.cancel()
        channelCheckJob = lifecycleScope.launch {
            // With a player present checkChannelSubscription decides; with none, as after the
            // subscription error, a positive answer starts playback.
            if (mMediaPlayer != null) checkChannelSubscription(content)
            else if (isChannelSubscribed(content)) initializePlayer(content)
        }
    }

    /** Checks the account every minute while playing; an expired account stops playback. */
    private fun startSubscriptionMonitor() {
        // The loop is tied to lifecycleScope and ends with the activity; the first check runs only
        // after the first minute.
        lifecycleScope.launch {
            while (isActive) {
                delay(SUBSCRIPTION_CHECK_MS)
                // The first lambda runs when the account is valid, the second with the response
                // when it has expired.
                checkDeviceSubscription(api, prefs, {
                    if (isSubscriptionExpired) {
                        isSubscriptionExpired = false
                        (supportFragmentManager.findFragmentByTag(SUBSCRIPTION_EXPIRED_DIALOG_TAG) as? SubscriptionExpiredDialogFragment)
                            ?.dismissAllowingStateLoss()
                    }
                    currentlyPlayingContent?.let { startChannelCheck(it) }
                }) { CheckSubscriptionStatusAction(this@LivePlayerActivity, it).invokeSuspend() }
            }
        }
    }

    /* ---------------- channel banner ---------------- */

    fun showChannelOverlay(text: String, isSubscribed: Boolean = true) {
        binding.channelOverlayText.text = text
        binding.playingIcon.visibility = if (isSubscribed) View.VISIBLE else View.GONE
        binding.channelOverlay.visibility = View.VISIBLE
        handler.removeCallbacks(hideOverlayRunnable)
        handler.postDelayed(hideOverlayRunnable, OVERLAY_MS)
        binding.channelInfoBanner.visibility = View.VISIBLE
        handler.removeCallbacks(hideInfoRunnable)
        handler.postDelayed(hideInfoRunnable, OVERLAY_MS)
    }

    /**
     * Fills the banner from the channel; name and logo URL go through decrypted(), and the default
     * logo is used while loading and on failure.
     */
    private fun showChannelInfo(content: UdpChannels.Content) {
        channelName.text = channelTitle(content)
        channelLcn.text = content.lcnNo
        vcnos.text = "VC : ${prefs.getString("vc", "") ?: ""}"
        Date_Time()
        Glide.with(this)
            .load(decrypted(content.imageUrl, content))
            .placeholder(R.drawable.iptv_default)
            .error(R.drawable.iptv_default)
            .into(channelLogo)
    }

    /**
     * Uses a 12-hour clock with an AM/PM marker in the device locale, so 14:05 shows as 02:05 PM.
     */
    fun Date_Time() {
        val now = Date()
        binding.date.text = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(now)
        binding.toTime.text = SimpleDateFormat("hh:mm a", Locale.getDefault()).format(now)
    }

    /* ---------------- zapping ---------------- */

    /** Next (+1) or previous (-1) channel; past either end of a bouquet it moves to the next one. */
    fun zapChannel(step: Int) {
        if (bouquets.isEmpty()) return
        val next = currentChannelIndex + step
        if (next in allChannels.indices) {
            currentChannelIndex = next
            val content = allChannels[next]
            val bouquet = bouquets[currentBouquetIndex]
            // The title is taken here and the content and bouquet are captured before the IO
            // coroutine runs, so later zaps do not change what it receives.
            lifecycleScope.launch(Dispatchers.IO) {
                liveDataUpdateCoroutine(this@LivePlayerActivity, content, bouquet, channelTitle(content))
            }
            return
        }
        var b = currentBouquetIndex
        // At most bouquets.size steps are tried, and the last reaches the current bouquet again.
        // For sizes [3, 0, 2], at bouquet 0 index 2 with step +1, bouquet 1 is skipped as empty
        // and bouquet 2 plays from index 0; with a single bouquet, zapping wraps to its other end.
        repeat(bouquets.size) {
            // Adding bouquets.size keeps the remainder non-negative when step is -1 and b is 0.
            b = (b + step + bouquets.size) % bouquets.size
            if (bouquets[b].content.isNotEmpty()) {
                val channels = bouquets[b].content
                currentBouquetIndex = b
                allChannels = channels
                // Moving forward lands on the new bouquet's first channel, moving back on its
                // last.
                currentChannelIndex = if (step > 0) 0 else channels.lastIndex
                val content = channels[currentChannelIndex]
                // The index is copied into a val so the coroutine keeps this bouquet even if b
                // changes.
                val capturedIndex = b
                lifecycleScope.launch(Dispatchers.IO) {
                    bouquetUpdateCoroutine(
                        this@LivePlayerActivity, content, capturedIndex, bouquets[capturedIndex], channelTitle(content)
                    )
                }
                return
            }
        }
    }

    /** Plays the stored channel with this LCN, as typed on the remote. */
    fun playChannelByNumber(number: Int) {
        // The database lookup runs on IO. An unknown LCN only shows a "not available" overlay; a
        // known one is checked for subscription before showChannelByNumber decides what to show.
        lifecycleScope.launch {
            val channel = withContext(Dispatchers.IO) {
                IptvDatabaseHelper(this@LivePlayerActivity).getChannelByLcn(number.toString())
            }
            if (channel == null) {
                showChannelOverlay("Channel $number not available")
                return@launch
            }
            val subscribed = isChannelSubscribed(channel)
            showChannelByNumber(
                subscribed, channel, bouquets.firstOrNull()?.content ?: emptyList(), number,
                channelTitle(channel), prefs, prefs.getBoolean("ENCRYPTION_ENABLED", false)
            )
        }
    }

    /**
     * Each digit restarts the 2 s wait, so typing 1 then 2 within that time asks for channel 12. A
     * number too long for Int reaches the runnable as null.
     */
    private fun onDigit(digit: Int) {
        typedChannelNumber += digit
        showChannelOverlay(typedChannelNumber)
        channelNumberRunnable?.let { handler.removeCallbacks(it) }
        val runnable = ChannelNumberRunnableLive(typedChannelNumber.toIntOrNull(), this)
        channelNumberRunnable = runnable
        handler.postDelayed(runnable, CHANNEL_NUMBER_DELAY_MS)
    }

    /* ---------------- channel list ---------------- */

    private fun showChannelList(bouquetIndex: Int) {
        if (bouquets.isEmpty()) return
        // Wraps by one step in either direction: with four bouquets, -1 becomes 3 and 4 becomes 0.
        listBouquetIndex = (bouquetIndex + bouquets.size) % bouquets.size
        val bouquet = bouquets[listBouquetIndex]
        binding.bouquetHeader.text = bouquet.category
        channelAdapter.updateList(bouquet.content)
        binding.verticalContainer.visibility = View.VISIBLE
        binding.channelList.requestFocus()
    }

    /**
     * Picking a channel makes the listed bouquet the current one. indexOf returns -1 for a channel
     * that is not in it.
     */
    private fun playFromList(content: UdpChannels.Content) {
        val bouquet = bouquets.getOrNull(listBouquetIndex) ?: return
        binding.verticalContainer.visibility = View.GONE
        currentBouquetIndex = listBouquetIndex
        allChannels = bouquet.content
        currentChannelIndex = bouquet.content.indexOf(content)
        lifecycleScope.launch(Dispatchers.IO) {
            liveDataUpdateCoroutine(this@LivePlayerActivity, content, bouquet, channelTitle(content))
        }
    }

    override fun onBackPressed() {
        // Opened by the launcher, the player is the task's first screen: Back leads on to the home screen.
        if (isTaskRoot) startActivity(Intent(this, MainActivity::class.java))
        super.onBackPressed()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // With the list open, up/down and back belong to the list, and left/right switch the
        // listed bouquet.
        val listShown = binding.verticalContainer.visibility == View.VISIBLE
        when (keyCode) {
            in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> { onDigit(keyCode - KeyEvent.KEYCODE_0); return true }
            in KeyEvent.KEYCODE_NUMPAD_0..KeyEvent.KEYCODE_NUMPAD_9 -> {
                onDigit(keyCode - KeyEvent.KEYCODE_NUMPAD_0); return true
            }
            KeyEvent.KEYCODE_CHANNEL_UP -> { zapChannel(1); return true }
            KeyEvent.KEYCODE_CHANNEL_DOWN -> { zapChannel(-1); return true }
            // A branch whose condition fails returns nothing here and falls through to the default
            // handling below.
            KeyEvent.KEYCODE_DPAD_UP -> if (!listShown) { zapChannel(1); return true }
            KeyEvent.KEYCODE_DPAD_DOWN -> if (!listShown) { zapChannel(-1); return true }
            KeyEvent.KEYCODE_DPAD_LEFT -> if (listShown) { showChannelList(listBouquetIndex - 1); return true }
            KeyEvent.KEYCODE_DPAD_RIGHT -> if (listShown) { showChannelList(listBouquetIndex + 1); return true }
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER ->
                if (!listShown) { showChannelList(currentBouquetIndex); return true }
            KeyEvent.KEYCODE_BACK -> if (listShown) {
                binding.verticalContainer.visibility = View.GONE
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /* ---------------- operator services ---------------- */

    private fun fetchServices() {
        // One service record decides which overlays are fetched. The fingerprint data is always
        // requested, with fp_service passed on to its callback.
        val vc = prefs.getString("vc", "") ?: ""
        api.getserviceresponse(vc).enqueue(object : Callback<List<getserviceresponses>> {
            override fun onResponse(call: Call<List<getserviceresponses>>, response: Response<List<getserviceresponses>>) {
                // An empty body or a missing first record stops here, and none of the services are
                // fetched.
                val services = response.body()?.firstOrNull() ?: return
                api.getfingerprintdata(vc).enqueue(FingerprintCallbackLive(services.fp_service, this@LivePlayerActivity))
                if (services.sl_service) fetchScroll(vc, services.sl_service)
                if (services.msg_service) fetchOsd(vc)
                if (services.wmservice) fetchWatermark(vc)
                if (services.ml_service) api.getmail(vc).enqueue(CheckMailCallback(prefs, this@LivePlayerActivity, prefs.edit()))
            }

            override fun onFailure(call: Call<List<getserviceresponses>>, t: Throwable) {
                Log.e("IPTV-LOG", "Service check failed: ${t.message}")
            }
        })
    }

    private fun fetchScroll(vc: String, slService: Boolean) {
        api.getscrollresponse(vc).enqueue(object : Callback<List<scrollresponse>> {
            override fun onResponse(call: Call<List<scrollresponse>>, response: Response<List<scrollresponse>>) {
                // Only the first scroll message is used, and it is started on the UI thread.
                response.body()?.firstOrNull()?.let { runOnUiThread { startMarqueeAnimation(it, slService) } }
            }

            override fun onFailure(call: Call<List<scrollresponse>>, t: Throwable) {
                Log.e("IPTV-LOG", "Scroll message failed: ${t.message}")
            }
        })
    }

    /**
     * Styles the container from the message, and MarqueeLayoutListener runs after the next layout
     * pass, once sizes are measured.
     */
    fun startMarqueeAnimation(item: scrollresponse, slService: Boolean) {
        marqueeAnimator?.cancel()
        marqueeText.text = item.content
        // A colour that parseColor cannot read leaves the current colour; a font size of 0 or less
        // keeps the current size.
        parseColor(item.font_color)?.let { marqueeText.setTextColor(it) }
        if (item.font_size > 0) marqueeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.font_size.toFloat())
        parseColor(item.background_color)?.let { marqueeContainer.setBackgroundColor(it) }
        // Transparency 30 gives alpha 0.7; 0 or values outside 1..100 leave the container opaque.
        marqueeContainer.alpha = if (item.transparency in 1..100) (100 - item.transparency) / 100f else 1f
        (marqueeContainer.layoutParams as? FrameLayout.LayoutParams)?.let {
            // Only "top" in any case puts the bar at the top; every other position goes to the
            // bottom.
            it.gravity = if (item.position.equals("top", true)) Gravity.TOP else Gravity.BOTTOM
            marqueeContainer.layoutParams = it
        }
        marqueeContainer.visibility = View.VISIBLE
        marqueeText.visibility = View.VISIBLE
        marqueeText.viewTreeObserver.addOnGlobalLayoutListener(
            MarqueeLayoutListener(marqueeText, marqueeContainer, this, slService, item)
        )
        // Asks for a new layout pass so the listener registered above is called.
        marqueeText.requestLayout()
    }

    private fun fetchOsd(vc: String) {
        api.getosdmessage(vc).enqueue(object : Callback<List<Getosdresponse>> {
            override fun onResponse(call: Call<List<Getosdresponse>>, response: Response<List<Getosdresponse>>) {
                // The repeat count is at least 1, so a count of 0 still shows the message once.
                response.body()?.firstOrNull()?.let { runOnUiThread { showOsd(it, maxOf(it.no_of_time, 1)) } }
            }

            override fun onFailure(call: Call<List<Getosdresponse>>, t: Throwable) {
                Log.e("IPTV-LOG", "OSD message failed: ${t.message}")
            }
        })
    }

    /** Shows the OSD message for its duration, then again after its gap, times times in all. */
    private fun showOsd(osd: Getosdresponse, times: Int) {
        // A forced message stays on screen with no fade and no repeat. Otherwise, with duration 10
        // s and gap 5 s, it fades at 10 s and the next showing starts at 15.5 s.
        val container = binding.osdMessageContainer
        binding.titleOsd.text = osd.message
        container.alpha = 1f
        container.visibility = View.VISIBLE
        if (osd.force) return
        // The fade-out is posted on the container, so it runs on the UI thread.
        container.postDelayed(OsdFadeOutRunnable(container), osd.duration * 1000L)
        if (times > 1) {
            container.postDelayed({ showOsd(osd, times - 1) }, (osd.duration + osd.time_gap) * 1000L + 500)
        }
    }

    private fun fetchWatermark(vc: String) {
        api.getWatermarkResponse(vc).enqueue(object : Callback<List<GetWatermarkMessage>> {
            override fun onResponse(call: Call<List<GetWatermarkMessage>>, response: Response<List<GetWatermarkMessage>>) {
                // An empty body or no first item leaves the watermark unchanged.
                val watermark = response.body()?.firstOrNull() ?: return
                runOnUiThread { showWatermark(watermark, binding.imgWatermarkLogo, binding.watermarkText) }
            }

            override fun onFailure(call: Call<List<GetWatermarkMessage>>, t: Throwable) {
                Log.e("IPTV-LOG", "Watermark failed: ${t.message}")
            }
        })
    }

    /**
     * The toast shows the count of storedMailItems as it stands when this is called.
     */
    fun showLiveMailBanner() {
        binding.liveMailBanner.visibility = View.VISIBLE
        Toast.makeText(this, "You have ${storedMailItems.size} new mail(s)", Toast.LENGTH_SHORT).show()
    }

    /* ---------------- fingerprint ---------------- */

    private fun showFingerprint(fp: fingerprintresponse, isMorse: Boolean) {
        val view = binding.fingerprintInclude.root
        showFingerprintText(binding.fingerprintInclude.fingerprintText, fp, isMorse, prefs.getString("vc", "") ?: "")
        view.visibility = View.VISIBLE
        isFingerprintRunning = true
    }

    // The fingerprint entry points are reached from a Retrofit callback; the views and timers they
    // touch belong to the UI thread, so each runs there.

    fun startForceFingerprint(fp: fingerprintresponse) = runOnUiThread {
        fingerprintTimer?.cancel()
        // Show type 3 selects the Morse style; the forced fingerprint has no timer and stays until
        // stopForceFingerprint.
        showFingerprint(fp, fp.show_type == 3)
    }

    fun stopForceFingerprint() = runOnUiThread {
        fingerprintTimer?.cancel()
        binding.fingerprintInclude.root.visibility = View.GONE
        isFingerprintRunning = false
    }

    fun startScheduledFingerprint(fp: fingerprintresponse, isMorse: Boolean) = runOnUiThread {
        fingerprintTimer?.cancel()
        showFingerprint(fp, isMorse)
        // The display ends after the fingerprint's duration, given in seconds and turned into
        // milliseconds here.
        fingerprintTimer = ScheduledFingerprintTimerLive(fp.duration * 1000L, binding.fingerprintInclude.root, this).start()
    }

    fun startRepeatingFingerprint(fp: fingerprintresponse, isMorse: Boolean) = runOnUiThread {
        fingerprintTimer?.cancel()
        // The current time becomes the start of the whole span; span, duration and gap arrive in
        // seconds and are passed on in milliseconds.
        startRepeatingFingerprintScheduleNextDisplay(
            System.currentTimeMillis(), fp.time_span * 1000L, binding.fingerprintInclude.root, this, isMorse, fp,
            binding.fingerprintInclude.fingerprintText, fp.duration * 1000L, fp.time_gap * 1000L
        )
    }

    /** One display of a repeating fingerprint, until its total time span has passed. */
    fun startRepeatingFingerprintScheduleNextDisplay(
        startTime: Long,
        totalDurationMillis: Long,
        fingerprintView: FrameLayout,
        activity: LivePlayerActivity,
        isMorse: Boolean,
        config: fingerprintresponse,
        textView: TextView,
        displayDurationMillis: Long,
        timeGapMillis: Long
    ) {
        // Each showing is checked against the start time from the first call, so the repetitions
        // stop once the span has passed.
        if (isFinishing || isDestroyed) return
        if (System.currentTimeMillis() - startTime >= totalDurationMillis) {
            fingerprintView.visibility = View.GONE
            isFingerprintRunning = false
            return
        }
        showFingerprint(config, isMorse)
        // ScheduleNextDisplayTimer gets every value it needs to call back here for the following
        // display.
        fingerprintTimer = ScheduleNextDisplayTimer(
            displayDurationMillis, fingerprintView, timeGapMillis, startTime, totalDurationMillis, activity,
            isMorse, config, textView
        ).start()
    }

    /* ---------------- debug stats ---------------- */

    private fun startStatsBanner() {
        if (!prefs.getBoolean("DEBUG_ENABLED", false) && !prefs.getBoolean("DEBUG_ENABLEDAPI", false)) return
        statsBinding.statsBanner.visibility = View.VISIBLE
        lifecycleScope.launch {
            while (isActive) {
                val liveIp = prefs.getString("iptvwithport", "") ?: ""
                // The reachability probe runs on the IO dispatcher, and the banner text is built
                // back on the main thread.
                val reachable = withContext(Dispatchers.IO) { isServerReachable(liveIp) }
                val text = SpannableStringBuilder()
                    .append("Channel: $currentlyPlayingLcn $currentlyPlayingChannelName\n")
                    .append("Playing: ${mMediaPlayer?.isPlaying == true}\n")
                    .append("Drops (last min): ${dropTimes.size}  total: $lastDropCount\n")
                    .append("Server: ${if (reachable) "reachable" else "unreachable"}")
                showStatsBanner(text)
                delay(STATS_INTERVAL_MS)
            }
        }
    }

    /**
     * Delegates to isTcpReachable with the stored live address.
     */
    fun checkServerReachable(liveIp: String): Boolean = isTcpReachable(liveIp)

    /* ---------------- OTA ---------------- */

    /** A newer APK is fetched through DownloadManager, its progress shown in the update dialog. */
    private fun checkForUpdate() {
        // The second value passed to the callback is not used; only the URL is.
        apkUpdate.checkForUpdate(api, prefs.getString("iptv_ip", "") ?: "", prefs.getString("vc", "") ?: "", "OTA") { url, _ ->
            startApkDownload(url)
        }
    }

    private fun startApkDownload(url: String) {
        val manager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The file goes to the app's own external Downloads folder as update.apk.
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle("Software update")
            .setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, "update.apk")
        // DownloadProgressPoller receives the download id and this handler to post itself on.
        handler.post(DownloadProgressPoller(manager.enqueue(request), manager, this, handler))
    }

    /**
     * Progress arrives as a whole percentage and is shown both in the bar and as text, for example
     * "42%".
     */
    fun updateProgress(percent: Int) {
        progressBar?.progress = percent
        tvPercentage?.text = "$percent%"
    }

    fun hideProgressDialog() = apkUpdate.hideProgressDialog()

    /**
     * Installs the file through a PackageInstaller session: it is streamed in as update.apk and
     * flushed with fsync before commit. The commit status comes back to this activity, where
     * onCreate handles the pending-user-action case. Any exception is only logged.
     */
    fun installApk(file: File) {
        try {
            val installer = packageManager.packageInstaller
            val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
            val sessionId = installer.createSession(params)
            installer.openSession(sessionId).use { session ->
                session.openWrite("update.apk", 0, file.length()).use { out ->
                    file.inputStream().use { it.copyTo(out) }
                    session.fsync(out)
                }
                // Using the session id as request code gives each session its own PendingIntent.
                val intent = PendingIntent.getActivity(
                    this, sessionId, Intent(this, LivePlayerActivity::class.java), PendingIntent.FLAG_MUTABLE
                )
                session.commit(intent.intentSender)
            }
        } catch (e: Exception) {
            Log.e("OTA", "Install failed: ${e.message}")
        }
    }

    /* ---------------- lifecycle ---------------- */

    override fun onResume() {
        super.onResume()
        // Resumes only an existing paused player, only with a valid account, and only when the
        // error banner is hidden; a null player gives no match because the comparison is with
        // false.
        if (!isSubscriptionExpired && infoBanner.visibility != View.VISIBLE && mMediaPlayer?.isPlaying == false) {
            mMediaPlayer?.play()
        }
    }

    override fun onPause() {
        super.onPause()
        mMediaPlayer?.pause()
    }

    override fun finish() {
        // Only a non-empty id is saved, so a channel from the extras without an id leaves the last
        // saved one unchanged.
        currentlyPlayingContent?.channelId?.takeIf { it.isNotEmpty() }?.let {
            prefs.edit().putString("LAST_PLAYED_CHANNEL_ID", it).apply()
        }
        super.finish()
    }

    override fun onDestroy() {
        // Clears the overlay, reconnect, number and download callbacks before anything is
        // released, so none run on released state.
        handler.removeCallbacksAndMessages(null)
        forceHandler?.removeCallbacksAndMessages(null)
        marqueeAnimator?.cancel()
        fingerprintTimer?.cancel()
        hideProgressDialog()
        // Guarded so a destroy before onCreate inflated the layout does not touch the player.
        if (::binding.isInitialized) releasePlayer()
        // Released after the player, because every MediaPlayer was built from this instance.
        libVLC?.release()
        libVLC = null
        super.onDestroy()
    }

    companion object {
        private const val OVERLAY_MS = 5000L
        private const val CHANNEL_NUMBER_DELAY_MS = 2000L
        private const val RECONNECT_RETRY_MS = 3000L
        private const val SUBSCRIPTION_CHECK_MS = 60_000L
        private const val STATS_INTERVAL_MS = 2000L
    }
}
