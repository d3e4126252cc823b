/*
 * Inflates or wraps the series_playeractivity layout, a FrameLayout root holding a media3
 * PlayerView, a play/pause ImageButton, a watermark logo and watermark text, and a viewer-count
 * TextView, all exposed as non-null fields. inflate passes the new root to bind, which looks up
 * the five IDs in a fixed order. The binding is constructed only when all five are present;
 * otherwise bind throws with the resource name of the first missing ID.
 */
package com.example.iptvdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvdemo.R;

public final class SeriesPlayeractivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton exoPlayPause;

  @NonNull
  public final ImageView imgWatermarkLogo;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final TextView tvViewerCount;

  @NonNull
  public final TextView watermarkText;

  private SeriesPlayeractivityBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton exoPlayPause, @NonNull ImageView imgWatermarkLogo,
      @NonNull PlayerView playerView, @NonNull TextView tvViewerCount,
      @NonNull TextView watermarkText) {
    this.rootView = rootView;
    this.exoPlayPause = exoPlayPause;
    this.imgWatermarkLogo = imgWatermarkLogo;
    this.playerView = playerView;
    this.tvViewerCount = tvViewerCount;
    this.watermarkText = watermarkText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SeriesPlayeractivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SeriesPlayeractivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the root take layout params derived from parent without being
    // added; addView below does the attaching and needs a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.series_playeractivity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SeriesPlayeractivityBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its ID.
    int id;
    // Lookups stop at the first absent ID: if player_view and watermark_text are both missing, id
    // is left at player_view and only that one is reported.
    missingId: {
      id = R.id.exo_play_pause;
      ImageButton exoPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (exoPlayPause == null) {
        break missingId;
      }

      id = R.id.imgWatermarkLogo;
      ImageView imgWatermarkLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgWatermarkLogo == null) {
        break missingId;
      }

      id = R.id.player_view;
      // PlayerView comes from the media3 UI library; a view under player_view of another class
      // fails at this assignment with ClassCastException.
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.tvViewerCount;
      TextView tvViewerCount = ViewBindings.findChildViewById(rootView, id);
      if (tvViewerCount == null) {
        break missingId;
      }

      id = R.id.watermark_text;
      TextView watermarkText = ViewBindings.findChildViewById(rootView, id);
      if (watermarkText == null) {
        break missingId;
      }

      // The root element must be a FrameLayout for this cast; any other root type throws
      // ClassCastException instead of the missing-view message.
      return new SeriesPlayeractivityBinding((FrameLayout) rootView, exoPlayPause, imgWatermarkLogo,
          playerView, tvViewerCount, watermarkText);
    }
    // The resource name has the form com.example.iptvdemo:id/watermark_text, so the exception
    // points at the exact layout ID that is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
