// Stand-in for Media3's TrackSelectionOverride: play this track of this group.
package androidx.media3.common;

public final class TrackSelectionOverride {
  public final TrackGroup mediaTrackGroup;
  public final int trackIndex;

  public TrackSelectionOverride(TrackGroup mediaTrackGroup, int trackIndex) {
    this.mediaTrackGroup = mediaTrackGroup;
    this.trackIndex = trackIndex;
  }
}
