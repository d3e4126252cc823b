/*
 * Binds the fingerprint_overlay layout. Its FrameLayout root serves as the overlay container and
 * holds one required TextView. The inflate overloads create the layout and pass it to bind, which
 * throws a NullPointerException naming fingerprint_text if that child is absent.
 */
package com.example.iptvdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvdemo.R;

public final class FingerprintOverlayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Refers to the same object as rootView, since bind assigns one cast root to both fields.
   */
  @NonNull
  public final FrameLayout fingerprintOverlay;

  @NonNull
  public final TextView fingerprintText;

  private FingerprintOverlayBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fingerprintOverlay, @NonNull TextView fingerprintText) {
    this.rootView = rootView;
    this.fingerprintOverlay = fingerprintOverlay;
    this.fingerprintText = fingerprintText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FingerprintOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FingerprintOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the layout root is returned. When attachToParent is true,
    // parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.fingerprint_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FingerprintOverlayBinding bind(@NonNull View rootView) {
    // The root view itself is the overlay container.
    FrameLayout fingerprintOverlay = (FrameLayout) rootView;

    // With only one child to find, a plain if replaces the labeled block used in the multi-view
    // bindings. A missing fingerprint_text is reported by its resource name.
    int id = R.id.fingerprint_text;
    TextView fingerprintText = ViewBindings.findChildViewById(rootView, id);
    if (fingerprintText == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new FingerprintOverlayBinding((FrameLayout) rootView, fingerprintOverlay,
        fingerprintText);
  }
}
