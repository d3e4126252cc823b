/*
 * Binds the activitys_contact_supports layout, whose root is a LinearLayout, to typed references
 * for four LinearLayout and four TextView children. inflate inflates the layout and hands its root
 * to bind. bind looks up each ID under the root in order, throws on the first one that is absent,
 * and constructs the binding only when all are found.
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

/**
 * Follows the same immutable pattern as the user-details binding: a private constructor, final
 * fields, and creation only through inflate or bind.
 */
public final class ActivitysContactSupportsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout addressContainer;

  @NonNull
  public final LinearLayout callContainer;

  @NonNull
  public final LinearLayout emailContainer;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvPhoneNumber;

  @NonNull
  public final TextView tvWhatsapp;

  @NonNull
  public final LinearLayout whatsappContainer;

  private ActivitysContactSupportsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout addressContainer, @NonNull LinearLayout callContainer,
      @NonNull LinearLayout emailContainer, @NonNull TextView tvAddress, @NonNull TextView tvEmail,
      @NonNull TextView tvPhoneNumber, @NonNull TextView tvWhatsapp,
      @NonNull LinearLayout whatsappContainer) {
    this.rootView = rootView;
    this.addressContainer = addressContainer;
    this.callContainer = callContainer;
    this.emailContainer = emailContainer;
    this.tvAddress = tvAddress;
    this.tvEmail = tvEmail;
    this.tvPhoneNumber = tvPhoneNumber;
    this.tvWhatsapp = tvWhatsapp;
    this.whatsappContainer = whatsappContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitysContactSupportsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated detached, even when attaching, so that bind receives the layout
   * root rather than parent. attachToParent set to true requires a non-null parent, since addView
   * is called on it.
   */
  @NonNull
  public static ActivitysContactSupportsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activitys_contact_supports, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first ID not found under rootView, and
   * ClassCastException at the final cast if rootView is not a LinearLayout. No field besides the
   * one behind getRoot refers to the root.
   */
  @NonNull
  public static ActivitysContactSupportsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every failed lookup leaves this block with id holding the ID that failed. For example, a
    // layout missing tvEmail exits right after the tvAddress check and reports tvEmail's resource
    // name.
    missingId: {
      id = R.id.addressContainer;
      LinearLayout addressContainer = ViewBindings.findChildViewById(rootView, id);
      if (addressContainer == null) {
        break missingId;
      }

      id = R.id.callContainer;
      LinearLayout callContainer = ViewBindings.findChildViewById(rootView, id);
      if (callContainer == null) {
        break missingId;
      }

      id = R.id.emailContainer;
      LinearLayout emailContainer = ViewBindings.findChildViewById(rootView, id);
      if (emailContainer == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvEmail;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tvPhoneNumber;
      TextView tvPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNumber == null) {
        break missingId;
      }

      id = R.id.tvWhatsapp;
      TextView tvWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (tvWhatsapp == null) {
        break missingId;
      }

      id = R.id.whatsappContainer;
      LinearLayout whatsappContainer = ViewBindings.findChildViewById(rootView, id);
      if (whatsappContainer == null) {
        break missingId;
      }

      // The root is cast only here, after all eight lookups have succeeded.
      return new ActivitysContactSupportsBinding((LinearLayout) rootView, addressContainer,
          callContainer, emailContainer, tvAddress, tvEmail, tvPhoneNumber, tvWhatsapp,
          whatsappContainer);
    }
    // Converts the failing numeric ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
