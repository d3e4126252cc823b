package com.example.iptvdemo.activity

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.example.iptvdemo.APIInterface
import com.example.iptvdemo.EncryptionUtil
import com.example.iptvdemo.MyApiClient
import com.example.iptvdemo.apidata.EpgItem
import com.example.iptvdemo.apidata.EpgResponse
import com.example.iptvdemo.databinding.ActivityEpgBinding
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The programme guide for today: the stored channels in a column (ChannelRowAdapter), the programmes
 * of the channel in step with the column in the centre, and what is on now on the selected channel.
 */
@Suppress("DEPRECATION")
class EpgActivity : AppCompatActivity() {

    lateinit var binding: ActivityEpgBinding
    private lateinit var channelAdapter: ChannelRowAdapter

    /** The channel whose programmes the centre shows. */
    private var centerPosition = -1
    /** Channels whose own guide was already asked for with getTodayEpg. */
    private val askedToday = mutableSetOf<String>()

    private val prefs by lazy { PreferenceManager.getDefaultSharedPreferences(this) }
    private val api: APIInterface by lazy { MyApiClient.getIptvClient(this).create(APIInterface::class.java) }
    private val handler = Handler(Looper.getMainLooper())
    private val clockRunnable = object : Runnable {
        override fun run() {
            showClock()
            channelAdapter.currentList.getOrNull(centerPosition)?.let { showNowPlaying(it) }
            handler.postDelayed(this, 60_000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEpgBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.tvTitle.text = "TV Guide"
        binding.tvClose.setOnClickListener { finish() }
        binding.tvDayToday.isSelected = true
        // The server gives today's guide only.
        binding.tvDayTomorrow.visibility = View.GONE

        channelAdapter = ChannelRowAdapter { channel -> onChannelSelected(channel) }
        binding.rvChannels.layoutManager = LinearLayoutManager(this)
        binding.rvChannels.adapter = channelAdapter

        showClock()
        loadGuide()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun showClock() {
        val now = Date()
        binding.tvDateTime.text = SimpleDateFormat("hh:mm a", Locale.US).format(now)
        binding.tvEpgDate.text = SimpleDateFormat("EEE, dd MMM yyyy", Locale.US).format(now)
    }

    // ---------------------------------------------------------------- loading

    /** The stored channel line-up, then every channel's programmes for today from AllchannelsEpg. */
    private fun loadGuide() {
        val channels = storedChannels()
        if (channels.isEmpty()) {
            binding.tvEpgChannelHeader.text = "No channels"
            return
        }
        binding.progressBar.visibility = View.VISIBLE
        api.getAllChannelsEpg().enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val guide = if (response.isSuccessful) parseGuide(response.body()?.string()) else emptyMap()
                showGuide(channels.map { it.copy(epgPrograms = programs(it, guide[it.channelName.lowercase()])) })
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.e(TAG, "AllchannelsEpg failed: ${t.message}")
                showGuide(channels)
            }
        })
    }

    private fun storedChannels(): List<EpgChannel> {
        val encrypted = prefs.getBoolean("ENCRYPTION_ENABLED", false)
        fun plain(text: String) = if (encrypted) EncryptionUtil.decrypt(text) else text
        return IptvDatabaseHelper(this).getAllCategoriesWithChannels()
            .flatMap { it.content }
            .distinctBy { it.channelId }
            .map { EpgChannel(it.lcnNo, plain(it.movieName), plain(it.imageUrl), emptyList(), plain(it.url)) }
    }

    /** AllchannelsEpg's answer: a list of EpgResponse, by lower-case channel name. */
    private fun parseGuide(json: String?): Map<String, List<EpgItem>> = try {
        val type = object : TypeToken<List<EpgResponse>>() {}.type
        Gson().fromJson<List<EpgResponse>>(json ?: "", type).orEmpty()
            .filter { it.channelName != null }
            .associate { it.channelName!!.lowercase() to it.epg.orEmpty() }
    } catch (e: Exception) {
        Log.e(TAG, "Unreadable guide: ${e.message}")
        emptyMap()
    }

    private fun programs(channel: EpgChannel, items: List<EpgItem>?): List<EpgProgram> =
        items.orEmpty().mapIndexedNotNull { i, item ->
            val start = todayAt(item.startTime) ?: return@mapIndexedNotNull null
            val end = todayAt(item.endTime)?.let {
                if (it.before(start)) Calendar.getInstance().apply { time = it; add(Calendar.DAY_OF_MONTH, 1) }.time else it
            } ?: return@mapIndexedNotNull null
            EpgProgram(i, channel.channelName, start, end, item.title.orEmpty(), item.description.orEmpty(), channel.streamUrl)
        }

    /** A programme time ("HH:mm", "HH:mm:ss" or a full "yyyy-MM-dd HH:mm:ss") as a moment of today. */
    private fun todayAt(time: String?): Date? {
        if (time.isNullOrBlank()) return null
        for (pattern in listOf("yyyy-MM-dd HH:mm:ss", "HH:mm:ss", "HH:mm")) {
            val parsed = try {
                SimpleDateFormat(pattern, Locale.US).apply { isLenient = false }.parse(time.trim())
            } catch (e: ParseException) {
                null
            } ?: continue
            if (pattern.startsWith("yyyy")) return parsed
            val clock = Calendar.getInstance().apply { this.time = parsed }
            return Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, clock.get(Calendar.HOUR_OF_DAY))
                set(Calendar.MINUTE, clock.get(Calendar.MINUTE))
                set(Calendar.SECOND, clock.get(Calendar.SECOND))
                set(Calendar.MILLISECOND, 0)
            }.time
        }
        return null
    }

    private fun showGuide(channels: List<EpgChannel>) {
        if (isDestroyed) return
        binding.progressBar.visibility = View.GONE
        channelAdapter.submitList(channels) {
            syncCenterEpg(0)
            onChannelSelected(channels[0])
            binding.rvChannels.post {
                binding.rvChannels.findViewHolderForAdapterPosition(0)?.itemView?.requestFocus()
            }
            handler.removeCallbacks(clockRunnable)
            handler.postDelayed(clockRunnable, 60_000)
        }
    }

    // ---------------------------------------------------------------- the centre and now playing

    /** Shows the programmes of the channel at [position] in the centre, the one on now marked and in view. */
    fun syncCenterEpg(position: Int) {
        val channel = channelAdapter.currentList.getOrNull(position) ?: return
        centerPosition = position
        binding.tvEpgChannelHeader.text = "${channel.lcn}  ${channel.channelName}"
        binding.llEpgPrograms.removeAllViews()
        if (channel.epgPrograms.isEmpty()) {
            binding.llEpgPrograms.addView(programRow("No programme information", false))
            fetchTodayEpg(channel)
            return
        }
        val now = Date()
        val format = SimpleDateFormat("hh:mm a", Locale.US)
        var currentRow: View? = null
        for (program in channel.epgPrograms) {
            val onNow = !now.before(program.startTime) && now.before(program.endTime)
            val row = programRow(
                "${format.format(program.startTime)} - ${format.format(program.endTime)}   ${program.title}", onNow
            )
            binding.llEpgPrograms.addView(row)
            if (onNow) currentRow = row
        }
        val target = currentRow
        binding.svEpgPrograms.post { binding.svEpgPrograms.smoothScrollTo(0, target?.top ?: 0) }
    }

    private fun programRow(text: String, onNow: Boolean) = TextView(this).apply {
        this.text = text
        textSize = 18f
        setPadding(16, 12, 16, 12)
        setTextColor(if (onNow) Color.WHITE else Color.parseColor("#CCCCCC"))
        if (onNow) {
            setTypeface(typeface, Typeface.BOLD)
            setBackgroundColor(Color.parseColor("#1E1E45"))
        }
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    /** A channel the full guide left without programmes: asks for its own guide of today. */
    private fun fetchTodayEpg(channel: EpgChannel) {
        if (!askedToday.add(channel.lcn)) return
        api.getTodayEpg(channel.channelName).enqueue(object : Callback<EpgResponse> {
            override fun onResponse(call: Call<EpgResponse>, response: Response<EpgResponse>) {
                val items = response.body()?.epg.orEmpty()
                if (isDestroyed || items.isEmpty()) return
                val list = channelAdapter.currentList.toMutableList()
                val index = list.indexOfFirst { it.lcn == channel.lcn }
                if (index < 0) return
                list[index] = list[index].copy(epgPrograms = programs(list[index], items))
                channelAdapter.submitList(list) {
                    if (centerPosition == index) {
                        syncCenterEpg(index)
                        onChannelSelected(list[index])
                    }
                }
            }

            override fun onFailure(call: Call<EpgResponse>, t: Throwable) {
                Log.e(TAG, "getTodayEpg failed: ${t.message}")
            }
        })
    }

    /** The row the user chose: what is on it now, and its programmes in the centre. */
    private fun onChannelSelected(channel: EpgChannel) {
        val position = channelAdapter.currentList.indexOfFirst { it.lcn == channel.lcn }
        if (position >= 0 && position != centerPosition) syncCenterEpg(position)
        showNowPlaying(channel)
    }

    private fun showNowPlaying(channel: EpgChannel) {
        binding.tvNowPlayingChannel.text = channel.channelName
        if (channel.channelLogo.isNotEmpty()) {
            Glide.with(this).load(channel.channelLogo).into(binding.ivNowPlayingThumb)
        } else {
            binding.ivNowPlayingThumb.setImageResource(android.R.drawable.ic_menu_slideshow)
        }
        val now = Date()
        val program = channel.epgPrograms.firstOrNull { !now.before(it.startTime) && now.before(it.endTime) }
        if (program == null) {
            binding.tvNowPlayingTitle.text = "No programme information"
            binding.tvNowPlayingTime.text = ""
            binding.tvTimeLeft.text = ""
            binding.tvNowPlayingDesc.text = ""
            binding.pbNowPlaying.progress = 0
            return
        }
        val format = SimpleDateFormat("hh:mm a", Locale.US)
        binding.tvNowPlayingTitle.text = program.title
        binding.tvNowPlayingTime.text = "${format.format(program.startTime)} - ${format.format(program.endTime)}"
        binding.tvNowPlayingDesc.text = program.description
        val total = program.endTime.time - program.startTime.time
        val elapsed = now.time - program.startTime.time
        binding.pbNowPlaying.max = 100
        binding.pbNowPlaying.progress = if (total > 0) (elapsed * 100 / total).toInt() else 0
        binding.tvTimeLeft.text = "${(program.endTime.time - now.time + 59_999) / 60_000} min left"
    }

    companion object {
        private const val TAG = "EpgActivity"
    }
}
