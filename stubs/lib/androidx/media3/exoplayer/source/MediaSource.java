// Stand-in for Media3's MediaSource: the media item and the data source factory it is read through.
package androidx.media3.exoplayer.source;

import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DataSource;

public interface MediaSource {
  MediaItem getMediaItem();

  DataSource.Factory getDataSourceFactory();
}
