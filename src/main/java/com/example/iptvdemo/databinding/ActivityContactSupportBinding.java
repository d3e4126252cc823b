/*
 * Binds the activity_contact_support layout, a ConstraintLayout holding a card, a guideline, a
 * separator and many text views, to one typed public field per view with an ID. bind resolves
 * fourteen child IDs in the order they are declared and calls the private constructor only once
 * all of them are found, so every public field is non-null on any instance it returns. Both
 * inflate overloads funnel into bind. A layout edit that drops or renames one of these IDs
 * therefore surfaces as a NullPointerException on the first call, not later where the field is
 * used.
 */
package com.example.iptvdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvdemo.R;

public final class ActivityContactSupportBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is final and is assigned once in the constructor, from the lookup under the
   * ID of the same name in bind.
   */
  @NonNull
  public final TextView contactLcoAddress;

  @NonNull
  public final TextView contactLcoEmail;

  @NonNull
  public final TextView contactLcoName;

  @NonNull
  public final TextView contactLcoNumber;

  @NonNull
  public final TextView contactLcoNumberValue;

  @NonNull
  public final CardView detailsCard;

  /**
   * A Guideline only positions other views within the ConstraintLayout, yet it is still a required
   * lookup, so removing it from the layout breaks bind just as removing a visible view would.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView labelLcoAddress;

  @NonNull
  public final TextView labelLcoContact;

  @NonNull
  public final TextView labelLcoEmail;

  @NonNull
  public final TextView labelLcoName;

  @NonNull
  public final TextView labelLcoNumber;

  /**
   * Typed as plain View, so bind accepts any widget class under this ID, and callers get only the
   * methods of View.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final TextView titleContactSupport;

  private ActivityContactSupportBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView contactLcoAddress, @NonNull TextView contactLcoEmail,
      @NonNull TextView contactLcoName, @NonNull TextView contactLcoNumber,
      @NonNull TextView contactLcoNumberValue, @NonNull CardView detailsCard,
      @NonNull Guideline guideline, @NonNull TextView labelLcoAddress,
      @NonNull TextView labelLcoContact, @NonNull TextView labelLcoEmail,
      @NonNull TextView labelLcoName, @NonNull TextView labelLcoNumber, @NonNull View separator,
      @NonNull TextView titleContactSupport) {
    this.rootView = rootView;
    this.contactLcoAddress = contactLcoAddress;
    this.contactLcoEmail = contactLcoEmail;
    this.contactLcoName = contactLcoName;
    this.contactLcoNumber = contactLcoNumber;
    this.contactLcoNumberValue = contactLcoNumberValue;
    this.detailsCard = detailsCard;
    this.guideline = guideline;
    this.labelLcoAddress = labelLcoAddress;
    this.labelLcoContact = labelLcoContact;
    this.labelLcoEmail = labelLcoEmail;
    this.labelLcoName = labelLcoName;
    this.labelLcoNumber = labelLcoNumber;
    this.separator = separator;
    this.titleContactSupport = titleContactSupport;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactSupportBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with a null parent and no attachment; the caller adds
    // getRoot() to the screen.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactSupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the parent supplies only layout parameters; attachment
    // happens through addView when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_contact_support, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactSupportBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing and reports its ID.
    int id;
    missingId: {
      // The first lookup. This order decides which ID is named when several are missing. For
      // example, with both contactLcoEmail and separator absent, the message names contactLcoEmail
      // because the block exits at its check.
      id = R.id.contactLcoAddress;
      TextView contactLcoAddress = ViewBindings.findChildViewById(rootView, id);
      if (contactLcoAddress == null) {
        break missingId;
      }

      id = R.id.contactLcoEmail;
      TextView contactLcoEmail = ViewBindings.findChildViewById(rootView, id);
      if (contactLcoEmail == null) {
        break missingId;
      }

      id = R.id.contactLcoName;
      TextView contactLcoName = ViewBindings.findChildViewById(rootView, id);
      if (contactLcoName == null) {
        break missingId;
      }

      id = R.id.contactLcoNumber;
      TextView contactLcoNumber = ViewBindings.findChildViewById(rootView, id);
      if (contactLcoNumber == null) {
        break missingId;
      }

      id = R.id.contactLcoNumberValue;
      TextView contactLcoNumberValue = ViewBindings.findChildViewById(rootView, id);
      if (contactLcoNumberValue == null) {
        break missingId;
      }

      id = R.id.detailsCard;
      CardView detailsCard = ViewBindings.findChildViewById(rootView, id);
      if (detailsCard == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.labelLcoAddress;
      TextView labelLcoAddress = ViewBindings.findChildViewById(rootView, id);
      if (labelLcoAddress == null) {
        break missingId;
      }

      id = R.id.labelLcoContact;
      TextView labelLcoContact = ViewBindings.findChildViewById(rootView, id);
      if (labelLcoContact == null) {
        break missingId;
      }

      id = R.id.labelLcoEmail;
      TextView labelLcoEmail = ViewBindings.findChildViewById(rootView, id);
      if (labelLcoEmail == null) {
        break missingId;
      }

      id = R.id.labelLcoName;
      TextView labelLcoName = ViewBindings.findChildViewById(rootView, id);
      if (labelLcoName == null) {
        break missingId;
      }

      id = R.id.labelLcoNumber;
      TextView labelLcoNumber = ViewBindings.findChildViewById(rootView, id);
      if (labelLcoNumber == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.titleContactSupport;
      TextView titleContactSupport = ViewBindings.findChildViewById(rootView, id);
      if (titleContactSupport == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded. The root itself is cast to
      // ConstraintLayout, so a layout whose top element has another type throws ClassCastException
      // here instead of the missing-view error.
      return new ActivityContactSupportBinding((ConstraintLayout) rootView, contactLcoAddress,
          contactLcoEmail, contactLcoName, contactLcoNumber, contactLcoNumberValue, detailsCard,
          guideline, labelLcoAddress, labelLcoContact, labelLcoEmail, labelLcoName, labelLcoNumber,
          separator, titleContactSupport);
    }
    // id still holds the last ID assigned before the break, which is the missing one;
    // getResourceName turns it into the readable resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
