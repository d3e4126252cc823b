/*
 * Binds the exoseries_player_control_view layout to typed final fields, covering thirteen required
 * children that include previous, play/pause and next buttons. Both inflate overloads end in bind,
 * which searches the root's hierarchy for each child in declaration order. It builds the object
 * through the private constructor only after every child is found. A missing child stops the
 * search at once and produces a NullPointerException naming that id, so every field of a returned
 * instance is non-null.
 */
package com.example.iptvdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvdemo.R;
import com.github.rubensousa.previewseekbar.media3.PreviewTimeBar;
import com.google.android.material.imageview.ShapeableImageView;

public final class ExoseriesPlayerControlViewBinding implements ViewBinding {
  /**
   * Layout root handed back by getRoot. bind casts it to ConstraintLayout after the child lookups,
   * so a root of another type fails there with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout controlsLayout;

  /**
   * Looked up with the media3 UI library's id rather than the app's own R id, unlike the other
   * fields.
   */
  @NonNull
  public final ImageButton exoAudioTrack;

  @NonNull
  public final TextView exoDuration;

  @NonNull
  public final ImageButton exoNextvideo;

  @NonNull
  public final ImageButton exoPlayPause;

  @NonNull
  public final TextView exoPosition;

  @NonNull
  public final ImageButton exoPrevious;

  @NonNull
  public final PreviewTimeBar exoProgress;

  @NonNull
  public final ImageButton exoSettings;

  @NonNull
  public final ImageButton exoSubtitle;

  @NonNull
  public final ShapeableImageView imageView;

  @NonNull
  public final FrameLayout previewFrameLayout;

  @NonNull
  public final TextView topLeftText;

  /**
   * Only bind calls this constructor, and only with views it has already null-checked.
   */
  private ExoseriesPlayerControlViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout controlsLayout, @NonNull ImageButton exoAudioTrack,
      @NonNull TextView exoDuration, @NonNull ImageButton exoNextvideo,
      @NonNull ImageButton exoPlayPause, @NonNull TextView exoPosition,
      @NonNull ImageButton exoPrevious, @NonNull PreviewTimeBar exoProgress,
      @NonNull ImageButton exoSettings, @NonNull ImageButton exoSubtitle,
      @NonNull ShapeableImageView imageView, @NonNull FrameLayout previewFrameLayout,
      @NonNull TextView topLeftText) {
    this.rootView = rootView;
    this.controlsLayout = controlsLayout;
    this.exoAudioTrack = exoAudioTrack;
    this.exoDuration = exoDuration;
    this.exoNextvideo = exoNextvideo;
    this.exoPlayPause = exoPlayPause;
    this.exoPosition = exoPosition;
    this.exoPrevious = exoPrevious;
    this.exoProgress = exoProgress;
    this.exoSettings = exoSettings;
    this.exoSubtitle = exoSubtitle;
    this.imageView = imageView;
    this.previewFrameLayout = previewFrameLayout;
    this.topLeftText = topLeftText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExoseriesPlayerControlViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so nothing is attached and the root gets no layout params derived
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExoseriesPlayerControlViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so that inflate returns the layout root itself. The parent,
    // when given, still supplies layout params, and addView does the attaching.
    View root = inflater.inflate(R.layout.exoseries_player_control_view, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The typed locals take their types from the generic findChildViewById, so a view found under
   * the right id but of another class throws ClassCastException on assignment.
   */
  @NonNull
  public static ExoseriesPlayerControlViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break from this labeled block skips the return and leaves id set to the lookup that
    // failed. For example, if exo_play_pause is missing, controlsLayout through exoNextvideo are
    // found, id stays R.id.exo_play_pause, and exo_position onward are never searched.
    missingId: {
      id = R.id.controlsLayout;
      LinearLayout controlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlsLayout == null) {
        break missingId;
      }

      id = androidx.media3.ui.R.id.exo_audio_track;
      ImageButton exoAudioTrack = ViewBindings.findChildViewById(rootView, id);
      if (exoAudioTrack == null) {
        break missingId;
      }

      id = R.id.exo_duration;
      TextView exoDuration = ViewBindings.findChildViewById(rootView, id);
      if (exoDuration == null) {
        break missingId;
      }

      id = R.id.exo_nextvideo;
      ImageButton exoNextvideo = ViewBindings.findChildViewById(rootView, id);
      if (exoNextvideo == null) {
        break missingId;
      }

      id = R.id.exo_play_pause;
      ImageButton exoPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (exoPlayPause == null) {
        break missingId;
      }

      id = R.id.exo_position;
      TextView exoPosition = ViewBindings.findChildViewById(rootView, id);
      if (exoPosition == null) {
        break missingId;
      }

      id = R.id.exo_previous;
      ImageButton exoPrevious = ViewBindings.findChildViewById(rootView, id);
      if (exoPrevious == null) {
        break missingId;
      }

      id = R.id.exo_progress;
      PreviewTimeBar exoProgress = ViewBindings.findChildViewById(rootView, id);
      if (exoProgress == null) {
        break missingId;
      }

      id = R.id.exo_settings;
      ImageButton exoSettings = ViewBindings.findChildViewById(rootView, id);
      if (exoSettings == null) {
        break missingId;
      }

      id = R.id.exo_subtitle;
      ImageButton exoSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (exoSubtitle == null) {
        break missingId;
      }

      id = R.id.imageView;
      ShapeableImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.previewFrameLayout;
      FrameLayout previewFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (previewFrameLayout == null) {
        break missingId;
      }

      id = R.id.top_left_text;
      TextView topLeftText = ViewBindings.findChildViewById(rootView, id);
      if (topLeftText == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups have returned views.
      return new ExoseriesPlayerControlViewBinding((ConstraintLayout) rootView, controlsLayout,
          exoAudioTrack, exoDuration, exoNextvideo, exoPlayPause, exoPosition, exoPrevious,
          exoProgress, exoSettings, exoSubtitle, imageView, previewFrameLayout, topLeftText);
    }
    // Resolves the failing numeric id to its resource name so the exception message identifies the
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
