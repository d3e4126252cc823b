/*
 * Binds one item_subscription_plan card: a ConstraintLayout root with five TextViews and a
 * LinearLayout. The TextViews hold the plan name, type, price, period and current-plan chip, and
 * the LinearLayout is for features. inflate builds the card and defers to bind. bind resolves the
 * six IDs in a fixed order and throws on the first missing one, so the card object always has
 * every field filled. Unlike the other rows, these IDs are written in camelCase exactly like their
 * fields.
 */
package com.example.iptvdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvdemo.R;

public final class ItemSubscriptionPlanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView currentPlanChip;

  /**
   * This is a container, not text, so callers can add feature views to it or read its children.
   */
  @NonNull
  public final LinearLayout featuresLayout;

  @NonNull
  public final TextView periodTextView;

  @NonNull
  public final TextView priceTextView;

  @NonNull
  public final TextView productNameTextView;

  @NonNull
  public final TextView productTypeTextView;

  /**
   * The constructor only stores the seven references. It is private, so bind is the only place
   * that builds the object, and every lookup has already been checked by then.
   */
  private ItemSubscriptionPlanBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView currentPlanChip, @NonNull LinearLayout featuresLayout,
      @NonNull TextView periodTextView, @NonNull TextView priceTextView,
      @NonNull TextView productNameTextView, @NonNull TextView productTypeTextView) {
    this.rootView = rootView;
    this.currentPlanChip = currentPlanChip;
    this.featuresLayout = featuresLayout;
    this.periodTextView = periodTextView;
    this.priceTextView = priceTextView;
    this.productNameTextView = productNameTextView;
    this.productTypeTextView = productTypeTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSubscriptionPlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSubscriptionPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the card root is returned. A true attachToParent requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_subscription_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSubscriptionPlanBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first missing ID is reported.
    int id;
    // The lookups run as currentPlanChip, featuresLayout, periodTextView, priceTextView,
    // productNameTextView, productTypeTextView. If both featuresLayout and priceTextView are
    // missing, only featuresLayout is reported.
    missingId: {
      id = R.id.currentPlanChip;
      TextView currentPlanChip = ViewBindings.findChildViewById(rootView, id);
      if (currentPlanChip == null) {
        break missingId;
      }

      id = R.id.featuresLayout;
      // The assignment fixes the type. A view with this ID that is not a LinearLayout throws
      // ClassCastException here instead of taking the missing-ID path.
      LinearLayout featuresLayout = ViewBindings.findChildViewById(rootView, id);
      if (featuresLayout == null) {
        break missingId;
      }

      id = R.id.periodTextView;
      TextView periodTextView = ViewBindings.findChildViewById(rootView, id);
      if (periodTextView == null) {
        break missingId;
      }

      id = R.id.priceTextView;
      TextView priceTextView = ViewBindings.findChildViewById(rootView, id);
      if (priceTextView == null) {
        break missingId;
      }

      id = R.id.productNameTextView;
      TextView productNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (productNameTextView == null) {
        break missingId;
      }

      id = R.id.productTypeTextView;
      TextView productTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (productTypeTextView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemSubscriptionPlanBinding((ConstraintLayout) rootView, currentPlanChip,
          featuresLayout, periodTextView, priceTextView, productNameTextView, productTypeTextView);
    }
    // Resolves the ID left in id at the break into its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
