/*
 * Binds the views of the activity_launcher layout to typed, non-null fields. Callers either
 * inflate the layout through one of the inflate overloads or pass an existing root to bind. bind
 * resolves each required child by id in a fixed order and throws a NullPointerException naming the
 * first id it cannot find. The root FrameLayout is exposed both through getRoot() and as
 * launcherRoot.
 */
package com.example.iptvdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvdemo.R;

public final class ActivityLauncherBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bottomLoader;

  @NonNull
  public final ImageView fullscreenImageView;

  @NonNull
  public final FrameLayout launcherRoot;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final TextView loadingText;

  /**
   * A separate view from loadingText, with its own id; bind requires both to be present.
   */
  @NonNull
  public final TextView loadingTexts;

  private ActivityLauncherBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout bottomLoader, @NonNull ImageView fullscreenImageView,
      @NonNull FrameLayout launcherRoot, @NonNull ProgressBar loadingProgressBar,
      @NonNull TextView loadingText, @NonNull TextView loadingTexts) {
    this.rootView = rootView;
    this.bottomLoader = bottomLoader;
    this.fullscreenImageView = fullscreenImageView;
    this.launcherRoot = launcherRoot;
    this.loadingProgressBar = loadingProgressBar;
    this.loadingText = loadingText;
    this.loadingTexts = loadingTexts;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLauncherBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the view unattached, so the caller must add or set it as
    // content itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLauncherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added separately, so root is always the layout's own
    // FrameLayout and not the parent; attachToParent true with a null parent throws in addView.
    View root = inflater.inflate(R.layout.activity_launcher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLauncherBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A null from any lookup jumps past the constructor call to the exception below.
    missingId: {
      id = R.id.bottomLoader;
      LinearLayout bottomLoader = ViewBindings.findChildViewById(rootView, id);
      if (bottomLoader == null) {
        break missingId;
      }

      id = R.id.fullscreenImageView;
      ImageView fullscreenImageView = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenImageView == null) {
        break missingId;
      }

      // No lookup is done for the root; casting means a view of another type fails with
      // ClassCastException instead of the missing-id message.
      FrameLayout launcherRoot = (FrameLayout) rootView;

      id = R.id.loadingProgressBar;
      ProgressBar loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.loadingText;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.loadingTexts;
      TextView loadingTexts = ViewBindings.findChildViewById(rootView, id);
      if (loadingTexts == null) {
        break missingId;
      }

      return new ActivityLauncherBinding((FrameLayout) rootView, bottomLoader, fullscreenImageView,
          launcherRoot, loadingProgressBar, loadingText, loadingTexts);
    }
    // The resource name turns the int id into its readable package:id/name form; if loadingText
    // and loadingTexts are both missing, only loadingText is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
