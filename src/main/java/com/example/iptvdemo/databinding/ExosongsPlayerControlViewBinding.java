/*
 * Binds the exosongs_player_control_view layout to typed final fields for thirteen required
 * children, with the same field set as the series control binding but its own layout resource. The
 * inflate overloads create the layout and hand the root to bind. bind finds each child by id in a
 * fixed order and calls the private constructor only after all of them are present. The first
 * absent child aborts the lookups with a NullPointerException carrying that id's resource name, so
 * no returned instance holds a null field.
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

public final class ExosongsPlayerControlViewBinding implements ViewBinding {
  /**
   * Root view exposed by getRoot. bind casts it to ConstraintLayout after the child lookups pass,
   * so a layout with a different root type fails there.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout controlsLayout;

  /**
   * Uses the media3 UI library's id, not one from the app's R class, so the layout must tag this
   * view with that library id.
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
   * Private, so bind, which has already rejected null views, is the only path to an instance.
   */
  private ExosongsPlayerControlViewBinding(@NonNull ConstraintLayout rootView,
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
  public static ExosongsPlayerControlViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root is not attached and receives no layout params derived from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExosongsPlayerControlViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root and not the parent. The
    // parent still determines layout params, and addView handles attachment.
    View root = inflater.inflate(R.layout.exosongs_player_control_view, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each local's type comes from the generic findChildViewById, so a view matching the id but not
   * the expected class throws ClassCastException when assigned.
   */
  @NonNull
  public static ExosongsPlayerControlViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // On a failed lookup, break jumps to the throw with id still holding the failed id. For
    // example, if only exo_previous is missing, the six lookups before it succeed, id stays
    // R.id.exo_previous, and exo_progress onward are not searched.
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

      // Reached only when every one of the thirteen lookups found its view.
      return new ExosongsPlayerControlViewBinding((ConstraintLayout) rootView, controlsLayout,
          exoAudioTrack, exoDuration, exoNextvideo, exoPlayPause, exoPosition, exoPrevious,
          exoProgress, exoSettings, exoSubtitle, imageView, previewFrameLayout, topLeftText);
    }
    // Looks up the resource name of the failing id so the message names the view instead of
    // showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
