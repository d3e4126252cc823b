/*
 * Binds the views of the movie_playeractivity layout to typed final fields, so callers reach the
 * player, play/pause button, watermark views, viewer count and recommendation list without
 * repeated lookups. Callers either use an inflate overload, which builds the view tree and then
 * calls bind, or pass an already inflated root straight to bind. bind returns an instance only
 * when every required child is found and throws otherwise, so no public field of a returned object
 * is ever null.
 */
package com.example.iptvdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvdemo.R;

public final class MoviePlayeractivityBinding implements ViewBinding {
  /**
   * Outer FrameLayout of the layout; it is the same object given to bind and is what getRoot
   * returns.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton exoPlayPause;

  @NonNull
  public final ImageView imgWatermarkLogo;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final LinearLayout recommendationLayout;

  @NonNull
  public final RecyclerView recommendationRecyclerview;

  @NonNull
  public final TextView tvViewerCount;

  @NonNull
  public final TextView watermarkText;

  private MoviePlayeractivityBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton exoPlayPause, @NonNull ImageView imgWatermarkLogo,
      @NonNull PlayerView playerView, @NonNull LinearLayout recommendationLayout,
      @NonNull RecyclerView recommendationRecyclerview, @NonNull TextView tvViewerCount,
      @NonNull TextView watermarkText) {
    this.rootView = rootView;
    this.exoPlayPause = exoPlayPause;
    this.imgWatermarkLogo = imgWatermarkLogo;
    this.playerView = playerView;
    this.recommendationLayout = recommendationLayout;
    this.recommendationRecyclerview = recommendationRecyclerview;
    this.tvViewerCount = tvViewerCount;
    this.watermarkText = watermarkText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MoviePlayeractivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflated root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoviePlayeractivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for that container, while false keeps
    // the tree detached so the addView below is the only attach step; a true flag with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.movie_playeractivity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoviePlayeractivityBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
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
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.recommendation_layout;
      LinearLayout recommendationLayout = ViewBindings.findChildViewById(rootView, id);
      if (recommendationLayout == null) {
        break missingId;
      }

      id = R.id.recommendation_recyclerview;
      RecyclerView recommendationRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recommendationRecyclerview == null) {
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

      // The cast requires the layout root to be a FrameLayout, otherwise ClassCastException.
      // tvViewerCount and watermarkText are both TextView, so swapping them here would compile but
      // wire the wrong views.
      return new MoviePlayeractivityBinding((FrameLayout) rootView, exoPlayPause, imgWatermarkLogo,
          playerView, recommendationLayout, recommendationRecyclerview, tvViewerCount,
          watermarkText);
    }
    // Reached only through a break, with id still holding the last id tried: if exo_play_pause and
    // imgWatermarkLogo are found but player_view is not, id is R.id.player_view and
    // getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
