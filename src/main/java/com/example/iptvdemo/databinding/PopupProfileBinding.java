/*
 * Inflates or wraps the popup_profile layout and gives callers typed, non-null references to its
 * LinearLayout root and eleven required children: ten TextViews and one ImageView. Both inflate
 * overloads end in bind, which is the single place where children are resolved by ID. The private
 * constructor runs only after every lookup has succeeded, so a returned binding never holds a null
 * field. A layout that lacks any of these IDs makes bind throw instead of returning a partial
 * binding.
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

public final class PopupProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView debugEnable;

  @NonNull
  public final TextView popupChangePassword;

  @NonNull
  public final TextView popupClearCache;

  @NonNull
  public final TextView popupExpirydate;

  @NonNull
  public final TextView popupLogout;

  @NonNull
  public final TextView popupMobile;

  @NonNull
  public final TextView popupPlan;

  @NonNull
  public final ImageView popupProfileImage;

  @NonNull
  public final TextView popupProfileName;

  @NonNull
  public final TextView popupProfileStatus;

  @NonNull
  public final TextView popupUserId;

  /**
   * Private, so instances come only from bind once every view has been found; each argument maps
   * onto the public field of the same name.
   */
  private PopupProfileBinding(@NonNull LinearLayout rootView, @NonNull TextView debugEnable,
      @NonNull TextView popupChangePassword, @NonNull TextView popupClearCache,
      @NonNull TextView popupExpirydate, @NonNull TextView popupLogout,
      @NonNull TextView popupMobile, @NonNull TextView popupPlan,
      @NonNull ImageView popupProfileImage, @NonNull TextView popupProfileName,
      @NonNull TextView popupProfileStatus, @NonNull TextView popupUserId) {
    this.rootView = rootView;
    this.debugEnable = debugEnable;
    this.popupChangePassword = popupChangePassword;
    this.popupClearCache = popupClearCache;
    this.popupExpirydate = popupExpirydate;
    this.popupLogout = popupLogout;
    this.popupMobile = popupMobile;
    this.popupPlan = popupPlan;
    this.popupProfileImage = popupProfileImage;
    this.popupProfileName = popupProfileName;
    this.popupProfileStatus = popupProfileStatus;
    this.popupUserId = popupUserId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the root take layout params generated by parent without being
    // attached; attaching is done explicitly below, and with attachToParent true parent must be
    // non-null because addView is called on it directly.
    View root = inflater.inflate(R.layout.popup_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupProfileBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its ID.
    int id;
    // Any failed lookup breaks out of this labeled block, skipping the return and reaching the
    // throw; id still holds the last ID tried, which is the one that was not found. Lookups run in
    // a fixed order, so if popup_logout and popup_plan are both absent, only popup_logout is
    // reported because it is checked first.
    missingId: {
      id = R.id.debug_enable;
      TextView debugEnable = ViewBindings.findChildViewById(rootView, id);
      if (debugEnable == null) {
        break missingId;
      }

      id = R.id.popup_change_password;
      TextView popupChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (popupChangePassword == null) {
        break missingId;
      }

      id = R.id.popup_clear_cache;
      TextView popupClearCache = ViewBindings.findChildViewById(rootView, id);
      if (popupClearCache == null) {
        break missingId;
      }

      id = R.id.popup_expirydate;
      TextView popupExpirydate = ViewBindings.findChildViewById(rootView, id);
      if (popupExpirydate == null) {
        break missingId;
      }

      id = R.id.popup_logout;
      TextView popupLogout = ViewBindings.findChildViewById(rootView, id);
      if (popupLogout == null) {
        break missingId;
      }

      id = R.id.popup_mobile;
      TextView popupMobile = ViewBindings.findChildViewById(rootView, id);
      if (popupMobile == null) {
        break missingId;
      }

      id = R.id.popup_plan;
      TextView popupPlan = ViewBindings.findChildViewById(rootView, id);
      if (popupPlan == null) {
        break missingId;
      }

      id = R.id.popup_profile_image;
      ImageView popupProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (popupProfileImage == null) {
        break missingId;
      }

      id = R.id.popup_profile_name;
      TextView popupProfileName = ViewBindings.findChildViewById(rootView, id);
      if (popupProfileName == null) {
        break missingId;
      }

      id = R.id.popup_profile_status;
      TextView popupProfileStatus = ViewBindings.findChildViewById(rootView, id);
      if (popupProfileStatus == null) {
        break missingId;
      }

      id = R.id.popup_user_id;
      TextView popupUserId = ViewBindings.findChildViewById(rootView, id);
      if (popupUserId == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a LinearLayout; any other root type fails
      // here with ClassCastException rather than with the missing-view message.
      return new PopupProfileBinding((LinearLayout) rootView, debugEnable, popupChangePassword,
          popupClearCache, popupExpirydate, popupLogout, popupMobile, popupPlan, popupProfileImage,
          popupProfileName, popupProfileStatus, popupUserId);
    }
    // getResourceName returns the full package:type/entry form, for example
    // com.example.iptvdemo:id/popup_mobile when that child is absent, so the message names the
    // exact layout ID; this local can share the label's name because Java keeps labels in a
    // separate namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
