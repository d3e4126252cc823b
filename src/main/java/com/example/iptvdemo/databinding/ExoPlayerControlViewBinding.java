/*
 * Binds the views of the exo_player_control_view layout to typed final fields, so callers can
 * reach each control without looking up ids themselves. Either inflate overload creates the layout
 * and passes its root to bind. bind looks up twelve required children by id in a fixed order and
 * builds the object through the private constructor only when every lookup succeeds. The first
 * child that cannot be found stops the lookups and ends in a NullPointerException naming its id,
 * so no instance ever holds a null field.
 */
package com.example.iptvdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public final class ExoPlayerControlViewBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot. bind casts it to ConstraintLayout only after
   * all lookups succeed, so a root of another type fails there with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnStartFromBeginning;

  @NonNull
  public final LinearLayout controlsLayout;

  /**
   * This id comes from the media3 UI library's R class rather than the app's, so the view in the
   * layout must carry that library id to be found.
   */
  @NonNull
  public final ImageButton exoAudioTrack;

  @NonNull
  public final TextView exoDuration;

  @NonNull
  public final TextView exoPosition;

  @NonNull
  public final PreviewTimeBar exoProgress;

  @NonNull
  public final Button exoRestart;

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
   * Private, so every instance comes from bind, which passes only views it has already checked for
   * null.
   */
  private ExoPlayerControlViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnStartFromBeginning, @NonNull LinearLayout controlsLayout,
      @NonNull ImageButton exoAudioTrack, @NonNull TextView exoDuration,
      @NonNull TextView exoPosition, @NonNull PreviewTimeBar exoProgress, @NonNull Button exoRestart,
      @NonNull ImageButton exoSettings, @NonNull ImageButton exoSubtitle,
      @NonNull ShapeableImageView imageView, @NonNull FrameLayout previewFrameLayout,
      @NonNull TextView topLeftText) {
    this.rootView = rootView;
    this.btnStartFromBeginning = btnStartFromBeginning;
    this.controlsLayout = controlsLayout;
    this.exoAudioTrack = exoAudioTrack;
    this.exoDuration = exoDuration;
    this.exoPosition = exoPosition;
    this.exoProgress = exoProgress;
    this.exoRestart = exoRestart;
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
  public static ExoPlayerControlViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is neither attached nor given layout params derived from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExoPlayerControlViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than the
    // parent. A non-null parent still shapes the root's layout params, and attaching is left to
    // addView below.
    View root = inflater.inflate(R.layout.exo_player_control_view, parent, false);
    // If attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each findChildViewById result is assigned to a typed local, so a view that has the right id
   * but the wrong class fails with a ClassCastException at that assignment.
   */
  @NonNull
  public static ExoPlayerControlViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this block, jumping past the return to the throw, while id
    // still holds the failing id. For example, if exo_duration is absent, the first three lookups
    // succeed, id stays R.id.exo_duration, and the views after it are never searched.
    missingId: {
      id = R.id.btn_start_from_beginning;
      ImageButton btnStartFromBeginning = ViewBindings.findChildViewById(rootView, id);
      if (btnStartFromBeginning == null) {
        break missingId;
      }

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

      id = R.id.exo_position;
      TextView exoPosition = ViewBindings.findChildViewById(rootView, id);
      if (exoPosition == null) {
        break missingId;
      }

      id = R.id.exo_progress;
      PreviewTimeBar exoProgress = ViewBindings.findChildViewById(rootView, id);
      if (exoProgress == null) {
        break missingId;
      }

      id = R.id.exo_restart;
      Button exoRestart = ViewBindings.findChildViewById(rootView, id);
      if (exoRestart == null) {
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

      // Reached only when all twelve lookups returned non-null views.
      return new ExoPlayerControlViewBinding((ConstraintLayout) rootView, btnStartFromBeginning,
          controlsLayout, exoAudioTrack, exoDuration, exoPosition, exoProgress, exoRestart,
          exoSettings, exoSubtitle, imageView, previewFrameLayout, topLeftText);
    }
    // Converts the numeric id into its full resource name, so the message reads as a name rather
    // than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
