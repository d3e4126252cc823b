/*
 * Wraps the notification_items_container layout, a LinearLayout root holding an indicator view and
 * title, message and time text views, as final non-null fields. The inflate overloads build the
 * tree and hand its root to bind, which resolves each child by id in a fixed order and throws on
 * the first one absent.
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

public final class NotificationItemsContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed only as View, so callers get generic View methods such as visibility or background on
   * it, nothing widget-specific.
   */
  @NonNull
  public final View itemIndicator;

  @NonNull
  public final TextView itemMessage;

  @NonNull
  public final TextView itemTime;

  @NonNull
  public final TextView itemTitle;

  private NotificationItemsContainerBinding(@NonNull LinearLayout rootView,
      @NonNull View itemIndicator, @NonNull TextView itemMessage, @NonNull TextView itemTime,
      @NonNull TextView itemTitle) {
    this.rootView = rootView;
    this.itemIndicator = itemIndicator;
    this.itemMessage = itemMessage;
    this.itemTime = itemTime;
    this.itemTitle = itemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationItemsContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationItemsContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached, so the binding is built the same way whether or not it is
    // attached; a true flag with a null parent fails at addView with NullPointerException.
    View root = inflater.inflate(R.layout.notification_items_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationItemsContainerBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.item_indicator;
      View itemIndicator = ViewBindings.findChildViewById(rootView, id);
      if (itemIndicator == null) {
        break missingId;
      }

      id = R.id.item_message;
      TextView itemMessage = ViewBindings.findChildViewById(rootView, id);
      if (itemMessage == null) {
        break missingId;
      }

      id = R.id.item_time;
      TextView itemTime = ViewBindings.findChildViewById(rootView, id);
      if (itemTime == null) {
        break missingId;
      }

      id = R.id.item_title;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root. Three TextView arguments share a type, so their order
      // must match the constructor's or text lands in the wrong view.
      return new NotificationItemsContainerBinding((LinearLayout) rootView, itemIndicator,
          itemMessage, itemTime, itemTitle);
    }
    // id holds whichever lookup failed: if item_indicator and item_message are found but item_time
    // is not, the message names item_time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
