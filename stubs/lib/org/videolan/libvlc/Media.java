// Stand-in for libVLC's Media: the address and options of one stream; nothing is opened or decoded.
package org.videolan.libvlc;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class Media {
  /** Playback counters; nothing is decoded, so they stay as set. */
  public static class Stats {
    public int demuxDiscontinuity;
  }

  private final Stats stats = new Stats();
  private final Uri uri;
  private final List<String> options = new ArrayList<>();
  private boolean hwDecoderEnabled = true;
  private boolean released;

  public Media(LibVLC libVLC, Uri uri) {
    this.uri = uri;
  }

  public Media(LibVLC libVLC, String path) {
    this(libVLC, Uri.parse(path));
  }

  public Uri getUri() {
    return uri;
  }

  public Stats getStats() {
    return stats;
  }

  public void addOption(String option) {
    options.add(option);
  }

  public List<String> getOptions() {
    return options;
  }

  public void setHWDecoderEnabled(boolean enabled, boolean force) {
    hwDecoderEnabled = enabled;
  }

  public void release() {
    released = true;
  }

  public boolean isReleased() {
    return released;
  }
}
