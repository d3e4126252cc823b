/*
 * Plays a stream whose URL and title come from the hosting activity's intent extras, using
 * Leanback transport-control glue over a MediaPlayerAdapter. onCreate connects the adapter, glue
 * and fragment host, then sets the data source last. When no URL is given, it shows a toast and
 * leaves the glue unset. onPause pauses playback only if the glue exists.
 */
package com.example.iptvdemo.fragment

import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.leanback.app.VideoSupportFragment
import androidx.leanback.app.VideoSupportFragmentGlueHost
import androidx.leanback.media.MediaPlayerAdapter
import androidx.leanback.media.PlaybackTransportControlGlue
import androidx.leanback.widget.PlaybackControlsRow

class PlaybackVideoFragment : VideoSupportFragment() {

    companion object {
        private const val TAG = "PlaybackVideoFragment"
    }

    /**
     * This field is assigned only when a URL is present, so onPause must check isInitialized
     * before using it.
     */
    private lateinit var transportControlGlue: PlaybackTransportControlGlue<MediaPlayerAdapter>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Get channel URL and name from intent, name falls back to "Live Stream"
        val channelUrl = activity?.intent?.getStringExtra("extra_channel_url")
        val channelName = activity?.intent?.getStringExtra("extra_channel_name") ?: "Live Stream"

        if (channelUrl != null) {
            val videoPlayerGlue = VideoSupportFragmentGlueHost(this)
            val mediaPlayerAdapter = MediaPlayerAdapter(requireActivity()).apply {
                // INDEX_NONE turns repeat off, so playback does not restart from the beginning
                // when the media ends.
                setRepeatAction(PlaybackControlsRow.RepeatAction.INDEX_NONE)
            }
            transportControlGlue = PlaybackTransportControlGlue(requireActivity(), mediaPlayerAdapter).apply {
                host = videoPlayerGlue
                title = channelName
                subtitle = ""
                // This is requested before setDataSource, so playback starts as soon as the
                // adapter finishes preparing the stream.
                playWhenPrepared()
            }
            mediaPlayerAdapter.setDataSource(Uri.parse(channelUrl))
        } else {
            Toast.makeText(context, "No channel URL provided", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onPause() {
        super.onPause()
        // The glue is only set up when a channel URL was provided
        if (::transportControlGlue.isInitialized) {
            transportControlGlue.pause()
        }
    }
}
