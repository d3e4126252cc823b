/*
 * Inflates or wraps the tv_show_ui layout, a RelativeLayout root with sixteen required children:
 * one Button, two ImageViews, five LinearLayouts and eight TextViews, each exposed as a non-null
 * field. Both inflate overloads end in bind, which looks up the children one by one and builds the
 * binding only after every one is found. If any ID is absent, bind throws a NullPointerException
 * naming the first one missing, so callers never receive a partly filled binding.
 */
package com.example.iptvdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvdemo.R;

public final class TvShowUiBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, which returns it typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The field keeps the capitalised name of its layout ID, Episode, as it stands.
   */
  @NonNull
  public final Button Episode;

  @NonNull
  public final ImageView bgImage;

  /**
   * Typed as LinearLayout, not Button, so only LinearLayout and View methods are available on it.
   */
  @NonNull
  public final LinearLayout btnWatchLatest;

  /**
   * Also a LinearLayout rather than a Button, like btnWatchLatest.
   */
  @NonNull
  public final LinearLayout btnWatchNow;

  /**
   * A LinearLayout like the other btn fields; watchlistIcon and watchlistText are looked up
   * separately rather than reached through this container.
   */
  @NonNull
  public final LinearLayout btnWatchlist;

  @NonNull
  public final LinearLayout buttonRow;

  @NonNull
  public final LinearLayout infoRow;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvGenre;

  @NonNull
  public final TextView tvRating;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvYear;

  @NonNull
  public final TextView watchLatestText;

  @NonNull
  public final TextView watchNowText;

  @NonNull
  public final ImageView watchlistIcon;

  @NonNull
  public final TextView watchlistText;

  /**
   * Private, so instances come only from bind; the arguments follow the same order as the lookups
   * there, and each one is stored in the field of the same name.
   */
  private TvShowUiBinding(@NonNull RelativeLayout rootView, @NonNull Button Episode,
      @NonNull ImageView bgImage, @NonNull LinearLayout btnWatchLatest,
      @NonNull LinearLayout btnWatchNow, @NonNull LinearLayout btnWatchlist,
      @NonNull LinearLayout buttonRow, @NonNull LinearLayout infoRow,
      @NonNull TextView tvDescription, @NonNull TextView tvGenre, @NonNull TextView tvRating,
      @NonNull TextView tvTitle, @NonNull TextView tvYear, @NonNull TextView watchLatestText,
      @NonNull TextView watchNowText, @NonNull ImageView watchlistIcon,
      @NonNull TextView watchlistText) {
    this.rootView = rootView;
    this.Episode = Episode;
    this.bgImage = bgImage;
    this.btnWatchLatest = btnWatchLatest;
    this.btnWatchNow = btnWatchNow;
    this.btnWatchlist = btnWatchlist;
    this.buttonRow = buttonRow;
    this.infoRow = infoRow;
    this.tvDescription = tvDescription;
    this.tvGenre = tvGenre;
    this.tvRating = tvRating;
    this.tvTitle = tvTitle;
    this.tvYear = tvYear;
    this.watchLatestText = watchLatestText;
    this.watchNowText = watchNowText;
    this.watchlistIcon = watchlistIcon;
    this.watchlistText = watchlistText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TvShowUiBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no container layout params apply and the root is not attached to
    // any hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TvShowUiBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with false applies parent's layout params without attaching; the addView
    // below attaches explicitly, and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.tv_show_ui, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvShowUiBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its ID.
    int id;
    // The sixteen lookups run in ASCII order of the ID names, which is why the capitalised Episode
    // precedes bgImage and btnWatchNow precedes btnWatchlist. If the check at tvRating fails, the
    // first nine lookups succeeded and id is left equal to R.id.tvRating for the message below;
    // later IDs are never checked, so several gaps are reported one at a time.
    missingId: {
      id = R.id.Episode;
      // findChildViewById is generic; if the view under Episode is not a Button, this assignment
      // throws ClassCastException rather than reaching the missing-view path.
      Button Episode = ViewBindings.findChildViewById(rootView, id);
      if (Episode == null) {
        break missingId;
      }

      id = R.id.bgImage;
      ImageView bgImage = ViewBindings.findChildViewById(rootView, id);
      if (bgImage == null) {
        break missingId;
      }

      id = R.id.btnWatchLatest;
      // The three btn lookups expect LinearLayout views; a real Button under one of these IDs
      // would fail here with ClassCastException.
      LinearLayout btnWatchLatest = ViewBindings.findChildViewById(rootView, id);
      if (btnWatchLatest == null) {
        break missingId;
      }

      id = R.id.btnWatchNow;
      LinearLayout btnWatchNow = ViewBindings.findChildViewById(rootView, id);
      if (btnWatchNow == null) {
        break missingId;
      }

      id = R.id.btnWatchlist;
      LinearLayout btnWatchlist = ViewBindings.findChildViewById(rootView, id);
      if (btnWatchlist == null) {
        break missingId;
      }

      id = R.id.buttonRow;
      LinearLayout buttonRow = ViewBindings.findChildViewById(rootView, id);
      if (buttonRow == null) {
        break missingId;
      }

      id = R.id.infoRow;
      LinearLayout infoRow = ViewBindings.findChildViewById(rootView, id);
      if (infoRow == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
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

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvYear;
      TextView tvYear = ViewBindings.findChildViewById(rootView, id);
      if (tvYear == null) {
        break missingId;
      }

      id = R.id.watchLatestText;
      TextView watchLatestText = ViewBindings.findChildViewById(rootView, id);
      if (watchLatestText == null) {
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

      // The root element must be a RelativeLayout; any other root type fails this cast with
      // ClassCastException after all sixteen lookups have succeeded.
      return new TvShowUiBinding((RelativeLayout) rootView, Episode, bgImage, btnWatchLatest,
          btnWatchNow, btnWatchlist, buttonRow, infoRow, tvDescription, tvGenre, tvRating, tvTitle,
          tvYear, watchLatestText, watchNowText, watchlistIcon, watchlistText);
    }
    // getResourceName gives the full form, such as com.example.iptvdemo:id/tvRating, so the
    // message names the exact ID whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
