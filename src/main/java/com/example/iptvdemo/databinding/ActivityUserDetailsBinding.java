/*
 * Binds the activity_user_details layout to typed, non-null references, one for each of its
 * identified views. A caller gets an instance in one of two ways: an inflate overload, which
 * inflates the layout and then delegates to bind, or bind itself on an already inflated tree. bind
 * looks up each required ID under the root in a fixed order and stops at the first one it cannot
 * find, throwing with that ID's resource name. Only when every lookup succeeds does it call the
 * private constructor, so a returned binding never holds a null view. The root must be a
 * ConstraintLayout, because bind casts it to that type.
 */
package com.example.iptvdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvdemo.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Instances are immutable holders: every view field is final, is assigned once in the private
 * constructor, and can only be populated through the static factories below.
 */
public final class ActivityUserDetailsBinding implements ViewBinding {
  /**
   * This is the root of the inflated tree, returned by getRoot. It is the same object that
   * rootLayout refers to, because bind passes one cast root view into both constructor arguments.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout aboutLayout;

  @NonNull
  public final LinearLayout accountInfoLayout;

  @NonNull
  public final TextView appBuild;

  @NonNull
  public final TextView appLastUpdated;

  @NonNull
  public final TextView appPlatform;

  @NonNull
  public final TextView appVersion;

  @NonNull
  public final RecyclerView colorPickerRecyclerView;

  @NonNull
  public final TextView contactSupportButton;

  /**
   * Typed as a plain View, so any widget carrying the divider_line ID satisfies the lookup in bind
   * without a narrower cast.
   */
  @NonNull
  public final View dividerLine;

  @NonNull
  public final TextInputEditText emailAddress;

  @NonNull
  public final FrameLayout fingerprintInclude;

  @NonNull
  public final TextView fingerprintText;

  @NonNull
  public final TextInputEditText fullName;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final ImageView ivLogossss;

  @NonNull
  public final RadioButton litePlayerRadioButton;

  @NonNull
  public final FrameLayout liveMailBanner;

  @NonNull
  public final ImageView liveMailIcon;

  @NonNull
  public final ImageView mailIcon;

  @NonNull
  public final ScrollView mainScrollView;

  @NonNull
  public final FrameLayout marqueeContainer;

  @NonNull
  public final TextView marqueeText;

  @NonNull
  public final TextView marqueeText1;

  @NonNull
  public final FrameLayout osdMessageContainer;

  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final TextInputEditText phoneNumber;

  @NonNull
  public final FrameLayout playerContainer;

  @NonNull
  public final RadioGroup playerRadioGroup;

  @NonNull
  public final LinearLayout playerSelectionLayout;

  @NonNull
  public final RadioButton proPlayerRadioButton;

  /**
   * Not looked up by ID in bind: it is the root view itself cast to ConstraintLayout, so this
   * field and getRoot() return the same instance.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView selectedColorName;

  @NonNull
  public final TextView settingsTitle;

  @NonNull
  public final LinearLayout subscriptionLayout;

  @NonNull
  public final RecyclerView subscriptionRecyclerView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final LinearLayout themeLayout;

  @NonNull
  public final TextView titleOsd;

  @NonNull
  public final TextInputEditText userId;

  @NonNull
  public final TextInputEditText username;

  @NonNull
  public final LinearLayout verticalContainer;

  @NonNull
  public final RadioButton vodLitePlayerRadioButton;

  @NonNull
  public final RadioGroup vodPlayerRadioGroup;

  @NonNull
  public final RadioButton vodProPlayerRadioButton;

  private ActivityUserDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout aboutLayout, @NonNull LinearLayout accountInfoLayout,
      @NonNull TextView appBuild, @NonNull TextView appLastUpdated, @NonNull TextView appPlatform,
      @NonNull TextView appVersion, @NonNull RecyclerView colorPickerRecyclerView,
      @NonNull TextView contactSupportButton, @NonNull View dividerLine,
      @NonNull TextInputEditText emailAddress, @NonNull FrameLayout fingerprintInclude,
      @NonNull TextView fingerprintText, @NonNull TextInputEditText fullName,
      @NonNull LinearLayout headerLayout, @NonNull ImageView ivLogossss,
      @NonNull RadioButton litePlayerRadioButton, @NonNull FrameLayout liveMailBanner,
      @NonNull ImageView liveMailIcon, @NonNull ImageView mailIcon, @NonNull ScrollView mainScrollView,
      @NonNull FrameLayout marqueeContainer, @NonNull TextView marqueeText,
      @NonNull TextView marqueeText1, @NonNull FrameLayout osdMessageContainer,
      @NonNull TextInputEditText password, @NonNull TextInputEditText phoneNumber,
      @NonNull FrameLayout playerContainer, @NonNull RadioGroup playerRadioGroup,
      @NonNull LinearLayout playerSelectionLayout, @NonNull RadioButton proPlayerRadioButton,
      @NonNull ConstraintLayout rootLayout, @NonNull TextView selectedColorName,
      @NonNull TextView settingsTitle, @NonNull LinearLayout subscriptionLayout,
      @NonNull RecyclerView subscriptionRecyclerView, @NonNull TabLayout tabLayout,
      @NonNull LinearLayout themeLayout, @NonNull TextView titleOsd,
      @NonNull TextInputEditText userId, @NonNull TextInputEditText username,
      @NonNull LinearLayout verticalContainer, @NonNull RadioButton vodLitePlayerRadioButton,
      @NonNull RadioGroup vodPlayerRadioGroup, @NonNull RadioButton vodProPlayerRadioButton) {
    this.rootView = rootView;
    this.aboutLayout = aboutLayout;
    this.accountInfoLayout = accountInfoLayout;
    this.appBuild = appBuild;
    this.appLastUpdated = appLastUpdated;
    this.appPlatform = appPlatform;
    this.appVersion = appVersion;
    this.colorPickerRecyclerView = colorPickerRecyclerView;
    this.contactSupportButton = contactSupportButton;
    this.dividerLine = dividerLine;
    this.emailAddress = emailAddress;
    this.fingerprintInclude = fingerprintInclude;
    this.fingerprintText = fingerprintText;
    this.fullName = fullName;
    this.headerLayout = headerLayout;
    this.ivLogossss = ivLogossss;
    this.litePlayerRadioButton = litePlayerRadioButton;
    this.liveMailBanner = liveMailBanner;
    this.liveMailIcon = liveMailIcon;
    this.mailIcon = mailIcon;
    this.mainScrollView = mainScrollView;
    this.marqueeContainer = marqueeContainer;
    this.marqueeText = marqueeText;
    this.marqueeText1 = marqueeText1;
    this.osdMessageContainer = osdMessageContainer;
    this.password = password;
    this.phoneNumber = phoneNumber;
    this.playerContainer = playerContainer;
    this.playerRadioGroup = playerRadioGroup;
    this.playerSelectionLayout = playerSelectionLayout;
    this.proPlayerRadioButton = proPlayerRadioButton;
    this.rootLayout = rootLayout;
    this.selectedColorName = selectedColorName;
    this.settingsTitle = settingsTitle;
    this.subscriptionLayout = subscriptionLayout;
    this.subscriptionRecyclerView = subscriptionRecyclerView;
    this.tabLayout = tabLayout;
    this.themeLayout = themeLayout;
    this.titleOsd = titleOsd;
    this.userId = userId;
    this.username = username;
    this.verticalContainer = verticalContainer;
    this.vodLitePlayerRadioButton = vodLitePlayerRadioButton;
    this.vodPlayerRadioGroup = vodPlayerRadioGroup;
    this.vodProPlayerRadioButton = vodProPlayerRadioButton;
  }

  /**
   * Returns the inflated ConstraintLayout root; callers attach this view, not the binding object,
   * to a window or parent container.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the inflater has nothing to build layout parameters from, and the
   * root's layout_ attributes from the XML are not turned into layout parameters.
   */
  @NonNull
  public static ActivityUserDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes attachToParent as false, so the null parent is never dereferenced.
    return inflate(inflater, null, false);
  }

  /**
   * When parent is given, it is used only to generate layout parameters for the root, and
   * attaching happens separately. parent must be non-null when attachToParent is true, because
   * addView is called on it directly.
   */
  @NonNull
  public static ActivityUserDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument makes inflate return the layout's own root rather than parent, which bind
    // needs in order to search the right tree; attaching, if requested, happens on the next lines
    // instead.
    View root = inflater.inflate(R.layout.activity_user_details, parent, false);
    if (attachToParent) {
      // addView uses the layout parameters generated from parent during inflation, so the root
      // keeps the sizes declared in its XML.
      parent.addView(root);
    }
    // Binding runs after any attach, so if a lookup fails and throws, the root has already been
    // added to parent.
    return bind(root);
  }

  /**
   * Resolves every required view below rootView. It throws NullPointerException naming the first
   * missing ID, and ClassCastException if rootView is not a ConstraintLayout or a found view is
   * not of the declared type. Example: if both aboutLayout and appBuild are absent, only
   * aboutLayout is reported, because lookups stop at the first null.
   */
  @NonNull
  public static ActivityUserDetailsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Labeled block: any lookup that finds nothing breaks out to the statements after the block,
    // while the fully successful path returns from inside it. Reaching the code after the block
    // therefore always means a view was missing.
    missingId: {
      // id is reassigned before every lookup so that, when the block is left early, it still holds
      // the ID that failed and can be named in the exception.
      id = R.id.aboutLayout;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself, and returns null when nothing matches. The result is cast to the type of the local
      // variable.
      LinearLayout aboutLayout = ViewBindings.findChildViewById(rootView, id);
      if (aboutLayout == null) {
        break missingId;
      }

      id = R.id.accountInfoLayout;
      LinearLayout accountInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoLayout == null) {
        break missingId;
      }

      id = R.id.appBuild;
      TextView appBuild = ViewBindings.findChildViewById(rootView, id);
      if (appBuild == null) {
        break missingId;
      }

      id = R.id.appLastUpdated;
      TextView appLastUpdated = ViewBindings.findChildViewById(rootView, id);
      if (appLastUpdated == null) {
        break missingId;
      }

      id = R.id.appPlatform;
      TextView appPlatform = ViewBindings.findChildViewById(rootView, id);
      if (appPlatform == null) {
        break missingId;
      }

      id = R.id.appVersion;
      TextView appVersion = ViewBindings.findChildViewById(rootView, id);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.colorPickerRecyclerView;
      RecyclerView colorPickerRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (colorPickerRecyclerView == null) {
        break missingId;
      }

      id = R.id.contactSupportButton;
      TextView contactSupportButton = ViewBindings.findChildViewById(rootView, id);
      if (contactSupportButton == null) {
        break missingId;
      }

      // The ID divider_line feeds the dividerLine field; IDs written with underscores appear in
      // camel case in the field names, so search the layout XML for the underscore form.
      id = R.id.divider_line;
      View dividerLine = ViewBindings.findChildViewById(rootView, id);
      if (dividerLine == null) {
        break missingId;
      }

      id = R.id.emailAddress;
      TextInputEditText emailAddress = ViewBindings.findChildViewById(rootView, id);
      if (emailAddress == null) {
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

      id = R.id.fullName;
      TextInputEditText fullName = ViewBindings.findChildViewById(rootView, id);
      if (fullName == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.ivLogossss;
      ImageView ivLogossss = ViewBindings.findChildViewById(rootView, id);
      if (ivLogossss == null) {
        break missingId;
      }

      id = R.id.litePlayerRadioButton;
      RadioButton litePlayerRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (litePlayerRadioButton == null) {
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

      id = R.id.mainScrollView;
      ScrollView mainScrollView = ViewBindings.findChildViewById(rootView, id);
      if (mainScrollView == null) {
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

      id = R.id.password;
      TextInputEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.phoneNumber;
      TextInputEditText phoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumber == null) {
        break missingId;
      }

      id = R.id.player_container;
      FrameLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.playerRadioGroup;
      RadioGroup playerRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (playerRadioGroup == null) {
        break missingId;
      }

      id = R.id.playerSelectionLayout;
      LinearLayout playerSelectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerSelectionLayout == null) {
        break missingId;
      }

      id = R.id.proPlayerRadioButton;
      RadioButton proPlayerRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (proPlayerRadioButton == null) {
        break missingId;
      }

      // Taken from the root by a cast instead of a lookup, because the lookup only searches below
      // the root. The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.selectedColorName;
      TextView selectedColorName = ViewBindings.findChildViewById(rootView, id);
      if (selectedColorName == null) {
        break missingId;
      }

      id = R.id.settingsTitle;
      TextView settingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsTitle == null) {
        break missingId;
      }

      id = R.id.subscriptionLayout;
      LinearLayout subscriptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionLayout == null) {
        break missingId;
      }

      id = R.id.subscriptionRecyclerView;
      RecyclerView subscriptionRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionRecyclerView == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.themeLayout;
      LinearLayout themeLayout = ViewBindings.findChildViewById(rootView, id);
      if (themeLayout == null) {
        break missingId;
      }

      id = R.id.title_osd;
      TextView titleOsd = ViewBindings.findChildViewById(rootView, id);
      if (titleOsd == null) {
        break missingId;
      }

      id = R.id.userId;
      TextInputEditText userId = ViewBindings.findChildViewById(rootView, id);
      if (userId == null) {
        break missingId;
      }

      id = R.id.username;
      TextInputEditText username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      id = R.id.vertical_container;
      LinearLayout verticalContainer = ViewBindings.findChildViewById(rootView, id);
      if (verticalContainer == null) {
        break missingId;
      }

      id = R.id.vodLitePlayerRadioButton;
      RadioButton vodLitePlayerRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (vodLitePlayerRadioButton == null) {
        break missingId;
      }

      id = R.id.vodPlayerRadioGroup;
      RadioGroup vodPlayerRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (vodPlayerRadioGroup == null) {
        break missingId;
      }

      id = R.id.vodProPlayerRadioButton;
      RadioButton vodProPlayerRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (vodProPlayerRadioButton == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null. The same root object is passed
      // twice, once as rootView and once as rootLayout.
      return new ActivityUserDetailsBinding((ConstraintLayout) rootView, aboutLayout,
          accountInfoLayout, appBuild, appLastUpdated, appPlatform, appVersion,
          colorPickerRecyclerView, contactSupportButton, dividerLine, emailAddress,
          fingerprintInclude, fingerprintText, fullName, headerLayout, ivLogossss,
          litePlayerRadioButton, liveMailBanner, liveMailIcon, mailIcon, mainScrollView,
          marqueeContainer, marqueeText, marqueeText1, osdMessageContainer, password, phoneNumber,
          playerContainer, playerRadioGroup, playerSelectionLayout, proPlayerRadioButton, rootLayout,
          selectedColorName, settingsTitle, subscriptionLayout, subscriptionRecyclerView, tabLayout,
          themeLayout, titleOsd, userId, username, verticalContainer, vodLitePlayerRadioButton,
          vodPlayerRadioGroup, vodProPlayerRadioButton);
    }
    // Turns the numeric ID left in id into its full resource name for the message. getResourceName
    // throws Resources.NotFoundException instead if the ID has no name in the app's resources.
    String missingId = rootView.getResources().getResourceName(id);
    // The message names the missing view; for example, a layout lacking tabLayout yields a message
    // ending in the resource name of R.id.tabLayout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
