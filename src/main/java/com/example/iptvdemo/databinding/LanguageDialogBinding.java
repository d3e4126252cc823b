/*
 * Holds typed references to the eight buttons in the language_dialog layout and to its
 * LinearLayout root. Both inflate methods build the view tree and hand it to bind, and bind can
 * also wrap a tree inflated elsewhere. bind finds each button by ID below the root and throws if
 * any is absent, so a returned instance has every field set.
 */
package com.example.iptvdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvdemo.R;

public final class LanguageDialogBinding implements ViewBinding {
  /**
   * Private so that callers reach the root only through getRoot, which types it as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button langAll;

  @NonNull
  public final Button langEnglish;

  @NonNull
  public final Button langHindi;

  @NonNull
  public final Button langKannada;

  @NonNull
  public final Button langMalayalam;

  @NonNull
  public final Button langOthers;

  @NonNull
  public final Button langTamil;

  @NonNull
  public final Button langTelugu;

  private LanguageDialogBinding(@NonNull LinearLayout rootView, @NonNull Button langAll,
      @NonNull Button langEnglish, @NonNull Button langHindi, @NonNull Button langKannada,
      @NonNull Button langMalayalam, @NonNull Button langOthers, @NonNull Button langTamil,
      @NonNull Button langTelugu) {
    this.rootView = rootView;
    this.langAll = langAll;
    this.langEnglish = langEnglish;
    this.langHindi = langHindi;
    this.langKannada = langKannada;
    this.langMalayalam = langMalayalam;
    this.langOthers = langOthers;
    this.langTamil = langTamil;
    this.langTelugu = langTelugu;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LanguageDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false leaves the root detached and without layout params taken from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LanguageDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; adding the view happens below, and only when
    // requested.
    View root = inflater.inflate(R.layout.language_dialog, parent, false);
    // A true flag with a null parent throws NullPointerException here, so attaching needs a real
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LanguageDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported.
    int id;
    missingId: {
      // Lookups follow field order, so with both lang_hindi and lang_tamil absent the message
      // names lang_hindi.
      id = R.id.lang_all;
      Button langAll = ViewBindings.findChildViewById(rootView, id);
      if (langAll == null) {
        break missingId;
      }

      id = R.id.lang_english;
      Button langEnglish = ViewBindings.findChildViewById(rootView, id);
      if (langEnglish == null) {
        break missingId;
      }

      id = R.id.lang_hindi;
      Button langHindi = ViewBindings.findChildViewById(rootView, id);
      if (langHindi == null) {
        break missingId;
      }

      id = R.id.lang_kannada;
      Button langKannada = ViewBindings.findChildViewById(rootView, id);
      if (langKannada == null) {
        break missingId;
      }

      id = R.id.lang_malayalam;
      Button langMalayalam = ViewBindings.findChildViewById(rootView, id);
      if (langMalayalam == null) {
        break missingId;
      }

      id = R.id.lang_others;
      Button langOthers = ViewBindings.findChildViewById(rootView, id);
      if (langOthers == null) {
        break missingId;
      }

      id = R.id.lang_tamil;
      Button langTamil = ViewBindings.findChildViewById(rootView, id);
      if (langTamil == null) {
        break missingId;
      }

      id = R.id.lang_telugu;
      Button langTelugu = ViewBindings.findChildViewById(rootView, id);
      if (langTelugu == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all eight lookups
      // have succeeded.
      return new LanguageDialogBinding((LinearLayout) rootView, langAll, langEnglish, langHindi,
          langKannada, langMalayalam, langOthers, langTamil, langTelugu);
    }
    // Only a break reaches this point, so id holds the ID that was not found; getResourceName
    // turns it into a name such as package:id/lang_all for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
