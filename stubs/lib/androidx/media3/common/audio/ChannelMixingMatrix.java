// Stand-in for Media3's ChannelMixingMatrix: its input channel count (the coefficients must match the counts).
package androidx.media3.common.audio;

public final class ChannelMixingMatrix {
  private final int inputChannelCount;

  public ChannelMixingMatrix(int inputChannelCount, int outputChannelCount, float[] coefficients) {
    if (coefficients.length != inputChannelCount * outputChannelCount) {
      throw new IllegalArgumentException("coefficients do not match the channel counts");
    }
    this.inputChannelCount = inputChannelCount;
  }

  public int getInputChannelCount() {
    return inputChannelCount;
  }
}
