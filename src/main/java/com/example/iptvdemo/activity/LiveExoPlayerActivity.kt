package com.example.iptvdemo.activity

import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.EncryptionUtil
import com.example.iptvdemo.FastApkDownloader
import com.example.iptvdemo.KeyUriRewritingDataSourceFactory
import com.example.iptvdemo.MyApiClient
import com.example.iptvdemo.R
import com.example.iptvdemo.SubscriptionExpiredDialogFragment
import com.example.iptvdemo.UdpChannels
import com.example.iptvdemo.adapter.CategoryChannelAdapter
import com.example.iptvdemo.apidata.EncryptionStatusResponse
import com.example.iptvdemo.apidata.EpgResponse
import com.example.iptvdemo.apidata.Getosdresponse
import com.example.iptvdemo.apidata.LoginResponse
import com.example.iptvdemo.apidata.fingerprintresponse
import com.example.iptvdemo.apidata.getserviceresponses
import com.example.iptvdemo.apidata.scrollresponse
import com.example.iptvdemo.databinding.ActivityLiveexoplayerBinding
import com.example.iptvdemo.databinding.LayoutStatsBannerExoplayerBinding
import com.example.iptvdemo.sql_db.MostWatchedChannelsDatabaseHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.MediaPlayer
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.net.InetAddress
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The default live TV player (the "LITE" player): plays the channel its starter names with
 * Media3 ExoPlayer and falls back to libVLC through the local [HlsProxyServer] when ExoPlayer
 * reports an error. Its parts live in the helper files beside it (fingerprint timers, marquee,
 * channel-number entry, reconnection and VLC actions, subscription and debug extensions).
 */
class LiveExoPlayerActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "IPTV-LOG"
        private const val CHANNEL_NUMBER_DELAY_MS = 2000L
        private const val OVERLAY_MS = 3000L
        private const val INFO_BANNER_MS = 5000L
        private const val SERVICE_POLL_MS = 60_000L
        private const val VLC_RECONNECT_DELAY_MS = 3000L

        /**
         * One step of a repeating fingerprint: shows it for [displayMs], then FingerprintScheduleTimer
         * hides it for [gapMs] and calls this again, until [totalMs] from [startTime] have passed
         * or a newer run has bumped fingerprintRunGeneration.
         */
        fun startRepeatingFingerprintScheduleNext(
            myGeneration: Int,
            activity: LiveExoPlayerActivity,
            startTime: Long,
            totalMs: Long,
            fingerprintView: FrameLayout,
            config: fingerprintresponse,
            isMorse: Boolean,
            textView: TextView,
            displayMs: Long,
            gapMs: Long
        ) {
            if (myGeneration != activity.fingerprintRunGeneration || activity.isFinishing) return
            if (totalMs > 0 && System.currentTimeMillis() - startTime >= totalMs) {
                fingerprintView.visibility = View.GONE
                activity.isFingerprintRunning = false
                return
            }
            activity.showFingerprint(config, isMorse, textView, fingerprintView)
            FingerprintScheduleTimer(
                displayMs, myGeneration, activity, fingerprintView, gapMs,
                startTime, totalMs, config, isMorse, textView
            ).start()
        }
    }

    lateinit var binding: ActivityLiveexoplayerBinding
    private lateinit var statsBinding: LayoutStatsBannerExoplayerBinding

    // Views the helper files read
    val infoBanner: View get() = binding.infoBanner
    val vlcBufferingBar: View get() = binding.vlcBuffering
    val channelName: TextView get() = binding.channelName
    val channelLcn: TextView get() = binding.channelLcn
    val vcnos: TextView get() = binding.vcnos
    val tvStats: TextView get() = statsBinding.tvStats
    val debugOverlayText: TextView get() = statsBinding.debugOverlayText
    val dnsStatusText: TextView get() = statsBinding.dnsStatus
    val serverStatusText: TextView get() = statsBinding.serverStatus

    // Playback state
    var exoPlayer: ExoPlayer? = null
    var currentlyPlayingContent: UdpChannels.Content? = null
    var currentlyPlayingChannelId: String? = null
        private set
    var currentlyPlayingChannelUrl: String? = null
    var isReconnecting = false
    var isVlcActive = false
        private set
    var isVlcNoInput = false
    var isVlcReconnecting = false

    // VLC fallback
    var vlcPlayer: MediaPlayer? = null
    var libVlc: LibVLC? = null
    var vlcFreezeJob: Job? = null
    var proxy: HlsProxyServer? = null
    val localUrl: String
        get() = "http://127.0.0.1:8778/" +
                (Uri.parse(currentlyPlayingChannelUrl ?: "").lastPathSegment ?: "index.m3u8")

    // Channel list and zapping
    var channels: List<UdpChannels.Content> = emptyList()
        private set
    private var categories: List<UdpChannels> = emptyList()
    private var channelAdapter: CategoryChannelAdapter? = null
    var typedChannelNumber: String = ""
    private var channelNumberRunnable: Runnable? = null

    // Overlays
    var fingerprintRunGeneration = 0
        private set
    var isFingerprintRunning = false
    var pendingFingerprintRunnable: Runnable? = null
    private var isForceFingerprint = false
    val forceScrollHandler: Handler? = Handler(Looper.getMainLooper())
    private var marqueeRunnable: MarqueeRunnable? = null
    private var marqueeEndTime = 0L
    private var osdFadeOut: OsdFadeOutRunnable? = null
    // Set by MailCheckCallback (MainActivity.MailItem)
    var storedMailItems: List<Any> = emptyList()

    // Subscription
    var isSubscriptionExpired = false
    var lastLoginResponse: LoginResponse? = null

    // OTA
    var apkFilePath: String? = null
    private val apkUpdate = ApkUpdate(this)

    private val handler = Handler(Looper.getMainLooper())
    private var repeatingToast: Toast? = null
    private val repeatingToastRunnable = object : Runnable {
        override fun run() {
            repeatingToast?.cancel()
            repeatingToast = Toast.makeText(this@LiveExoPlayerActivity, "Reconnecting…", Toast.LENGTH_SHORT)
            repeatingToast?.show()
            handler.postDelayed(this, 4000)
        }
    }
    private val hideOverlayRunnable = Runnable { binding.channelOverlay.visibility = View.GONE }
    private val hideInfoBannerRunnable = Runnable { binding.channelInfoBanner.visibility = View.GONE }
    private val clockRunnable = object : Runnable {
        override fun run() {
            updateDateTime()
            handler.postDelayed(this, 30_000)
        }
    }
    private val pollRunnable = object : Runnable {
        override fun run() {
            checkSubscription()
            checkServices()
            checkChannelLastUpdateAndProceed()
            handler.postDelayed(this, SERVICE_POLL_MS)
        }
    }

    private val prefs by lazy { PreferenceManager.getDefaultSharedPreferences(this) }
    private val vc: String get() = prefs.getString("vc", "") ?: ""
    private val isEncryptionEnabled: Boolean get() = prefs.getBoolean("ENCRYPTION_ENABLED", false)

    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_BUFFERING -> binding.vlcBuffering.visibility = View.VISIBLE
                Player.STATE_READY -> {
                    binding.vlcBuffering.visibility = View.GONE
                    binding.infoBanner.visibility = View.GONE
                    if (isReconnecting) clearReconnectingFlag()
                    cancelRepeatingToast()
                }
                Player.STATE_ENDED -> {
                    // A live stream does not end: reconnect to it.
                    isReconnecting = true
                    handler.post { finishReconnection() }
                }
            }
            updateStats()
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            binding.playingIcon.visibility = if (isPlaying) View.VISIBLE else View.INVISIBLE
            updateStats()
        }

        override fun onPlayerError(error: PlaybackException) {
            Log.w(TAG, "ExoPlayer error ${error.getErrorCodeName()}: ${error.message} — VLC fallback")
            val url = currentlyPlayingChannelUrl ?: return
            startVlcFallback(url)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLiveexoplayerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        statsBinding = LayoutStatsBannerExoplayerBinding.inflate(layoutInflater, binding.rootLayout, false)
        binding.rootLayout.addView(statsBinding.root)
        statsBinding.root.visibility =
            if (prefs.getBoolean("DEBUG_ENABLED", false)) View.VISIBLE else View.GONE

        binding.verticalContainer.visibility = View.GONE
        binding.channelOverlay.visibility = View.GONE
        binding.fingerprintInclude.root.visibility = View.GONE
        binding.marqueeContainer.visibility = View.GONE
        binding.osdMessageContainer.visibility = View.GONE
        binding.vlcVideoLayout.visibility = View.GONE
        binding.myvc.text = vc
        binding.tvViewerCount.text = ""
        binding.channelInfo.setOnClickListener { binding.infoBanner.visibility = View.GONE }

        binding.channelList.layoutManager = LinearLayoutManager(this)
        loadChannels()

        val content = contentFromIntent(intent)
        if (content != null) initializePlayer(content)

        handler.post(clockRunnable)
        handler.post(pollRunnable)
        checkForUpdate()
        if (prefs.getBoolean("DEBUG_ENABLED", false)) startDebugMonitor()
        fetchLiveViewerCount()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        forceScrollHandler?.removeCallbacksAndMessages(null)
        fingerprintRunGeneration++
        releaseExoPlayer()
        releaseVlcPlayer()
        libVlc?.release()
        libVlc = null
        try { proxy?.stop() } catch (_: Exception) {}
        proxy = null
        apkUpdate.dismissProgressDialog()
        super.onDestroy()
    }

    // ---------------------------------------------------------------- channels

    /** Reads the channel list from the local database; the starter's category narrows it. */
    fun loadChannels() {
        categories = IptvDatabaseHelper(this).getAllCategoriesWithChannels()
        val categoryName = intent.getStringExtra("EXTRA_CATEGORY_NAME")
        val category = categories.firstOrNull { it.category == categoryName }
        channels = (category?.content ?: categories.flatMap { it.content }).distinctBy { it.channelId }
        binding.bouquetHeader.text = category?.category ?: "All Channels"

        binding.bouquetContainer.removeAllViews()
        for (cat in categories) {
            val button = Button(this)
            button.text = cat.category
            button.isAllCaps = false
            button.setOnClickListener { showBouquet(cat) }
            binding.bouquetContainer.addView(button)
        }
        channelAdapter = CategoryChannelAdapter(channels) { picked ->
            binding.verticalContainer.visibility = View.GONE
            initializePlayer(picked)
        }
        binding.channelList.adapter = channelAdapter
    }

    /**
     * Reloads the list after a channel-list change. When the playing channel had no input or a
     * stopped stream and the fresh list says it is back, StreamRecoveryRestoreAction resumes it;
     * when it has just lost them, its error banner is shown.
     */
    fun refreshFromStoredChannels() {
        loadChannels()
        val id = currentlyPlayingChannelId ?: return
        val old = currentlyPlayingContent ?: return
        val fresh = categories.flatMap { it.content }.firstOrNull { it.channelId == id } ?: return
        val wasDown = !old.inputStatus || !old.streamStatus || isVlcNoInput
        if (wasDown && fresh.inputStatus && fresh.streamStatus) {
            lifecycleScope.launch { StreamRecoveryRestoreAction(this@LiveExoPlayerActivity, id, fresh, isVlcActive)() }
        } else if (!wasDown && (!fresh.inputStatus || !fresh.streamStatus)) {
            initializePlayer(fresh)
        }
    }

    private fun showBouquet(category: UdpChannels) {
        binding.bouquetHeader.text = category.category
        channels = category.content
        channelAdapter?.updateList(channels)
    }

    private fun contentFromIntent(intent: Intent): UdpChannels.Content? {
        val id = intent.getStringExtra("EXTRA_CHANNEL_ID")
        val url = intent.getStringExtra("EXTRA_CHANNEL_URL")
        val stored = id?.let { sid -> channels.firstOrNull { it.channelId == sid } }
            ?: id?.let { IptvDatabaseHelper(this).getChannelById(it) }
        if (stored != null) return stored
        if (url.isNullOrEmpty()) return null
        // Not in the local list: play what the starter passed, as it passed it.
        return UdpChannels.Content(
            imageUrl = intent.getStringExtra("EXTRA_CHANNEL_IMAGE") ?: "",
            channel_banner = "",
            url = url,
            fav_id = "",
            lcnNo = intent.getStringExtra("EXTRA_CHANNEL_LCN") ?: "",
            movieName = intent.getStringExtra("EXTRA_CHANNEL_NAME") ?: "",
            channelId = id ?: "",
            indexOfRow = intent.getIntExtra("EXTRA_CHANNEL_POSITION", 0),
            resolution = intent.getStringExtra("CHANNEL_SIZE") ?: "",
            viewAll = false,
            inputStatus = true,
            streamStatus = true,
            contentCategoryId = intent.getIntExtra("EXTRA_CATEGORY_ID", 0).toString(),
            isFavorite = "0",
            audio = emptyList()
        ).also { extrasContent = it }
    }

    // A content built from the extras holds plain text even when encryption is on; stored ones
    // are decrypted when ENCRYPTION_ENABLED.
    private var extrasContent: UdpChannels.Content? = null

    private fun plain(text: String, content: UdpChannels.Content?): String =
        if (isEncryptionEnabled && content !== extrasContent) EncryptionUtil.decrypt(text) else text

    fun resolveChannelName(content: UdpChannels.Content?): String? =
        content?.let { plain(it.movieName, it) }

    /** Plays [content]: shows its name, LCN and logo and starts ExoPlayer on its address. */
    fun initializePlayer(content: UdpChannels.Content) {
        releaseVlcPlayer()
        releaseExoPlayer()
        isVlcActive = false
        isVlcNoInput = false
        binding.vlcVideoLayout.visibility = View.GONE
        binding.playerView.visibility = View.VISIBLE

        currentlyPlayingContent = content
        currentlyPlayingChannelId = content.channelId
        val url = plain(content.url, content)
        currentlyPlayingChannelUrl = url
        prefs.edit().putString("LAST_PLAYED_CHANNEL_ID", content.channelId).apply()
        MostWatchedChannelsDatabaseHelper(this).recordWatch(content.channelId)
        showChannelInfo(content)

        if (isSubscriptionExpired) return
        if (!content.inputStatus) {
            showInternetErrorBanner("E-104\nNO INPUT", content.lcnNo, resolveChannelName(content),
                content.channelId, "No Signal Available", "Input source or signal unavailable")
            return
        }
        if (!content.streamStatus) {
            showInternetErrorBanner("E-103\nSTREAM STOPPED", content.lcnNo, resolveChannelName(content),
                content.channelId, "Stream Temporarily Stopped", "Please wait while service resumes")
            return
        }
        binding.infoBanner.visibility = View.GONE

        val token = getToken()
        val http = DefaultHttpDataSource.Factory()
            .setUserAgent("DemoTvPlayer")
            .setDefaultRequestProperties(if (token != null) mapOf("Authorization" to "Bearer $token") else emptyMap())
        val publicIp = prefs.getString("iptv_ip", "") ?: ""
        val dataSourceFactory: DataSource.Factory =
            if (publicIp.isNotEmpty()) KeyUriRewritingDataSourceFactory(http, publicIp) else http
        val player = ExoPlayer.Builder(this, ForcedStereoRenderersFactory(this)).build()
        player.addListener(playerListener)
        binding.playerView.player = player
        player.setMediaSource(HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(url)))
        player.playWhenReady = true
        player.prepare()
        exoPlayer = player
        fetchEpg(content)
    }

    private fun releaseExoPlayer() {
        exoPlayer?.removeListener(playerListener)
        exoPlayer?.release()
        exoPlayer = null
        binding.playerView.player = null
    }

    private fun showChannelInfo(content: UdpChannels.Content) {
        binding.channelName.text = resolveChannelName(content)
        binding.channelLcn.text = content.lcnNo
        binding.vcnos.text = vc
        binding.currentProgram.text = ""
        binding.nextProgram.text = ""
        Glide.with(this).load(plain(content.imageUrl, content))
            .placeholder(R.drawable.iptv_default).error(R.drawable.iptv_default)
            .fitCenter().into(binding.channelLogo)
        updateDateTime()
        binding.channelInfoBanner.visibility = View.VISIBLE
        handler.removeCallbacks(hideInfoBannerRunnable)
        handler.postDelayed(hideInfoBannerRunnable, INFO_BANNER_MS)
    }

    private fun updateDateTime() {
        val now = Date()
        binding.date.text = SimpleDateFormat("dd MMM yyyy", Locale.US).format(now)
        binding.toTime.text = SimpleDateFormat("hh:mm a", Locale.US).format(now)
    }

    private fun fetchEpg(content: UdpChannels.Content) {
        val channelId = content.channelId
        val name = resolveChannelName(content) ?: return
        val api = api() ?: return
        api.getTodayEpg(name).enqueue(object : Callback<EpgResponse> {
            override fun onResponse(call: Call<EpgResponse>, response: Response<EpgResponse>) {
                if (channelId != currentlyPlayingChannelId || isDestroyed) return
                val epg = response.body()?.epg.orEmpty()
                val index = epg.indexOfFirst { it.isCurrent }
                val current = epg.getOrNull(index)
                val next = if (index >= 0) epg.getOrNull(index + 1) else null
                binding.currentProgram.text =
                    current?.let { "Now: ${it.title.orEmpty()} ${it.startTime.orEmpty()}-${it.endTime.orEmpty()}" } ?: ""
                binding.nextProgram.text =
                    next?.let { "Next: ${it.title.orEmpty()} ${it.startTime.orEmpty()}-${it.endTime.orEmpty()}" } ?: ""
            }

            override fun onFailure(call: Call<EpgResponse>, t: Throwable) {
                Log.w(TAG, "EPG failed: ${t.message}")
            }
        })
    }

    /** Moves [step] places through the channel list, wrapping at both ends. */
    fun zap(step: Int) {
        if (channels.isEmpty()) return
        val index = channels.indexOfFirst { it.channelId == currentlyPlayingChannelId }
        val next = if (index < 0) 0 else ((index + step) % channels.size + channels.size) % channels.size
        initializePlayer(channels[next])
    }

    fun playChannelByNumber(number: Int) {
        val content = channels.firstOrNull { it.lcnNo.trim().toIntOrNull() == number }
            ?: categories.flatMap { it.content }.firstOrNull { it.lcnNo.trim().toIntOrNull() == number }
            ?: IptvDatabaseHelper(this).getChannelByLcn(number.toString())
        if (content == null) {
            showChannelOverlay("Channel $number not available")
            return
        }
        binding.channelOverlay.visibility = View.GONE
        initializePlayer(content)
    }

    fun showChannelOverlay(text: String, isSubscribed: Boolean = true) {
        binding.channelOverlayText.text = text
        binding.channelOverlayText.setTextColor(if (isSubscribed) Color.WHITE else Color.RED)
        binding.channelOverlay.visibility = View.VISIBLE
        handler.removeCallbacks(hideOverlayRunnable)
        handler.postDelayed(hideOverlayRunnable, OVERLAY_MS)
    }

    private fun onDigit(digit: Int) {
        if (typedChannelNumber.length >= 4) typedChannelNumber = ""
        typedChannelNumber += digit
        binding.channelOverlayText.text = typedChannelNumber
        binding.channelOverlay.visibility = View.VISIBLE
        handler.removeCallbacks(hideOverlayRunnable)
        channelNumberRunnable?.let { handler.removeCallbacks(it) }
        val runnable = ChannelNumberRunnable(typedChannelNumber.toIntOrNull(), this)
        channelNumberRunnable = runnable
        handler.postDelayed(runnable, CHANNEL_NUMBER_DELAY_MS)
    }

    override fun onBackPressed() {
        // Opened by the launcher, the player is the task's first screen: Back leads on to the home screen.
        if (isTaskRoot) startActivity(Intent(this, MainActivity::class.java))
        super.onBackPressed()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val listShown = binding.verticalContainer.visibility == View.VISIBLE
        when (keyCode) {
            in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> {
                onDigit(keyCode - KeyEvent.KEYCODE_0); return true
            }
            in KeyEvent.KEYCODE_NUMPAD_0..KeyEvent.KEYCODE_NUMPAD_9 -> {
                onDigit(keyCode - KeyEvent.KEYCODE_NUMPAD_0); return true
            }
            KeyEvent.KEYCODE_CHANNEL_UP -> { zap(1); return true }
            KeyEvent.KEYCODE_CHANNEL_DOWN -> { zap(-1); return true }
            KeyEvent.KEYCODE_DPAD_UP -> if (!listShown) { zap(1); return true }
            KeyEvent.KEYCODE_DPAD_DOWN -> if (!listShown) { zap(-1); return true }
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> if (!listShown) {
                binding.verticalContainer.visibility = View.VISIBLE
                val index = channels.indexOfFirst { it.channelId == currentlyPlayingChannelId }.coerceAtLeast(0)
                binding.channelList.scrollToPosition(index)
                binding.channelList.requestFocus()
                return true
            }
            KeyEvent.KEYCODE_INFO -> {
                currentlyPlayingContent?.let { showChannelInfo(it) }; return true
            }
            KeyEvent.KEYCODE_BACK -> if (listShown) {
                binding.verticalContainer.visibility = View.GONE
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    // ---------------------------------------------------------------- errors and reconnection

    fun showInternetErrorBanner(
        code: String, lcn: String?, channelName: String?, channelId: String?,
        title: String, subtitle: String
    ) {
        binding.vlcBuffering.visibility = View.GONE
        binding.textTitle.text = title
        binding.internetErrorText.text = "$code\n$subtitle"
        binding.vcnumber.text = "VC : $vc"
        binding.channelInfo.text = listOfNotNull(lcn, channelName).joinToString(" ")
        binding.imgQrCode.visibility = View.GONE
        binding.btnRecharge.visibility = View.GONE
        binding.infoBanner.visibility = View.VISIBLE
        Log.w(TAG, "Stream error ${code.replace('\n', ' ')} on channel $channelId")
    }

    fun cancelRepeatingToast() {
        handler.removeCallbacks(repeatingToastRunnable)
        repeatingToast?.cancel()
        repeatingToast = null
    }

    private fun startRepeatingToast() {
        handler.removeCallbacks(repeatingToastRunnable)
        handler.post(repeatingToastRunnable)
    }

    fun getToken(): String? = prefs.getString("ACCESS_TOKEN", "")?.takeIf { it.isNotEmpty() }

    /** Leaves ExoPlayer and plays [url] with libVLC through the local HLS proxy. */
    fun startVlcFallback(url: String) {
        releaseExoPlayer()
        isVlcActive = true
        currentlyPlayingChannelUrl = url
        binding.playerView.visibility = View.GONE
        binding.vlcVideoLayout.visibility = View.VISIBLE
        binding.vlcBuffering.visibility = View.VISIBLE
        val lib = libVlc ?: LibVLC(this, arrayListOf("--network-caching=500", "--no-drop-late-frames")).also { libVlc = it }
        if (vlcPlayer == null) {
            vlcPlayer = MediaPlayer(lib).also { it.attachViews(binding.vlcVideoLayout, null, false, false) }
        }
        val oldProxy = proxy
        proxy = null
        lifecycleScope.launch(Dispatchers.IO) {
            VlcFallbackProxyAction(oldProxy, this@LiveExoPlayerActivity, Uri.parse(url), url)()
        }
        updateStats()
    }

    fun releaseVlcPlayer() {
        vlcFreezeJob?.cancel()
        vlcFreezeJob = null
        vlcPlayer?.let {
            it.setEventListener(null)
            it.stop()
            it.detachViews()
            it.release()
        }
        vlcPlayer = null
    }

    fun applySystemVolumeAsPlayerGain() {
        val am = getSystemService(AUDIO_SERVICE) as AudioManager
        val max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC).coerceAtLeast(1)
        vlcPlayer?.volume = am.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max
    }

    /**
     * Follows the VLC player's events for [url]: hides the buffering bar once it plays, and on an
     * error, an end or a stall runs the reconnection sequence. The flags are logged only.
     */
    fun attachVlcEventListener(url: String, viaProxy: Boolean, isRetry: Boolean, isDirect: Boolean) {
        Log.d(TAG, "VLC listener for $url (proxy=$viaProxy retry=$isRetry direct=$isDirect)")
        val player = vlcPlayer ?: return
        player.setEventListener { event ->
            when (event.type) {
                MediaPlayer.Event.Buffering ->
                    binding.vlcBuffering.visibility = if (event.buffering < 100f) View.VISIBLE else View.GONE
                MediaPlayer.Event.Playing -> {
                    binding.vlcBuffering.visibility = View.GONE
                    binding.infoBanner.visibility = View.GONE
                    cancelRepeatingToast()
                    watchVlcFreeze(url)
                    updateStats()
                }
                MediaPlayer.Event.EncounteredError, MediaPlayer.Event.EndReached -> reconnectVlc(url)
            }
        }
    }

    private fun watchVlcFreeze(url: String) {
        vlcFreezeJob?.cancel()
        vlcFreezeJob = lifecycleScope.launch {
            while (isActive) {
                delay(10_000)
                if (isVlcActive && vlcPlayer?.isPlaying == false && !isVlcReconnecting) {
                    reconnectVlc(url)
                    return@launch
                }
            }
        }
    }

    /** The VLC reconnection sequence: reset, drop the old player and LibVLC, then restart. */
    fun reconnectVlc(url: String) {
        if (isVlcReconnecting) return
        isVlcReconnecting = true
        startRepeatingToast()
        lifecycleScope.launch {
            VlcReconnectionResetAction(this@LiveExoPlayerActivity)()
            val oldPlayer = VlcReconnectionOldPlayerAction(this@LiveExoPlayerActivity)()
            val oldLib = VlcReconnectionOldLibVlcAction(this@LiveExoPlayerActivity)()
            withContext(Dispatchers.IO) {
                oldPlayer?.release()
                oldLib?.release()
            }
            delay(VLC_RECONNECT_DELAY_MS)
            VlcReconnectionFallbackAction(this@LiveExoPlayerActivity, url)()
        }
    }

    // ---------------------------------------------------------------- server calls

    private fun api(): APIInterface? = try {
        MyApiClient.getIptvClient(this).create(APIInterface::class.java)
    } catch (e: IllegalStateException) {
        Log.w(TAG, e.message ?: "no server address")
        null
    }

    /** Polls getTokenByMac: an expired subscription stops playback, a renewed one restores it. */
    fun checkSubscription() {
        checkDeviceSubscription(api() ?: return, prefs, { if (isSubscriptionExpired) restoreSubscriptionPlayback() }) {
            markSubscriptionExpired(it)
        }
    }

    fun handleSubscriptionExpired(loginResponse: LoginResponse) {
        releaseExoPlayer()
        releaseVlcPlayer()
        isVlcActive = false
        showSubscriptionExpiredDialog(loginResponse)
    }

    fun dismissSubscriptionExpiredDialogIfShown() {
        (supportFragmentManager.findFragmentByTag(SUBSCRIPTION_EXPIRED_DIALOG_TAG) as? SubscriptionExpiredDialogFragment)
            ?.dismissAllowingStateLoss()
    }

    /** Asks which services are on for this device and starts their overlays. */
    fun checkServices() {
        val api = api() ?: return
        api.getserviceresponse(vc).enqueue(object : Callback<List<getserviceresponses>> {
            override fun onResponse(call: Call<List<getserviceresponses>>, response: Response<List<getserviceresponses>>) {
                if (isDestroyed) return
                val services = response.body()?.firstOrNull() ?: return
                api.getfingerprintdata(vc).enqueue(FingerprintCallback(services.fp_service, this@LiveExoPlayerActivity))
                if (services.sl_service) fetchScroll(api) else scroll_method(false)
                if (services.msg_service) fetchOsd(api)
                if (services.wmservice) fetchWatermark(api)
                if (services.ml_service) api.getmail(vc).enqueue(MailCheckCallback(prefs, this@LiveExoPlayerActivity))
            }

            override fun onFailure(call: Call<List<getserviceresponses>>, t: Throwable) {
                Log.w(TAG, "Service check failed: ${t.message}")
            }
        })
    }

    fun checkChannelLastUpdateAndProceed() {
        val api = api() ?: return
        val storedTime = prefs.getString("LAST_CHANNEL_UPDATE_TIME", "")
        val storedDate = prefs.getString("LAST_CHANNEL_UPDATE_DATE", "")
        api.getChannelLastUpdateDate(prefs.getString("iptv_ip", "") ?: "")
            .enqueue(ChannelUpdateCallback(storedTime, storedDate, this, prefs))
    }

    /** Re-fetches the channel list (secure or plain, as the server's encryption flag says). */
    fun Encrypt_check() {
        val api = api() ?: return
        api.Encrypt_check(vc).enqueue(object : Callback<EncryptionStatusResponse> {
            override fun onResponse(call: Call<EncryptionStatusResponse>, response: Response<EncryptionStatusResponse>) {
                val resp = response.body() ?: return
                if (!response.isSuccessful) return
                val requestIp = prefs.getString("iptv_ip", "") ?: ""
                val call = if (resp.encryptionEnabled) {
                    api.Channelist_secure(EncryptionUtil.encrypt("request_ip=$requestIp&vc=$vc&lang_name="))
                } else {
                    api.getUdpChannelFavAdded(requestIp, vc, "")
                }
                call.enqueue(object : Callback<List<UdpChannels>> {
                    override fun onResponse(call: Call<List<UdpChannels>>, response: Response<List<UdpChannels>>) {
                        val body = response.body()
                        if (body.isNullOrEmpty() || isDestroyed) return
                        // The flag changes with the stored list, which is in the form it names.
                        prefs.edit().putBoolean("ENCRYPTION_ENABLED", resp.encryptionEnabled).apply()
                        val db = IptvDatabaseHelper(this@LiveExoPlayerActivity)
                        db.clearAllData()
                        db.insertChannels(body)
                        refreshFromStoredChannels()
                    }

                    override fun onFailure(call: Call<List<UdpChannels>>, t: Throwable) {
                        Log.w(TAG, "Channel list failed: ${t.message}")
                    }
                })
            }

            override fun onFailure(call: Call<EncryptionStatusResponse>, t: Throwable) {
                Log.w(TAG, "Encrypt_check failed: ${t.message}")
            }
        })
    }

    private fun fetchLiveViewerCount() {
        val api = api() ?: return
        lifecycleScope.launch {
            while (isActive) {
                try {
                    val response = withContext(Dispatchers.IO) { LiveUserCountFetch(api).call() }
                    val status = response.body()
                    if (response.isSuccessful && status != null) {
                        binding.tvViewerCount.text = "Viewers: ${status.activeClients}"
                    }
                } catch (e: Exception) {
                    Log.w(TAG, "Viewer count failed: ${e.message}")
                }
                delay(SERVICE_POLL_MS)
            }
        }
    }

    // ---------------------------------------------------------------- fingerprint

    fun startForceFingerprint(item: fingerprintresponse) {
        fingerprintRunGeneration++
        cancelPendingFingerprint()
        isForceFingerprint = true
        isFingerprintRunning = true
        showFingerprint(item, item.show_type == 3, binding.fingerprintInclude.fingerprintText,
            binding.fingerprintInclude.root)
    }

    fun stopForceFingerprint() {
        if (!isForceFingerprint) return
        isForceFingerprint = false
        isFingerprintRunning = false
        fingerprintRunGeneration++
        binding.fingerprintInclude.root.visibility = View.GONE
    }

    fun startRepeatingFingerprint(item: fingerprintresponse, isMorse: Boolean) {
        if (isFingerprintRunning) return
        fingerprintRunGeneration++
        cancelPendingFingerprint()
        isFingerprintRunning = true
        startRepeatingFingerprintScheduleNext(
            fingerprintRunGeneration, this, System.currentTimeMillis(), item.time_span * 1000L,
            binding.fingerprintInclude.root, item, isMorse, binding.fingerprintInclude.fingerprintText,
            item.duration * 1000L, item.time_gap * 1000L
        )
    }

    fun startScheduledFingerprint(item: fingerprintresponse, isMorse: Boolean) {
        if (isFingerprintRunning) return
        fingerprintRunGeneration++
        cancelPendingFingerprint()
        isFingerprintRunning = true
        showFingerprint(item, isMorse, binding.fingerprintInclude.fingerprintText, binding.fingerprintInclude.root)
        ScheduledFingerprintTimer(
            fingerprintRunGeneration, this, binding.fingerprintInclude.root, item.duration * 1000L, 1000L
        ).start()
    }

    private fun cancelPendingFingerprint() {
        pendingFingerprintRunnable?.let { binding.fingerprintInclude.root.removeCallbacks(it) }
        pendingFingerprintRunnable = null
    }

    /** Shows the fingerprint text (or its Morse form) with the configured colours and place. */
    fun showFingerprint(config: fingerprintresponse, isMorse: Boolean, textView: TextView, view: FrameLayout) {
        showFingerprintText(textView, config, isMorse, vc)
        view.visibility = View.VISIBLE
    }

    // ---------------------------------------------------------------- marquee, OSD, mail

    private fun fetchScroll(api: APIInterface) {
        api.getscrollresponse(vc).enqueue(object : Callback<List<scrollresponse>> {
            override fun onResponse(call: Call<List<scrollresponse>>, response: Response<List<scrollresponse>>) {
                val scroll = response.body()?.firstOrNull() ?: return
                if (isDestroyed) return
                binding.marqueeText.text = scroll.content
                binding.marqueeText1.text = ""
                parseColor(scroll.font_color)?.let { binding.marqueeText.setTextColor(it) }
                parseColor(scroll.background_color)?.let { binding.marqueeContainer.setBackgroundColor(it) }
                if (scroll.font_size > 0) binding.marqueeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, scroll.font_size.toFloat())
                (binding.marqueeContainer.layoutParams as? FrameLayout.LayoutParams)?.let {
                    it.gravity = if (scroll.position.contains("top", true)) Gravity.TOP else Gravity.BOTTOM
                    binding.marqueeContainer.layoutParams = it
                }
                marqueeEndTime = if (scroll.duration > 0) System.currentTimeMillis() + scroll.duration * 1000L else Long.MAX_VALUE
                binding.marqueeText.translationX = binding.rootLayout.width.toFloat()
                binding.marqueeContainer.visibility = View.VISIBLE
                marqueeRunnable?.let { forceScrollHandler?.removeCallbacks(it) }
                marqueeRunnable = MarqueeRunnable(this@LiveExoPlayerActivity, true).also { forceScrollHandler?.post(it) }
            }

            override fun onFailure(call: Call<List<scrollresponse>>, t: Throwable) {
                Log.w(TAG, "Scroll message failed: ${t.message}")
            }
        })
    }

    /** One marquee step (MarqueeRunnable calls it every second): moves the text leftwards. */
    fun scroll_method(slService: Boolean) {
        if (!slService || System.currentTimeMillis() > marqueeEndTime) {
            binding.marqueeContainer.visibility = View.GONE
            marqueeRunnable?.let { forceScrollHandler?.removeCallbacks(it) }
            marqueeRunnable = null
            return
        }
        val text = binding.marqueeText
        val step = resources.displayMetrics.density * 40
        text.translationX -= step
        if (text.translationX + text.width < 0) text.translationX = binding.rootLayout.width.toFloat()
    }

    private fun fetchWatermark(api: APIInterface) {
        api.getWatermarkResponse(vc).enqueue(object : Callback<List<LivePlayerActivity.GetWatermarkMessage>> {
            override fun onResponse(
                call: Call<List<LivePlayerActivity.GetWatermarkMessage>>,
                response: Response<List<LivePlayerActivity.GetWatermarkMessage>>
            ) {
                val watermark = response.body()?.firstOrNull() ?: return
                if (!isDestroyed) showWatermark(watermark, binding.imgWatermarkLogo, binding.watermarkText)
            }

            override fun onFailure(call: Call<List<LivePlayerActivity.GetWatermarkMessage>>, t: Throwable) {
                Log.w(TAG, "Watermark failed: ${t.message}")
            }
        })
    }

    private fun fetchOsd(api: APIInterface) {
        api.getosdmessage(vc).enqueue(object : Callback<List<Getosdresponse>> {
            override fun onResponse(call: Call<List<Getosdresponse>>, response: Response<List<Getosdresponse>>) {
                val osd = response.body()?.firstOrNull() ?: return
                if (isDestroyed || osd.message.isEmpty()) return
                binding.titleOsd.text = osd.message
                binding.osdMessageContainer.alpha = 1f
                binding.osdMessageContainer.visibility = View.VISIBLE
                osdFadeOut?.let { handler.removeCallbacks(it) }
                osdFadeOut = OsdFadeOutRunnable(binding.osdMessageContainer).also {
                    handler.postDelayed(it, osd.duration.coerceAtLeast(1) * 1000L)
                }
            }

            override fun onFailure(call: Call<List<Getosdresponse>>, t: Throwable) {
                Log.w(TAG, "OSD message failed: ${t.message}")
            }
        })
    }

    fun showLiveMailBanner() {
        binding.liveMailBanner.visibility = View.VISIBLE
        Toast.makeText(this, "You have ${storedMailItems.size} new mail(s)", Toast.LENGTH_SHORT).show()
    }

    // ---------------------------------------------------------------- stats and debug

    private fun updateStats() {
        if (statsBinding.root.visibility != View.VISIBLE) return
        val sb = SpannableStringBuilder()
        fun line(label: String, value: String?) {
            val start = sb.length
            sb.append(label)
            sb.setSpan(ForegroundColorSpan(Color.YELLOW), start, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            sb.append(value ?: "-").append('\n')
        }
        line("Player: ", if (isVlcActive) "VLC" else "EXO")
        line("Channel: ", "${currentlyPlayingContent?.lcnNo ?: ""} ${resolveChannelName(currentlyPlayingContent) ?: ""}")
        line("Resolution: ", currentlyPlayingContent?.resolution)
        line("State: ", when (exoPlayer?.playbackState) {
            Player.STATE_BUFFERING -> "BUFFERING"
            Player.STATE_READY -> if (exoPlayer?.isPlaying == true) "PLAYING" else "READY"
            Player.STATE_ENDED -> "ENDED"
            Player.STATE_IDLE -> "IDLE"
            else -> if (vlcPlayer?.isPlaying == true) "PLAYING" else "-"
        })
        line("Host: ", Uri.parse(currentlyPlayingChannelUrl ?: "").host)
        showStatsBanner(sb)
    }

    fun updatePingOutput(line: String) {
        val lines = (debugOverlayText.text.toString().lines() + line).filter { it.isNotBlank() }.takeLast(5)
        setDebugOverlayText(lines.joinToString("\n"))
    }

    /** True when a TCP connection to [liveIp] (host or host:port) opens within 3 s. */
    fun checkServerReachable(liveIp: String): Boolean = isTcpReachable(liveIp)

    private fun startDebugMonitor() {
        lifecycleScope.launch {
            while (isActive) {
                val url = currentlyPlayingChannelUrl
                val host = url?.let { Uri.parse(it).host }
                if (url != null && host != null) {
                    val started = System.currentTimeMillis()
                    val reachable = withContext(Dispatchers.IO) { serverReachable(url) }
                    if (reachable) {
                        serverStatusText.text = "SERVER OK"
                        serverStatusText.setTextColor(Color.GREEN)
                        showPingLine("Reply from $host: time=${System.currentTimeMillis() - started}ms")
                    } else {
                        showServerPingFailed()
                        showPingLine("No reply from $host")
                    }
                    val dns = withContext(Dispatchers.IO) {
                        try { InetAddress.getByName(host).hostAddress } catch (e: Exception) { null }
                    }
                    if (dns != null) {
                        dnsStatusText.text = "DNS OK $dns"
                        dnsStatusText.setTextColor(Color.GREEN)
                    } else {
                        showDnsPingFailed()
                    }
                }
                updateStats()
                delay(5000)
            }
        }
    }

    // ---------------------------------------------------------------- software update

    private fun checkForUpdate() {
        val api = api() ?: return
        apkUpdate.checkForUpdate(api, prefs.getString("iptv_ip", "") ?: "", vc, TAG) { apkUrl, file ->
            lifecycleScope.launch { downloadAndInstallApk(FastApkDownloader(), apkUrl, file) }
        }
    }

    fun renderProgress(p: FastApkDownloader.Progress) { apkUpdate.renderProgress(p) }

    fun hideProgressDialog() { apkUpdate.hideProgressDialog() }

    /** Hands the downloaded APK to the system installer. */
    fun installApk(file: File) { apkUpdate.installApk(file) }
}
