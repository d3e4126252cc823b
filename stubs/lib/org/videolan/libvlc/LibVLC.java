// Stand-in for libVLC (org.videolan.android:libvlc-all), which no registry here serves. It decodes
// nothing: it holds the options the app passes so that Media and MediaPlayer can be built on it.
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LibVLC {
  private final List<String> options;
  private boolean released;

  public LibVLC(Context context, List<String> options) {
    this.options = options == null ? new ArrayList<>() : new ArrayList<>(options);
  }

  public LibVLC(Context context) {
    this(context, null);
  }

  public List<String> getOptions() {
    return options;
  }

  public boolean isReleased() {
    return released;
  }

  public void release() {
    released = true;
  }
}
