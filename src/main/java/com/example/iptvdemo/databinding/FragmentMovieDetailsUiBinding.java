/*
 * Holds typed references to the views of the movie details layout so callers can reach them
 * without repeated ID lookups. There are two ways to get one. The inflate methods build the layout
 * and pass its top view to bind. Calling bind directly attaches to a tree already inflated from
 * that layout. bind resolves every required child by ID and either throws, naming the first
 * missing view, or hands all of them to the private constructor. That constructor only stores
 * them. The fields are final, so one binding always points at the same view objects for its whole
 * life.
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

public final class FragmentMovieDetailsUiBinding implements ViewBinding {
  /**
   * The layout's top view. bind passes this same object as yourImageCardViewId, so both fields
   * refer to one view.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout addToWatchlistButton;

  @NonNull
  public final ImageView bgImage;

  @NonNull
  public final LinearLayout buttonRow;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final TextView genreBadge;

  @NonNull
  public final TextView ratingText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout watchNowButton;

  @NonNull
  public final TextView watchNowText;

  @NonNull
  public final ImageView watchlistIcon;

  @NonNull
  public final TextView watchlistText;

  @NonNull
  public final TextView yearText;

  @NonNull
  public final FrameLayout yourImageCardViewId;

  private FragmentMovieDetailsUiBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout addToWatchlistButton, @NonNull ImageView bgImage,
      @NonNull LinearLayout buttonRow, @NonNull TextView descriptionText,
      @NonNull TextView durationText, @NonNull TextView genreBadge, @NonNull TextView ratingText,
      @NonNull TextView titleText, @NonNull LinearLayout watchNowButton,
      @NonNull TextView watchNowText, @NonNull ImageView watchlistIcon,
      @NonNull TextView watchlistText, @NonNull TextView yearText,
      @NonNull FrameLayout yourImageCardViewId) {
    this.rootView = rootView;
    this.addToWatchlistButton = addToWatchlistButton;
    this.bgImage = bgImage;
    this.buttonRow = buttonRow;
    this.descriptionText = descriptionText;
    this.durationText = durationText;
    this.genreBadge = genreBadge;
    this.ratingText = ratingText;
    this.titleText = titleText;
    this.watchNowButton = watchNowButton;
    this.watchNowText = watchNowText;
    this.watchlistIcon = watchlistIcon;
    this.watchlistText = watchlistText;
    this.yearText = yearText;
    this.yourImageCardViewId = yourImageCardViewId;
  }

  /**
   * Returns the view handed to bind. For an inflated binding that is the layout's top view, which
   * the caller adds to a window or container.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMovieDetailsUiBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's layout_ attributes cannot be turned into layout params, and the
    // caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMovieDetailsUiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, because a true value would make inflate return parent
    // instead of the layout's own root, which bind needs. parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_movie_details_ui, parent, false);
    // If attachToParent is true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMovieDetailsUiBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so the exception below can name the missing view.
    int id;
    // Each successful lookup falls through to the return. Any null breaks out of this labelled
    // block to the throw below, with id still holding the ID that failed. The lookups run in this
    // fixed order, so if both bgImage and titleText are missing, only bgImage is named.
    missingId: {
      id = R.id.addToWatchlistButton;
      // The result is assigned to the declared type, so a view with this ID but of another class
      // throws ClassCastException here rather than yielding null.
      LinearLayout addToWatchlistButton = ViewBindings.findChildViewById(rootView, id);
      if (addToWatchlistButton == null) {
        break missingId;
      }

      id = R.id.bgImage;
      ImageView bgImage = ViewBindings.findChildViewById(rootView, id);
      if (bgImage == null) {
        break missingId;
      }

      id = R.id.buttonRow;
      LinearLayout buttonRow = ViewBindings.findChildViewById(rootView, id);
      if (buttonRow == null) {
        break missingId;
      }

      id = R.id.descriptionText;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.durationText;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.genreBadge;
      TextView genreBadge = ViewBindings.findChildViewById(rootView, id);
      if (genreBadge == null) {
        break missingId;
      }

      id = R.id.ratingText;
      TextView ratingText = ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.watchNowButton;
      LinearLayout watchNowButton = ViewBindings.findChildViewById(rootView, id);
      if (watchNowButton == null) {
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

      id = R.id.yearText;
      TextView yearText = ViewBindings.findChildViewById(rootView, id);
      if (yearText == null) {
        break missingId;
      }

      // This view is not looked up: it is the root itself. A root that is not a FrameLayout throws
      // ClassCastException here, before any object is built.
      FrameLayout yourImageCardViewId = (FrameLayout) rootView;

      return new FragmentMovieDetailsUiBinding((FrameLayout) rootView, addToWatchlistButton, bgImage,
          buttonRow, descriptionText, durationText, genreBadge, ratingText, titleText,
          watchNowButton, watchNowText, watchlistIcon, watchlistText, yearText, yourImageCardViewId);
    }
    // getResourceName returns the full package:type/entry name of the ID, so the message
    // identifies exactly which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
