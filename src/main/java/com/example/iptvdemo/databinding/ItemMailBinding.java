/*
 * Binds one item_mail entry: a LinearLayout root with five TextViews for content, expiry, sender,
 * sent time and title. The inflate overloads create the views and defer to bind. bind checks the
 * children one by one and fails on the first missing ID, so the constructor never receives a null.
 * Callers then fill the entry through the public fields.
 */
package com.example.iptvdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvdemo.R;

public final class ItemMailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvMailContent;

  @NonNull
  public final TextView tvMailExpiry;

  @NonNull
  public final TextView tvMailSender;

  @NonNull
  public final TextView tvMailSent;

  @NonNull
  public final TextView tvMailTitle;

  /**
   * The constructor only stores the six references. It is private, so bind is the one place that
   * creates instances, and it does so after every lookup has succeeded.
   */
  private ItemMailBinding(@NonNull LinearLayout rootView, @NonNull TextView tvMailContent,
      @NonNull TextView tvMailExpiry, @NonNull TextView tvMailSender, @NonNull TextView tvMailSent,
      @NonNull TextView tvMailTitle) {
    this.rootView = rootView;
    this.tvMailContent = tvMailContent;
    this.tvMailExpiry = tvMailExpiry;
    this.tvMailSender = tvMailSender;
    this.tvMailSent = tvMailSent;
    this.tvMailTitle = tvMailTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so the entry root comes back instead of the parent. attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.item_mail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMailBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first missing ID is reported.
    int id;
    // The IDs are checked in the order content, expiry, sender, sent, title, which need not match
    // their order in the layout. If both sender and title are missing, the message names
    // tv_mail_sender, because lookup stops there.
    missingId: {
      id = R.id.tv_mail_content;
      TextView tvMailContent = ViewBindings.findChildViewById(rootView, id);
      if (tvMailContent == null) {
        break missingId;
      }

      id = R.id.tv_mail_expiry;
      TextView tvMailExpiry = ViewBindings.findChildViewById(rootView, id);
      if (tvMailExpiry == null) {
        break missingId;
      }

      id = R.id.tv_mail_sender;
      TextView tvMailSender = ViewBindings.findChildViewById(rootView, id);
      if (tvMailSender == null) {
        break missingId;
      }

      id = R.id.tv_mail_sent;
      TextView tvMailSent = ViewBindings.findChildViewById(rootView, id);
      if (tvMailSent == null) {
        break missingId;
      }

      // This is the final lookup. A match here means all five views were found and the return is
      // reached.
      id = R.id.tv_mail_title;
      TextView tvMailTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMailTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ItemMailBinding((LinearLayout) rootView, tvMailContent, tvMailExpiry, tvMailSender,
          tvMailSent, tvMailTitle);
    }
    // Gives the name of the ID held in id at the break, in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
