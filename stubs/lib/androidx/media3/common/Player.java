// Stand-in for Media3's Player (androidx.media3:media3-common), which no registry here serves: the
// playback states and the listener callbacks the app listens for. It decodes nothing.
package androidx.media3.common;

public interface Player {
  int STATE_IDLE = 1;
  int STATE_BUFFERING = 2;
  int STATE_READY = 3;
  int STATE_ENDED = 4;

  interface Listener {
    default void onPlaybackStateChanged(int playbackState) {}

    default void onIsPlayingChanged(boolean isPlaying) {}

    default void onPlayerError(PlaybackException error) {}
  }

  void addListener(Listener listener);

  void removeListener(Listener listener);

  void prepare();

  void setPlayWhenReady(boolean playWhenReady);

  boolean getPlayWhenReady();

  int getPlaybackState();

  boolean isPlaying();

  void stop();

  void release();

  void setVolume(float volume);

  float getVolume();

  // VOD playback: position and duration in ms (C.TIME_UNSET when unknown), seeking.
  long TIME_UNSET = Long.MIN_VALUE + 1;

  void seekTo(long positionMs);

  long getCurrentPosition();

  long getDuration();

  // Tracks: what the media offers and which plays (the app picks audio tracks).
  Tracks getCurrentTracks();

  TrackSelectionParameters getTrackSelectionParameters();

  void setTrackSelectionParameters(TrackSelectionParameters parameters);
}
