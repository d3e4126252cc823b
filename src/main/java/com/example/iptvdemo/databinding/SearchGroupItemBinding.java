/*
 * Inflates or wraps the search_group_item layout, a LinearLayout root that holds a title TextView
 * and a FocusableRecyclerView, and exposes both children as typed fields. inflate always delegates
 * to bind, so every route to an instance passes through the same ID lookups. bind either returns a
 * binding whose fields are all non-null or throws with the resource name of the first absent ID.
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
import com.example.iptvdemo.utils.FocusableRecyclerView;

public final class SearchGroupItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView categoryTitle;

  @NonNull
  public final FocusableRecyclerView horizontalRecyclerView;

  private SearchGroupItemBinding(@NonNull LinearLayout rootView, @NonNull TextView categoryTitle,
      @NonNull FocusableRecyclerView horizontalRecyclerView) {
    this.rootView = rootView;
    this.categoryTitle = categoryTitle;
    this.horizontalRecyclerView = horizontalRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchGroupItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached but still receives layout params from parent; with
    // attachToParent true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.search_group_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchGroupItemBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its ID.
    int id;
    // If category_title is missing, id stays at that ID and the horizontal_recycler_view lookup
    // never runs, so only the first gap is reported.
    missingId: {
      id = R.id.category_title;
      TextView categoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (categoryTitle == null) {
        break missingId;
      }

      id = R.id.horizontal_recycler_view;
      // findChildViewById is generic, so its result is assigned to FocusableRecyclerView directly;
      // a view of another class under this ID fails with ClassCastException at this assignment,
      // not with the missing-view message.
      FocusableRecyclerView horizontalRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (horizontalRecyclerView == null) {
        break missingId;
      }

      return new SearchGroupItemBinding((LinearLayout) rootView, categoryTitle,
          horizontalRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
