/*
 * Binds the popup_notifications layout: a RelativeLayout root with a mark-all-as-read Button, a
 * RecyclerView for notifications and a title TextView. inflate creates the view tree detached,
 * adds it to parent when asked, then calls bind. bind resolves the three children in order and
 * throws on the first one missing, so a returned instance never holds a null field.
 */
package com.example.iptvdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvdemo.R;

public final class PopupNotificationsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button markAllAsRead;

  /**
   * Needs an adapter and layout manager from the caller before it shows any rows.
   */
  @NonNull
  public final RecyclerView notificationList;

  @NonNull
  public final TextView notificationTitle;

  private PopupNotificationsBinding(@NonNull RelativeLayout rootView,
      @NonNull Button markAllAsRead, @NonNull RecyclerView notificationList,
      @NonNull TextView notificationTitle) {
    this.rootView = rootView;
    this.markAllAsRead = markAllAsRead;
    this.notificationList = notificationList;
    this.notificationTitle = notificationTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; a true flag with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.popup_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupNotificationsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.mark_all_as_read;
      Button markAllAsRead = ViewBindings.findChildViewById(rootView, id);
      if (markAllAsRead == null) {
        break missingId;
      }

      id = R.id.notification_list;
      RecyclerView notificationList = ViewBindings.findChildViewById(rootView, id);
      if (notificationList == null) {
        break missingId;
      }

      id = R.id.notification_title;
      TextView notificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationTitle == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, otherwise ClassCastException.
      return new PopupNotificationsBinding((RelativeLayout) rootView, markAllAsRead,
          notificationList, notificationTitle);
    }
    // If only notification_title is absent, the first two lookups succeed and the message names
    // notification_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
