/*
 * Binds the activity_main layout to typed, final references for each view the activity code
 * reaches by id. A caller gets an instance from inflate, which builds the layout from
 * R.layout.activity_main and then binds it, or from bind, given a view tree that already exists.
 * bind looks up every required id in a fixed order, stops at the first one that is absent, and
 * throws with that id's resource name. Only when all lookups succeed does it call the private
 * constructor, so every field of a returned object is set. Two of the ids resolve to nested
 * bindings rather than views, and the root FrameLayout is kept for getRoot.
 */
package com.example.iptvdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvdemo.R;

/**
 * Holds one reference per required view of the activity_main layout, plus the root. The fields are
 * final and the constructor is private, so an instance can only come from bind or one of the
 * inflate overloads. Its references never change after that.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot. It is the View passed to bind, cast to
   * FrameLayout only when the object is built. The layout's top element must therefore be a
   * FrameLayout, or that cast fails after all the id lookups have already passed.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView Anime;

  @NonNull
  public final TextView Comedy;

  @NonNull
  public final TextView Kids;

  @NonNull
  public final TextView Songs;

  @NonNull
  public final TextView Sports;

  @NonNull
  public final TextView TVshow;

  @NonNull
  public final TextView WebSeries;

  @NonNull
  public final TextView appNameText;

  /**
   * The only RecyclerView in the binding. This class looks it up and stores it, and sets neither
   * an adapter nor a layout manager on it.
   */
  @NonNull
  public final RecyclerView categoryFiltersRecyclerview;

  @NonNull
  public final TextView dateTimeText;

  /**
   * Typed as plain View, like dividerLine, mailNotificationDot and navOverlay, because bind looks
   * these up as View. Only View methods are available on them without a cast.
   */
  @NonNull
  public final View dimBackground;

  @NonNull
  public final View dividerLine;

  @NonNull
  public final Button dropdownAll;

  @NonNull
  public final Button dropdownLanguage;

  @NonNull
  public final TextView emptyWatchlistMessage;

  @NonNull
  public final ImageView epgscreen;

  /**
   * Looked up as a FrameLayout, unlike loadingOverlay and mailBannerOverlay, so none of its
   * children are bound through it here. fingerprintText is a separate lookup from the same root.
   */
  @NonNull
  public final FrameLayout fingerprintInclude;

  @NonNull
  public final TextView fingerprintText;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final ImageView highlightBanner;

  @NonNull
  public final ImageView iconShowMail;

  @NonNull
  public final ImageView ivLogoss;

  @NonNull
  public final TextView labelHome;

  @NonNull
  public final TextView labelMovies;

  @NonNull
  public final TextView labelSupport;

  @NonNull
  public final TextView labelWatchlist;

  /**
   * A nested binding, not a view. bind finds the view at R.id.loading_overlay and passes it to
   * LoadingOverlayBinding.bind, so the children of that subtree are reached through this object.
   */
  @NonNull
  public final LoadingOverlayBinding loadingOverlay;

  /**
   * Built the same way as loadingOverlay, from the view at R.id.mail_banner_overlay handed to
   * LayoutMailBannerBinding.bind.
   */
  @NonNull
  public final LayoutMailBannerBinding mailBannerOverlay;

  @NonNull
  public final ImageView mailIcon;

  @NonNull
  public final View mailNotificationDot;

  /**
   * A FrameLayout found by R.id.main_browse_fragment. This class only holds the reference and puts
   * nothing into it.
   */
  @NonNull
  public final FrameLayout mainBrowseFragment;

  @NonNull
  public final FrameLayout marqueeContainer;

  @NonNull
  public final TextView marqueeText;

  /**
   * A separate view with its own id, R.id.marquee_text1, not another name for marqueeText.
   */
  @NonNull
  public final TextView marqueeText1;

  @NonNull
  public final TextView myvc;

  /**
   * Nav icons and their containers come in pairs, such as navAnime with navAnimeContainer. The ids
   * mix capital and lower-case letters, as in R.id.nav_Anime next to R.id.nav_home, and each field
   * is spelled from its id. Renaming an id in the layout therefore changes the field name that
   * calling code uses.
   */
  @NonNull
  public final ImageView navAnime;

  @NonNull
  public final LinearLayout navAnimeContainer;

  @NonNull
  public final ImageView navComedy;

  @NonNull
  public final LinearLayout navComedyContainer;

  @NonNull
  public final ImageView navHome;

  @NonNull
  public final LinearLayout navHomeContainer;

  @NonNull
  public final ImageView navKids;

  @NonNull
  public final LinearLayout navKidsContainer;

  @NonNull
  public final ImageView navMovies;

  @NonNull
  public final LinearLayout navMoviesContainer;

  @NonNull
  public final View navOverlay;

  @NonNull
  public final LinearLayout navSearchContainer;

  @NonNull
  public final LinearLayout navSettingsContainer;

  @NonNull
  public final ImageView navSongs;

  @NonNull
  public final LinearLayout navSongsContainer;

  @NonNull
  public final ImageView navSports;

  @NonNull
  public final LinearLayout navSportsContainer;

  @NonNull
  public final ImageView navSupport;

  /**
   * Most nav containers are LinearLayouts, but this one and navWatchlistContainer are
   * FrameLayouts. Code that handles every nav container the same way has ViewGroup as the common
   * type.
   */
  @NonNull
  public final FrameLayout navSupportContainer;

  /**
   * This field and navTvshow differ in case, with ids R.id.nav_TvShow_container and
   * R.id.nav_Tvshow. Their names do not line up the way the other icon and container pairs do.
   */
  @NonNull
  public final LinearLayout navTvShowContainer;

  @NonNull
  public final ImageView navTvshow;

  @NonNull
  public final FrameLayout navWatchlistContainer;

  @NonNull
  public final ImageView navWatchlistIcon;

  @NonNull
  public final ImageView navWebseries;

  @NonNull
  public final LinearLayout navWebseriesContainer;

  @NonNull
  public final ImageView networkStatus;

  @NonNull
  public final TextView notificationBadge;

  @NonNull
  public final FrameLayout notificationContainer;

  @NonNull
  public final ImageView notificationFrame;

  @NonNull
  public final FrameLayout osdMessageContainer;

  @NonNull
  public final FrameLayout playerContainer;

  @NonNull
  public final ImageView profileIconImage;

  @NonNull
  public final ImageView redBadgeIcon;

  @NonNull
  public final LinearLayout scrollableNavItems;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final TextView searchText;

  @NonNull
  public final ImageView settingsIcon;

  @NonNull
  public final TextView settingsLabel;

  @NonNull
  public final LinearLayout sideNav;

  @NonNull
  public final ImageView subscribeIcon;

  @NonNull
  public final TextView supportNotificationBadge;

  @NonNull
  public final TextView titleOsd;

  @NonNull
  public final LinearLayout topSearchContainer;

  @NonNull
  public final EditText topSearchEdittext;

  @NonNull
  public final FrameLayout updateIconContainer;

  @NonNull
  public final LinearLayout verticalContainer;

  /**
   * Last field. notificationBadge, supportNotificationBadge and this one are the three TextViews
   * whose names end in Badge, and each has its own id.
   */
  @NonNull
  public final TextView watchlistNotificationBadge;

  /**
   * Called only from bind, after every view has been checked non-null. The arguments are
   * positional and many share a type. Passing Anime and Comedy in swapped order would compile, yet
   * each field would get the other's view. The parameter list, the field list and the call at the
   * end of bind must stay in the same order.
   */
  private ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull TextView Anime,
      @NonNull TextView Comedy, @NonNull TextView Kids, @NonNull TextView Songs,
      @NonNull TextView Sports, @NonNull TextView TVshow, @NonNull TextView WebSeries,
      @NonNull TextView appNameText, @NonNull RecyclerView categoryFiltersRecyclerview,
      @NonNull TextView dateTimeText, @NonNull View dimBackground, @NonNull View dividerLine,
      @NonNull Button dropdownAll, @NonNull Button dropdownLanguage,
      @NonNull TextView emptyWatchlistMessage, @NonNull ImageView epgscreen,
      @NonNull FrameLayout fingerprintInclude, @NonNull TextView fingerprintText,
      @NonNull LinearLayout headerLayout, @NonNull ImageView highlightBanner,
      @NonNull ImageView iconShowMail, @NonNull ImageView ivLogoss, @NonNull TextView labelHome,
      @NonNull TextView labelMovies, @NonNull TextView labelSupport, @NonNull TextView labelWatchlist,
      @NonNull LoadingOverlayBinding loadingOverlay,
      @NonNull LayoutMailBannerBinding mailBannerOverlay, @NonNull ImageView mailIcon,
      @NonNull View mailNotificationDot, @NonNull FrameLayout mainBrowseFragment,
      @NonNull FrameLayout marqueeContainer, @NonNull TextView marqueeText,
      @NonNull TextView marqueeText1, @NonNull TextView myvc, @NonNull ImageView navAnime,
      @NonNull LinearLayout navAnimeContainer, @NonNull ImageView navComedy,
      @NonNull LinearLayout navComedyContainer, @NonNull ImageView navHome,
      @NonNull LinearLayout navHomeContainer, @NonNull ImageView navKids,
      @NonNull LinearLayout navKidsContainer, @NonNull ImageView navMovies,
      @NonNull LinearLayout navMoviesContainer, @NonNull View navOverlay,
      @NonNull LinearLayout navSearchContainer, @NonNull LinearLayout navSettingsContainer,
      @NonNull ImageView navSongs, @NonNull LinearLayout navSongsContainer,
      @NonNull ImageView navSports, @NonNull LinearLayout navSportsContainer,
      @NonNull ImageView navSupport, @NonNull FrameLayout navSupportContainer,
      @NonNull LinearLayout navTvShowContainer, @NonNull ImageView navTvshow,
      @NonNull FrameLayout navWatchlistContainer, @NonNull ImageView navWatchlistIcon,
      @NonNull ImageView navWebseries, @NonNull LinearLayout navWebseriesContainer,
      @NonNull ImageView networkStatus, @NonNull TextView notificationBadge,
      @NonNull FrameLayout notificationContainer, @NonNull ImageView notificationFrame,
      @NonNull FrameLayout osdMessageContainer, @NonNull FrameLayout playerContainer,
      @NonNull ImageView profileIconImage, @NonNull ImageView redBadgeIcon,
      @NonNull LinearLayout scrollableNavItems, @NonNull ImageView searchIcon,
      @NonNull TextView searchText, @NonNull ImageView settingsIcon,
      @NonNull TextView settingsLabel, @NonNull LinearLayout sideNav,
      @NonNull ImageView subscribeIcon, @NonNull TextView supportNotificationBadge,
      @NonNull TextView titleOsd, @NonNull LinearLayout topSearchContainer,
      @NonNull EditText topSearchEdittext, @NonNull FrameLayout updateIconContainer,
      @NonNull LinearLayout verticalContainer, @NonNull TextView watchlistNotificationBadge) {
    // Plain stores with no checks: the non-null guarantee comes entirely from bind.
    this.rootView = rootView;
    this.Anime = Anime;
    this.Comedy = Comedy;
    this.Kids = Kids;
    this.Songs = Songs;
    this.Sports = Sports;
    this.TVshow = TVshow;
    this.WebSeries = WebSeries;
    this.appNameText = appNameText;
    this.categoryFiltersRecyclerview = categoryFiltersRecyclerview;
    this.dateTimeText = dateTimeText;
    this.dimBackground = dimBackground;
    this.dividerLine = dividerLine;
    this.dropdownAll = dropdownAll;
    this.dropdownLanguage = dropdownLanguage;
    this.emptyWatchlistMessage = emptyWatchlistMessage;
    this.epgscreen = epgscreen;
    this.fingerprintInclude = fingerprintInclude;
    this.fingerprintText = fingerprintText;
    this.headerLayout = headerLayout;
    this.highlightBanner = highlightBanner;
    this.iconShowMail = iconShowMail;
    this.ivLogoss = ivLogoss;
    this.labelHome = labelHome;
    this.labelMovies = labelMovies;
    this.labelSupport = labelSupport;
    this.labelWatchlist = labelWatchlist;
    this.loadingOverlay = loadingOverlay;
    this.mailBannerOverlay = mailBannerOverlay;
    this.mailIcon = mailIcon;
    this.mailNotificationDot = mailNotificationDot;
    this.mainBrowseFragment = mainBrowseFragment;
    this.marqueeContainer = marqueeContainer;
    this.marqueeText = marqueeText;
    this.marqueeText1 = marqueeText1;
    this.myvc = myvc;
    this.navAnime = navAnime;
    this.navAnimeContainer = navAnimeContainer;
    this.navComedy = navComedy;
    this.navComedyContainer = navComedyContainer;
    this.navHome = navHome;
    this.navHomeContainer = navHomeContainer;
    this.navKids = navKids;
    this.navKidsContainer = navKidsContainer;
    this.navMovies = navMovies;
    this.navMoviesContainer = navMoviesContainer;
    this.navOverlay = navOverlay;
    this.navSearchContainer = navSearchContainer;
    this.navSettingsContainer = navSettingsContainer;
    this.navSongs = navSongs;
    this.navSongsContainer = navSongsContainer;
    this.navSports = navSports;
    this.navSportsContainer = navSportsContainer;
    this.navSupport = navSupport;
    this.navSupportContainer = navSupportContainer;
    this.navTvShowContainer = navTvShowContainer;
    this.navTvshow = navTvshow;
    this.navWatchlistContainer = navWatchlistContainer;
    this.navWatchlistIcon = navWatchlistIcon;
    this.navWebseries = navWebseries;
    this.navWebseriesContainer = navWebseriesContainer;
    this.networkStatus = networkStatus;
    this.notificationBadge = notificationBadge;
    this.notificationContainer = notificationContainer;
    this.notificationFrame = notificationFrame;
    this.osdMessageContainer = osdMessageContainer;
    this.playerContainer = playerContainer;
    this.profileIconImage = profileIconImage;
    this.redBadgeIcon = redBadgeIcon;
    this.scrollableNavItems = scrollableNavItems;
    this.searchIcon = searchIcon;
    this.searchText = searchText;
    this.settingsIcon = settingsIcon;
    this.settingsLabel = settingsLabel;
    this.sideNav = sideNav;
    this.subscribeIcon = subscribeIcon;
    this.supportNotificationBadge = supportNotificationBadge;
    this.titleOsd = titleOsd;
    this.topSearchContainer = topSearchContainer;
    this.topSearchEdittext = topSearchEdittext;
    this.updateIconContainer = updateIconContainer;
    this.verticalContainer = verticalContainer;
    this.watchlistNotificationBadge = watchlistNotificationBadge;
  }

  /**
   * Narrows ViewBinding.getRoot's View return type to FrameLayout, so callers can use FrameLayout
   * methods without a cast. Each call returns the same stored object.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the returned tree is detached. With no parent,
   * LayoutInflater has nothing to build layout params from, so the root element's layout_
   * attributes are not turned into layout params.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and adds the view afterwards itself.
   * LayoutInflater.inflate with attachToRoot true returns the parent rather than the layout root,
   * and bind needs the layout root.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent, even though the view is not attached here, lets the inflater create layout
    // params from the root element's layout_ attributes.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root has already been added to parent at this point when attachToParent is true. So if
    // bind throws, the view stays attached while no binding is returned.
    return bind(root);
  }

  /**
   * Works on any tree whose root is a FrameLayout and that holds every id below, whether it was
   * inflated here or elsewhere. Each lookup goes through ViewBindings.findChildViewById and is
   * checked before the next. That method returns a generic type, so a view of the wrong class
   * under a correct id fails with ClassCastException at the assignment, not through the missing-id
   * path.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The first required view that is missing breaks out with its id for the error below.
    int id;
    // A labeled block, not a loop. Any break jumps past the return to the error code, so reaching
    // the lines after this block always means a lookup failed.
    missingId: {
      // Lookups run in field order and the first null wins. If both R.id.Kids and R.id.Songs were
      // absent, the break at Kids would fire and the message would name Kids, never Songs. Adding
      // a view means adding a lookup here, a field, a constructor parameter and an argument in the
      // final call.
      id = R.id.Anime;
      TextView Anime = ViewBindings.findChildViewById(rootView, id);
      if (Anime == null) {
        break missingId;
      }

      id = R.id.Comedy;
      TextView Comedy = ViewBindings.findChildViewById(rootView, id);
      if (Comedy == null) {
        break missingId;
      }

      id = R.id.Kids;
      TextView Kids = ViewBindings.findChildViewById(rootView, id);
      if (Kids == null) {
        break missingId;
      }

      id = R.id.Songs;
      TextView Songs = ViewBindings.findChildViewById(rootView, id);
      if (Songs == null) {
        break missingId;
      }

      id = R.id.Sports;
      TextView Sports = ViewBindings.findChildViewById(rootView, id);
      if (Sports == null) {
        break missingId;
      }

      id = R.id.TVshow;
      TextView TVshow = ViewBindings.findChildViewById(rootView, id);
      if (TVshow == null) {
        break missingId;
      }

      id = R.id.WebSeries;
      TextView WebSeries = ViewBindings.findChildViewById(rootView, id);
      if (WebSeries == null) {
        break missingId;
      }

      id = R.id.app_name_text;
      TextView appNameText = ViewBindings.findChildViewById(rootView, id);
      if (appNameText == null) {
        break missingId;
      }

      // Assigned straight to RecyclerView. The declared type of each local decides which class the
      // found view is cast to.
      id = R.id.category_filters_recyclerview;
      RecyclerView categoryFiltersRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (categoryFiltersRecyclerview == null) {
        break missingId;
      }

      id = R.id.date_time_text;
      TextView dateTimeText = ViewBindings.findChildViewById(rootView, id);
      if (dateTimeText == null) {
        break missingId;
      }

      id = R.id.dim_background;
      View dimBackground = ViewBindings.findChildViewById(rootView, id);
      if (dimBackground == null) {
        break missingId;
      }

      id = R.id.divider_line;
      View dividerLine = ViewBindings.findChildViewById(rootView, id);
      if (dividerLine == null) {
        break missingId;
      }

      id = R.id.dropdown_all;
      Button dropdownAll = ViewBindings.findChildViewById(rootView, id);
      if (dropdownAll == null) {
        break missingId;
      }

      id = R.id.dropdown_language;
      Button dropdownLanguage = ViewBindings.findChildViewById(rootView, id);
      if (dropdownLanguage == null) {
        break missingId;
      }

      id = R.id.empty_watchlist_message;
      TextView emptyWatchlistMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyWatchlistMessage == null) {
        break missingId;
      }

      id = R.id.epgscreen;
      ImageView epgscreen = ViewBindings.findChildViewById(rootView, id);
      if (epgscreen == null) {
        break missingId;
      }

      id = R.id.fingerprint_include;
      FrameLayout fingerprintInclude = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintInclude == null) {
        break missingId;
      }

      id = R.id.fingerprint_text;
      TextView fingerprintText = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintText == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.highlight_banner;
      ImageView highlightBanner = ViewBindings.findChildViewById(rootView, id);
      if (highlightBanner == null) {
        break missingId;
      }

      id = R.id.icon_show_mail;
      ImageView iconShowMail = ViewBindings.findChildViewById(rootView, id);
      if (iconShowMail == null) {
        break missingId;
      }

      id = R.id.ivLogoss;
      ImageView ivLogoss = ViewBindings.findChildViewById(rootView, id);
      if (ivLogoss == null) {
        break missingId;
      }

      id = R.id.label_home;
      TextView labelHome = ViewBindings.findChildViewById(rootView, id);
      if (labelHome == null) {
        break missingId;
      }

      id = R.id.label_movies;
      TextView labelMovies = ViewBindings.findChildViewById(rootView, id);
      if (labelMovies == null) {
        break missingId;
      }

      id = R.id.label_support;
      TextView labelSupport = ViewBindings.findChildViewById(rootView, id);
      if (labelSupport == null) {
        break missingId;
      }

      id = R.id.label_watchlist;
      TextView labelWatchlist = ViewBindings.findChildViewById(rootView, id);
      if (labelWatchlist == null) {
        break missingId;
      }

      // Found as a plain View, since it is only passed on. Any check of that subtree's own
      // children happens inside LoadingOverlayBinding.bind, not through missingId.
      id = R.id.loading_overlay;
      View loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so this nested bind happens even when a later id turns
      // out to be missing and the whole method then throws.
      LoadingOverlayBinding binding_loadingOverlay = LoadingOverlayBinding.bind(loadingOverlay);

      id = R.id.mail_banner_overlay;
      View mailBannerOverlay = ViewBindings.findChildViewById(rootView, id);
      if (mailBannerOverlay == null) {
        break missingId;
      }
      // Same pattern as the loading overlay: the found view is handed to
      // LayoutMailBannerBinding.bind and the nested binding is passed to the constructor in place
      // of a view.
      LayoutMailBannerBinding binding_mailBannerOverlay = LayoutMailBannerBinding.bind(mailBannerOverlay);

      id = R.id.mail_icon;
      ImageView mailIcon = ViewBindings.findChildViewById(rootView, id);
      if (mailIcon == null) {
        break missingId;
      }

      id = R.id.mail_notification_dot;
      View mailNotificationDot = ViewBindings.findChildViewById(rootView, id);
      if (mailNotificationDot == null) {
        break missingId;
      }

      id = R.id.main_browse_fragment;
      FrameLayout mainBrowseFragment = ViewBindings.findChildViewById(rootView, id);
      if (mainBrowseFragment == null) {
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

      id = R.id.nav_Anime;
      ImageView navAnime = ViewBindings.findChildViewById(rootView, id);
      if (navAnime == null) {
        break missingId;
      }

      id = R.id.nav_Anime_container;
      LinearLayout navAnimeContainer = ViewBindings.findChildViewById(rootView, id);
      if (navAnimeContainer == null) {
        break missingId;
      }

      id = R.id.nav_Comedy;
      ImageView navComedy = ViewBindings.findChildViewById(rootView, id);
      if (navComedy == null) {
        break missingId;
      }

      id = R.id.nav_Comedy_container;
      LinearLayout navComedyContainer = ViewBindings.findChildViewById(rootView, id);
      if (navComedyContainer == null) {
        break missingId;
      }

      id = R.id.nav_home;
      ImageView navHome = ViewBindings.findChildViewById(rootView, id);
      if (navHome == null) {
        break missingId;
      }

      id = R.id.nav_home_container;
      LinearLayout navHomeContainer = ViewBindings.findChildViewById(rootView, id);
      if (navHomeContainer == null) {
        break missingId;
      }

      id = R.id.nav_Kids;
      ImageView navKids = ViewBindings.findChildViewById(rootView, id);
      if (navKids == null) {
        break missingId;
      }

      id = R.id.nav_Kids_container;
      LinearLayout navKidsContainer = ViewBindings.findChildViewById(rootView, id);
      if (navKidsContainer == null) {
        break missingId;
      }

      id = R.id.nav_movies;
      ImageView navMovies = ViewBindings.findChildViewById(rootView, id);
      if (navMovies == null) {
        break missingId;
      }

      id = R.id.nav_movies_container;
      LinearLayout navMoviesContainer = ViewBindings.findChildViewById(rootView, id);
      if (navMoviesContainer == null) {
        break missingId;
      }

      id = R.id.nav_overlay;
      View navOverlay = ViewBindings.findChildViewById(rootView, id);
      if (navOverlay == null) {
        break missingId;
      }

      id = R.id.nav_search_container;
      LinearLayout navSearchContainer = ViewBindings.findChildViewById(rootView, id);
      if (navSearchContainer == null) {
        break missingId;
      }

      id = R.id.nav_settings_container;
      LinearLayout navSettingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (navSettingsContainer == null) {
        break missingId;
      }

      id = R.id.nav_songs;
      ImageView navSongs = ViewBindings.findChildViewById(rootView, id);
      if (navSongs == null) {
        break missingId;
      }

      // The icon id is R.id.nav_songs but its container is R.id.nav_Songs_container with a capital
      // S. Each constant must be copied with its exact case.
      id = R.id.nav_Songs_container;
      LinearLayout navSongsContainer = ViewBindings.findChildViewById(rootView, id);
      if (navSongsContainer == null) {
        break missingId;
      }

      id = R.id.nav_Sports;
      ImageView navSports = ViewBindings.findChildViewById(rootView, id);
      if (navSports == null) {
        break missingId;
      }

      id = R.id.nav_Sports_container;
      LinearLayout navSportsContainer = ViewBindings.findChildViewById(rootView, id);
      if (navSportsContainer == null) {
        break missingId;
      }

      id = R.id.nav_support;
      ImageView navSupport = ViewBindings.findChildViewById(rootView, id);
      if (navSupport == null) {
        break missingId;
      }

      // Looked up as FrameLayout to match the field type. If the layout declares this container as
      // a LinearLayout like its neighbours, the assignment throws ClassCastException.
      id = R.id.nav_support_container;
      FrameLayout navSupportContainer = ViewBindings.findChildViewById(rootView, id);
      if (navSupportContainer == null) {
        break missingId;
      }

      // The container R.id.nav_TvShow_container is checked before the icon R.id.nav_Tvshow, the
      // reverse of the other pairs, because lookups follow field order. If both are missing, the
      // container is the one reported.
      id = R.id.nav_TvShow_container;
      LinearLayout navTvShowContainer = ViewBindings.findChildViewById(rootView, id);
      if (navTvShowContainer == null) {
        break missingId;
      }

      id = R.id.nav_Tvshow;
      ImageView navTvshow = ViewBindings.findChildViewById(rootView, id);
      if (navTvshow == null) {
        break missingId;
      }

      id = R.id.nav_watchlist_container;
      FrameLayout navWatchlistContainer = ViewBindings.findChildViewById(rootView, id);
      if (navWatchlistContainer == null) {
        break missingId;
      }

      id = R.id.nav_watchlist_icon;
      ImageView navWatchlistIcon = ViewBindings.findChildViewById(rootView, id);
      if (navWatchlistIcon == null) {
        break missingId;
      }

      id = R.id.nav_webseries;
      ImageView navWebseries = ViewBindings.findChildViewById(rootView, id);
      if (navWebseries == null) {
        break missingId;
      }

      id = R.id.nav_Webseries_container;
      LinearLayout navWebseriesContainer = ViewBindings.findChildViewById(rootView, id);
      if (navWebseriesContainer == null) {
        break missingId;
      }

      id = R.id.network_status;
      ImageView networkStatus = ViewBindings.findChildViewById(rootView, id);
      if (networkStatus == null) {
        break missingId;
      }

      id = R.id.notification_badge;
      TextView notificationBadge = ViewBindings.findChildViewById(rootView, id);
      if (notificationBadge == null) {
        break missingId;
      }

      id = R.id.notification_container;
      FrameLayout notificationContainer = ViewBindings.findChildViewById(rootView, id);
      if (notificationContainer == null) {
        break missingId;
      }

      id = R.id.notification_frame;
      ImageView notificationFrame = ViewBindings.findChildViewById(rootView, id);
      if (notificationFrame == null) {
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

      id = R.id.profile_icon_image;
      ImageView profileIconImage = ViewBindings.findChildViewById(rootView, id);
      if (profileIconImage == null) {
        break missingId;
      }

      id = R.id.red_badge_icon;
      ImageView redBadgeIcon = ViewBindings.findChildViewById(rootView, id);
      if (redBadgeIcon == null) {
        break missingId;
      }

      id = R.id.scrollable_nav_items;
      LinearLayout scrollableNavItems = ViewBindings.findChildViewById(rootView, id);
      if (scrollableNavItems == null) {
        break missingId;
      }

      id = R.id.search_icon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.search_text;
      TextView searchText = ViewBindings.findChildViewById(rootView, id);
      if (searchText == null) {
        break missingId;
      }

      id = R.id.settings_icon;
      ImageView settingsIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingsIcon == null) {
        break missingId;
      }

      id = R.id.settings_label;
      TextView settingsLabel = ViewBindings.findChildViewById(rootView, id);
      if (settingsLabel == null) {
        break missingId;
      }

      id = R.id.side_nav;
      LinearLayout sideNav = ViewBindings.findChildViewById(rootView, id);
      if (sideNav == null) {
        break missingId;
      }

      id = R.id.subscribe_icon;
      ImageView subscribeIcon = ViewBindings.findChildViewById(rootView, id);
      if (subscribeIcon == null) {
        break missingId;
      }

      id = R.id.support_notification_badge;
      TextView supportNotificationBadge = ViewBindings.findChildViewById(rootView, id);
      if (supportNotificationBadge == null) {
        break missingId;
      }

      id = R.id.title_osd;
      TextView titleOsd = ViewBindings.findChildViewById(rootView, id);
      if (titleOsd == null) {
        break missingId;
      }

      id = R.id.top_search_container;
      LinearLayout topSearchContainer = ViewBindings.findChildViewById(rootView, id);
      if (topSearchContainer == null) {
        break missingId;
      }

      id = R.id.top_search_edittext;
      EditText topSearchEdittext = ViewBindings.findChildViewById(rootView, id);
      if (topSearchEdittext == null) {
        break missingId;
      }

      id = R.id.update_icon_container;
      FrameLayout updateIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (updateIconContainer == null) {
        break missingId;
      }

      id = R.id.vertical_container;
      LinearLayout verticalContainer = ViewBindings.findChildViewById(rootView, id);
      if (verticalContainer == null) {
        break missingId;
      }

      // Final lookup. Its success is the last condition before the object is built.
      id = R.id.watchlist_notification_badge;
      TextView watchlistNotificationBadge = ViewBindings.findChildViewById(rootView, id);
      if (watchlistNotificationBadge == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded. The cast of rootView to FrameLayout
      // happens here, last, so a wrongly typed root is reported only after all ids were found. The
      // argument order must match the constructor parameter by parameter.
      return new ActivityMainBinding((FrameLayout) rootView, Anime, Comedy, Kids, Songs, Sports,
          TVshow, WebSeries, appNameText, categoryFiltersRecyclerview, dateTimeText, dimBackground,
          dividerLine, dropdownAll, dropdownLanguage, emptyWatchlistMessage, epgscreen,
          fingerprintInclude, fingerprintText, headerLayout, highlightBanner, iconShowMail, ivLogoss,
          labelHome, labelMovies, labelSupport, labelWatchlist, binding_loadingOverlay,
          binding_mailBannerOverlay, mailIcon, mailNotificationDot, mainBrowseFragment,
          marqueeContainer, marqueeText, marqueeText1, myvc, navAnime, navAnimeContainer, navComedy,
          navComedyContainer, navHome, navHomeContainer, navKids, navKidsContainer, navMovies,
          navMoviesContainer, navOverlay, navSearchContainer, navSettingsContainer, navSongs,
          navSongsContainer, navSports, navSportsContainer, navSupport, navSupportContainer,
          navTvShowContainer, navTvshow, navWatchlistContainer, navWatchlistIcon, navWebseries,
          navWebseriesContainer, networkStatus, notificationBadge, notificationContainer,
          notificationFrame, osdMessageContainer, playerContainer, profileIconImage, redBadgeIcon,
          scrollableNavItems, searchIcon, searchText, settingsIcon, settingsLabel, sideNav,
          subscribeIcon, supportNotificationBadge, titleOsd, topSearchContainer, topSearchEdittext,
          updateIconContainer, verticalContainer, watchlistNotificationBadge);
    }
    // Turns the numeric id of the first missing view into its resource name, in the
    // package:type/entry form that Resources.getResourceName returns. The message then names the
    // id as written in the layout rather than as a number.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked NullPointerException, so inflate and other callers pass it on without declaring
    // it. Nothing in this class catches it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
