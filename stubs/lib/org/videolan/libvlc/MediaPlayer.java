// Stand-in for libVLC's MediaPlayer: it decodes nothing. play() reports Opening, then opens the
// media's address on a worker thread and reads its first bytes: if that works it reports Buffering
// 100 and Playing to the event listener on the main thread, otherwise (no answer, an HTTP error, or
// an .m3u8 address that answers no playlist) EncounteredError. pause() and stop() report Paused and
// Stopped. For a playlist that ends (#EXT-X-ENDLIST, a VOD title) it reports its summed #EXTINF
// length (LengthChanged); the time then runs with the clock while playing, and EndReached comes at
// the end. A master playlist's audio renditions (#EXT-X-MEDIA:TYPE=AUDIO) are its audio tracks,
// after "Disable" (id -1) as libVLC lists them; the DEFAULT=YES one plays until setAudioTrack picks
// another. Its first variant is read.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;

import org.videolan.libvlc.interfaces.IVLCVout;

public class MediaPlayer {
  public static class Event {
    public static final int Opening = 0x102;
    public static final int Buffering = 0x103;
    public static final int Playing = 0x104;
    public static final int Paused = 0x105;
    public static final int Stopped = 0x106;
    public static final int EndReached = 0x109;
    public static final int EncounteredError = 0x10a;
    public static final int LengthChanged = 0x111;

    public final int type;
    private final float buffering;

    Event(int type, float buffering) {
      this.type = type;
      this.buffering = buffering;
    }

    public float getBuffering() {
      return buffering;
    }
  }

  /** One track as libVLC describes it: its id and name. */
  public static class TrackDescription {
    public final int id;
    public final String name;

    public TrackDescription(int id, String name) {
      this.id = id;
      this.name = name;
    }
  }

  private volatile TrackDescription[] audioTracks;
  private volatile int audioTrack = -1;

  /** The media's audio tracks once it is read, else null. */
  public TrackDescription[] getAudioTracks() {
    return audioTracks;
  }

  public int getAudioTrack() {
    return audioTrack;
  }

  public boolean setAudioTrack(int index) {
    audioTrack = index;
    return true;
  }

  public interface EventListener {
    void onEvent(Event event);
  }

  private final Handler main = new Handler(Looper.getMainLooper());
  private final IVLCVout vout = new IVLCVout();
  private Media media;
  private EventListener listener;
  private boolean playing;
  private boolean released;
  private long time;
  private long length = -1;
  private int volume = 100;

  public MediaPlayer(LibVLC libVLC) {}

  public IVLCVout getVLCVout() {
    return vout;
  }

  public void attachViews(org.videolan.libvlc.util.VLCVideoLayout layout, Object displayManager,
      boolean subtitles, boolean textureView) {
    vout.attached = true;
  }

  public void detachViews() {
    vout.attached = false;
  }

  public void setMedia(Media media) {
    this.media = media;
    audioTracks = null;
    audioTrack = -1;
  }

  public Media getMedia() {
    return media;
  }

  public void setEventListener(EventListener listener) {
    this.listener = listener;
  }

  private long clockAt;
  private int opening;   // counts play(), pause() and stop(): a later one drops an open still under way
  private final Runnable endCheck = this::checkEnded;

  public void play() {
    if (released || media == null) {
      return;
    }
    final int run = ++opening;
    final Media m = media;
    post(Event.Opening, 0f);
    Thread worker = new Thread(() -> {
      long found = -1;
      boolean readable = true;
      try {
        java.net.URI address = java.net.URI.create(m.getUri().toString());
        String text = read(address);
        String path = address.getPath();
        if (path != null && path.endsWith(".m3u8") && !text.startsWith("#EXTM3U")) {
          throw new java.io.IOException("not a playlist: " + address);
        }
        java.util.List<TrackDescription> tracks = new java.util.ArrayList<>();
        tracks.add(new TrackDescription(-1, "Disable"));
        int chosen = -1;
        String variant = null;
        for (String line : text.split("\n")) {
          if (line.startsWith("#EXT-X-MEDIA:") && line.contains("TYPE=AUDIO")) {
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("NAME=\"([^\"]*)\"").matcher(line);
            tracks.add(new TrackDescription(tracks.size(), name.find() ? name.group(1) : "Track " + tracks.size()));
            if (chosen < 0 || line.contains("DEFAULT=YES")) {
              chosen = tracks.size() - 1;
            }
          } else if (variant == null && !line.isEmpty() && !line.startsWith("#") && text.contains("#EXT-X-STREAM-INF")) {
            variant = line.trim();
          }
        }
        if (variant != null) {
          text = read(address.resolve(variant));
        }
        if (tracks.size() > 1 && media == m) {
          audioTrack = chosen;
          audioTracks = tracks.toArray(new TrackDescription[0]);
        }
        if (text.contains("#EXT-X-ENDLIST")) {
          double seconds = 0;
          for (String line : text.split("\n")) {
            if (line.startsWith("#EXTINF:")) {
              String v = line.substring(8);
              int comma = v.indexOf(',');
              seconds += Double.parseDouble((comma >= 0 ? v.substring(0, comma) : v).trim());
            }
          }
          found = (long) (seconds * 1000);
        }
      } catch (Exception e) {
        readable = false;
      }
      final long len = found;
      final boolean ok = readable;
      main.post(() -> {
        if (released || run != opening) {
          return;
        }
        if (!ok) {
          fire(Event.EncounteredError, 0f);
          return;
        }
        time = getTime();
        length = len;
        clockAt = android.os.SystemClock.uptimeMillis();
        playing = true;
        fire(Event.Buffering, 100f);
        fire(Event.Playing, 0f);
        if (len > 0) {
          fire(Event.LengthChanged, 0f);
        }
        scheduleEnd();
      });
    }, "LibVlcStandIn");
    worker.setDaemon(true);
    worker.start();
  }

  public void pause() {
    opening++;
    if (playing) {
      time = getTime();
      playing = false;
      post(Event.Paused, 0f);
    }
  }

  public void stop() {
    opening++;
    time = getTime();
    boolean was = playing;
    playing = false;
    if (was) {
      post(Event.Stopped, 0f);
    }
  }

  public boolean isPlaying() {
    return playing;
  }

  public boolean isReleased() {
    return released;
  }

  public long getTime() {
    if (!playing) {
      return time;
    }
    long now = time + android.os.SystemClock.uptimeMillis() - clockAt;
    return length > 0 ? Math.min(now, length) : now;
  }

  public void setTime(long time) {
    this.time = time;
    clockAt = android.os.SystemClock.uptimeMillis();
    scheduleEnd();
  }

  private void scheduleEnd() {
    main.removeCallbacks(endCheck);
    if (playing && length > 0) {
      main.postDelayed(endCheck, Math.max(0, length - getTime()));
    }
  }

  private void checkEnded() {
    if (playing && length > 0 && getTime() >= length) {
      time = length;
      playing = false;
      fire(Event.EndReached, 0f);
    } else {
      scheduleEnd();
    }
  }

  /** The first bytes at [address]. */
  private static String read(java.net.URI address) throws java.io.IOException {
    try (java.io.InputStream in = address.toURL().openConnection().getInputStream()) {
      byte[] head = new byte[4096];
      int n = in.read(head);
      return n > 0 ? new String(head, 0, n, "UTF-8") : "";
    }
  }

  public long getLength() {
    return length;
  }

  public int getVolume() {
    return volume;
  }

  public int setVolume(int volume) {
    this.volume = volume;
    return 0;
  }

  public void release() {
    playing = false;
    released = true;
    listener = null;
  }

  private void post(int type, float buffering) {
    main.post(() -> fire(type, buffering));
  }

  private void fire(int type, float buffering) {
    EventListener l = listener;
    if (l != null && !released) {
      l.onEvent(new Event(type, buffering));
    }
  }
}
