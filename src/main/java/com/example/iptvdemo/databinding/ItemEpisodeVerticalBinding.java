/*
 * Collects the eight child views of one item_episode_vertical row, which covers the texts, the
 * image, the progress bar and two icons, behind a single object. The inflate overloads build the
 * layout and hand the root to bind. bind looks each child up by ID in a fixed order and stops at
 * the first one that is missing. The finished binding holds the ConstraintLayout root plus every
 * child, so a holder can fill a row without further searches.
 */
package com.example.iptvdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvdemo.R;

public final class ItemEpisodeVerticalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView episodeDate;

  @NonNull
  public final TextView episodeDescription;

  @NonNull
  public final ImageView episodeImage;

  @NonNull
  public final TextView episodeNumber;

  @NonNull
  public final ProgressBar episodeProgress;

  @NonNull
  public final TextView episodeTitle;

  @NonNull
  public final ImageView pauseIcon;

  @NonNull
  public final ImageView playIcon;

  /**
   * Only stores the references. Every argument must be non-null, and bind makes sure of this by
   * checking each lookup before it reaches the constructor.
   */
  private ItemEpisodeVerticalBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView episodeDate, @NonNull TextView episodeDescription,
      @NonNull ImageView episodeImage, @NonNull TextView episodeNumber,
      @NonNull ProgressBar episodeProgress, @NonNull TextView episodeTitle,
      @NonNull ImageView pauseIcon, @NonNull ImageView playIcon) {
    this.rootView = rootView;
    this.episodeDate = episodeDate;
    this.episodeDescription = episodeDescription;
    this.episodeImage = episodeImage;
    this.episodeNumber = episodeNumber;
    this.episodeProgress = episodeProgress;
    this.episodeTitle = episodeTitle;
    this.pauseIcon = pauseIcon;
    this.playIcon = playIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEpisodeVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEpisodeVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so the row root is returned. attachToParent true then adds
    // it by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_episode_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEpisodeVerticalBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first missing ID is reported.
    int id;
    // The lookups run in the order date, description, image, number, progress, title, pause icon,
    // play icon. If both episode_number and play_icon are absent, the break happens at
    // episode_number and only that ID is reported.
    missingId: {
      id = R.id.episode_date;
      TextView episodeDate = ViewBindings.findChildViewById(rootView, id);
      if (episodeDate == null) {
        break missingId;
      }

      id = R.id.episode_description;
      TextView episodeDescription = ViewBindings.findChildViewById(rootView, id);
      if (episodeDescription == null) {
        break missingId;
      }

      id = R.id.episode_image;
      ImageView episodeImage = ViewBindings.findChildViewById(rootView, id);
      if (episodeImage == null) {
        break missingId;
      }

      id = R.id.episode_number;
      TextView episodeNumber = ViewBindings.findChildViewById(rootView, id);
      if (episodeNumber == null) {
        break missingId;
      }

      // The lookup is typed by the assignment, so a view with this ID that is not a ProgressBar
      // throws ClassCastException here instead of returning null.
      id = R.id.episode_progress;
      ProgressBar episodeProgress = ViewBindings.findChildViewById(rootView, id);
      if (episodeProgress == null) {
        break missingId;
      }

      id = R.id.episode_title;
      TextView episodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (episodeTitle == null) {
        break missingId;
      }

      id = R.id.pause_icon;
      ImageView pauseIcon = ViewBindings.findChildViewById(rootView, id);
      if (pauseIcon == null) {
        break missingId;
      }

      // This is the last check. Reaching the return means all eight views were found.
      id = R.id.play_icon;
      ImageView playIcon = ViewBindings.findChildViewById(rootView, id);
      if (playIcon == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemEpisodeVerticalBinding((ConstraintLayout) rootView, episodeDate,
          episodeDescription, episodeImage, episodeNumber, episodeProgress, episodeTitle, pauseIcon,
          playIcon);
    }
    // getResourceName turns the int ID into its package:type/entry form, so the exception names
    // the layout entry rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
