/*
 * Binds the activity_details layout, whose only bound view is the root itself: detailsFragment and
 * the root are the same FrameLayout object, so getRoot() and detailsFragment refer to one view.
 */
package com.example.iptvdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.iptvdemo.R;

public final class ActivityDetailsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout detailsFragment;

  private ActivityDetailsBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout detailsFragment) {
    this.rootView = rootView;
    this.detailsFragment = detailsFragment;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDetailsBinding bind(@NonNull View rootView) {
    // There are no child lookups here that could fail, so the only checks are this explicit null
    // guard and the FrameLayout cast below, which throws ClassCastException for a root of another
    // type.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FrameLayout detailsFragment = (FrameLayout) rootView;

    // Both constructor arguments are the same object; the cast is repeated, not a second view.
    return new ActivityDetailsBinding((FrameLayout) rootView, detailsFragment);
  }
}
