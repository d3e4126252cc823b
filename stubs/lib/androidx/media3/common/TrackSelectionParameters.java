// Stand-in for Media3's TrackSelectionParameters: the overrides the app set, one per track type.
package androidx.media3.common;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class TrackSelectionParameters {
  public static final TrackSelectionParameters DEFAULT = new TrackSelectionParameters(new HashMap<>());

  /** The override of each track type. */
  public final Map<Integer, TrackSelectionOverride> overrides;

  private TrackSelectionParameters(Map<Integer, TrackSelectionOverride> overrides) {
    this.overrides = Collections.unmodifiableMap(overrides);
  }

  public Builder buildUpon() {
    return new Builder(new HashMap<>(overrides));
  }

  public static final class Builder {
    private final Map<Integer, TrackSelectionOverride> overrides;

    private Builder(Map<Integer, TrackSelectionOverride> overrides) {
      this.overrides = overrides;
    }

    public Builder setOverrideForType(TrackSelectionOverride override) {
      // This stub keys overrides by track type; Media3 keys them by track group.
      overrides.put(override.mediaTrackGroup.type, override);
      return this;
    }

    public TrackSelectionParameters build() {
      return new TrackSelectionParameters(overrides);
    }
  }
}
