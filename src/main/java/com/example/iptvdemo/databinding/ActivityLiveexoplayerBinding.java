/*
 * Binds the views of the activity_liveexoplayer layout to typed final fields, so callers can reach
 * them without repeated id lookups. The inflate overloads build the view tree from the layout
 * resource and pass its root to bind. bind searches that tree for each required id and calls the
 * private constructor only after every lookup has returned a view. The fingerprint_include view is
 * wrapped in a FingerprintOverlayBinding, and the root itself is cast to FrameLayout rather than
 * searched for. If any lookup returns null, bind stops at that first missing id and throws a
 * NullPointerException naming its resource.
 */
package com.example.iptvdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvdemo.R;

import org.videolan.libvlc.util.VLCVideoLayout;

/**
 * Instances are immutable: every field is final and assigned once by the private constructor,
 * which is reached only from bind, so each looked-up view field is non-null.
 */
public final class ActivityLiveexoplayerBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. It is the same object that bind also stores in
   * rootLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView adBanner;

  @NonNull
  public final LinearLayout adContainer;

  @NonNull
  public final ImageView adImage;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final LinearLayout bouquetContainer;

  @NonNull
  public final TextView bouquetHeader;

  /**
   * Declared as a TextView, so only TextView methods are available through this field without a
   * cast.
   */
  @NonNull
  public final TextView btnRecharge;

  @NonNull
  public final Button channelInfo;

  @NonNull
  public final LinearLayout channelInfoBanner;

  @NonNull
  public final TextView channelLcn;

  /**
   * The binding only holds the reference; nothing here sets an adapter or layout manager on this
   * list.
   */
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
  public final TextView currentProgram;

  @NonNull
  public final TextView date;

  /**
   * Typed as a plain View, so the layout element behind this id may be any view class.
   */
  @NonNull
  public final View dividerLine;

  /**
   * Holds a nested binding object rather than a view. The views of the included layout are reached
   * through that binding's own fields.
   */
  @NonNull
  public final FingerprintOverlayBinding fingerprintInclude;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final ImageView imgQrCode;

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
  public final TextView myvc;

  @NonNull
  public final TextView nextProgram;

  @NonNull
  public final FrameLayout osdMessageContainer;

  @NonNull
  public final FrameLayout playerContainer;

  /**
   * Both this media3 PlayerView and the VLCVideoLayout below are required. A layout lacking either
   * one makes bind throw.
   */
  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ImageView playingIcon;

  /**
   * Refers to the same FrameLayout instance as rootView, because bind passes the cast root for
   * both constructor arguments.
   */
  @NonNull
  public final FrameLayout rootLayout;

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
  public final ProgressBar vlcBuffering;

  @NonNull
  public final VLCVideoLayout vlcVideoLayout;

  @NonNull
  public final TextView watermarkText;

  /**
   * Parameters arrive in the exact order bind lists them. Many share a type such as TextView, so
   * swapping two in either place still compiles but wires the wrong views to fields.
   */
  private ActivityLiveexoplayerBinding(@NonNull FrameLayout rootView, @NonNull ImageView adBanner,
      @NonNull LinearLayout adContainer, @NonNull ImageView adImage,
      @NonNull FrameLayout bannerContainer, @NonNull LinearLayout bouquetContainer,
      @NonNull TextView bouquetHeader, @NonNull TextView btnRecharge, @NonNull Button channelInfo,
      @NonNull LinearLayout channelInfoBanner, @NonNull TextView channelLcn,
      @NonNull RecyclerView channelList, @NonNull ImageView channelLogo,
      @NonNull TextView channelName, @NonNull FrameLayout channelOverlay,
      @NonNull TextView channelOverlayText, @NonNull ImageView contentBanner,
      @NonNull TextView currentProgram, @NonNull TextView date, @NonNull View dividerLine,
      @NonNull FingerprintOverlayBinding fingerprintInclude, @NonNull LinearLayout headerLayout,
      @NonNull ImageView imgQrCode, @NonNull ImageView imgWatermarkLogo,
      @NonNull LinearLayout infoBanner, @NonNull TextView internetErrorText,
      @NonNull FrameLayout liveMailBanner, @NonNull ImageView liveMailIcon,
      @NonNull ImageView mailIcon, @NonNull FrameLayout marqueeContainer,
      @NonNull TextView marqueeText, @NonNull TextView marqueeText1, @NonNull TextView myvc,
      @NonNull TextView nextProgram, @NonNull FrameLayout osdMessageContainer,
      @NonNull FrameLayout playerContainer, @NonNull PlayerView playerView,
      @NonNull ImageView playingIcon, @NonNull FrameLayout rootLayout,
      @NonNull TextView textTitle, @NonNull TextView titleOsd, @NonNull TextView toTime,
      @NonNull TextView tvViewerCount, @NonNull TextView vcnos, @NonNull TextView vcnumber,
      @NonNull LinearLayout verticalContainer, @NonNull FrameLayout videoSurfaceFrame,
      @NonNull ProgressBar vlcBuffering, @NonNull VLCVideoLayout vlcVideoLayout,
      @NonNull TextView watermarkText) {
    this.rootView = rootView;
    this.adBanner = adBanner;
    this.adContainer = adContainer;
    this.adImage = adImage;
    this.bannerContainer = bannerContainer;
    this.bouquetContainer = bouquetContainer;
    this.bouquetHeader = bouquetHeader;
    this.btnRecharge = btnRecharge;
    this.channelInfo = channelInfo;
    this.channelInfoBanner = channelInfoBanner;
    this.channelLcn = channelLcn;
    this.channelList = channelList;
    this.channelLogo = channelLogo;
    this.channelName = channelName;
    this.channelOverlay = channelOverlay;
    this.channelOverlayText = channelOverlayText;
    this.contentBanner = contentBanner;
    this.currentProgram = currentProgram;
    this.date = date;
    this.dividerLine = dividerLine;
    this.fingerprintInclude = fingerprintInclude;
    this.headerLayout = headerLayout;
    this.imgQrCode = imgQrCode;
    this.imgWatermarkLogo = imgWatermarkLogo;
    this.infoBanner = infoBanner;
    this.internetErrorText = internetErrorText;
    this.liveMailBanner = liveMailBanner;
    this.liveMailIcon = liveMailIcon;
    this.mailIcon = mailIcon;
    this.marqueeContainer = marqueeContainer;
    this.marqueeText = marqueeText;
    this.marqueeText1 = marqueeText1;
    this.myvc = myvc;
    this.nextProgram = nextProgram;
    this.osdMessageContainer = osdMessageContainer;
    this.playerContainer = playerContainer;
    this.playerView = playerView;
    this.playingIcon = playingIcon;
    this.rootLayout = rootLayout;
    this.textTitle = textTitle;
    this.titleOsd = titleOsd;
    this.toTime = toTime;
    this.tvViewerCount = tvViewerCount;
    this.vcnos = vcnos;
    this.vcnumber = vcnumber;
    this.verticalContainer = verticalContainer;
    this.videoSurfaceFrame = videoSurfaceFrame;
    this.vlcBuffering = vlcBuffering;
    this.vlcVideoLayout = vlcVideoLayout;
    this.watermarkText = watermarkText;
  }

  /**
   * Returns the top of the inflated tree, the FrameLayout that bind received. This is the view a
   * caller adds to a window or parent.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment. LayoutInflater then has no parent to build layout
   * params from, so the root's own layout attributes are not turned into params.
   */
  @NonNull
  public static ActivityLiveexoplayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveexoplayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here and attaches manually below. The inflater then returns the layout's
    // own root instead of the parent, which bind needs, while a non-null parent still supplies
    // layout params.
    View root = inflater.inflate(R.layout.activity_liveexoplayer, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView is called on null
    // and throws before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // The lookups run against the freshly inflated root, whether or not it was just attached.
    return bind(root);
  }

  /**
   * Works on any view tree already inflated from this layout, not only on trees made by inflate.
   * Each lookup uses ViewBindings.findChildViewById, which searches the root's descendants but
   * skips the root itself. Each result is assigned to a typed local, so a view with the right id
   * but another class fails with ClassCastException rather than the missing-view error.
   */
  @NonNull
  public static ActivityLiveexoplayerBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name below.
    int id;
    // The labeled block lets each failed check jump straight past the return to the error report.
    // At that moment, id still holds the last id that was tried.
    missingId: {
      // Lookups run in a fixed order and stop at the first null. For example, if both adBanner and
      // watermark_text are absent, only adBanner is named in the exception.
      id = R.id.adBanner;
      ImageView adBanner = ViewBindings.findChildViewById(rootView, id);
      if (adBanner == null) {
        break missingId;
      }

      id = R.id.ad_container;
      LinearLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.ad_image;
      ImageView adImage = ViewBindings.findChildViewById(rootView, id);
      if (adImage == null) {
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

      id = R.id.bouquet_header;
      TextView bouquetHeader = ViewBindings.findChildViewById(rootView, id);
      if (bouquetHeader == null) {
        break missingId;
      }

      id = R.id.btnRecharge;
      TextView btnRecharge = ViewBindings.findChildViewById(rootView, id);
      if (btnRecharge == null) {
        break missingId;
      }

      id = R.id.channel_info;
      Button channelInfo = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.current_program;
      TextView currentProgram = ViewBindings.findChildViewById(rootView, id);
      if (currentProgram == null) {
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
      // Fetched as a plain View because the root type of the included layout is fixed by that
      // other layout, not by this class.
      View fingerprintInclude = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintInclude == null) {
        break missingId;
      }
      // The nested binding is created as soon as the include is found, before the remaining
      // lookups of this layout continue.
      FingerprintOverlayBinding binding_fingerprintInclude = FingerprintOverlayBinding.bind(fingerprintInclude);

      id = R.id.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.imgQrCode;
      ImageView imgQrCode = ViewBindings.findChildViewById(rootView, id);
      if (imgQrCode == null) {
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

      id = R.id.myvc;
      TextView myvc = ViewBindings.findChildViewById(rootView, id);
      if (myvc == null) {
        break missingId;
      }

      id = R.id.next_program;
      TextView nextProgram = ViewBindings.findChildViewById(rootView, id);
      if (nextProgram == null) {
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

      id = R.id.player_view;
      // The generic lookup returns whatever type the local expects. Here that is PlayerView, so
      // the layout element must be that class or a subclass.
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.playing_icon;
      ImageView playingIcon = ViewBindings.findChildViewById(rootView, id);
      if (playingIcon == null) {
        break missingId;
      }

      // The root is taken by cast instead of by id, since findChildViewById never returns the root
      // itself. No null check is needed, but a root that is not a FrameLayout throws
      // ClassCastException here.
      FrameLayout rootLayout = (FrameLayout) rootView;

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

      id = R.id.vlc_buffering;
      ProgressBar vlcBuffering = ViewBindings.findChildViewById(rootView, id);
      if (vlcBuffering == null) {
        break missingId;
      }

      id = R.id.vlc_video_layout;
      // VLCVideoLayout comes from libvlc. The layout must declare this id with that class for the
      // assignment to succeed.
      VLCVideoLayout vlcVideoLayout = ViewBindings.findChildViewById(rootView, id);
      if (vlcVideoLayout == null) {
        break missingId;
      }

      id = R.id.watermark_text;
      TextView watermarkText = ViewBindings.findChildViewById(rootView, id);
      if (watermarkText == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root is cast again for the rootView
      // parameter, and argument order mirrors the constructor's parameter list.
      return new ActivityLiveexoplayerBinding((FrameLayout) rootView, adBanner, adContainer,
          adImage, bannerContainer, bouquetContainer, bouquetHeader, btnRecharge, channelInfo,
          channelInfoBanner, channelLcn, channelList, channelLogo, channelName, channelOverlay,
          channelOverlayText, contentBanner, currentProgram, date, dividerLine,
          binding_fingerprintInclude, headerLayout, imgQrCode, imgWatermarkLogo, infoBanner,
          internetErrorText, liveMailBanner, liveMailIcon, mailIcon, marqueeContainer, marqueeText,
          marqueeText1, myvc, nextProgram, osdMessageContainer, playerContainer, playerView,
          playingIcon, rootLayout, textTitle, titleOsd, toTime, tvViewerCount, vcnos, vcnumber,
          verticalContainer, videoSurfaceFrame, vlcBuffering, vlcVideoLayout, watermarkText);
    }
    // Reached only through a break, with id set to the failed lookup. getResourceName gives the
    // full form, for example "com.example.iptvdemo:id/channel_list" when the channel list is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins a fixed prefix with that name, for example "Missing required view with ID:
    // com.example.iptvdemo:id/channel_list". This makes a layout and binding mismatch visible at
    // bind time rather than as a later null dereference.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
