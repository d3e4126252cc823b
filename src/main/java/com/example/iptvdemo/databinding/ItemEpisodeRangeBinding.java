/*
 * Wraps an item_episode_range layout whose root is the Button itself, so no child lookup is
 * needed. inflate builds the view and bind casts it, which leaves rootView and rangeButton
 * pointing at the same Button object.
 */
package com.example.iptvdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.iptvdemo.R;

public final class ItemEpisodeRangeBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  @NonNull
  public final Button rangeButton;

  private ItemEpisodeRangeBinding(@NonNull Button rootView, @NonNull Button rangeButton) {
    this.rootView = rootView;
    this.rangeButton = rangeButton;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEpisodeRangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEpisodeRangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so that the Button, not the parent, is returned. If
    // attachToParent is true, addView then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_episode_range, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEpisodeRangeBinding bind(@NonNull View rootView) {
    // The @NonNull annotation does not stop a null at run time, so this check throws with the
    // parameter's name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the given view is not a Button.
    Button rangeButton = (Button) rootView;

    return new ItemEpisodeRangeBinding((Button) rootView, rangeButton);
  }
}
