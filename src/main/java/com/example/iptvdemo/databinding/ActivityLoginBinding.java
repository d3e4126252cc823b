/*
 * Binds the login screen's inflated view hierarchy to typed, non-null fields, so callers reach
 * each view directly instead of searching by id. Either inflate method builds the hierarchy from
 * R.layout.activity_login and hands its root to bind. Bind looks up each required child once, in a
 * fixed order, and passes the results to the private constructor. The only shared state is the set
 * of final fields, which the constructor sets once, so a binding always reflects the tree it was
 * built from. When a required view is absent, bind stops at the first gap and throws
 * NullPointerException naming that resource, so a partly filled binding is never returned.
 */
package com.example.iptvdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvdemo.R;

/**
 * Instances come only from inflate or bind, because the constructor is private. A binding keeps
 * plain references to the live views and copies none of their state, so a field read later returns
 * the view as it is then. Holding a binding also holds its whole view tree.
 */
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot. Bind takes it by casting the view it was given,
   * so it is the very same object as loginScroll.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like every public field here, this is set once from the lookup of its id in bind. It is never
   * null, because bind refuses to build a binding when any lookup returns null.
   */
  @NonNull
  public final TextView Version;

  /**
   * The only FrameLayout field. Each lookup in bind is typed by the variable it is assigned to, so
   * the view with this id must be a FrameLayout or a subclass. Otherwise bind throws
   * ClassCastException at that assignment instead of the missing-view error.
   */
  @NonNull
  public final FrameLayout accountCreatingOverlay;

  @NonNull
  public final LinearLayout barder;

  /**
   * The buttons from here to btnVerifyOtp are separate views under separate ids. This class
   * attaches no listeners to them, so any click handling has to be set on these references after
   * binding.
   */
  @NonNull
  public final Button btnForgotSubmit;

  @NonNull
  public final Button btnKbAction;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final Button btnLoginOtp;

  @NonNull
  public final Button btnOpenSignup;

  @NonNull
  public final Button btnRegister;

  @NonNull
  public final Button btnVerifyOtp;

  @NonNull
  public final CheckBox cbRememberMe;

  /**
   * The EditText fields through etUsername are the live input views. Reading their text gives
   * whatever is typed at that moment, since the binding stores no copy of it.
   */
  @NonNull
  public final EditText etAddress;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etFirstName;

  @NonNull
  public final EditText etForgotInput;

  @NonNull
  public final EditText etLastName;

  @NonNull
  public final EditText etMobile;

  /**
   * Distinct from etMobile, although both are EditTexts with similar names. Swapping them in
   * calling code compiles cleanly, so only the ids in bind tell them apart.
   */
  @NonNull
  public final EditText etMobileNumber;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etProofNumber;

  @NonNull
  public final EditText etUsername;

  @NonNull
  public final TextView forgotHeader;

  @NonNull
  public final LinearLayout forgotLayout;

  @NonNull
  public final TextView forgotSubText;

  @NonNull
  public final TextView forgotSuccess;

  /**
   * imgLogo, imgOtpLogo, imgQrBig, ivLogo and ivLogso are five separate ImageViews, each bound
   * from its own id. ivLogo and ivLogso differ by one letter but are different views.
   */
  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final ImageView imgOtpLogo;

  @NonNull
  public final ImageView imgQrBig;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivLogso;

  @NonNull
  public final ImageView ivTogglePassword;

  /**
   * kbD1 to kbD6 are six separate fields, bound from ids kb_d1 to kb_d6, not an array. Code that
   * walks them in order has to list all six itself.
   */
  @NonNull
  public final TextView kbD1;

  @NonNull
  public final TextView kbD2;

  @NonNull
  public final TextView kbD3;

  @NonNull
  public final TextView kbD4;

  @NonNull
  public final TextView kbD5;

  @NonNull
  public final TextView kbD6;

  @NonNull
  public final TextView kbHintLeft;

  /**
   * kbOtpPreview and kbPreviewContainer are two distinct LinearLayouts, from kb_otp_preview and
   * kb_preview_container. Neither is nested into the other by this class.
   */
  @NonNull
  public final LinearLayout kbOtpPreview;

  @NonNull
  public final LinearLayout kbPreviewContainer;

  @NonNull
  public final TextView kbResend;

  @NonNull
  public final TextView kbTimer;

  /**
   * The ten keys key0 to key9 map one to one onto ids key_0 to key_9, and keyClear and keyDel map
   * onto key_clear and key_del. All are plain TextViews here, with no listeners attached by the
   * binding.
   */
  @NonNull
  public final TextView key0;

  @NonNull
  public final TextView key1;

  @NonNull
  public final TextView key2;

  @NonNull
  public final TextView key3;

  @NonNull
  public final TextView key4;

  @NonNull
  public final TextView key5;

  @NonNull
  public final TextView key6;

  @NonNull
  public final TextView key7;

  @NonNull
  public final TextView key8;

  @NonNull
  public final TextView key9;

  @NonNull
  public final TextView keyClear;

  @NonNull
  public final TextView keyDel;

  /**
   * One of several section containers: loginLayout, forgotLayout, otpLayout, registerLayout and
   * others. Bind requires every container to exist in the tree at once, so a layout that drops one
   * section cannot be bound, even if that section is never shown.
   */
  @NonNull
  public final LinearLayout loginLayout;

  /**
   * loginProgress, loginProgressMain and progressBar are three independent ProgressBars. Showing
   * or hiding one has no effect on the others.
   */
  @NonNull
  public final ProgressBar loginProgress;

  @NonNull
  public final ProgressBar loginProgressMain;

  /**
   * Unlike the other fields, this one is not found by a child lookup. Bind sets it to the root
   * view itself, so loginScroll and getRoot() return the same LinearLayout, and a change made
   * through one shows through the other.
   */
  @NonNull
  public final LinearLayout loginScroll;

  /**
   * This field and loginSwitchContainers are different views whose names differ only by a trailing
   * s. Both are LinearLayouts, so mixing them up compiles without complaint. The same holds for
   * otpLayout and otpLayouts, tvMobileLogin and tvMobileLogins, and tvUserLogin and tvUserLogins.
   */
  @NonNull
  public final LinearLayout loginSwitchContainer;

  @NonNull
  public final LinearLayout loginSwitchContainers;

  /**
   * otp1 to otp6 are six separate EditTexts, bound in that order from ids otp1 to otp6.
   */
  @NonNull
  public final EditText otp1;

  @NonNull
  public final EditText otp2;

  @NonNull
  public final EditText otp3;

  @NonNull
  public final EditText otp4;

  @NonNull
  public final EditText otp5;

  @NonNull
  public final EditText otp6;

  @NonNull
  public final TextView otpHeader;

  @NonNull
  public final LinearLayout otpLayout;

  @NonNull
  public final LinearLayout otpLayouts;

  @NonNull
  public final TextView otpSubText;

  @NonNull
  public final TextView otpSuccess;

  @NonNull
  public final LinearLayout panelKeyboard;

  /**
   * The only RelativeLayout field. As with every typed lookup, a layout that changes this view's
   * class makes bind fail with ClassCastException rather than with the missing-view message.
   */
  @NonNull
  public final RelativeLayout passwordLayout;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Required like every other container: if proofLayout is missing, bind rejects the whole tree
   * and reports this id.
   */
  @NonNull
  public final LinearLayout proofLayout;

  @NonNull
  public final LinearLayout registerLayout;

  @NonNull
  public final LinearLayout scannerLayout;

  @NonNull
  public final LinearLayout signupWelcomeLayout;

  @NonNull
  public final TextView tvAadhar;

  @NonNull
  public final TextView tvAccountCreating;

  @NonNull
  public final TextView tvForgotPassword;

  @NonNull
  public final TextView tvInputTitle;

  @NonNull
  public final TextView tvLoading;

  @NonNull
  public final TextView tvLoadingMain;

  @NonNull
  public final TextView tvMobileLogin;

  @NonNull
  public final TextView tvMobileLogins;

  @NonNull
  public final TextView tvMobilePreview;

  @NonNull
  public final TextView tvOpenScanner;

  @NonNull
  public final TextView tvPan;

  @NonNull
  public final TextView tvPleaseWait;

  @NonNull
  public final TextView tvQrSmsIp;

  @NonNull
  public final TextView tvQrTitle;

  @NonNull
  public final TextView tvRegisterOption;

  @NonNull
  public final TextView tvRequestAccess;

  @NonNull
  public final TextView tvScanOption;

  @NonNull
  public final TextView tvSignHint;

  @NonNull
  public final TextView tvUserLogin;

  @NonNull
  public final TextView tvUserLogins;

  @NonNull
  public final TextView tvVoter;

  @NonNull
  public final TextView txtLoginSub;

  @NonNull
  public final TextView txtLoginTitle;

  @NonNull
  public final TextView txtOtpInfo;

  /**
   * Only bind calls this constructor, passing each view in declaration order. The parameter list
   * and bind's argument list must match position by position. Because long runs of neighbours
   * share a type, such as the TextView keys, a swapped pair would still compile and silently bind
   * fields to the wrong views.
   */
  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull TextView Version,
      @NonNull FrameLayout accountCreatingOverlay, @NonNull LinearLayout barder,
      @NonNull Button btnForgotSubmit, @NonNull Button btnKbAction, @NonNull Button btnLogin,
      @NonNull Button btnLoginOtp, @NonNull Button btnOpenSignup, @NonNull Button btnRegister,
      @NonNull Button btnVerifyOtp, @NonNull CheckBox cbRememberMe, @NonNull EditText etAddress,
      @NonNull EditText etEmail, @NonNull EditText etFirstName, @NonNull EditText etForgotInput,
      @NonNull EditText etLastName, @NonNull EditText etMobile, @NonNull EditText etMobileNumber,
      @NonNull EditText etPassword, @NonNull EditText etProofNumber, @NonNull EditText etUsername,
      @NonNull TextView forgotHeader, @NonNull LinearLayout forgotLayout,
      @NonNull TextView forgotSubText, @NonNull TextView forgotSuccess, @NonNull ImageView imgLogo,
      @NonNull ImageView imgOtpLogo, @NonNull ImageView imgQrBig, @NonNull ImageView ivLogo,
      @NonNull ImageView ivLogso, @NonNull ImageView ivTogglePassword, @NonNull TextView kbD1,
      @NonNull TextView kbD2, @NonNull TextView kbD3, @NonNull TextView kbD4,
      @NonNull TextView kbD5, @NonNull TextView kbD6, @NonNull TextView kbHintLeft,
      @NonNull LinearLayout kbOtpPreview, @NonNull LinearLayout kbPreviewContainer,
      @NonNull TextView kbResend, @NonNull TextView kbTimer, @NonNull TextView key0,
      @NonNull TextView key1, @NonNull TextView key2, @NonNull TextView key3,
      @NonNull TextView key4, @NonNull TextView key5, @NonNull TextView key6,
      @NonNull TextView key7, @NonNull TextView key8, @NonNull TextView key9,
      @NonNull TextView keyClear, @NonNull TextView keyDel, @NonNull LinearLayout loginLayout,
      @NonNull ProgressBar loginProgress, @NonNull ProgressBar loginProgressMain,
      @NonNull LinearLayout loginScroll, @NonNull LinearLayout loginSwitchContainer,
      @NonNull LinearLayout loginSwitchContainers, @NonNull EditText otp1, @NonNull EditText otp2,
      @NonNull EditText otp3, @NonNull EditText otp4, @NonNull EditText otp5, @NonNull EditText otp6,
      @NonNull TextView otpHeader, @NonNull LinearLayout otpLayout,
      @NonNull LinearLayout otpLayouts, @NonNull TextView otpSubText,
      @NonNull TextView otpSuccess, @NonNull LinearLayout panelKeyboard,
      @NonNull RelativeLayout passwordLayout, @NonNull ProgressBar progressBar,
      @NonNull LinearLayout proofLayout, @NonNull LinearLayout registerLayout,
      @NonNull LinearLayout scannerLayout, @NonNull LinearLayout signupWelcomeLayout,
      @NonNull TextView tvAadhar, @NonNull TextView tvAccountCreating,
      @NonNull TextView tvForgotPassword, @NonNull TextView tvInputTitle,
      @NonNull TextView tvLoading, @NonNull TextView tvLoadingMain,
      @NonNull TextView tvMobileLogin, @NonNull TextView tvMobileLogins,
      @NonNull TextView tvMobilePreview, @NonNull TextView tvOpenScanner, @NonNull TextView tvPan,
      @NonNull TextView tvPleaseWait, @NonNull TextView tvQrSmsIp, @NonNull TextView tvQrTitle,
      @NonNull TextView tvRegisterOption, @NonNull TextView tvRequestAccess,
      @NonNull TextView tvScanOption, @NonNull TextView tvSignHint, @NonNull TextView tvUserLogin,
      @NonNull TextView tvUserLogins, @NonNull TextView tvVoter, @NonNull TextView txtLoginSub,
      @NonNull TextView txtLoginTitle, @NonNull TextView txtOtpInfo) {
    // No null checks here: bind has already rejected every null before calling, and the @NonNull
    // annotations only document that contract.
    this.rootView = rootView;
    this.Version = Version;
    this.accountCreatingOverlay = accountCreatingOverlay;
    this.barder = barder;
    this.btnForgotSubmit = btnForgotSubmit;
    this.btnKbAction = btnKbAction;
    this.btnLogin = btnLogin;
    this.btnLoginOtp = btnLoginOtp;
    this.btnOpenSignup = btnOpenSignup;
    this.btnRegister = btnRegister;
    this.btnVerifyOtp = btnVerifyOtp;
    this.cbRememberMe = cbRememberMe;
    this.etAddress = etAddress;
    this.etEmail = etEmail;
    this.etFirstName = etFirstName;
    this.etForgotInput = etForgotInput;
    this.etLastName = etLastName;
    this.etMobile = etMobile;
    this.etMobileNumber = etMobileNumber;
    this.etPassword = etPassword;
    this.etProofNumber = etProofNumber;
    this.etUsername = etUsername;
    this.forgotHeader = forgotHeader;
    this.forgotLayout = forgotLayout;
    this.forgotSubText = forgotSubText;
    this.forgotSuccess = forgotSuccess;
    this.imgLogo = imgLogo;
    this.imgOtpLogo = imgOtpLogo;
    this.imgQrBig = imgQrBig;
    this.ivLogo = ivLogo;
    this.ivLogso = ivLogso;
    this.ivTogglePassword = ivTogglePassword;
    this.kbD1 = kbD1;
    this.kbD2 = kbD2;
    this.kbD3 = kbD3;
    this.kbD4 = kbD4;
    this.kbD5 = kbD5;
    this.kbD6 = kbD6;
    this.kbHintLeft = kbHintLeft;
    this.kbOtpPreview = kbOtpPreview;
    this.kbPreviewContainer = kbPreviewContainer;
    this.kbResend = kbResend;
    this.kbTimer = kbTimer;
    this.key0 = key0;
    this.key1 = key1;
    this.key2 = key2;
    this.key3 = key3;
    this.key4 = key4;
    this.key5 = key5;
    this.key6 = key6;
    this.key7 = key7;
    this.key8 = key8;
    this.key9 = key9;
    this.keyClear = keyClear;
    this.keyDel = keyDel;
    this.loginLayout = loginLayout;
    this.loginProgress = loginProgress;
    this.loginProgressMain = loginProgressMain;
    this.loginScroll = loginScroll;
    this.loginSwitchContainer = loginSwitchContainer;
    this.loginSwitchContainers = loginSwitchContainers;
    this.otp1 = otp1;
    this.otp2 = otp2;
    this.otp3 = otp3;
    this.otp4 = otp4;
    this.otp5 = otp5;
    this.otp6 = otp6;
    this.otpHeader = otpHeader;
    this.otpLayout = otpLayout;
    this.otpLayouts = otpLayouts;
    this.otpSubText = otpSubText;
    this.otpSuccess = otpSuccess;
    this.panelKeyboard = panelKeyboard;
    this.passwordLayout = passwordLayout;
    this.progressBar = progressBar;
    this.proofLayout = proofLayout;
    this.registerLayout = registerLayout;
    this.scannerLayout = scannerLayout;
    this.signupWelcomeLayout = signupWelcomeLayout;
    this.tvAadhar = tvAadhar;
    this.tvAccountCreating = tvAccountCreating;
    this.tvForgotPassword = tvForgotPassword;
    this.tvInputTitle = tvInputTitle;
    this.tvLoading = tvLoading;
    this.tvLoadingMain = tvLoadingMain;
    this.tvMobileLogin = tvMobileLogin;
    this.tvMobileLogins = tvMobileLogins;
    this.tvMobilePreview = tvMobilePreview;
    this.tvOpenScanner = tvOpenScanner;
    this.tvPan = tvPan;
    this.tvPleaseWait = tvPleaseWait;
    this.tvQrSmsIp = tvQrSmsIp;
    this.tvQrTitle = tvQrTitle;
    this.tvRegisterOption = tvRegisterOption;
    this.tvRequestAccess = tvRequestAccess;
    this.tvScanOption = tvScanOption;
    this.tvSignHint = tvSignHint;
    this.tvUserLogin = tvUserLogin;
    this.tvUserLogins = tvUserLogins;
    this.tvVoter = tvVoter;
    this.txtLoginSub = txtLoginSub;
    this.txtLoginTitle = txtLoginTitle;
    this.txtOtpInfo = txtOtpInfo;
  }

  /**
   * Satisfies ViewBinding but narrows the return type to LinearLayout. Callers get the concrete
   * root type without a cast, and it can still be passed wherever a View is expected, such as
   * Activity.setContentView.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching. The returned root is detached and has no layout
   * params from any parent, so whoever adds it to a container supplies them.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because the root is added to it with
   * parent.addView after inflating. With attachToParent false, parent may be null and is used only
   * during inflation.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, so the inflater returns the layout's own root rather
    // than the parent. A non-null parent still supplies the root's layout params, and any
    // attaching happens in the next step instead.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // Adding after inflation means bind receives the layout root in both cases. The
    // single-argument addView appends the root after the parent's existing children.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the add, so if a required view is missing, the exception is thrown with
    // the root already attached to parent.
    return bind(root);
  }

  /**
   * rootView must be the layout's LinearLayout root itself. Lookups search only its descendants,
   * and the root is cast to LinearLayout twice, once for loginScroll and once for the constructor.
   * Passing a child of the root makes the lookups for views outside that child fail, and a view
   * that is not a ViewGroup fails on the very first lookup.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Every lookup breaks out on the first missing view so that its id can be reported.
    int id;
    // The id is assigned before each lookup, so at a break it still holds the id that failed. For
    // example, if Version is found but accountCreatingOverlay is not, id equals
    // R.id.accountCreatingOverlay when the block exits. The block ends in a return, so the code
    // after it runs only for a missing view.
    missingId: {
      id = R.id.Version;
      // The child search walks the root's children in order and returns the first match. If two
      // descendants share an id, only one of them is bound, and which one depends on their order
      // in the tree.
      TextView Version = ViewBindings.findChildViewById(rootView, id);
      if (Version == null) {
        break missingId;
      }

      id = R.id.accountCreatingOverlay;
      FrameLayout accountCreatingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (accountCreatingOverlay == null) {
        break missingId;
      }

      id = R.id.barder;
      LinearLayout barder = ViewBindings.findChildViewById(rootView, id);
      if (barder == null) {
        break missingId;
      }

      id = R.id.btnForgotSubmit;
      Button btnForgotSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnForgotSubmit == null) {
        break missingId;
      }

      // Layout ids here mix camelCase and snake_case. This field is btnKbAction, but it is looked
      // up as R.id.btn_kb_action, so renaming the field does not rename the id, and renaming the
      // id in the layout must be matched here.
      id = R.id.btn_kb_action;
      Button btnKbAction = ViewBindings.findChildViewById(rootView, id);
      if (btnKbAction == null) {
        break missingId;
      }

      id = R.id.btn_login;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btnLoginOtp;
      Button btnLoginOtp = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginOtp == null) {
        break missingId;
      }

      id = R.id.btnOpenSignup;
      Button btnOpenSignup = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenSignup == null) {
        break missingId;
      }

      id = R.id.btnRegister;
      Button btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.btnVerifyOtp;
      Button btnVerifyOtp = ViewBindings.findChildViewById(rootView, id);
      if (btnVerifyOtp == null) {
        break missingId;
      }

      id = R.id.cbRememberMe;
      CheckBox cbRememberMe = ViewBindings.findChildViewById(rootView, id);
      if (cbRememberMe == null) {
        break missingId;
      }

      id = R.id.etAddress;
      EditText etAddress = ViewBindings.findChildViewById(rootView, id);
      if (etAddress == null) {
        break missingId;
      }

      id = R.id.etEmail;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.etFirstName;
      EditText etFirstName = ViewBindings.findChildViewById(rootView, id);
      if (etFirstName == null) {
        break missingId;
      }

      id = R.id.etForgotInput;
      EditText etForgotInput = ViewBindings.findChildViewById(rootView, id);
      if (etForgotInput == null) {
        break missingId;
      }

      id = R.id.etLastName;
      EditText etLastName = ViewBindings.findChildViewById(rootView, id);
      if (etLastName == null) {
        break missingId;
      }

      id = R.id.etMobile;
      EditText etMobile = ViewBindings.findChildViewById(rootView, id);
      if (etMobile == null) {
        break missingId;
      }

      id = R.id.etMobileNumber;
      EditText etMobileNumber = ViewBindings.findChildViewById(rootView, id);
      if (etMobileNumber == null) {
        break missingId;
      }

      // Another snake_case id, et_password, feeding the camelCase field etPassword. et_username,
      // iv_toggle_password and the kb_ and key_ ids below follow the same pattern.
      id = R.id.et_password;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etProofNumber;
      EditText etProofNumber = ViewBindings.findChildViewById(rootView, id);
      if (etProofNumber == null) {
        break missingId;
      }

      id = R.id.et_username;
      EditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.forgotHeader;
      TextView forgotHeader = ViewBindings.findChildViewById(rootView, id);
      if (forgotHeader == null) {
        break missingId;
      }

      id = R.id.forgotLayout;
      LinearLayout forgotLayout = ViewBindings.findChildViewById(rootView, id);
      if (forgotLayout == null) {
        break missingId;
      }

      id = R.id.forgotSubText;
      TextView forgotSubText = ViewBindings.findChildViewById(rootView, id);
      if (forgotSubText == null) {
        break missingId;
      }

      id = R.id.forgotSuccess;
      TextView forgotSuccess = ViewBindings.findChildViewById(rootView, id);
      if (forgotSuccess == null) {
        break missingId;
      }

      id = R.id.imgLogo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.imgOtpLogo;
      ImageView imgOtpLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgOtpLogo == null) {
        break missingId;
      }

      id = R.id.imgQrBig;
      ImageView imgQrBig = ViewBindings.findChildViewById(rootView, id);
      if (imgQrBig == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ivLogso;
      ImageView ivLogso = ViewBindings.findChildViewById(rootView, id);
      if (ivLogso == null) {
        break missingId;
      }

      id = R.id.iv_toggle_password;
      ImageView ivTogglePassword = ViewBindings.findChildViewById(rootView, id);
      if (ivTogglePassword == null) {
        break missingId;
      }

      // Six lookups in sequence for kb_d1 to kb_d6. If, say, kb_d3 is missing, kb_d4 to kb_d6 are
      // never searched, and only kb_d3 is named in the error.
      id = R.id.kb_d1;
      TextView kbD1 = ViewBindings.findChildViewById(rootView, id);
      if (kbD1 == null) {
        break missingId;
      }

      id = R.id.kb_d2;
      TextView kbD2 = ViewBindings.findChildViewById(rootView, id);
      if (kbD2 == null) {
        break missingId;
      }

      id = R.id.kb_d3;
      TextView kbD3 = ViewBindings.findChildViewById(rootView, id);
      if (kbD3 == null) {
        break missingId;
      }

      id = R.id.kb_d4;
      TextView kbD4 = ViewBindings.findChildViewById(rootView, id);
      if (kbD4 == null) {
        break missingId;
      }

      id = R.id.kb_d5;
      TextView kbD5 = ViewBindings.findChildViewById(rootView, id);
      if (kbD5 == null) {
        break missingId;
      }

      id = R.id.kb_d6;
      TextView kbD6 = ViewBindings.findChildViewById(rootView, id);
      if (kbD6 == null) {
        break missingId;
      }

      id = R.id.kb_hint_left;
      TextView kbHintLeft = ViewBindings.findChildViewById(rootView, id);
      if (kbHintLeft == null) {
        break missingId;
      }

      id = R.id.kb_otp_preview;
      LinearLayout kbOtpPreview = ViewBindings.findChildViewById(rootView, id);
      if (kbOtpPreview == null) {
        break missingId;
      }

      id = R.id.kb_preview_container;
      LinearLayout kbPreviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (kbPreviewContainer == null) {
        break missingId;
      }

      id = R.id.kb_resend;
      TextView kbResend = ViewBindings.findChildViewById(rootView, id);
      if (kbResend == null) {
        break missingId;
      }

      id = R.id.kb_timer;
      TextView kbTimer = ViewBindings.findChildViewById(rootView, id);
      if (kbTimer == null) {
        break missingId;
      }

      // Each key is looked up independently. A layout that renames key_5 breaks the whole bind,
      // even though the other keys are present.
      id = R.id.key_0;
      TextView key0 = ViewBindings.findChildViewById(rootView, id);
      if (key0 == null) {
        break missingId;
      }

      id = R.id.key_1;
      TextView key1 = ViewBindings.findChildViewById(rootView, id);
      if (key1 == null) {
        break missingId;
      }

      id = R.id.key_2;
      TextView key2 = ViewBindings.findChildViewById(rootView, id);
      if (key2 == null) {
        break missingId;
      }

      id = R.id.key_3;
      TextView key3 = ViewBindings.findChildViewById(rootView, id);
      if (key3 == null) {
        break missingId;
      }

      id = R.id.key_4;
      TextView key4 = ViewBindings.findChildViewById(rootView, id);
      if (key4 == null) {
        break missingId;
      }

      id = R.id.key_5;
      TextView key5 = ViewBindings.findChildViewById(rootView, id);
      if (key5 == null) {
        break missingId;
      }

      id = R.id.key_6;
      TextView key6 = ViewBindings.findChildViewById(rootView, id);
      if (key6 == null) {
        break missingId;
      }

      id = R.id.key_7;
      TextView key7 = ViewBindings.findChildViewById(rootView, id);
      if (key7 == null) {
        break missingId;
      }

      id = R.id.key_8;
      TextView key8 = ViewBindings.findChildViewById(rootView, id);
      if (key8 == null) {
        break missingId;
      }

      id = R.id.key_9;
      TextView key9 = ViewBindings.findChildViewById(rootView, id);
      if (key9 == null) {
        break missingId;
      }

      id = R.id.key_clear;
      TextView keyClear = ViewBindings.findChildViewById(rootView, id);
      if (keyClear == null) {
        break missingId;
      }

      id = R.id.key_del;
      TextView keyDel = ViewBindings.findChildViewById(rootView, id);
      if (keyDel == null) {
        break missingId;
      }

      id = R.id.loginLayout;
      LinearLayout loginLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginLayout == null) {
        break missingId;
      }

      id = R.id.loginProgress;
      ProgressBar loginProgress = ViewBindings.findChildViewById(rootView, id);
      if (loginProgress == null) {
        break missingId;
      }

      id = R.id.loginProgressMain;
      ProgressBar loginProgressMain = ViewBindings.findChildViewById(rootView, id);
      if (loginProgressMain == null) {
        break missingId;
      }

      // Taken by a cast rather than a lookup, because the child search never matches the root
      // itself. This cast runs only after every earlier lookup has succeeded. A root of the wrong
      // type that still contains those children therefore surfaces here as ClassCastException
      // rather than as a missing id.
      LinearLayout loginScroll = (LinearLayout) rootView;

      // Lookups resume after the root cast. The failing id is still tracked in id as before, since
      // the cast did not change it.
      id = R.id.login_switch_container;
      LinearLayout loginSwitchContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginSwitchContainer == null) {
        break missingId;
      }

      id = R.id.login_switch_containers;
      LinearLayout loginSwitchContainers = ViewBindings.findChildViewById(rootView, id);
      if (loginSwitchContainers == null) {
        break missingId;
      }

      // All six OTP inputs are required. A layout missing only otp4 fails the entire bind and
      // reports otp4.
      id = R.id.otp1;
      EditText otp1 = ViewBindings.findChildViewById(rootView, id);
      if (otp1 == null) {
        break missingId;
      }

      id = R.id.otp2;
      EditText otp2 = ViewBindings.findChildViewById(rootView, id);
      if (otp2 == null) {
        break missingId;
      }

      id = R.id.otp3;
      EditText otp3 = ViewBindings.findChildViewById(rootView, id);
      if (otp3 == null) {
        break missingId;
      }

      id = R.id.otp4;
      EditText otp4 = ViewBindings.findChildViewById(rootView, id);
      if (otp4 == null) {
        break missingId;
      }

      id = R.id.otp5;
      EditText otp5 = ViewBindings.findChildViewById(rootView, id);
      if (otp5 == null) {
        break missingId;
      }

      id = R.id.otp6;
      EditText otp6 = ViewBindings.findChildViewById(rootView, id);
      if (otp6 == null) {
        break missingId;
      }

      id = R.id.otpHeader;
      TextView otpHeader = ViewBindings.findChildViewById(rootView, id);
      if (otpHeader == null) {
        break missingId;
      }

      id = R.id.otpLayout;
      LinearLayout otpLayout = ViewBindings.findChildViewById(rootView, id);
      if (otpLayout == null) {
        break missingId;
      }

      id = R.id.otpLayouts;
      LinearLayout otpLayouts = ViewBindings.findChildViewById(rootView, id);
      if (otpLayouts == null) {
        break missingId;
      }

      id = R.id.otpSubText;
      TextView otpSubText = ViewBindings.findChildViewById(rootView, id);
      if (otpSubText == null) {
        break missingId;
      }

      id = R.id.otpSuccess;
      TextView otpSuccess = ViewBindings.findChildViewById(rootView, id);
      if (otpSuccess == null) {
        break missingId;
      }

      // panel_keyboard is a snake_case id behind the camelCase field panelKeyboard. It must be a
      // LinearLayout, or the typed assignment throws.
      id = R.id.panel_keyboard;
      LinearLayout panelKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (panelKeyboard == null) {
        break missingId;
      }

      id = R.id.passwordLayout;
      RelativeLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.proofLayout;
      LinearLayout proofLayout = ViewBindings.findChildViewById(rootView, id);
      if (proofLayout == null) {
        break missingId;
      }

      id = R.id.registerLayout;
      LinearLayout registerLayout = ViewBindings.findChildViewById(rootView, id);
      if (registerLayout == null) {
        break missingId;
      }

      id = R.id.scannerLayout;
      LinearLayout scannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (scannerLayout == null) {
        break missingId;
      }

      id = R.id.signupWelcomeLayout;
      LinearLayout signupWelcomeLayout = ViewBindings.findChildViewById(rootView, id);
      if (signupWelcomeLayout == null) {
        break missingId;
      }

      id = R.id.tvAadhar;
      TextView tvAadhar = ViewBindings.findChildViewById(rootView, id);
      if (tvAadhar == null) {
        break missingId;
      }

      id = R.id.tvAccountCreating;
      TextView tvAccountCreating = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountCreating == null) {
        break missingId;
      }

      id = R.id.tvForgotPassword;
      TextView tvForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvForgotPassword == null) {
        break missingId;
      }

      id = R.id.tvInputTitle;
      TextView tvInputTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInputTitle == null) {
        break missingId;
      }

      id = R.id.tvLoading;
      TextView tvLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvLoading == null) {
        break missingId;
      }

      id = R.id.tvLoadingMain;
      TextView tvLoadingMain = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingMain == null) {
        break missingId;
      }

      id = R.id.tvMobileLogin;
      TextView tvMobileLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvMobileLogin == null) {
        break missingId;
      }

      id = R.id.tvMobileLogins;
      TextView tvMobileLogins = ViewBindings.findChildViewById(rootView, id);
      if (tvMobileLogins == null) {
        break missingId;
      }

      id = R.id.tvMobilePreview;
      TextView tvMobilePreview = ViewBindings.findChildViewById(rootView, id);
      if (tvMobilePreview == null) {
        break missingId;
      }

      id = R.id.tvOpenScanner;
      TextView tvOpenScanner = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenScanner == null) {
        break missingId;
      }

      id = R.id.tvPan;
      TextView tvPan = ViewBindings.findChildViewById(rootView, id);
      if (tvPan == null) {
        break missingId;
      }

      id = R.id.tvPleaseWait;
      TextView tvPleaseWait = ViewBindings.findChildViewById(rootView, id);
      if (tvPleaseWait == null) {
        break missingId;
      }

      id = R.id.tvQrSmsIp;
      TextView tvQrSmsIp = ViewBindings.findChildViewById(rootView, id);
      if (tvQrSmsIp == null) {
        break missingId;
      }

      id = R.id.tvQrTitle;
      TextView tvQrTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvQrTitle == null) {
        break missingId;
      }

      id = R.id.tvRegisterOption;
      TextView tvRegisterOption = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterOption == null) {
        break missingId;
      }

      id = R.id.tvRequestAccess;
      TextView tvRequestAccess = ViewBindings.findChildViewById(rootView, id);
      if (tvRequestAccess == null) {
        break missingId;
      }

      id = R.id.tvScanOption;
      TextView tvScanOption = ViewBindings.findChildViewById(rootView, id);
      if (tvScanOption == null) {
        break missingId;
      }

      id = R.id.tvSignHint;
      TextView tvSignHint = ViewBindings.findChildViewById(rootView, id);
      if (tvSignHint == null) {
        break missingId;
      }

      id = R.id.tvUserLogin;
      TextView tvUserLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvUserLogin == null) {
        break missingId;
      }

      id = R.id.tvUserLogins;
      TextView tvUserLogins = ViewBindings.findChildViewById(rootView, id);
      if (tvUserLogins == null) {
        break missingId;
      }

      id = R.id.tvVoter;
      TextView tvVoter = ViewBindings.findChildViewById(rootView, id);
      if (tvVoter == null) {
        break missingId;
      }

      id = R.id.txtLoginSub;
      TextView txtLoginSub = ViewBindings.findChildViewById(rootView, id);
      if (txtLoginSub == null) {
        break missingId;
      }

      id = R.id.txtLoginTitle;
      TextView txtLoginTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtLoginTitle == null) {
        break missingId;
      }

      // Last lookup in the block. After it, every local is known to be non-null, which is the
      // precondition the constructor relies on.
      id = R.id.txtOtpInfo;
      TextView txtOtpInfo = ViewBindings.findChildViewById(rootView, id);
      if (txtOtpInfo == null) {
        break missingId;
      }

      // Reached only when every lookup has found its view. The root is cast again for the
      // constructor, and the argument order here has to track the constructor's parameters
      // exactly, or views land in the wrong fields.
      return new ActivityLoginBinding((LinearLayout) rootView, Version, accountCreatingOverlay,
          barder, btnForgotSubmit, btnKbAction, btnLogin, btnLoginOtp, btnOpenSignup, btnRegister,
          btnVerifyOtp, cbRememberMe, etAddress, etEmail, etFirstName, etForgotInput, etLastName,
          etMobile, etMobileNumber, etPassword, etProofNumber, etUsername, forgotHeader,
          forgotLayout, forgotSubText, forgotSuccess, imgLogo, imgOtpLogo, imgQrBig, ivLogo, ivLogso,
          ivTogglePassword, kbD1, kbD2, kbD3, kbD4, kbD5, kbD6, kbHintLeft, kbOtpPreview,
          kbPreviewContainer, kbResend, kbTimer, key0, key1, key2, key3, key4, key5, key6, key7,
          key8, key9, keyClear, keyDel, loginLayout, loginProgress, loginProgressMain, loginScroll,
          loginSwitchContainer, loginSwitchContainers, otp1, otp2, otp3, otp4, otp5, otp6, otpHeader,
          otpLayout, otpLayouts, otpSubText, otpSuccess, panelKeyboard, passwordLayout, progressBar,
          proofLayout, registerLayout, scannerLayout, signupWelcomeLayout, tvAadhar,
          tvAccountCreating, tvForgotPassword, tvInputTitle, tvLoading, tvLoadingMain, tvMobileLogin,
          tvMobileLogins, tvMobilePreview, tvOpenScanner, tvPan, tvPleaseWait, tvQrSmsIp, tvQrTitle,
          tvRegisterOption, tvRequestAccess, tvScanOption, tvSignHint, tvUserLogin, tvUserLogins,
          tvVoter, txtLoginSub, txtLoginTitle, txtOtpInfo);
    }
    // Runs only after a break. getResourceName turns the numeric id left in id into its full
    // package:type/entry name, which is readable in a crash log where the raw number is not.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers are not forced to catch it. The message is the fixed
    // prefix plus that name, for example "Missing required view with ID:
    // com.example.iptvdemo:id/kb_timer" when kb_timer is the first id absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
