/*
 * Binds the dialog_credentials layout: a LinearLayout root with title, username and password text
 * views. The inflate overloads inflate the layout and delegate to bind. bind searches tvPassword,
 * tvTitle and tvUsername in that order and throws a NullPointerException that names the first one
 * it cannot find.
 */
package com.example.iptvdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvdemo.R;

public final class DialogCredentialsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Searched first in bind, so this is the id reported when every child is absent.
   */
  @NonNull
  public final TextView tvPassword;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUsername;

  private DialogCredentialsBinding(@NonNull LinearLayout rootView, @NonNull TextView tvPassword,
      @NonNull TextView tvTitle, @NonNull TextView tvUsername) {
    this.rootView = rootView;
    this.tvPassword = tvPassword;
    this.tvTitle = tvTitle;
    this.tvUsername = tvUsername;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCredentialsBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to a null parent with attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCredentialsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for layout params but not attached. attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_credentials, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCredentialsBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // A null lookup jumps past the constructor call with id still set. For example, with tvTitle
    // missing, tvPassword was found and the error names tvTitle.
    missingId: {
      id = R.id.tvPassword;
      TextView tvPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvPassword == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUsername;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      // Constructed only when all three views exist. The root must be a LinearLayout for this
      // cast.
      return new DialogCredentialsBinding((LinearLayout) rootView, tvPassword, tvTitle, tvUsername);
    }
    // Resolves the failing id to its resource name for the thrown message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
