/*
 * Gives typed access to the views of the live-player layout (R.layout.activity_liveplayer) through
 * one object of final fields, so callers need no lookups of their own. Both inflate overloads
 * inflate the layout and pass its root to bind. bind looks up each required id under that root in
 * a fixed order. It then either builds the object with every reference filled in, or throws
 * NullPointerException naming the first id it could not find. The root must be a FrameLayout, and
 * the included fingerprint overlay is held as its own nested binding rather than as a view.
 */
package com.example.iptvdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvdemo.R;

/**
 * Instances are immutable holders: every field is final and set once in the constructor, so a
 * reference taken from one stays pointing at the same view for the binding's lifetime.
 */
public final class ActivityLiveplayerBinding implements ViewBinding {
  /**
   * Private so that callers reach the root only through getRoot(); it is the same object later
   * stored in rootLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView adBanner;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final LinearLayout bouquetContainer;

  @NonNull
  public final LinearLayout bouquetContainers;

  @NonNull
  public final TextView bouquetHeader;

  @NonNull
  public final ProgressBar bufferingProgressBar;

  @NonNull
  public final TextView channelInfo;

  @NonNull
  public final LinearLayout channelInfoBanner;

  @NonNull
  public final TextView channelLcn;

  @NonNull
  public final RecyclerView channelList;

  @NonNull
  public final ImageView channelLogo;

  @NonNull
  public final TextView channelName;

  @NonNull
  public final FrameLayout channelOverlay;

  @NonNull
  public final TextView channelOverlayText;

  @NonNull
  public final ImageView contentBanner;

  @NonNull
  public final TextView date;

  /**
   * Kept as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View dividerLine;

  /**
   * Holds a nested binding for the included layout instead of a raw view; that layout's own views
   * are reached through this object.
   */
  @NonNull
  public final FingerprintOverlayBinding fingerprintInclude;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final ImageView imgWatermarkLogo;

  @NonNull
  public final LinearLayout infoBanner;

  @NonNull
  public final TextView internetErrorText;

  @NonNull
  public final FrameLayout liveMailBanner;

  @NonNull
  public final ImageView liveMailIcon;

  @NonNull
  public final ImageView mailIcon;

  @NonNull
  public final FrameLayout marqueeContainer;

  @NonNull
  public final TextView marqueeText;

  @NonNull
  public final TextView marqueeText1;

  @NonNull
  public final FrameLayout osdMessageContainer;

  @NonNull
  public final FrameLayout playerContainer;

  @NonNull
  public final ImageView playingIcon;

  /**
   * Not found by id: bind fills it by casting the root itself, so it is the same instance as
   * rootView and getRoot().
   */
  @NonNull
  public final FrameLayout rootLayout;

  /**
   * A ViewStub is removed from the hierarchy once it inflates, so this field and surfaceStub still
   * point at the detached stub afterwards; the inflated view must come from the stub's inflate()
   * result or a fresh lookup.
   */
  @NonNull
  public final ViewStub subtitlesSurfaceStub;

  @NonNull
  public final ViewStub surfaceStub;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView titleOsd;

  @NonNull
  public final TextView toTime;

  @NonNull
  public final TextView tvViewerCount;

  @NonNull
  public final TextView vcnos;

  @NonNull
  public final TextView vcnumber;

  @NonNull
  public final LinearLayout verticalContainer;

  @NonNull
  public final FrameLayout videoSurfaceFrame;

  @NonNull
  public final TextView watermarkText;

  /**
   * Only bind calls this, so every argument has already passed its null check there; the parameter
   * order must stay in step with the argument list of that single call.
   */
  private ActivityLiveplayerBinding(@NonNull FrameLayout rootView, @NonNull ImageView adBanner,
      @NonNull FrameLayout bannerContainer, @NonNull LinearLayout bouquetContainer,
      @NonNull LinearLayout bouquetContainers, @NonNull TextView bouquetHeader,
      @NonNull ProgressBar bufferingProgressBar, @NonNull TextView channelInfo,
      @NonNull LinearLayout channelInfoBanner, @NonNull TextView channelLcn,
      @NonNull RecyclerView channelList, @NonNull ImageView channelLogo,
      @NonNull TextView channelName, @NonNull FrameLayout channelOverlay,
      @NonNull TextView channelOverlayText, @NonNull ImageView contentBanner, @NonNull TextView date,
      @NonNull View dividerLine, @NonNull FingerprintOverlayBinding fingerprintInclude,
      @NonNull LinearLayout headerLayout, @NonNull ImageView imgWatermarkLogo,
      @NonNull LinearLayout infoBanner, @NonNull TextView internetErrorText,
      @NonNull FrameLayout liveMailBanner, @NonNull ImageView liveMailIcon,
      @NonNull ImageView mailIcon, @NonNull FrameLayout marqueeContainer,
      @NonNull TextView marqueeText, @NonNull TextView marqueeText1,
      @NonNull FrameLayout osdMessageContainer, @NonNull FrameLayout playerContainer,
      @NonNull ImageView playingIcon, @NonNull FrameLayout rootLayout,
      @NonNull ViewStub subtitlesSurfaceStub, @NonNull ViewStub surfaceStub,
      @NonNull TextView textTitle, @NonNull TextView titleOsd, @NonNull TextView toTime,
      @NonNull TextView tvViewerCount, @NonNull TextView vcnos, @NonNull TextView vcnumber,
      @NonNull LinearLayout verticalContainer, @NonNull FrameLayout videoSurfaceFrame,
      @NonNull TextView watermarkText) {
    this.rootView = rootView;
    this.adBanner = adBanner;
    this.bannerContainer = bannerContainer;
    this.bouquetContainer = bouquetContainer;
    this.bouquetContainers = bouquetContainers;
    this.bouquetHeader = bouquetHeader;
    this.bufferingProgressBar = bufferingProgressBar;
    this.channelInfo = channelInfo;
    this.channelInfoBanner = channelInfoBanner;
    this.channelLcn = channelLcn;
    this.channelList = channelList;
    this.channelLogo = channelLogo;
    this.channelName = channelName;
    this.channelOverlay = channelOverlay;
    this.channelOverlayText = channelOverlayText;
    this.contentBanner = contentBanner;
    this.date = date;
    this.dividerLine = dividerLine;
    this.fingerprintInclude = fingerprintInclude;
    this.headerLayout = headerLayout;
    this.imgWatermarkLogo = imgWatermarkLogo;
    this.infoBanner = infoBanner;
    this.internetErrorText = internetErrorText;
    this.liveMailBanner = liveMailBanner;
    this.liveMailIcon = liveMailIcon;
    this.mailIcon = mailIcon;
    this.marqueeContainer = marqueeContainer;
    this.marqueeText = marqueeText;
    this.marqueeText1 = marqueeText1;
    this.osdMessageContainer = osdMessageContainer;
    this.playerContainer = playerContainer;
    this.playingIcon = playingIcon;
    this.rootLayout = rootLayout;
    this.subtitlesSurfaceStub = subtitlesSurfaceStub;
    this.surfaceStub = surfaceStub;
    this.textTitle = textTitle;
    this.titleOsd = titleOsd;
    this.toTime = toTime;
    this.tvViewerCount = tvViewerCount;
    this.vcnos = vcnos;
    this.vcnumber = vcnumber;
    this.verticalContainer = verticalContainer;
    this.videoSurfaceFrame = videoSurfaceFrame;
    this.watermarkText = watermarkText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the FrameLayout that was handed to bind, which is the view to install as the
    // screen's content.
    return rootView;
  }

  @NonNull
  public static ActivityLiveplayerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater ignores the layout_* attributes on the layout's root element,
    // and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveplayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here, while the parent still lets the inflater build LayoutParams
    // that suit it; attaching is done separately below because inflate with attach set to true
    // returns the parent, not the layout's own root.
    View root = inflater.inflate(R.layout.activity_liveplayer, parent, false);
    // attachToParent set to true requires a non-null parent, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookups run after any attachment, so if a view is missing the exception is thrown with the
    // root already added to the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityLiveplayerBinding bind(@NonNull View rootView) {
    // Each missing view leaves the block with its id, which names it in the exception below.
    int id;
    // The success path returns from inside this labelled block; control reaches the code after it
    // only through a break.
    missingId: {
      id = R.id.adBanner;
      // findChildViewById is generic and its result type is taken from the variable, so a view
      // that has the id but a different class fails here with ClassCastException rather than with
      // the missing-view exception.
      ImageView adBanner = ViewBindings.findChildViewById(rootView, id);
      if (adBanner == null) {
        break missingId;
      }

      id = R.id.bannerContainer;
      FrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.bouquet_container;
      LinearLayout bouquetContainer = ViewBindings.findChildViewById(rootView, id);
      if (bouquetContainer == null) {
        break missingId;
      }

      id = R.id.bouquet_containers;
      LinearLayout bouquetContainers = ViewBindings.findChildViewById(rootView, id);
      if (bouquetContainers == null) {
        break missingId;
      }

      id = R.id.bouquet_header;
      TextView bouquetHeader = ViewBindings.findChildViewById(rootView, id);
      if (bouquetHeader == null) {
        break missingId;
      }

      id = R.id.buffering_progress_bar;
      ProgressBar bufferingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (bufferingProgressBar == null) {
        break missingId;
      }

      id = R.id.channel_info;
      TextView channelInfo = ViewBindings.findChildViewById(rootView, id);
      if (channelInfo == null) {
        break missingId;
      }

      id = R.id.channel_info_banner;
      LinearLayout channelInfoBanner = ViewBindings.findChildViewById(rootView, id);
      if (channelInfoBanner == null) {
        break missingId;
      }

      id = R.id.channel_lcn;
      TextView channelLcn = ViewBindings.findChildViewById(rootView, id);
      if (channelLcn == null) {
        break missingId;
      }

      id = R.id.channel_list;
      RecyclerView channelList = ViewBindings.findChildViewById(rootView, id);
      if (channelList == null) {
        break missingId;
      }

      id = R.id.channel_logo;
      ImageView channelLogo = ViewBindings.findChildViewById(rootView, id);
      if (channelLogo == null) {
        break missingId;
      }

      id = R.id.channel_name;
      TextView channelName = ViewBindings.findChildViewById(rootView, id);
      if (channelName == null) {
        break missingId;
      }

      id = R.id.channel_overlay;
      FrameLayout channelOverlay = ViewBindings.findChildViewById(rootView, id);
      if (channelOverlay == null) {
        break missingId;
      }

      id = R.id.channel_overlay_text;
      TextView channelOverlayText = ViewBindings.findChildViewById(rootView, id);
      if (channelOverlayText == null) {
        break missingId;
      }

      id = R.id.contentBanner;
      ImageView contentBanner = ViewBindings.findChildViewById(rootView, id);
      if (contentBanner == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.divider_line;
      View dividerLine = ViewBindings.findChildViewById(rootView, id);
      if (dividerLine == null) {
        break missingId;
      }

      id = R.id.fingerprint_include;
      // Fetched as a plain View because only its presence matters here; the null check comes
      // before the nested bind so that call never receives null.
      View fingerprintInclude = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintInclude == null) {
        break missingId;
      }
      // Any exception the nested bind throws for its own views propagates straight out of this
      // method, bypassing the missing-id message.
      FingerprintOverlayBinding binding_fingerprintInclude = FingerprintOverlayBinding.bind(fingerprintInclude);

      id = R.id.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.imgWatermarkLogo;
      ImageView imgWatermarkLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgWatermarkLogo == null) {
        break missingId;
      }

      id = R.id.info_banner;
      LinearLayout infoBanner = ViewBindings.findChildViewById(rootView, id);
      if (infoBanner == null) {
        break missingId;
      }

      id = R.id.internet_error_text;
      TextView internetErrorText = ViewBindings.findChildViewById(rootView, id);
      if (internetErrorText == null) {
        break missingId;
      }

      id = R.id.live_mail_banner;
      FrameLayout liveMailBanner = ViewBindings.findChildViewById(rootView, id);
      if (liveMailBanner == null) {
        break missingId;
      }

      id = R.id.live_mail_icon;
      ImageView liveMailIcon = ViewBindings.findChildViewById(rootView, id);
      if (liveMailIcon == null) {
        break missingId;
      }

      id = R.id.mail_icon;
      ImageView mailIcon = ViewBindings.findChildViewById(rootView, id);
      if (mailIcon == null) {
        break missingId;
      }

      id = R.id.marquee_container;
      FrameLayout marqueeContainer = ViewBindings.findChildViewById(rootView, id);
      if (marqueeContainer == null) {
        break missingId;
      }

      id = R.id.marquee_text;
      TextView marqueeText = ViewBindings.findChildViewById(rootView, id);
      if (marqueeText == null) {
        break missingId;
      }

      id = R.id.marquee_text1;
      TextView marqueeText1 = ViewBindings.findChildViewById(rootView, id);
      if (marqueeText1 == null) {
        break missingId;
      }

      id = R.id.osd_message_container;
      FrameLayout osdMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (osdMessageContainer == null) {
        break missingId;
      }

      id = R.id.player_container;
      FrameLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.playing_icon;
      ImageView playingIcon = ViewBindings.findChildViewById(rootView, id);
      if (playingIcon == null) {
        break missingId;
      }

      // A cast, not a lookup: the root itself is not searched by id. A root that is not a
      // FrameLayout fails here with ClassCastException after the earlier lookups have already
      // succeeded.
      FrameLayout rootLayout = (FrameLayout) rootView;

      id = R.id.subtitles_surface_stub;
      ViewStub subtitlesSurfaceStub = ViewBindings.findChildViewById(rootView, id);
      if (subtitlesSurfaceStub == null) {
        break missingId;
      }

      id = R.id.surface_stub;
      ViewStub surfaceStub = ViewBindings.findChildViewById(rootView, id);
      if (surfaceStub == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.title_osd;
      TextView titleOsd = ViewBindings.findChildViewById(rootView, id);
      if (titleOsd == null) {
        break missingId;
      }

      id = R.id.to_time;
      TextView toTime = ViewBindings.findChildViewById(rootView, id);
      if (toTime == null) {
        break missingId;
      }

      id = R.id.tvViewerCount;
      TextView tvViewerCount = ViewBindings.findChildViewById(rootView, id);
      if (tvViewerCount == null) {
        break missingId;
      }

      id = R.id.vcnos;
      TextView vcnos = ViewBindings.findChildViewById(rootView, id);
      if (vcnos == null) {
        break missingId;
      }

      id = R.id.vcnumber;
      TextView vcnumber = ViewBindings.findChildViewById(rootView, id);
      if (vcnumber == null) {
        break missingId;
      }

      id = R.id.vertical_container;
      LinearLayout verticalContainer = ViewBindings.findChildViewById(rootView, id);
      if (verticalContainer == null) {
        break missingId;
      }

      id = R.id.video_surface_frame;
      FrameLayout videoSurfaceFrame = ViewBindings.findChildViewById(rootView, id);
      if (videoSurfaceFrame == null) {
        break missingId;
      }

      id = R.id.watermark_text;
      TextView watermarkText = ViewBindings.findChildViewById(rootView, id);
      if (watermarkText == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view; the same root is passed twice, once
      // as rootView and once as rootLayout.
      return new ActivityLiveplayerBinding((FrameLayout) rootView, adBanner, bannerContainer,
          bouquetContainer, bouquetContainers, bouquetHeader, bufferingProgressBar, channelInfo,
          channelInfoBanner, channelLcn, channelList, channelLogo, channelName, channelOverlay,
          channelOverlayText, contentBanner, date, dividerLine, binding_fingerprintInclude,
          headerLayout, imgWatermarkLogo, infoBanner, internetErrorText, liveMailBanner,
          liveMailIcon, mailIcon, marqueeContainer, marqueeText, marqueeText1, osdMessageContainer,
          playerContainer, playingIcon, rootLayout, subtitlesSurfaceStub, surfaceStub, textTitle,
          titleOsd, toTime, tvViewerCount, vcnos, vcnumber, verticalContainer, videoSurfaceFrame,
          watermarkText);
    }
    // getResourceName returns the qualified form package:type/entry; if adBanner were absent, the
    // message would end in com.example.iptvdemo:id/adBanner.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id in lookup order is reported, even if several views are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
