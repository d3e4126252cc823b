// Stand-in for previewseekbar-media3's PreviewTimeBar (com.github.rubensousa:previewseekbar-media3
// needs Media3, which no registry here serves). A plain, drawless View, as high as Media3's time bar
// (26dp) at wrap_content, that holds a position and a duration; D-pad left/right while focused scrub
// it by the key increment, telling the scrub listeners and the preview loader, and D-pad centre (or a
// second without keys) ends the scrub.
package com.github.rubensousa.previewseekbar.media3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.media3.ui.TimeBar;

import com.github.rubensousa.previewseekbar.PreviewLoader;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PreviewTimeBar extends View implements TimeBar {
  private final List<OnScrubListener> listeners = new CopyOnWriteArrayList<>();
  private PreviewLoader previewLoader;
  private long position;
  private long duration;
  private long keyTimeIncrement = 10_000;
  private boolean scrubbing;
  private final Runnable stopScrub = () -> stopScrubbing(false);

  public PreviewTimeBar(Context context) {
    this(context, null);
  }

  public PreviewTimeBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    setFocusable(true);
  }

  @Override public void addListener(OnScrubListener listener) { listeners.add(listener); }

  @Override public void removeListener(OnScrubListener listener) { listeners.remove(listener); }

  @Override
  public void setPosition(long position) {
    if (!scrubbing) {
      this.position = position;
    }
  }

  @Override public void setDuration(long duration) { this.duration = duration; }

  public void setKeyTimeIncrement(long time) { keyTimeIncrement = time; }

  public void setPreviewLoader(PreviewLoader previewLoader) { this.previewLoader = previewLoader; }

  public boolean isScrubbing() { return scrubbing; }

  /** A time bar's height (Media3's 26dp touch target) at wrap_content, the width it is given. */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int height = Math.round(26 * getResources().getDisplayMetrics().density);
    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (duration > 0 && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
      long step = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -keyTimeIncrement : keyTimeIncrement;
      if (!scrubbing) {
        scrubbing = true;
        for (OnScrubListener l : listeners) {
          l.onScrubStart(this, position);
        }
      }
      position = Math.max(0, Math.min(duration, position + step));
      for (OnScrubListener l : listeners) {
        l.onScrubMove(this, position);
      }
      if (previewLoader != null) {
        previewLoader.loadPreview(position, duration);
      }
      removeCallbacks(stopScrub);
      postDelayed(stopScrub, 1000);
      return true;
    }
    if (scrubbing && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
      stopScrubbing(false);
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  private void stopScrubbing(boolean canceled) {
    removeCallbacks(stopScrub);
    if (!scrubbing) {
      return;
    }
    scrubbing = false;
    for (OnScrubListener l : listeners) {
      l.onScrubStop(this, position, canceled);
    }
  }
}
