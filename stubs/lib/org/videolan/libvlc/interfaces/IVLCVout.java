// Stand-in for libVLC's video output: it keeps the window size and whether views are attached.
package org.videolan.libvlc.interfaces;

public class IVLCVout {
  public interface OnNewVideoLayoutListener {
    void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth,
        int visibleHeight, int sarNum, int sarDen);
  }

  public boolean attached;
  public android.view.SurfaceView videoView;
  public OnNewVideoLayoutListener layoutListener;

  public void setVideoView(android.view.SurfaceView videoView) {
    this.videoView = videoView;
  }

  /** Attaches the video view set before; the listener hears of the video's layout. */
  public void attachViews(OnNewVideoLayoutListener listener) {
    layoutListener = listener;
    attached = true;
  }
  public int windowWidth;
  public int windowHeight;

  public void setWindowSize(int width, int height) {
    windowWidth = width;
    windowHeight = height;
  }

  public boolean areViewsAttached() {
    return attached;
  }

  public void detachViews() {
    attached = false;
  }
}
