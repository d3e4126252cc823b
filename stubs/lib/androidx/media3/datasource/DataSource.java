// Stand-in for Media3's DataSource: open, read and close one resource.
package androidx.media3.datasource;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {
  interface Factory {
    DataSource createDataSource();
  }

  long open(DataSpec dataSpec) throws IOException;

  int read(byte[] buffer, int offset, int length) throws IOException;

  Uri getUri();

  void close() throws IOException;

  void addTransferListener(TransferListener transferListener);
}
