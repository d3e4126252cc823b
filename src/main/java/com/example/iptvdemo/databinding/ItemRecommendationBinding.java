/*
 * Binds one item_recommendation tile: a LinearLayout root with a poster ImageView and a title
 * TextView. inflate builds the tile and calls bind. bind finds the poster and then the title by ID
 * and throws naming the first one missing. A caller can then set the image and text directly
 * through the two fields.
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

public final class ItemRecommendationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView recommendationPoster;

  @NonNull
  public final TextView recommendationTitle;

  private ItemRecommendationBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView recommendationPoster, @NonNull TextView recommendationTitle) {
    this.rootView = rootView;
    this.recommendationPoster = recommendationPoster;
    this.recommendationTitle = recommendationTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecommendationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecommendationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tile root, not the parent, is returned because inflation does not attach. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.item_recommendation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendationBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first missing ID is reported.
    int id;
    // The poster is searched for first. If it is missing, the title is never looked up and the
    // message names recommendation_poster even when both are absent.
    missingId: {
      id = R.id.recommendation_poster;
      ImageView recommendationPoster = ViewBindings.findChildViewById(rootView, id);
      if (recommendationPoster == null) {
        break missingId;
      }

      id = R.id.recommendation_title;
      TextView recommendationTitle = ViewBindings.findChildViewById(rootView, id);
      if (recommendationTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ItemRecommendationBinding((LinearLayout) rootView, recommendationPoster,
          recommendationTitle);
    }
    // The resource name gives the failed ID in package:type/entry form, which makes the exception
    // point at the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
