/*
 * Binds the channel item layout, whose root is a CardView containing a channel number text, a logo
 * image and a name text. inflate builds the layout and passes its root to bind. bind checks each
 * child by ID and either builds the binding or throws naming the first missing view. cardView and
 * rootView are the same object, so the card can be reached through either field.
 */
package com.example.iptvdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvdemo.R;

public final class ItemChannelBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView lcnTextView;

  @NonNull
  public final ImageView logoView;

  @NonNull
  public final TextView nameTextView;

  private ItemChannelBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull TextView lcnTextView, @NonNull ImageView logoView, @NonNull TextView nameTextView) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.lcnTextView = lcnTextView;
    this.logoView = logoView;
    this.nameTextView = nameTextView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that root is the card itself, not parent, which bind requires.
    View root = inflater.inflate(R.layout.item_channel, parent, false);
    // A true attachToParent with a null parent throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChannelBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so the exception below can name the missing view.
    int id;
    missingId: {
      // The card is the root, taken by cast rather than by lookup. A root of any other class
      // throws ClassCastException here, before any ID is checked.
      CardView cardView = (CardView) rootView;

      // The three lookups run in this order, and the first one returning null breaks out to the
      // throw with id naming that view.
      id = R.id.lcn_text_view;
      TextView lcnTextView = ViewBindings.findChildViewById(rootView, id);
      if (lcnTextView == null) {
        break missingId;
      }

      id = R.id.logo_view;
      ImageView logoView = ViewBindings.findChildViewById(rootView, id);
      if (logoView == null) {
        break missingId;
      }

      id = R.id.name_text_view;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      // Built only when the logo and both text views were all found. The constructor just stores
      // these references.
      return new ItemChannelBinding((CardView) rootView, cardView, lcnTextView, logoView,
          nameTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
