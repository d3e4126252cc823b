/*
 * Binds the fragment_movie_details layout. Its FrameLayout root also serves as the watchlist
 * feedback container and holds a required ProgressBar and status TextView. Inflating always ends
 * in bind, which checks the two children in order. bind throws a NullPointerException naming the
 * first one missing, so a returned instance has no null field.
 */
package com.example.iptvdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvdemo.R;

public final class FragmentMovieDetailsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Refers to the same FrameLayout as rootView, since bind fills both from one cast of the root.
   */
  @NonNull
  public final FrameLayout watchlistFeedbackContainer;

  @NonNull
  public final ProgressBar watchlistProgress;

  @NonNull
  public final TextView watchlistStatusText;

  private FragmentMovieDetailsBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout watchlistFeedbackContainer, @NonNull ProgressBar watchlistProgress,
      @NonNull TextView watchlistStatusText) {
    this.rootView = rootView;
    this.watchlistFeedbackContainer = watchlistFeedbackContainer;
    this.watchlistProgress = watchlistProgress;
    this.watchlistStatusText = watchlistStatusText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMovieDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMovieDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that the layout root comes back. A non-null parent is needed
    // when attachToParent is true, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_movie_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMovieDetailsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The root needs no lookup, only a cast, which throws ClassCastException before any child is
      // searched if the root is not a FrameLayout.
      FrameLayout watchlistFeedbackContainer = (FrameLayout) rootView;

      // If watchlist_progress is missing, the block breaks here with id still set to it, and
      // watchlist_status_text is never searched.
      id = R.id.watchlist_progress;
      ProgressBar watchlistProgress = ViewBindings.findChildViewById(rootView, id);
      if (watchlistProgress == null) {
        break missingId;
      }

      id = R.id.watchlist_status_text;
      TextView watchlistStatusText = ViewBindings.findChildViewById(rootView, id);
      if (watchlistStatusText == null) {
        break missingId;
      }

      return new FragmentMovieDetailsBinding((FrameLayout) rootView, watchlistFeedbackContainer,
          watchlistProgress, watchlistStatusText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
