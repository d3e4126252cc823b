/*
 * Binds the popup_menu_categories layout, whose root is a CardView holding one LinearLayout for
 * menu items. inflate builds the tree detached and optionally attaches it, then bind resolves that
 * single container by id and either returns the binding or throws with the id's name.
 */
package com.example.iptvdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvdemo.R;

public final class PopupMenuCategoriesBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * The one lookup in bind, so a missing container is the only way bind fails apart from a root
   * that is not a CardView.
   */
  @NonNull
  public final LinearLayout menuItemsContainer;

  private PopupMenuCategoriesBinding(@NonNull CardView rootView,
      @NonNull LinearLayout menuItemsContainer) {
    this.rootView = rootView;
    this.menuItemsContainer = menuItemsContainer;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupMenuCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupMenuCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true flag with a null parent throws NullPointerException at the addView below.
    View root = inflater.inflate(R.layout.popup_menu_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupMenuCategoriesBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.menu_items_container;
      LinearLayout menuItemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuItemsContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a CardView.
      return new PopupMenuCategoriesBinding((CardView) rootView, menuItemsContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
