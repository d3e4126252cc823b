/*
 * Inflates or wraps the songs_playeractivity layout and exposes its FrameLayout root with a media3
 * PlayerView, a play/pause ImageButton, a watermark logo and watermark text, and a viewer-count
 * TextView. Both inflate overloads hand the root to bind, which resolves the five IDs one after
 * another and builds the binding only when none is missing. A gap in the layout ends in a
 * NullPointerException that names the first absent ID.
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

public final class SongsPlayeractivityBinding implements ViewBinding {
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

  private SongsPlayeractivityBinding(@NonNull FrameLayout rootView,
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
  public static SongsPlayeractivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SongsPlayeractivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching so that parent only contributes layout params; with
    // attachToParent true, addView runs on parent, which must then be non-null.
    View root = inflater.inflate(R.layout.songs_playeractivity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SongsPlayeractivityBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its ID.
    int id;
    // A null lookup breaks out at once, leaving id on that ID; if imgWatermarkLogo and
    // tvViewerCount are both absent, the message names imgWatermarkLogo because it is checked
    // earlier.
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
      // The assignment to the media3 PlayerView type throws ClassCastException if player_view
      // belongs to a view of another class.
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

      // Requires a FrameLayout root element; any other root type fails this cast with
      // ClassCastException.
      return new SongsPlayeractivityBinding((FrameLayout) rootView, exoPlayPause, imgWatermarkLogo,
          playerView, tvViewerCount, watermarkText);
    }
    // getResourceName turns the integer into a readable name such as
    // com.example.iptvdemo:id/tvViewerCount for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
