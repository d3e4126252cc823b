/*
 * Binds popup_menu_item, whose root is itself the TextView, so bind does no child lookups and just
 * wraps the root.
 */
package com.example.iptvdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.iptvdemo.R;

public final class PopupMenuItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Refers to the same TextView object as rootView, so setting text through either changes the one
   * view.
   */
  @NonNull
  public final TextView menuItemTitle;

  private PopupMenuItemBinding(@NonNull TextView rootView, @NonNull TextView menuItemTitle) {
    this.rootView = rootView;
    this.menuItemTitle = menuItemTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupMenuItemBinding bind(@NonNull View rootView) {
    // The check runs even though the parameter is annotated non-null, because the annotation is
    // not enforced at run time; a null root fails here, naming rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails this cast with ClassCastException instead of the missing-view
    // NullPointerException the other bindings throw.
    TextView menuItemTitle = (TextView) rootView;

    return new PopupMenuItemBinding((TextView) rootView, menuItemTitle);
  }
}
