/*
 * Inflates or wraps the search_item_poster layout and exposes its LinearLayout root together with
 * the required item_poster image and item_title text. Callers either inflate, which ends in bind,
 * or call bind on a view they already hold. Either way the binding is built only after both
 * children have been found, and otherwise bind throws with the resource name of the missing one.
 */
package com.example.iptvdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvdemo.R;

public final class SearchItemPosterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemPoster;

  @NonNull
  public final TextView itemTitle;

  private SearchItemPosterBinding(@NonNull LinearLayout rootView, @NonNull ImageView itemPoster,
      @NonNull TextView itemTitle) {
    this.rootView = rootView;
    this.itemPoster = itemPoster;
    this.itemTitle = itemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchItemPosterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchItemPosterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so parent only supplies layout params; attachToParent true requires a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.search_item_poster, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchItemPosterBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its ID.
    int id;
    // item_poster is checked before item_title, so a layout that lacks both reports item_poster.
    missingId: {
      id = R.id.item_poster;
      ImageView itemPoster = ViewBindings.findChildViewById(rootView, id);
      if (itemPoster == null) {
        break missingId;
      }

      id = R.id.item_title;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      // Casting the root assumes a LinearLayout root element; any other type throws
      // ClassCastException instead of the missing-view message.
      return new SearchItemPosterBinding((LinearLayout) rootView, itemPoster, itemTitle);
    }
    // The message carries the full resource name, such as com.example.iptvdemo:id/item_title,
    // instead of the raw integer ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
