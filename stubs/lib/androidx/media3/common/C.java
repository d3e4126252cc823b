// Stand-in for Media3's C (androidx.media3:media3-common): the track type the app asks for.
package androidx.media3.common;

public final class C {
  public static final int TRACK_TYPE_AUDIO = 1;

  private C() {}
}
