/*
 * Gives typed access to the search screen's layout (R.layout.activity_search): a FrameLayout root,
 * a fragment container and a top EditText. Both inflate overloads inflate the layout and hand its
 * root to bind. bind checks the two ids in order and throws NullPointerException naming the first
 * one absent. The root must be a FrameLayout.
 */
package com.example.iptvdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvdemo.R;

public final class ActivitySearchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout searchFragmentContainer;

  @NonNull
  public final EditText topSearchEditText;

  private ActivitySearchBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout searchFragmentContainer, @NonNull EditText topSearchEditText) {
    this.rootView = rootView;
    this.searchFragmentContainer = searchFragmentContainer;
    this.topSearchEditText = topSearchEditText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, so the result is the layout's own root rather than the
    // parent; the parent, if given, only shapes the LayoutParams.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // Each missing view leaves the block with its id, which names it in the exception below.
    int id;
    missingId: {
      id = R.id.search_fragment_container;
      FrameLayout searchFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchFragmentContainer == null) {
        break missingId;
      }

      id = R.id.topSearchEditText;
      EditText topSearchEditText = ViewBindings.findChildViewById(rootView, id);
      if (topSearchEditText == null) {
        break missingId;
      }

      return new ActivitySearchBinding((FrameLayout) rootView, searchFragmentContainer,
          topSearchEditText);
    }
    // Reached only through a break, with id still holding the first missing view, e.g.
    // search_fragment_container when both are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
