/*
 * Binds the activity_episode layout, a ConstraintLayout root holding four RecyclerViews, a
 * TextView and a Guideline, to typed public fields. The inflate overloads build the view tree and
 * pass its root to bind. bind resolves six child IDs in order and constructs the binding only when
 * all of them exist. episodeRoot is not looked up at all: it is the root view itself, so
 * episodeRoot and getRoot() give the same object.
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

public final class ActivityEpisodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView episodeRangeRecyclerView;

  @NonNull
  public final RecyclerView episodeRecyclerView;

  /**
   * Holds the same object as rootView. No ID lookup backs it, so it can never be the cause of a
   * missing-view error.
   */
  @NonNull
  public final ConstraintLayout episodeRoot;

  @NonNull
  public final RecyclerView monthsRecyclerView;

  @NonNull
  public final TextView seriesTitle;

  /**
   * A required lookup like the RecyclerViews, even though a Guideline only positions other views
   * in the ConstraintLayout.
   */
  @NonNull
  public final Guideline verticalGuideline;

  @NonNull
  public final RecyclerView yearsRecyclerView;

  private ActivityEpisodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView episodeRangeRecyclerView,
      @NonNull RecyclerView episodeRecyclerView, @NonNull ConstraintLayout episodeRoot,
      @NonNull RecyclerView monthsRecyclerView, @NonNull TextView seriesTitle,
      @NonNull Guideline verticalGuideline, @NonNull RecyclerView yearsRecyclerView) {
    this.rootView = rootView;
    this.episodeRangeRecyclerView = episodeRangeRecyclerView;
    this.episodeRecyclerView = episodeRecyclerView;
    this.episodeRoot = episodeRoot;
    this.monthsRecyclerView = monthsRecyclerView;
    this.seriesTitle = seriesTitle;
    this.verticalGuideline = verticalGuideline;
    this.yearsRecyclerView = yearsRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, leaving the caller to place getRoot() on screen.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the parent only supplies layout parameters and addView does
    // the attaching. A null parent with attachToParent true throws NullPointerException there.
    View root = inflater.inflate(R.layout.activity_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEpisodeBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing and reports its ID.
    int id;
    missingId: {
      // The IDs use snake_case while the fields use camelCase; each field pairs with the R.id
      // constant looked up just before it.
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

      // The cast sits between lookups. On a root that is not a ConstraintLayout it throws
      // ClassCastException even when a later ID such as months_recycler_view is also missing, but
      // a missing episode_range_recycler_view or episode_recycler_view is reported first.
      ConstraintLayout episodeRoot = (ConstraintLayout) rootView;

      id = R.id.months_recycler_view;
      RecyclerView monthsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (monthsRecyclerView == null) {
        break missingId;
      }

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

      id = R.id.years_recycler_view;
      RecyclerView yearsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (yearsRecyclerView == null) {
        break missingId;
      }

      // The same root is cast a second time. Both casts see one object, so this one cannot fail
      // once the earlier cast has passed.
      return new ActivityEpisodeBinding((ConstraintLayout) rootView, episodeRangeRecyclerView,
          episodeRecyclerView, episodeRoot, monthsRecyclerView, seriesTitle, verticalGuideline,
          yearsRecyclerView);
    }
    // id holds whichever of the six IDs was assigned last before the break, so the message names
    // the first missing view in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
