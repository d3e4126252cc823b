// Stand-in for Media3's DefaultRenderersFactory: it builds the audio sink the player would render
// into (buildAudioSink, which apps override); nothing is rendered.
package androidx.media3.exoplayer;

import android.content.Context;

import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.audio.DefaultAudioSink;

public class DefaultRenderersFactory implements RenderersFactory {
  private final Context context;

  public DefaultRenderersFactory(Context context) {
    this.context = context;
  }

  protected AudioSink buildAudioSink(
      Context context, boolean enableFloatOutput, boolean enableAudioTrackPlaybackParams) {
    return new DefaultAudioSink.Builder(context)
        .setEnableFloatOutput(enableFloatOutput)
        .setEnableAudioTrackPlaybackParams(enableAudioTrackPlaybackParams)
        .build();
  }

  /** Called by the ExoPlayer stand-in when it is built, as the real player builds its renderers. */
  AudioSink createAudioSink() {
    return buildAudioSink(context, false, false);
  }
}
