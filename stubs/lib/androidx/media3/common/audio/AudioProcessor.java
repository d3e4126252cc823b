// Stand-in for Media3's AudioProcessor: a marker for the processors an audio sink is built with.
package androidx.media3.common.audio;

public interface AudioProcessor {}
