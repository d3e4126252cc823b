/*
 * Binds one item_month row: a LinearLayout root with two TextViews, one for the month name and one
 * for its episode count. inflate creates the row and passes it to bind. bind finds both children
 * by ID and throws on the first one missing. The resulting object holds the root and both
 * children.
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

public final class ItemMonthBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView monthEpisodeCountText;

  @NonNull
  public final TextView monthNameText;

  private ItemMonthBinding(@NonNull LinearLayout rootView,
      @NonNull TextView monthEpisodeCountText, @NonNull TextView monthNameText) {
    this.rootView = rootView;
    this.monthEpisodeCountText = monthEpisodeCountText;
    this.monthNameText = monthNameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMonthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMonthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so bind receives the row root. A true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_month, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMonthBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first missing ID is reported.
    int id;
    // The count text is looked up before the name text. If both are absent, only
    // month_episode_count_text is named, because the first break ends the lookups.
    missingId: {
      id = R.id.month_episode_count_text;
      TextView monthEpisodeCountText = ViewBindings.findChildViewById(rootView, id);
      if (monthEpisodeCountText == null) {
        break missingId;
      }

      id = R.id.month_name_text;
      TextView monthNameText = ViewBindings.findChildViewById(rootView, id);
      if (monthNameText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ItemMonthBinding((LinearLayout) rootView, monthEpisodeCountText, monthNameText);
    }
    // Converts the failed ID to its package:type/entry resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
