// Stand-in for Media3's RenderersFactory: what ExoPlayer.Builder takes to build its renderers.
package androidx.media3.exoplayer;

public interface RenderersFactory {}
