/*
 * Gives typed access to the five views of the info banner layout. A caller can inflate the layout,
 * whose top view then goes to bind, or call bind on an existing tree. bind either finds all five
 * children and builds the binding, or throws naming the first ID it could not find. The root must
 * be a LinearLayout, since bind casts it to one.
 */
package com.example.iptvdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvdemo.R;

public final class InfoBannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonOk;

  @NonNull
  public final TextView channelInfo;

  @NonNull
  public final TextView internetErrorText;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView vcnumber;

  private InfoBannerBinding(@NonNull LinearLayout rootView, @NonNull Button buttonOk,
      @NonNull TextView channelInfo, @NonNull TextView internetErrorText,
      @NonNull TextView textTitle, @NonNull TextView vcnumber) {
    // The constructor only stores references. Every check has already happened in bind.
    this.rootView = rootView;
    this.buttonOk = buttonOk;
    this.channelInfo = channelInfo;
    this.internetErrorText = internetErrorText;
    this.textTitle = textTitle;
    this.vcnumber = vcnumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InfoBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so inflate returns the banner's own root rather than parent.
    // Attaching, if asked, is done separately below.
    View root = inflater.inflate(R.layout.info_banner, parent, false);
    // A true attachToParent with a null parent throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoBannerBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so the exception below can name the missing view.
    int id;
    // Lookups go in this order, and the first null breaks out to the throw with id naming that
    // view. If button_ok and vcnumber are both absent, only button_ok is reported.
    missingId: {
      id = R.id.button_ok;
      Button buttonOk = ViewBindings.findChildViewById(rootView, id);
      if (buttonOk == null) {
        break missingId;
      }

      id = R.id.channel_info;
      TextView channelInfo = ViewBindings.findChildViewById(rootView, id);
      if (channelInfo == null) {
        break missingId;
      }

      id = R.id.internet_error_text;
      TextView internetErrorText = ViewBindings.findChildViewById(rootView, id);
      if (internetErrorText == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.vcnumber;
      TextView vcnumber = ViewBindings.findChildViewById(rootView, id);
      if (vcnumber == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null. The root cast throws
      // ClassCastException if the banner's top view is not a LinearLayout.
      return new InfoBannerBinding((LinearLayout) rootView, buttonOk, channelInfo,
          internetErrorText, textTitle, vcnumber);
    }
    // id holds the ID that failed, and its full resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
