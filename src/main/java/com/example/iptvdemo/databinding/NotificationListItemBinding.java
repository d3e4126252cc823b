/*
 * Holds typed references to the notification_list_item layout: a LinearLayout root with a dot and
 * a line indicator, plus title, message and time text. inflate always creates the view tree
 * detached and adds it to parent only when asked, then calls bind. bind checks five ids in turn
 * and returns an instance only when all of them are found.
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

public final class NotificationListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both indicator fields are plain View, so only generic View operations such as visibility or
   * background apply to them without a cast.
   */
  @NonNull
  public final View itemIndicatorDot;

  @NonNull
  public final View itemIndicatorLine;

  @NonNull
  public final TextView itemMessage;

  @NonNull
  public final TextView itemTime;

  @NonNull
  public final TextView itemTitle;

  private NotificationListItemBinding(@NonNull LinearLayout rootView,
      @NonNull View itemIndicatorDot, @NonNull View itemIndicatorLine,
      @NonNull TextView itemMessage, @NonNull TextView itemTime, @NonNull TextView itemTitle) {
    this.rootView = rootView;
    this.itemIndicatorDot = itemIndicatorDot;
    this.itemIndicatorLine = itemIndicatorLine;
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
  public static NotificationListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching happens solely through the addView
    // below, which throws NullPointerException if the flag is true and parent is null.
    View root = inflater.inflate(R.layout.notification_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationListItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.item_indicator_dot;
      View itemIndicatorDot = ViewBindings.findChildViewById(rootView, id);
      if (itemIndicatorDot == null) {
        break missingId;
      }

      id = R.id.item_indicator_line;
      View itemIndicatorLine = ViewBindings.findChildViewById(rootView, id);
      if (itemIndicatorLine == null) {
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

      // Two View and three TextView arguments: a swap within either group compiles, so the order
      // must stay exactly the constructor's.
      return new NotificationListItemBinding((LinearLayout) rootView, itemIndicatorDot,
          itemIndicatorLine, itemMessage, itemTime, itemTitle);
    }
    // For a layout with both indicators but no item_message, the lookup order leaves id at
    // R.id.item_message and that name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
