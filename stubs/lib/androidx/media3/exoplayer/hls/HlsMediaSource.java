// Stand-in for Media3's HlsMediaSource: an HLS address and the data source factory that the
// playlist is opened through. No playlist is parsed.
package androidx.media3.exoplayer.hls;

import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.source.MediaSource;

public final class HlsMediaSource implements MediaSource {
  public static final class Factory {
    private final DataSource.Factory dataSourceFactory;

    public Factory(DataSource.Factory dataSourceFactory) {
      this.dataSourceFactory = dataSourceFactory;
    }

    public HlsMediaSource createMediaSource(MediaItem mediaItem) {
      return new HlsMediaSource(mediaItem, dataSourceFactory);
    }
  }

  private final MediaItem mediaItem;
  private final DataSource.Factory dataSourceFactory;

  private HlsMediaSource(MediaItem mediaItem, DataSource.Factory dataSourceFactory) {
    this.mediaItem = mediaItem;
    this.dataSourceFactory = dataSourceFactory;
  }

  @Override
  public MediaItem getMediaItem() {
    return mediaItem;
  }

  @Override
  public DataSource.Factory getDataSourceFactory() {
    return dataSourceFactory;
  }
}
