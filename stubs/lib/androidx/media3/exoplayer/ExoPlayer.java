// Stand-in for Media3's ExoPlayer (androidx.media3:media3-exoplayer), which no registry here
// serves. It decodes nothing. prepare() reports STATE_BUFFERING, then opens the media address
// through the media source's DataSource on a worker thread and reads its first bytes: if that
// works it reports STATE_READY (and isPlaying when playWhenReady), otherwise onPlayerError with
// ERROR_CODE_IO_NETWORK_CONNECTION_FAILED and STATE_IDLE. Listeners are called on the main thread.
package androidx.media3.exoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.source.MediaSource;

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
      AudioSink sink = renderersFactory instanceof DefaultRenderersFactory
          ? ((DefaultRenderersFactory) renderersFactory).createAudioSink() : null;
      return new StandIn(sink);
    }
  }

  /** The player the Builder returns. */
  final class StandIn implements ExoPlayer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Player.Listener> listeners = new CopyOnWriteArrayList<>();
    public final AudioSink audioSink;
    private MediaSource mediaSource;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private boolean playing;
    private boolean released;
    private float volume = 1f;
    private int preparation;

    StandIn(AudioSink audioSink) {
      this.audioSink = audioSink;
    }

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
      setState(STATE_BUFFERING);
      final MediaSource source = mediaSource;
      Thread worker = new Thread(() -> {
        Exception failure = null;
        try {
          DataSource ds = source.getDataSourceFactory().createDataSource();
          try {
            ds.open(new DataSpec(source.getMediaItem().uri));
            ds.read(new byte[4096], 0, 4096);
          } finally {
            ds.close();
          }
        } catch (Exception e) {
          failure = e;
        }
        final Exception error = failure;
        main.post(() -> {
          if (released || run != preparation) {
            return;
          }
          if (error == null) {
            setState(STATE_READY);
            updatePlaying();
          } else {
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
      playing = false;
      released = true;
      listeners.clear();
    }

    public boolean isReleased() { return released; }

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
        playing = now;
        for (Player.Listener l : listeners) {
          l.onIsPlayingChanged(now);
        }
      }
    }
  }
}
