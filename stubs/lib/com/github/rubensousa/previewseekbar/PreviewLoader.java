// Stand-in for previewseekbar's PreviewLoader: asked for the preview of a position while scrubbing.
package com.github.rubensousa.previewseekbar;

public interface PreviewLoader {
  void loadPreview(long currentPosition, long max);
}
