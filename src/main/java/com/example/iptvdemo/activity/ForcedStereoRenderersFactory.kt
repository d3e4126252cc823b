/*
 * Builds the ExoPlayer audio sink so that mono, stereo, 6-channel and 8-channel input is mixed
 * down to two output channels. The sink's processor chain holds only this mixer.
 */
package com.example.iptvdemo.activity

import android.content.Context
import androidx.media3.common.audio.ChannelMixingAudioProcessor
import androidx.media3.common.audio.ChannelMixingMatrix
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.DefaultAudioSink

class ForcedStereoRenderersFactory(
    context: Context
) : DefaultRenderersFactory(context) {

    override fun buildAudioSink(
        context: Context,
        enableFloatOutput: Boolean,
        enableAudioTrackPlaybackParams: Boolean
    ): AudioSink {

        // Coefficients are row-major with one row per input channel and one column per output.
        // Here the single mono channel goes at full gain to both left and right.
        val mono2 = ChannelMixingMatrix(
            1, 2,
            floatArrayOf(1f, 1f)
        )

        // Identity matrix: stereo passes through unchanged.
        val stereo2 = ChannelMixingMatrix(
            2, 2,
            floatArrayOf(1f, 0f, 0f, 1f)
        )

        // Rows 1–2 pass left and right through. Row 3 splits into both sides at 0.707. Row 4 is
        // all zeros, so the fourth input channel is dropped. Rows 5 and 6 fold into left and right
        // at 0.707.
        val surround6 = ChannelMixingMatrix(
            6, 2,
            floatArrayOf(
                1f, 0f,
                0f, 1f,
                0.707f, 0.707f,
                0f, 0f,
                0.707f, 0f,
                0f, 0.707f
            )
        )

        // Same as the 6-channel layout, plus two more rows: channel 7 goes to the left and channel
        // 8 to the right, each at 0.707.
        val surround8 = ChannelMixingMatrix(
            8, 2,
            floatArrayOf(
                1f, 0f,
                0f, 1f,
                0.707f, 0.707f,
                0f, 0f,
                0.707f, 0f,
                0f, 0.707f,
                0.707f, 0f,
                0f, 0.707f
            )
        )

        // One matrix per input channel count, which lets the processor pick one by the incoming
        // format.
        val mixer = ChannelMixingAudioProcessor().apply {
            putChannelMixingMatrix(mono2)
            putChannelMixingMatrix(stereo2)
            putChannelMixingMatrix(surround6)
            putChannelMixingMatrix(surround8)
        }

        // The other flags are passed through unchanged from the caller.
        return DefaultAudioSink.Builder(context)
            .setAudioProcessorChain(
                DefaultAudioSink.DefaultAudioProcessorChain(
                    mixer
                )
            )
            .setEnableFloatOutput(enableFloatOutput)
            .setEnableAudioTrackPlaybackParams(
                enableAudioTrackPlaybackParams
            )
            .build()
    }
}
