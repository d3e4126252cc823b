// Stand-in for Media3's DefaultHttpDataSource: a plain HTTP GET through HttpURLConnection with the
// user agent and request headers it was given. The bytes are handed over as they come.
package androidx.media3.datasource;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DefaultHttpDataSource implements DataSource {
  public static final class Factory implements DataSource.Factory {
    private String userAgent;
    private final Map<String, String> requestProperties = new HashMap<>();

    public Factory setUserAgent(String userAgent) {
      this.userAgent = userAgent;
      return this;
    }

    public Factory setDefaultRequestProperties(Map<String, String> properties) {
      requestProperties.clear();
      requestProperties.putAll(properties);
      return this;
    }

    @Override
    public DataSource createDataSource() {
      return new DefaultHttpDataSource(userAgent, requestProperties);
    }
  }

  private final String userAgent;
  private final Map<String, String> requestProperties;
  private final List<TransferListener> listeners = new ArrayList<>();
  private HttpURLConnection connection;
  private InputStream stream;
  private DataSpec dataSpec;

  private DefaultHttpDataSource(String userAgent, Map<String, String> requestProperties) {
    this.userAgent = userAgent;
    this.requestProperties = new HashMap<>(requestProperties);
  }

  @Override
  public long open(DataSpec dataSpec) throws IOException {
    this.dataSpec = dataSpec;
    connection = (HttpURLConnection) new URL(dataSpec.uri.toString()).openConnection();
    connection.setConnectTimeout(8000);
    connection.setReadTimeout(8000);
    if (userAgent != null) {
      connection.setRequestProperty("User-Agent", userAgent);
    }
    for (Map.Entry<String, String> e : requestProperties.entrySet()) {
      connection.setRequestProperty(e.getKey(), e.getValue());
    }
    for (Map.Entry<String, String> e : dataSpec.httpRequestHeaders.entrySet()) {
      connection.setRequestProperty(e.getKey(), e.getValue());
    }
    int code = connection.getResponseCode();
    if (code < 200 || code > 299) {
      connection.disconnect();
      connection = null;
      // Media3 throws HttpDataSource.InvalidResponseCodeException here, carrying the code; this
      // stub throws a plain IOException.
      throw new IOException("Response code: " + code);
    }
    stream = connection.getInputStream();
    // Media3 also calls onTransferInitializing before connecting, which this stub's listeners
    // never hear.
    for (TransferListener l : listeners) {
      l.onTransferStart(this, dataSpec, true);
    }
    return connection.getContentLengthLong();
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException {
    return stream == null ? -1 : stream.read(buffer, offset, length);
  }

  @Override
  public Uri getUri() {
    return connection == null ? null : Uri.parse(connection.getURL().toString());
  }

  @Override
  public void close() throws IOException {
    try {
      if (stream != null) {
        stream.close();
      }
    } finally {
      stream = null;
      if (connection != null) {
        connection.disconnect();
        connection = null;
        for (TransferListener l : listeners) {
          l.onTransferEnd(this, dataSpec, true);
        }
      }
    }
  }

  @Override
  public void addTransferListener(TransferListener transferListener) {
    listeners.add(transferListener);
  }
}
