/*
 * Binds one item_filter row: a ConstraintLayout root holding three TextViews for an episode count,
 * a month and a year. inflate creates the layout and calls bind. bind resolves the three IDs in
 * the order count, month, year and throws a NullPointerException naming the first absent one. The
 * resulting object lets a caller set all three texts through fields.
 */
package com.example.iptvdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvdemo.R;

public final class ItemFilterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView episodeCountText;

  @NonNull
  public final TextView monthText;

  @NonNull
  public final TextView yearText;

  private ItemFilterBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView episodeCountText, @NonNull TextView monthText, @NonNull TextView yearText) {
    this.rootView = rootView;
    this.episodeCountText = episodeCountText;
    this.monthText = monthText;
    this.yearText = yearText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the row root instead of the parent. A true attachToParent needs
    // a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFilterBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first missing ID is reported.
    int id;
    // id is overwritten before each lookup, so when a break leaves this block it holds exactly the
    // ID that failed. For example, if month_text is absent, year_text is never searched for.
    missingId: {
      id = R.id.episode_count_text;
      TextView episodeCountText = ViewBindings.findChildViewById(rootView, id);
      if (episodeCountText == null) {
        break missingId;
      }

      id = R.id.month_text;
      TextView monthText = ViewBindings.findChildViewById(rootView, id);
      if (monthText == null) {
        break missingId;
      }

      id = R.id.year_text;
      TextView yearText = ViewBindings.findChildViewById(rootView, id);
      if (yearText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemFilterBinding((ConstraintLayout) rootView, episodeCountText, monthText,
          yearText);
    }
    // The resource name, in package:type/entry form, makes the message readable. The block can
    // only be left by a break, so id is always the failed lookup here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
