/*
 * Binds one item_month_section block: a LinearLayout root holding a header TextView and an
 * EpisodeRecyclerView for that month's episodes. inflate builds the block and calls bind. bind
 * resolves the recycler and then the header, throwing on the first ID it cannot find. The binding
 * gives callers both the list and its header.
 */
package com.example.iptvdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvdemo.R;
import com.example.iptvdemo.activity.EpisodeRecyclerView;

public final class ItemMonthSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field is typed as the app's own EpisodeRecyclerView, so code using it can call that
   * class's members without a cast.
   */
  @NonNull
  public final EpisodeRecyclerView episodeRecycler;

  @NonNull
  public final TextView monthHeader;

  private ItemMonthSectionBinding(@NonNull LinearLayout rootView,
      @NonNull EpisodeRecyclerView episodeRecycler, @NonNull TextView monthHeader) {
    this.rootView = rootView;
    this.episodeRecycler = episodeRecycler;
    this.monthHeader = monthHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMonthSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMonthSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the block root is returned. attachToParent true then needs a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.item_month_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMonthSectionBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first missing ID is reported.
    int id;
    missingId: {
      id = R.id.episode_recycler;
      // The assignment fixes the expected type. If the view with this ID is not an
      // EpisodeRecyclerView, this line throws ClassCastException rather than breaking to the
      // missing-ID path.
      EpisodeRecyclerView episodeRecycler = ViewBindings.findChildViewById(rootView, id);
      if (episodeRecycler == null) {
        break missingId;
      }

      id = R.id.month_header;
      TextView monthHeader = ViewBindings.findChildViewById(rootView, id);
      if (monthHeader == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ItemMonthSectionBinding((LinearLayout) rootView, episodeRecycler, monthHeader);
    }
    // This is reached only by a break, so id names whichever of the two lookups failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
