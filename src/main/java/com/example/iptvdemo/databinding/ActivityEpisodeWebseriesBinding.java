/*
 * Binds the views of the activity_episode_webseries layout to typed, non-null fields. Both inflate
 * overloads build the view tree and pass its root to bind. bind looks up each required child by id
 * and stops at the first one it cannot find, throwing a NullPointerException that names it. The
 * root itself doubles as episodeRoot, so getRoot() and episodeRoot return the same
 * ConstraintLayout.
 */
package com.example.iptvdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvdemo.R;

public final class ActivityEpisodeWebseriesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView episodeRangeRecyclerView;

  @NonNull
  public final RecyclerView episodeRecyclerView;

  @NonNull
  public final ConstraintLayout episodeRoot;

  @NonNull
  public final TextView seriesTitle;

  @NonNull
  public final Guideline verticalGuideline;

  private ActivityEpisodeWebseriesBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView episodeRangeRecyclerView, @NonNull RecyclerView episodeRecyclerView,
      @NonNull ConstraintLayout episodeRoot, @NonNull TextView seriesTitle,
      @NonNull Guideline verticalGuideline) {
    this.rootView = rootView;
    this.episodeRangeRecyclerView = episodeRangeRecyclerView;
    this.episodeRecyclerView = episodeRecyclerView;
    this.episodeRoot = episodeRoot;
    this.seriesTitle = seriesTitle;
    this.verticalGuideline = verticalGuideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEpisodeWebseriesBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent nothing is attached, and the root's layout_* attributes get no
    // parent-specific LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEpisodeWebseriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding the view afterwards keeps root as the layout's own root
    // rather than the parent, which is what bind expects; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_episode_webseries, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEpisodeWebseriesBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Any failed lookup breaks out of this block to the error path; only a full pass reaches the
    // constructor call.
    missingId: {
      id = R.id.episode_range_recycler_view;
      RecyclerView episodeRangeRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (episodeRangeRecyclerView == null) {
        break missingId;
      }

      id = R.id.episode_recycler_view;
      RecyclerView episodeRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (episodeRecyclerView == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a view that is not a ConstraintLayout fails
      // here with ClassCastException.
      ConstraintLayout episodeRoot = (ConstraintLayout) rootView;

      id = R.id.series_title;
      TextView seriesTitle = ViewBindings.findChildViewById(rootView, id);
      if (seriesTitle == null) {
        break missingId;
      }

      id = R.id.vertical_guideline;
      Guideline verticalGuideline = ViewBindings.findChildViewById(rootView, id);
      if (verticalGuideline == null) {
        break missingId;
      }

      return new ActivityEpisodeWebseriesBinding((ConstraintLayout) rootView,
          episodeRangeRecyclerView, episodeRecyclerView, episodeRoot, seriesTitle,
          verticalGuideline);
    }
    // Lookups run in field order, so only the first absent id is reported: if series_title and
    // vertical_guideline are both missing, the message names series_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
