/*
 * Binds the dialog_download_progress layout, a LinearLayout holding an icon, a progress bar and
 * six text views for title, subtitle, ETA, percentage, size and speed. Both inflate overloads end
 * in bind, which is also the entry point for a tree inflated elsewhere. bind searches the eight
 * children in a fixed order and builds the object only when all are present. Otherwise it throws a
 * NullPointerException naming the first absent id, and the remaining views are not searched.
 */
package com.example.iptvdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvdemo.R;

public final class DialogDownloadProgressBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot. It must be a LinearLayout, or the cast in bind fails
   * after the child lookups.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivDownloadIcon;

  /**
   * Typed as ProgressBar, so bind expects the view with id progressBar to be a ProgressBar.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvDownloadSubtitle;

  @NonNull
  public final TextView tvDownloadTitle;

  @NonNull
  public final TextView tvEta;

  @NonNull
  public final TextView tvPercentage;

  @NonNull
  public final TextView tvSize;

  @NonNull
  public final TextView tvSpeed;

  private DialogDownloadProgressBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivDownloadIcon, @NonNull ProgressBar progressBar,
      @NonNull TextView tvDownloadSubtitle, @NonNull TextView tvDownloadTitle,
      @NonNull TextView tvEta, @NonNull TextView tvPercentage, @NonNull TextView tvSize,
      @NonNull TextView tvSpeed) {
    this.rootView = rootView;
    this.ivDownloadIcon = ivDownloadIcon;
    this.progressBar = progressBar;
    this.tvDownloadSubtitle = tvDownloadSubtitle;
    this.tvDownloadTitle = tvDownloadTitle;
    this.tvEta = tvEta;
    this.tvPercentage = tvPercentage;
    this.tvSize = tvSize;
    this.tvSpeed = tvSpeed;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDownloadProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDownloadProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent supplies layout params while false keeps the view detached. The explicit
    // addView below needs parent non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_download_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDownloadProgressBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // Lookups run ivDownloadIcon, progressBar, tvDownloadSubtitle, tvDownloadTitle, tvEta,
    // tvPercentage, tvSize, tvSpeed. If tvEta is absent, the first four succeed, id is left on
    // tvEta, and the last three are never searched.
    missingId: {
      id = R.id.ivDownloadIcon;
      ImageView ivDownloadIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDownloadIcon == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvDownloadSubtitle;
      TextView tvDownloadSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadSubtitle == null) {
        break missingId;
      }

      id = R.id.tvDownloadTitle;
      TextView tvDownloadTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadTitle == null) {
        break missingId;
      }

      id = R.id.tvEta;
      TextView tvEta = ViewBindings.findChildViewById(rootView, id);
      if (tvEta == null) {
        break missingId;
      }

      id = R.id.tvPercentage;
      TextView tvPercentage = ViewBindings.findChildViewById(rootView, id);
      if (tvPercentage == null) {
        break missingId;
      }

      id = R.id.tvSize;
      TextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      id = R.id.tvSpeed;
      TextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      // Only reached after all eight lookups returned views.
      return new DialogDownloadProgressBinding((LinearLayout) rootView, ivDownloadIcon, progressBar,
          tvDownloadSubtitle, tvDownloadTitle, tvEta, tvPercentage, tvSize, tvSpeed);
    }
    // The message uses the resource name of the id that failed, not its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
