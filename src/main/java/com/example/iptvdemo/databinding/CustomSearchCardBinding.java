/*
 * Binds the custom_search_card layout, a FrameLayout root with a content text, a main image and a
 * title text. Inflating with either overload ends in bind. bind finds the three children in order
 * and builds the object only when all of them exist.
 */
package com.example.iptvdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvdemo.R;

public final class CustomSearchCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Looked up first, by content_text, so an absence here is reported before the other two are
   * searched.
   */
  @NonNull
  public final TextView contentText;

  @NonNull
  public final ImageView mainImage;

  @NonNull
  public final TextView titleText;

  private CustomSearchCardBinding(@NonNull FrameLayout rootView, @NonNull TextView contentText,
      @NonNull ImageView mainImage, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.contentText = contentText;
    this.mainImage = mainImage;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomSearchCardBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomSearchCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the new view detached even when parent is given; attaching is done
    // explicitly below and needs a non-null parent.
    View root = inflater.inflate(R.layout.custom_search_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomSearchCardBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // A null result breaks out with id left on the failing lookup. For example, if main_image is
    // missing, content_text was found and title_text is never looked up.
    missingId: {
      id = R.id.content_text;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.main_image;
      ImageView mainImage = ViewBindings.findChildViewById(rootView, id);
      if (mainImage == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed. The cast assumes the layout root is a
      // FrameLayout.
      return new CustomSearchCardBinding((FrameLayout) rootView, contentText, mainImage, titleText);
    }
    // Converts the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
