/*
 * Keeps direct references to the image and name views of one item_episode row so callers do not
 * have to look them up again. Either inflate overload builds the view tree and passes its root to
 * bind. bind finds both children by ID, throws as soon as one is missing, and wraps them together
 * with the LinearLayout root. bind can also be called on its own for a view that was inflated
 * elsewhere.
 */
package com.example.iptvdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvdemo.R;

public final class ItemEpisodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView episodeImage;

  @NonNull
  public final TextView episodeName;

  private ItemEpisodeBinding(@NonNull LinearLayout rootView, @NonNull ImageView episodeImage,
      @NonNull TextView episodeName) {
    this.rootView = rootView;
    this.episodeImage = episodeImage;
    this.episodeName = episodeName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false still applies the parent's layout params, but it returns the item root
    // instead of the parent, so bind always gets the row itself. If attachToParent is true, parent
    // must be non-null.
    View root = inflater.inflate(R.layout.item_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEpisodeBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first missing ID is reported.
    int id;
    // A break skips the return and falls through to the throw, with id still holding the ID that
    // was not found. For example, if episode_image exists but episode_name does not, the message
    // names episode_name.
    missingId: {
      id = R.id.episode_image;
      ImageView episodeImage = ViewBindings.findChildViewById(rootView, id);
      if (episodeImage == null) {
        break missingId;
      }

      id = R.id.episode_name;
      TextView episodeName = ViewBindings.findChildViewById(rootView, id);
      if (episodeName == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a LinearLayout.
      return new ItemEpisodeBinding((LinearLayout) rootView, episodeImage, episodeName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
