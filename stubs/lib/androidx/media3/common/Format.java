// Stand-in for Media3's Format: the label and language of one track, as a playlist names them.
package androidx.media3.common;

public final class Format {
  public final String label;
  public final String language;

  public Format(String label, String language) {
    this.label = label;
    this.language = language;
  }
}
