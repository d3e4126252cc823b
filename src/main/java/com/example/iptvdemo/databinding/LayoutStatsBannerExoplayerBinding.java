/*
 * Wraps the layout_stats_banner_exoplayer layout, a ScrollView root with four TextViews, in typed
 * fields; it has the same fields as LayoutStatsBannerBinding plus dnsStatus. inflate passes the
 * tree to bind, which checks debug_overlay_text, dns_status, server_status and tvStats in that
 * order and throws on the first one absent. statsBanner and getRoot return the same ScrollView.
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

public final class LayoutStatsBannerExoplayerBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView debugOverlayText;

  @NonNull
  public final TextView dnsStatus;

  @NonNull
  public final TextView serverStatus;

  @NonNull
  public final ScrollView statsBanner;

  @NonNull
  public final TextView tvStats;

  private LayoutStatsBannerExoplayerBinding(@NonNull ScrollView rootView,
      @NonNull TextView debugOverlayText, @NonNull TextView dnsStatus,
      @NonNull TextView serverStatus, @NonNull ScrollView statsBanner, @NonNull TextView tvStats) {
    this.rootView = rootView;
    this.debugOverlayText = debugOverlayText;
    this.dnsStatus = dnsStatus;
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
  public static LayoutStatsBannerExoplayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutStatsBannerExoplayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to addView below, so the returned view stays the ScrollView that bind
    // expects.
    View root = inflater.inflate(R.layout.layout_stats_banner_exoplayer, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent; otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutStatsBannerExoplayerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported.
    int id;
    missingId: {
      id = R.id.debug_overlay_text;
      TextView debugOverlayText = ViewBindings.findChildViewById(rootView, id);
      if (debugOverlayText == null) {
        break missingId;
      }

      // This check runs between debug_overlay_text and server_status, so with both dns_status and
      // server_status absent the error names dns_status.
      id = R.id.dns_status;
      TextView dnsStatus = ViewBindings.findChildViewById(rootView, id);
      if (dnsStatus == null) {
        break missingId;
      }

      id = R.id.server_status;
      TextView serverStatus = ViewBindings.findChildViewById(rootView, id);
      if (serverStatus == null) {
        break missingId;
      }

      // No lookup happens here; a root of another type throws ClassCastException once the first
      // three text views have been found.
      ScrollView statsBanner = (ScrollView) rootView;

      id = R.id.tvStats;
      TextView tvStats = ViewBindings.findChildViewById(rootView, id);
      if (tvStats == null) {
        break missingId;
      }

      return new LayoutStatsBannerExoplayerBinding((ScrollView) rootView, debugOverlayText,
          dnsStatus, serverStatus, statsBanner, tvStats);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
