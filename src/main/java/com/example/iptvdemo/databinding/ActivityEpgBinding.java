/*
 * Binds the activity_epg layout, a FrameLayout root with twenty-two required child views, to typed
 * public fields. The children include a RecyclerView, a ScrollView, two progress bars, an image
 * and many text views. Callers either inflate the layout through an inflate overload, which hands
 * the new root to bind, or pass an existing root to bind directly. bind looks up each ID in turn
 * and builds the instance only if all are present; the first absent ID aborts the call with a
 * NullPointerException naming it. The binding keeps no state besides these final view references.
 */
package com.example.iptvdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvdemo.R;

public final class ActivityEpgBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot. It is not one of the looked-up children, because bind
   * only casts it.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Every public field below is final, set once by the constructor, and non-null on any instance,
   * because bind refuses to construct an instance while any lookup is null.
   */
  @NonNull
  public final ImageView ivNowPlayingThumb;

  @NonNull
  public final LinearLayout layoutDayTabs;

  @NonNull
  public final LinearLayout layoutEpgChannelHeader;

  @NonNull
  public final LinearLayout layoutHeader;

  @NonNull
  public final LinearLayout layoutNowPlaying;

  /**
   * Bound separately from svEpgPrograms. Each is looked up from the root by its own ID, so the
   * binding does not record how the two are nested in the layout.
   */
  @NonNull
  public final LinearLayout llEpgPrograms;

  /**
   * pbNowPlaying and progressBar are two distinct ProgressBar fields, each with its own ID and
   * lookup, and neither is optional.
   */
  @NonNull
  public final ProgressBar pbNowPlaying;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Only the RecyclerView reference is bound here. The caller still has to give it a layout
   * manager and an adapter before it shows any rows.
   */
  @NonNull
  public final RecyclerView rvChannels;

  @NonNull
  public final ScrollView svEpgPrograms;

  @NonNull
  public final TextView tvClose;

  @NonNull
  public final TextView tvDateTime;

  /**
   * tvDayToday and tvDayTomorrow are separate required views, so a layout holding only one of them
   * fails bind.
   */
  @NonNull
  public final TextView tvDayToday;

  @NonNull
  public final TextView tvDayTomorrow;

  @NonNull
  public final TextView tvEpgChannelHeader;

  @NonNull
  public final TextView tvEpgDate;

  @NonNull
  public final TextView tvNowPlayingChannel;

  @NonNull
  public final TextView tvNowPlayingDesc;

  @NonNull
  public final TextView tvNowPlayingTime;

  @NonNull
  public final TextView tvNowPlayingTitle;

  @NonNull
  public final TextView tvTimeLeft;

  @NonNull
  public final TextView tvTitle;

  /**
   * Parameters arrive in the same order as the lookups in bind; each one is stored unchanged in
   * the field of the same name.
   */
  private ActivityEpgBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivNowPlayingThumb,
      @NonNull LinearLayout layoutDayTabs, @NonNull LinearLayout layoutEpgChannelHeader,
      @NonNull LinearLayout layoutHeader, @NonNull LinearLayout layoutNowPlaying,
      @NonNull LinearLayout llEpgPrograms, @NonNull ProgressBar pbNowPlaying,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvChannels,
      @NonNull ScrollView svEpgPrograms, @NonNull TextView tvClose, @NonNull TextView tvDateTime,
      @NonNull TextView tvDayToday, @NonNull TextView tvDayTomorrow,
      @NonNull TextView tvEpgChannelHeader, @NonNull TextView tvEpgDate,
      @NonNull TextView tvNowPlayingChannel, @NonNull TextView tvNowPlayingDesc,
      @NonNull TextView tvNowPlayingTime, @NonNull TextView tvNowPlayingTitle,
      @NonNull TextView tvTimeLeft, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivNowPlayingThumb = ivNowPlayingThumb;
    this.layoutDayTabs = layoutDayTabs;
    this.layoutEpgChannelHeader = layoutEpgChannelHeader;
    this.layoutHeader = layoutHeader;
    this.layoutNowPlaying = layoutNowPlaying;
    this.llEpgPrograms = llEpgPrograms;
    this.pbNowPlaying = pbNowPlaying;
    this.progressBar = progressBar;
    this.rvChannels = rvChannels;
    this.svEpgPrograms = svEpgPrograms;
    this.tvClose = tvClose;
    this.tvDateTime = tvDateTime;
    this.tvDayToday = tvDayToday;
    this.tvDayTomorrow = tvDayTomorrow;
    this.tvEpgChannelHeader = tvEpgChannelHeader;
    this.tvEpgDate = tvEpgDate;
    this.tvNowPlayingChannel = tvNowPlayingChannel;
    this.tvNowPlayingDesc = tvNowPlayingDesc;
    this.tvNowPlayingTime = tvNowPlayingTime;
    this.tvNowPlayingTitle = tvNowPlayingTitle;
    this.tvTimeLeft = tvTimeLeft;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEpgBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the caller adds getRoot() to the
    // view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEpgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, so the parent only supplies layout parameters for the root.
    // With attachToParent true, addView attaches it, and a null parent then throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_epg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEpgBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing and reports its ID.
    int id;
    missingId: {
      // Lookups follow the field order. For example, if tvClose and tvTitle were both missing, id
      // would hold R.id.tvClose at the break, so only that ID would be reported, and tvTitle would
      // surface only on a later call once tvClose exists.
      id = R.id.ivNowPlayingThumb;
      ImageView ivNowPlayingThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivNowPlayingThumb == null) {
        break missingId;
      }

      id = R.id.layoutDayTabs;
      LinearLayout layoutDayTabs = ViewBindings.findChildViewById(rootView, id);
      if (layoutDayTabs == null) {
        break missingId;
      }

      id = R.id.layoutEpgChannelHeader;
      LinearLayout layoutEpgChannelHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutEpgChannelHeader == null) {
        break missingId;
      }

      id = R.id.layoutHeader;
      LinearLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.layoutNowPlaying;
      LinearLayout layoutNowPlaying = ViewBindings.findChildViewById(rootView, id);
      if (layoutNowPlaying == null) {
        break missingId;
      }

      id = R.id.llEpgPrograms;
      LinearLayout llEpgPrograms = ViewBindings.findChildViewById(rootView, id);
      if (llEpgPrograms == null) {
        break missingId;
      }

      id = R.id.pbNowPlaying;
      ProgressBar pbNowPlaying = ViewBindings.findChildViewById(rootView, id);
      if (pbNowPlaying == null) {
        break missingId;
      }

      // Resolved under its own ID, separate from the pbNowPlaying lookup above, so a layout
      // holding only one progress bar still fails.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvChannels;
      RecyclerView rvChannels = ViewBindings.findChildViewById(rootView, id);
      if (rvChannels == null) {
        break missingId;
      }

      id = R.id.svEpgPrograms;
      ScrollView svEpgPrograms = ViewBindings.findChildViewById(rootView, id);
      if (svEpgPrograms == null) {
        break missingId;
      }

      id = R.id.tvClose;
      TextView tvClose = ViewBindings.findChildViewById(rootView, id);
      if (tvClose == null) {
        break missingId;
      }

      id = R.id.tvDateTime;
      TextView tvDateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDateTime == null) {
        break missingId;
      }

      id = R.id.tvDayToday;
      TextView tvDayToday = ViewBindings.findChildViewById(rootView, id);
      if (tvDayToday == null) {
        break missingId;
      }

      id = R.id.tvDayTomorrow;
      TextView tvDayTomorrow = ViewBindings.findChildViewById(rootView, id);
      if (tvDayTomorrow == null) {
        break missingId;
      }

      id = R.id.tvEpgChannelHeader;
      TextView tvEpgChannelHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvEpgChannelHeader == null) {
        break missingId;
      }

      id = R.id.tvEpgDate;
      TextView tvEpgDate = ViewBindings.findChildViewById(rootView, id);
      if (tvEpgDate == null) {
        break missingId;
      }

      id = R.id.tvNowPlayingChannel;
      TextView tvNowPlayingChannel = ViewBindings.findChildViewById(rootView, id);
      if (tvNowPlayingChannel == null) {
        break missingId;
      }

      id = R.id.tvNowPlayingDesc;
      TextView tvNowPlayingDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvNowPlayingDesc == null) {
        break missingId;
      }

      id = R.id.tvNowPlayingTime;
      TextView tvNowPlayingTime = ViewBindings.findChildViewById(rootView, id);
      if (tvNowPlayingTime == null) {
        break missingId;
      }

      id = R.id.tvNowPlayingTitle;
      TextView tvNowPlayingTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNowPlayingTitle == null) {
        break missingId;
      }

      id = R.id.tvTimeLeft;
      TextView tvTimeLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeLeft == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all twenty-two lookups returned views. The root is then cast to
      // FrameLayout, so a layout whose top element is another type throws ClassCastException here
      // rather than the missing-view error.
      return new ActivityEpgBinding((FrameLayout) rootView, ivNowPlayingThumb, layoutDayTabs,
          layoutEpgChannelHeader, layoutHeader, layoutNowPlaying, llEpgPrograms, pbNowPlaying,
          progressBar, rvChannels, svEpgPrograms, tvClose, tvDateTime, tvDayToday, tvDayTomorrow,
          tvEpgChannelHeader, tvEpgDate, tvNowPlayingChannel, tvNowPlayingDesc, tvNowPlayingTime,
          tvNowPlayingTitle, tvTimeLeft, tvTitle);
    }
    // id is the value assigned just before the failing check, so getResourceName resolves exactly
    // the ID that was not found and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
