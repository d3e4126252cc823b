// Stand-in for Media3's DataSpec: the address (and request headers) of the data to open.
package androidx.media3.datasource;

import android.net.Uri;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps only the address and headers; Media3's DataSpec also carries position, length, flags and a
 * key.
 */
public final class DataSpec {
  public final Uri uri;
  public final Map<String, String> httpRequestHeaders;

  public DataSpec(Uri uri) {
    this(uri, Collections.emptyMap());
  }

  public DataSpec(Uri uri, Map<String, String> httpRequestHeaders) {
    this.uri = uri;
    this.httpRequestHeaders = Collections.unmodifiableMap(new HashMap<>(httpRequestHeaders));
  }

  public Builder buildUpon() {
    return new Builder(this);
  }

  public static final class Builder {
    private Uri uri;
    private Map<String, String> headers;

    private Builder(DataSpec spec) {
      uri = spec.uri;
      headers = spec.httpRequestHeaders;
    }

    public Builder setUri(Uri uri) {
      this.uri = uri;
      return this;
    }

    public DataSpec build() {
      return new DataSpec(uri, headers);
    }
  }
}
