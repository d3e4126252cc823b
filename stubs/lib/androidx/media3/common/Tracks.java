// Stand-in for Media3's Tracks: the groups of tracks the player found, and which one plays.
package androidx.media3.common;

import java.util.Collections;
import java.util.List;

public final class Tracks {
  public static final class Group {
    public final int length;
    private final TrackGroup mediaTrackGroup;
    private final boolean selected;

    /**
     * Media3's Group takes per-track support and selection arrays; here one flag marks the whole
     * group selected.
     */
    public Group(TrackGroup mediaTrackGroup, boolean selected) {
      this.mediaTrackGroup = mediaTrackGroup;
      this.length = mediaTrackGroup.length;
      this.selected = selected;
    }

    public int getType() {
      return mediaTrackGroup.type;
    }

    public TrackGroup getMediaTrackGroup() {
      return mediaTrackGroup;
    }

    public Format getTrackFormat(int trackIndex) {
      return mediaTrackGroup.getFormat(trackIndex);
    }

    public boolean isSelected() {
      return selected;
    }
  }

  private final List<Group> groups;

  public Tracks(List<Group> groups) {
    this.groups = Collections.unmodifiableList(groups);
  }

  public List<Group> getGroups() {
    return groups;
  }
}
