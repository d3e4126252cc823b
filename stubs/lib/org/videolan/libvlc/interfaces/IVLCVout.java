// Stand-in for libVLC's video output: it takes the video view, layout listener and window size the
// app gives it, and keeps whether views are attached.
package org.videolan.libvlc.interfaces;

public class IVLCVout {
  public interface OnNewVideoLayoutListener {
    void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth,
        int visibleHeight, int sarNum, int sarDen);
  }

  public boolean attached;

  public void setVideoView(android.view.SurfaceView videoView) {}

  /** Attaches the video view set before; nothing is drawn, so the listener hears nothing. */
  public void attachViews(OnNewVideoLayoutListener listener) {
    attached = true;
  }

  public void setWindowSize(int width, int height) {}

  public boolean areViewsAttached() {
    return attached;
  }

  public void detachViews() {
    attached = false;
  }
}
