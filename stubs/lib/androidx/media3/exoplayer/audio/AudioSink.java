// Stand-in for Media3's AudioSink: where decoded audio would go.
package androidx.media3.exoplayer.audio;

public interface AudioSink {
  interface AudioProcessorChain {}
}
