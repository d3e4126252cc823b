/*
 * Wraps the layout_stats_banner layout, a ScrollView root with three TextViews, in typed fields.
 * inflate hands the new tree to bind, which finds debug_overlay_text, server_status and tvStats by
 * ID and throws on the first one absent. statsBanner is the root itself rather than a looked-up
 * child.
 */
package com.example.iptvdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvdemo.R;

public final class LayoutStatsBannerBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView debugOverlayText;

  @NonNull
  public final TextView serverStatus;

  /**
   * Refers to the same ScrollView as rootView, so changes made through either affect one view.
   */
  @NonNull
  public final ScrollView statsBanner;

  @NonNull
  public final TextView tvStats;

  private LayoutStatsBannerBinding(@NonNull ScrollView rootView,
      @NonNull TextView debugOverlayText, @NonNull TextView serverStatus,
      @NonNull ScrollView statsBanner, @NonNull TextView tvStats) {
    this.rootView = rootView;
    this.debugOverlayText = debugOverlayText;
    this.serverStatus = serverStatus;
    this.statsBanner = statsBanner;
    this.tvStats = tvStats;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutStatsBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutStatsBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, the return value stays the ScrollView root that bind casts;
    // attaching is left to addView below.
    View root = inflater.inflate(R.layout.layout_stats_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutStatsBannerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported.
    int id;
    missingId: {
      id = R.id.debug_overlay_text;
      TextView debugOverlayText = ViewBindings.findChildViewById(rootView, id);
      if (debugOverlayText == null) {
        break missingId;
      }

      id = R.id.server_status;
      TextView serverStatus = ViewBindings.findChildViewById(rootView, id);
      if (serverStatus == null) {
        break missingId;
      }

      // The cast sits between lookups: a non-ScrollView root with both text views present throws
      // ClassCastException here, but one missing debug_overlay_text reports the missing ID
      // instead.
      ScrollView statsBanner = (ScrollView) rootView;

      id = R.id.tvStats;
      TextView tvStats = ViewBindings.findChildViewById(rootView, id);
      if (tvStats == null) {
        break missingId;
      }

      return new LayoutStatsBannerBinding((ScrollView) rootView, debugOverlayText, serverStatus,
          statsBanner, tvStats);
    }
    // Only a break reaches this point, so id names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
