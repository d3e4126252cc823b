/*
 * Wraps the layout_mail_banner layout, a FrameLayout root with a list RecyclerView, a popup
 * LinearLayout and a header TextView, in typed fields. inflate passes the new tree to bind, which
 * checks the three children by ID and throws on the first one absent. The mailBannerOverlay field
 * is the root itself, so it and getRoot return the same view.
 */
package com.example.iptvdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvdemo.R;

public final class LayoutMailBannerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView; it gets no lookup of its own and so never causes a missing-ID error.
   */
  @NonNull
  public final FrameLayout mailBannerOverlay;

  @NonNull
  public final RecyclerView mailListRecycler;

  @NonNull
  public final LinearLayout mailPopupContainer;

  @NonNull
  public final TextView tvMailHeader;

  private LayoutMailBannerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout mailBannerOverlay, @NonNull RecyclerView mailListRecycler,
      @NonNull LinearLayout mailPopupContainer, @NonNull TextView tvMailHeader) {
    this.rootView = rootView;
    this.mailBannerOverlay = mailBannerOverlay;
    this.mailListRecycler = mailListRecycler;
    this.mailPopupContainer = mailPopupContainer;
    this.tvMailHeader = tvMailHeader;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMailBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMailBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, inflate returns the banner root itself, which bind requires;
    // true would return the parent instead.
    View root = inflater.inflate(R.layout.layout_mail_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMailBannerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a FrameLayout throws
      // ClassCastException before any missing child is reported.
      FrameLayout mailBannerOverlay = (FrameLayout) rootView;

      id = R.id.mail_list_recycler;
      RecyclerView mailListRecycler = ViewBindings.findChildViewById(rootView, id);
      if (mailListRecycler == null) {
        break missingId;
      }

      id = R.id.mail_popup_container;
      LinearLayout mailPopupContainer = ViewBindings.findChildViewById(rootView, id);
      if (mailPopupContainer == null) {
        break missingId;
      }

      id = R.id.tv_mail_header;
      TextView tvMailHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvMailHeader == null) {
        break missingId;
      }

      return new LayoutMailBannerBinding((FrameLayout) rootView, mailBannerOverlay,
          mailListRecycler, mailPopupContainer, tvMailHeader);
    }
    // id still holds the last ID tried, for example mail_popup_container when the recycler was
    // found but the container was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
