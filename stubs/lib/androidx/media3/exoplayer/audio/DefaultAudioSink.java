// Stand-in for Media3's DefaultAudioSink: it takes the processor chain and options the app builds it
// with; no audio is played.
package androidx.media3.exoplayer.audio;

import android.content.Context;

import androidx.media3.common.audio.AudioProcessor;

public final class DefaultAudioSink implements AudioSink {
  public static final class DefaultAudioProcessorChain implements AudioSink.AudioProcessorChain {
    public DefaultAudioProcessorChain(AudioProcessor... processors) {}
  }

  public static final class Builder {
    public Builder(Context context) {}

    public Builder setAudioProcessorChain(AudioSink.AudioProcessorChain chain) {
      return this;
    }

    public Builder setEnableFloatOutput(boolean enable) {
      return this;
    }

    public Builder setEnableAudioTrackPlaybackParams(boolean enable) {
      return this;
    }

    public DefaultAudioSink build() {
      return new DefaultAudioSink();
    }
  }

  private DefaultAudioSink() {}
}
