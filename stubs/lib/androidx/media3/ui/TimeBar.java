// Stand-in for Media3's TimeBar (androidx.media3:media3-ui), which no registry here serves: a seek bar
// that tells its scrub listeners where the user moves it.
package androidx.media3.ui;

public interface TimeBar {
  interface OnScrubListener {
    void onScrubStart(TimeBar timeBar, long position);

    void onScrubMove(TimeBar timeBar, long position);

    void onScrubStop(TimeBar timeBar, long position, boolean canceled);
  }

  void addListener(OnScrubListener listener);

  void removeListener(OnScrubListener listener);

  void setPosition(long position);

  void setDuration(long duration);
}
