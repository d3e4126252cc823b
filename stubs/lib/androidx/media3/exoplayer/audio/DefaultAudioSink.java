// Stand-in for Media3's DefaultAudioSink: it keeps the processor chain and options it was built
// with; no audio is played.
package androidx.media3.exoplayer.audio;

import android.content.Context;

import androidx.media3.common.audio.AudioProcessor;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class DefaultAudioSink implements AudioSink {
  public static final class DefaultAudioProcessorChain implements AudioSink.AudioProcessorChain {
    private final List<AudioProcessor> processors;

    public DefaultAudioProcessorChain(AudioProcessor... processors) {
      this.processors = Collections.unmodifiableList(Arrays.asList(processors));
    }

    public List<AudioProcessor> getAudioProcessors() {
      return processors;
    }
  }

  public static final class Builder {
    private AudioSink.AudioProcessorChain chain;
    private boolean floatOutput;
    private boolean playbackParams;

    public Builder(Context context) {}

    public Builder setAudioProcessorChain(AudioSink.AudioProcessorChain chain) {
      this.chain = chain;
      return this;
    }

    public Builder setEnableFloatOutput(boolean enable) {
      floatOutput = enable;
      return this;
    }

    public Builder setEnableAudioTrackPlaybackParams(boolean enable) {
      playbackParams = enable;
      return this;
    }

    public DefaultAudioSink build() {
      return new DefaultAudioSink(chain, floatOutput, playbackParams);
    }
  }

  public final AudioSink.AudioProcessorChain audioProcessorChain;
  public final boolean enableFloatOutput;
  public final boolean enableAudioTrackPlaybackParams;

  private DefaultAudioSink(AudioSink.AudioProcessorChain chain, boolean floatOutput, boolean params) {
    this.audioProcessorChain = chain;
    this.enableFloatOutput = floatOutput;
    this.enableAudioTrackPlaybackParams = params;
  }
}
