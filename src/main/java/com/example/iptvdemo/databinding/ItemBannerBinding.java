/*
 * Binds the banner item layout, a FrameLayout root holding an image, text fields and two button
 * groups, to typed final fields. Both inflate overloads end in bind, which checks every required
 * child once and either returns a fully populated binding or throws. The root is exposed twice,
 * through getRoot and through bannerContainer, and both refer to the same object. Because every
 * field is checked in bind, code using a binding never needs its own null checks on these views.
 */
package com.example.iptvdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvdemo.R;

public final class ItemBannerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same object as rootView, assigned by a cast in bind, not found by ID among the children.
   */
  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final ImageView bannerImageView;

  @NonNull
  public final LinearLayout btnWatch;

  @NonNull
  public final LinearLayout btnWatchlist;

  @NonNull
  public final LinearLayout buttonsContainer;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvGenre;

  @NonNull
  public final TextView tvRating;

  @NonNull
  public final TextView tvReleaseYear;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView watchNowText;

  @NonNull
  public final ImageView watchlistIcon;

  @NonNull
  public final TextView watchlistText;

  private ItemBannerBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout bannerContainer,
      @NonNull ImageView bannerImageView, @NonNull LinearLayout btnWatch,
      @NonNull LinearLayout btnWatchlist, @NonNull LinearLayout buttonsContainer,
      @NonNull LinearLayout contentLayout, @NonNull TextView tvDescription,
      @NonNull TextView tvDuration, @NonNull TextView tvGenre, @NonNull TextView tvRating,
      @NonNull TextView tvReleaseYear, @NonNull TextView tvTitle, @NonNull TextView watchNowText,
      @NonNull ImageView watchlistIcon, @NonNull TextView watchlistText) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.bannerImageView = bannerImageView;
    this.btnWatch = btnWatch;
    this.btnWatchlist = btnWatchlist;
    this.buttonsContainer = buttonsContainer;
    this.contentLayout = contentLayout;
    this.tvDescription = tvDescription;
    this.tvDuration = tvDuration;
    this.tvGenre = tvGenre;
    this.tvRating = tvRating;
    this.tvReleaseYear = tvReleaseYear;
    this.tvTitle = tvTitle;
    this.watchNowText = watchNowText;
    this.watchlistIcon = watchlistIcon;
    this.watchlistText = watchlistText;
  }

  /**
   * Returns the FrameLayout that bind received. When inflated without attaching, the caller must
   * add it to a parent.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container until the caller adds
    // it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so the returned view is the banner root that bind
    // expects. The optional attach step follows separately.
    View root = inflater.inflate(R.layout.item_banner, parent, false);
    // attachToParent true needs a non-null parent, otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBannerBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so the exception below can name the missing view.
    int id;
    // If any lookup below returns null, control breaks here to the throw after the block, and id
    // holds the ID that was missing at that point.
    missingId: {
      // This cast runs before any lookup. A root that is not a FrameLayout throws
      // ClassCastException before id is ever set, rather than the missing-view
      // NullPointerException.
      FrameLayout bannerContainer = (FrameLayout) rootView;

      id = R.id.bannerImageView;
      // The generic lookup result is cast to the variable's type on assignment. A view with this
      // ID but a different class throws ClassCastException instead of being reported as missing.
      ImageView bannerImageView = ViewBindings.findChildViewById(rootView, id);
      if (bannerImageView == null) {
        break missingId;
      }

      // The remaining lookups run in this order, so when several views are absent, the message
      // names the earliest one, for example btnWatch before tvTitle.
      id = R.id.btnWatch;
      LinearLayout btnWatch = ViewBindings.findChildViewById(rootView, id);
      if (btnWatch == null) {
        break missingId;
      }

      id = R.id.btnWatchlist;
      LinearLayout btnWatchlist = ViewBindings.findChildViewById(rootView, id);
      if (btnWatchlist == null) {
        break missingId;
      }

      id = R.id.buttonsContainer;
      LinearLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvGenre;
      TextView tvGenre = ViewBindings.findChildViewById(rootView, id);
      if (tvGenre == null) {
        break missingId;
      }

      id = R.id.tvRating;
      TextView tvRating = ViewBindings.findChildViewById(rootView, id);
      if (tvRating == null) {
        break missingId;
      }

      id = R.id.tvReleaseYear;
      TextView tvReleaseYear = ViewBindings.findChildViewById(rootView, id);
      if (tvReleaseYear == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.watchNowText;
      TextView watchNowText = ViewBindings.findChildViewById(rootView, id);
      if (watchNowText == null) {
        break missingId;
      }

      id = R.id.watchlistIcon;
      ImageView watchlistIcon = ViewBindings.findChildViewById(rootView, id);
      if (watchlistIcon == null) {
        break missingId;
      }

      id = R.id.watchlistText;
      TextView watchlistText = ViewBindings.findChildViewById(rootView, id);
      if (watchlistText == null) {
        break missingId;
      }

      // Reached only after all fourteen children were found. rootView is passed both as the root
      // and as bannerContainer.
      return new ItemBannerBinding((FrameLayout) rootView, bannerContainer, bannerImageView,
          btnWatch, btnWatchlist, buttonsContainer, contentLayout, tvDescription, tvDuration,
          tvGenre, tvRating, tvReleaseYear, tvTitle, watchNowText, watchlistIcon, watchlistText);
    }
    // getResourceName turns the failing numeric ID into its package:type/entry name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
