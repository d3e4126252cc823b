/*
 * Binds the color swatch item layout, a FrameLayout root containing a CardView swatch and an
 * ImageView selection indicator. inflate creates the layout and passes its root to bind. bind
 * finds both children by ID, then either returns a binding holding them or throws naming the
 * missing one. A caller can use both the swatch card and the indicator image directly from the
 * returned binding without null checks.
 */
package com.example.iptvdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvdemo.R;

public final class ItemColorSwatchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView colorSwatch;

  @NonNull
  public final ImageView selectedIndicator;

  private ItemColorSwatchBinding(@NonNull FrameLayout rootView, @NonNull CardView colorSwatch,
      @NonNull ImageView selectedIndicator) {
    this.rootView = rootView;
    this.colorSwatch = colorSwatch;
    this.selectedIndicator = selectedIndicator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemColorSwatchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemColorSwatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that root is the swatch layout's own root. A requested attach is
    // done below and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_color_swatch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemColorSwatchBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so the exception below can name the missing view.
    int id;
    missingId: {
      id = R.id.colorSwatch;
      // The swatch card is a child found by ID, not the root. A view with this ID that is not a
      // CardView throws ClassCastException on this assignment.
      CardView colorSwatch = ViewBindings.findChildViewById(rootView, id);
      if (colorSwatch == null) {
        break missingId;
      }

      id = R.id.selectedIndicator;
      // Checked after colorSwatch. If both are absent, only colorSwatch is named in the exception.
      ImageView selectedIndicator = ViewBindings.findChildViewById(rootView, id);
      if (selectedIndicator == null) {
        break missingId;
      }

      // Reached only when both children exist. A root other than a FrameLayout fails the cast here
      // with ClassCastException.
      return new ItemColorSwatchBinding((FrameLayout) rootView, colorSwatch, selectedIndicator);
    }
    // id still holds the ID whose lookup returned null, and its full resource name becomes part of
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
