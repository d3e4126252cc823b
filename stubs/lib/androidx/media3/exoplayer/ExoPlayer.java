// Stand-in for Media3's ExoPlayer (androidx.media3:media3-exoplayer), which no registry here
// serves. It decodes nothing. prepare() reports STATE_BUFFERING, then opens the media address
// through the media source's DataSource on a worker thread and reads its first bytes: if that
// works it reports STATE_READY (and isPlaying when playWhenReady), otherwise onPlayerError with
// ERROR_CODE_IO_NETWORK_CONNECTION_FAILED and STATE_IDLE. Listeners are called on the main thread.
// A playlist that ends (#EXT-X-ENDLIST) is a VOD title: its duration is the sum of its #EXTINF
// lengths, the position runs with the clock while playing, and STATE_ENDED is reported at the end.
// A master playlist's audio renditions (#EXT-X-MEDIA:TYPE=AUDIO) are its audio tracks, one group
// each, the DEFAULT=YES one selected until an override picks another; its first variant is read.
package androidx.media3.exoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.exoplayer.source.MediaSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public interface ExoPlayer extends Player {
  void setMediaSource(MediaSource mediaSource);

  MediaItem getCurrentMediaItem();

  final class Builder {
    private final Context context;
    private final RenderersFactory renderersFactory;

    public Builder(Context context) {
      this(context, new DefaultRenderersFactory(context));
    }

    public Builder(Context context, RenderersFactory renderersFactory) {
      this.context = context;
      this.renderersFactory = renderersFactory;
    }

    public ExoPlayer build() {
      if (renderersFactory instanceof DefaultRenderersFactory) {
        ((DefaultRenderersFactory) renderersFactory).createAudioSink();
      }
      return new StandIn();
    }
  }

  /** The player the Builder returns. */
  final class StandIn implements ExoPlayer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Player.Listener> listeners = new CopyOnWriteArrayList<>();
    private MediaSource mediaSource;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private boolean playing;
    private boolean released;
    private float volume = 1f;
    private int preparation;
    private long durationMs = TIME_UNSET;
    private long positionMs;      // position when the clock was last read
    private long clockAt;         // SystemClock.uptimeMillis() at that time
    private final Runnable endCheck = this::checkEnded;

    @Override public void addListener(Player.Listener listener) { listeners.add(listener); }

    @Override public void removeListener(Player.Listener listener) { listeners.remove(listener); }

    @Override public void setMediaSource(MediaSource mediaSource) { this.mediaSource = mediaSource; }

    @Override
    public MediaItem getCurrentMediaItem() {
      return mediaSource == null ? null : mediaSource.getMediaItem();
    }

    @Override
    public void prepare() {
      if (released || mediaSource == null) {
        return;
      }
      final int run = ++preparation;
      durationMs = TIME_UNSET;
      audioGroups = new ArrayList<>();
      defaultAudio = 0;
      setState(STATE_BUFFERING);
      final MediaSource source = mediaSource;
      Thread worker = new Thread(() -> {
        Exception failure = null;
        try {
          android.net.Uri uri = source.getMediaItem().uri;
          String text = read(source, uri);
          audioFormats = new ArrayList<>();
          String variant = null;
          for (String line : text.split("\n")) {
            if (line.startsWith("#EXT-X-MEDIA:") && line.contains("TYPE=AUDIO")) {
              audioFormats.add(new Format(attribute(line, "NAME"), attribute(line, "LANGUAGE")));
              if (line.contains("DEFAULT=YES")) {
                defaultAudio = audioFormats.size() - 1;
              }
            } else if (variant == null && !line.isEmpty() && !line.startsWith("#") && text.contains("#EXT-X-STREAM-INF")) {
              variant = line.trim();
            }
          }
          if (variant != null) {
            text = read(source, android.net.Uri.parse(java.net.URI.create(uri.toString()).resolve(variant).toString()));
          }
          playlistDuration = vodDuration(text);
        } catch (Exception e) {
          failure = e;
        }
        final Exception error = failure;
        main.post(() -> {
          if (released || run != preparation) {
            return;
          }
          if (error == null) {
            durationMs = playlistDuration;
            audioGroups = new ArrayList<>();
            for (Format f : audioFormats) {
              audioGroups.add(new TrackGroup(C.TRACK_TYPE_AUDIO, f));
            }
            setState(STATE_READY);
            updatePlaying();
          } else {
            // Every failure, a bad HTTP status or an unparsable #EXTINF length included, gets this
            // code; Media3 reports a code matching the cause, such as
            // ERROR_CODE_IO_BAD_HTTP_STATUS.
            PlaybackException pe = new PlaybackException("Source error: " + error.getMessage(), error,
                PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED);
            setState(STATE_IDLE);
            updatePlaying();
            for (Player.Listener l : listeners) {
              l.onPlayerError(pe);
            }
          }
        });
      }, "ExoPlayerStandIn");
      worker.setDaemon(true);
      worker.start();
    }

    private volatile long playlistDuration = TIME_UNSET;
    private volatile List<Format> audioFormats = new ArrayList<>();
    private volatile int defaultAudio;
    private List<TrackGroup> audioGroups = new ArrayList<>();
    private TrackSelectionParameters parameters = TrackSelectionParameters.DEFAULT;

    /** The first bytes at [uri], read through the media source's DataSource. */
    private static String read(MediaSource source, android.net.Uri uri) throws java.io.IOException {
      DataSource ds = source.getDataSourceFactory().createDataSource();
      try {
        ds.open(new DataSpec(uri));
        // Only the first 4096 bytes are read, so a longer playlist is cut short here; Media3
        // parses the whole playlist.
        byte[] head = new byte[4096];
        int n = ds.read(head, 0, head.length);
        return n > 0 ? new String(head, 0, n, "UTF-8") : "";
      } finally {
        ds.close();
      }
    }

    /** The value of NAME="value" (or NAME=value) in a playlist tag, else null. */
    private static String attribute(String line, String name) {
      java.util.regex.Matcher m = java.util.regex.Pattern.compile("[:,]" + name + "=(\"([^\"]*)\"|[^,]*)").matcher(line);
      return m.find() ? (m.group(2) != null ? m.group(2) : m.group(1)) : null;
    }

    @Override
    public Tracks getCurrentTracks() {
      TrackSelectionOverride override = parameters.overrides.get(C.TRACK_TYPE_AUDIO);
      int chosen = override != null && audioGroups.contains(override.mediaTrackGroup)
          ? audioGroups.indexOf(override.mediaTrackGroup) : defaultAudio;
      // Only audio groups are listed; Media3's Tracks also hold the video and text groups the
      // media offers.
      List<Tracks.Group> groups = new ArrayList<>();
      for (int i = 0; i < audioGroups.size(); i++) {
        groups.add(new Tracks.Group(audioGroups.get(i), i == chosen));
      }
      return new Tracks(groups);
    }

    @Override public TrackSelectionParameters getTrackSelectionParameters() { return parameters; }

    @Override public void setTrackSelectionParameters(TrackSelectionParameters parameters) { this.parameters = parameters; }

    /** The summed #EXTINF lengths of a playlist that ends, else TIME_UNSET (a live stream). */
    private static long vodDuration(String playlist) {
      if (!playlist.contains("#EXT-X-ENDLIST")) {
        return TIME_UNSET;
      }
      double seconds = 0;
      for (String line : playlist.split("\n")) {
        if (line.startsWith("#EXTINF:")) {
          String v = line.substring(8);
          int comma = v.indexOf(',');
          seconds += Double.parseDouble((comma >= 0 ? v.substring(0, comma) : v).trim());
        }
      }
      return (long) (seconds * 1000);
    }

    @Override
    public void seekTo(long positionMs) {
      this.positionMs = Math.max(0, durationMs > 0 ? Math.min(positionMs, durationMs) : positionMs);
      clockAt = android.os.SystemClock.uptimeMillis();
      if (state == STATE_ENDED && (durationMs <= 0 || this.positionMs < durationMs)) {
        // A seek out of STATE_ENDED goes straight to STATE_READY here; Media3 passes through
        // STATE_BUFFERING.
        setState(STATE_READY);
      }
      updatePlaying();
      scheduleEnd();
    }

    @Override
    public long getCurrentPosition() {
      if (!playing) {
        return positionMs;
      }
      long now = positionMs + android.os.SystemClock.uptimeMillis() - clockAt;
      return durationMs > 0 ? Math.min(now, durationMs) : now;
    }

    @Override public long getDuration() { return durationMs; }

    private void scheduleEnd() {
      main.removeCallbacks(endCheck);
      if (playing && durationMs > 0) {
        main.postDelayed(endCheck, Math.max(0, durationMs - getCurrentPosition()));
      }
    }

    private void checkEnded() {
      if (playing && durationMs > 0 && getCurrentPosition() >= durationMs) {
        positionMs = durationMs;
        setState(STATE_ENDED);
        updatePlaying();
      } else {
        scheduleEnd();
      }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
      this.playWhenReady = playWhenReady;
      updatePlaying();
    }

    @Override public boolean getPlayWhenReady() { return playWhenReady; }

    @Override public int getPlaybackState() { return state; }

    @Override public boolean isPlaying() { return playing; }

    @Override
    public void stop() {
      preparation++;
      setState(STATE_IDLE);
      updatePlaying();
    }

    @Override
    public void release() {
      preparation++;
      main.removeCallbacks(endCheck);
      playing = false;
      // The playback state is left as it was; Media3's release moves the player to STATE_IDLE.
      released = true;
      listeners.clear();
    }

    public boolean isReleased() { return released; }

    /**
     * Stored unclamped; Media3 constrains the volume to 0..1.
     */
    @Override public void setVolume(float volume) { this.volume = volume; }

    @Override public float getVolume() { return volume; }

    private void setState(int newState) {
      if (state == newState) {
        return;
      }
      state = newState;
      for (Player.Listener l : listeners) {
        l.onPlaybackStateChanged(newState);
      }
    }

    private void updatePlaying() {
      boolean now = playWhenReady && state == STATE_READY && !released;
      if (now != playing) {
        positionMs = getCurrentPosition();
        clockAt = android.os.SystemClock.uptimeMillis();
        playing = now;
        scheduleEnd();
        for (Player.Listener l : listeners) {
          l.onIsPlayingChanged(now);
        }
      }
    }
  }
}
