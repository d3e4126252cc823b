/*
 * Binds the card_channel layout, a CardView holding four child views for a channel's category,
 * name, lcn text and main image. Both inflate overloads funnel into bind. bind takes the root
 * itself as cardRoot and then looks up the four children in order, throwing a NullPointerException
 * that names the first one it cannot find.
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

public final class CardChannelBinding implements ViewBinding {
  /**
   * Same object as cardRoot, since bind passes the same root view for both. It is typed as
   * CardView for getRoot.
   */
  @NonNull
  private final CardView rootView;

  /**
   * Not looked up by id: bind uses the root itself, so this field can never be reported as
   * missing.
   */
  @NonNull
  public final CardView cardRoot;

  @NonNull
  public final TextView channelCategory;

  @NonNull
  public final TextView channelName;

  @NonNull
  public final TextView lcnText;

  @NonNull
  public final ImageView mainImage;

  private CardChannelBinding(@NonNull CardView rootView, @NonNull CardView cardRoot,
      @NonNull TextView channelCategory, @NonNull TextView channelName, @NonNull TextView lcnText,
      @NonNull ImageView mainImage) {
    this.rootView = rootView;
    this.cardRoot = cardRoot;
    this.channelCategory = channelCategory;
    this.channelName = channelName;
    this.lcnText = lcnText;
    this.mainImage = mainImage;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses parent for layout params without attaching. When attachToParent is true,
    // parent must be non-null for the addView call below.
    View root = inflater.inflate(R.layout.card_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardChannelBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a CardView fails with a
      // ClassCastException before a missing child could be reported.
      CardView cardRoot = (CardView) rootView;

      // Lookups run in this order: channel_category, channel_name, lcn_text, main_image. If only
      // lcn_text is absent, the first two are found and the exception names lcn_text.
      id = R.id.channel_category;
      TextView channelCategory = ViewBindings.findChildViewById(rootView, id);
      if (channelCategory == null) {
        break missingId;
      }

      id = R.id.channel_name;
      TextView channelName = ViewBindings.findChildViewById(rootView, id);
      if (channelName == null) {
        break missingId;
      }

      id = R.id.lcn_text;
      TextView lcnText = ViewBindings.findChildViewById(rootView, id);
      if (lcnText == null) {
        break missingId;
      }

      id = R.id.main_image;
      ImageView mainImage = ViewBindings.findChildViewById(rootView, id);
      if (mainImage == null) {
        break missingId;
      }

      return new CardChannelBinding((CardView) rootView, cardRoot, channelCategory, channelName,
          lcnText, mainImage);
    }
    // id still holds the id whose lookup returned null, and its resource name goes into the
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
