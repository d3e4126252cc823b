// Stand-in for Media3's ChannelMixingMatrix: input and output channel counts and their coefficients.
package androidx.media3.common.audio;

public final class ChannelMixingMatrix {
  private final int inputChannelCount;
  private final int outputChannelCount;
  private final float[] coefficients;

  public ChannelMixingMatrix(int inputChannelCount, int outputChannelCount, float[] coefficients) {
    if (coefficients.length != inputChannelCount * outputChannelCount) {
      throw new IllegalArgumentException("coefficients do not match the channel counts");
    }
    this.inputChannelCount = inputChannelCount;
    this.outputChannelCount = outputChannelCount;
    this.coefficients = coefficients.clone();
  }

  public int getInputChannelCount() {
    return inputChannelCount;
  }

  public int getOutputChannelCount() {
    return outputChannelCount;
  }

  public float getMixingCoefficient(int inputChannel, int outputChannel) {
    return coefficients[inputChannel * outputChannelCount + outputChannel];
  }
}
