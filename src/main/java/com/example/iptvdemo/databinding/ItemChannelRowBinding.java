/*
 * Binds the channel row layout, a FrameLayout holding a logo image plus channel number and name
 * texts. Each inflate overload inflates the layout and calls bind. bind is also usable on an
 * existing tree. bind looks up the three children in a fixed order and throws on the first one
 * missing, so a returned binding always has all three fields set.
 */
package com.example.iptvdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvdemo.R;

public final class ItemChannelRowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivChannelLogo;

  @NonNull
  public final TextView tvChannelLcn;

  @NonNull
  public final TextView tvChannelName;

  private ItemChannelRowBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivChannelLogo,
      @NonNull TextView tvChannelLcn, @NonNull TextView tvChannelName) {
    this.rootView = rootView;
    this.ivChannelLogo = ivChannelLogo;
    this.tvChannelLcn = tvChannelLcn;
    this.tvChannelName = tvChannelName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChannelRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChannelRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps root pointing at the row itself. Attaching happens
    // afterwards via addView.
    View root = inflater.inflate(R.layout.item_channel_row, parent, false);
    // This needs a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChannelRowBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so the exception below can name the missing view.
    int id;
    // A null from any lookup breaks out to the throw below. Because id is reassigned before each
    // lookup, it names the view that failed, such as tvChannelLcn when only that one is absent.
    missingId: {
      id = R.id.ivChannelLogo;
      ImageView ivChannelLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivChannelLogo == null) {
        break missingId;
      }

      id = R.id.tvChannelLcn;
      TextView tvChannelLcn = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelLcn == null) {
        break missingId;
      }

      id = R.id.tvChannelName;
      TextView tvChannelName = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelName == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the row's top view is not a FrameLayout. This
      // happens only after all children were found.
      return new ItemChannelRowBinding((FrameLayout) rootView, ivChannelLogo, tvChannelLcn,
          tvChannelName);
    }
    // The numeric ID is converted to its full resource name so the message says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
