// Stand-in for Media3's ChannelMixingAudioProcessor: it keeps one mixing matrix per input channel
// count; no audio passes through it.
package androidx.media3.common.audio;

import java.util.HashMap;
import java.util.Map;

public final class ChannelMixingAudioProcessor implements AudioProcessor {
  private final Map<Integer, ChannelMixingMatrix> matrices = new HashMap<>();

  public void putChannelMixingMatrix(ChannelMixingMatrix matrix) {
    matrices.put(matrix.getInputChannelCount(), matrix);
  }
}
