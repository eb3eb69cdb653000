/*
 * Drives a phone-number login screen with two modes, password and SMS code. Both modes share one
 * input field, and the tab handlers switch its hint, input type and side views according to
 * isPasswordMode. The static factories and the router entry point build the launching Intent and
 * store the caller's Context in a static field. onCreate uses that Context to snapshot the
 * caller's window, blurs the snapshot on a worker thread and applies it through the main-thread
 * handler. A login click validates the input, calls one login API, stores the user id, chains into
 * loginUser and ends in onLoginSuccess, which routes to gesture setup, the home page or back to
 * the caller.
 */
package cn.velrara.velrara.main.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Keep;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import base.injectionview.Click;
import base.injectionview.Id;
import base.injectionview.Layout;

import cn.velrara.velrara.R;
import cn.velrara.velrara.baidu.location.LocationService;
import cn.velrara.velrara.common.base.AppBaseActivity;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.main.dialog.NotificationDialog;
import cn.velrara.velrara.main.view.TabTextViewWithUnderline;
import cn.velrara.velrara.net.BaseObserver;
import cn.velrara.velrara.net.ErrorResponse;
import cn.velrara.velrara.net.api2.AccountApi;
import cn.velrara.velrara.net.model.LoginModel;
import cn.velrara.velrara.net.model.LoginUserModel;
import cn.velrara.velrara.net.model.LoginWithVerificationCodeModel;
import cn.velrara.velrara.net.model.SendImgVerificationCodeModel;
import cn.velrara.velrara.util.BackgroundUtil;
import cn.velrara.velrara.util.BitmapBlurUtils;
import cn.velrara.velrara.util.BoundedExecutor;
import cn.velrara.velrara.util.CaptchaUtil;
import com.torlenex.android.common.util.ChannelUtil;
import cn.velrara.velrara.util.FormValidator;
import cn.velrara.velrara.util.PhoneUtils;
import cn.velrara.velrara.util.StatusBarUtil;
import cn.velrara.velrara.util.ToastUtil;

import com.lanlevia.xbehavior.sdk.ActionName;
import com.lanlevia.xbehavior.sdk.LanleViaAgent;
import com.lanlevia.xbehavior.sdk.InputContentEncoder;
import com.lanlevia.xbehavior.sdk.LoginMethod;
import com.lanlevia.xbehavior.sdk.PageName;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.torlenex.android.common.login.LoginTracker;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.UriPattern;
import com.torlenex.android.router.fragment.FragmentCallback;
import com.torlenex.android.router.fragment.FragmentLauncher;

import java.io.ByteArrayOutputStream;

/**
 * 1、登录 LoginActivity：提供两种登录方式
 * （1）如果开启了手势密码，则从主页跳转进入登录页之后，会自动跳转到手势密码页面
 * （2）如果关闭了手势密码，则从主页跳转进入登陆页面之后，函数直接调转到此页面，进入用户名密码登录
 * （3）手势密码页面跳转使用LoginActivity的createIntent方法传递进去
 * <p>
 * 2、用户点击登录后调用login接口返回用户的userId
 * 3、调用loginUser接口，传userId返回用户登录信息
 *
 */
@Layout(R.layout.app_activity_login)
@UriPattern(uris = {"fyd://login_native", "fyd://to_register_native"})
public class LoginActivity extends AppBaseActivity {

    // When true, the page hides its content and opens the register screen once the blurred
    // background is ready (see handler). Set by createIntent(Context, boolean).
    private static final String EXTRA_TO_REGISTER = "bundle_to_register";
    private static final int REQUEST_CODE_REGISTER = 10;
    // Request code 11 tells forgot-password results apart from register results (10).
    // onActivityResult acts only on this code, but it makes the root visible for any result.
    private static final int REQUEST_CODE_FORGET_PASSWORD = 0x0b;
    // Read once in onCreate into resetGesturePwdAfterLogin. onLoginSuccess then routes to gesture
    // setup if the account has gesture login on.
    public static final String EXTRA_RESET_GESTURE_PWD = "RESET_GESTURE_PWD_AFTER_LOGIN";
    // Read in onCreate into isStay. When true, a successful login finishes this page and returns
    // to the caller instead of opening the home page.
    public static final String EXTRA_IS_STAY = "INTENT_KEY_IS_STAY";

    public static final int VALUE_57 = 57;
    public static final int VALUE_2 = 2;
    @Id(R.id.ll)
    private LinearLayout rootLayout;
    @Id(R.id.tab_login_password)
    private TabTextViewWithUnderline tabPassword;
    @Id(R.id.tab_login_verification)
    private TabTextViewWithUnderline tabVerification;
    @Id(R.id.edt_account)
    private EditText accountInput;
    @Id(R.id.edt_password_or_verification)
    private EditText passwordInput;
    @Id(R.id.iv_eye_switch)
    private ImageView eyeSwitch;
    // Tracks the eye toggle. It survives tab switches, so returning to password mode restores a
    // masked or visible input type to match.
    private boolean passwordVisible;
    // true for password login, false for SMS code login. It picks the branch in onLoginClick and
    // the error text shown for an empty second field.
    private boolean isPasswordMode = true;

    // Caller's Context, set by the factories before this page starts. initBackground and
    // captureBackground cast it to Activity to read its window, so it must be an Activity.
    // onDestroy sets it back to null.
    private static Context sContext = null;
    private Drawable backgroundDrawable;
    private Bitmap backgroundBitmap;
    // Replaced by initViews each time a code is sent successfully; cancelled in onDestroy.
    private CountDownTimer countDownTimer;
    private static final String TAG = LoginActivity.class.getSimpleName();
    // Created in initBackground; runs the blur off the main thread.
    private BoundedExecutor executor;
    private boolean resetGesturePwdAfterLogin = false; // 是否是因为重置手势密码而进行的登录

    private boolean isStay = false;         //是否继续停留

    // Returns the gesture-login Intent only when the last account has gesture login on and
    // fromGesture is true. sContext is not updated in that branch. Otherwise it targets this page
    // and carries the stay flag.
    public static Intent createIntent(Context context, boolean stay, boolean fromGesture) {
        Intent intent;
        if (UserPrefs.isGestureOn(UserPrefs.getLastAccount()) && fromGesture) {
            intent = GestureLoginActivity.newIntent(context, stay);
        } else {
            sContext = context;
            intent = new Intent(context, LoginActivity.class);
            intent.putExtra(LoginActivity.EXTRA_IS_STAY, stay);
        }
        return intent;
    }

    public static Intent createResetGestureIntent(Context context) {
        sContext = context;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(EXTRA_RESET_GESTURE_PWD, true);
        return intent;
    }

    // Carries no extras, so isStay, the reset flag and the register flag all read as false in
    // onCreate.
    public static Intent createIntent(Context context) {
        sContext = context;
        return new Intent(context, LoginActivity.class);
    }

    // Delegates with stay=false and fromGesture=true. When gesture login is on, the register flag
    // is therefore added to the gesture-login Intent rather than to one for this page.
    public static Intent createIntent(Context context, boolean isToRegister) {
        Intent intent = createIntent(context, false, true);
        intent.putExtra(EXTRA_TO_REGISTER, isToRegister);
        return intent;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (backgroundDrawable != null) {
                    BackgroundUtil.setBackground(rootLayout, backgroundDrawable);
                    // The register screen opens only after the blur is applied, so
                    // captureBackground in onRegisterClick finds the blurred BitmapDrawable.
                    if (getIntent().getBooleanExtra(EXTRA_TO_REGISTER, false)) {
                        onRegisterClick();
                    }
                }
            }
        }
    };

    @Keep
    public static void start(Router router){
        String path = router.getUrl();
        Context context = router.getContext();
        Uri uri = router.getUri();
        Intent intent = null;
        if (path.startsWith("fyd://login_native")){
            LoginTracker.setLoggedIn(false);
            if ("true".equals(uri.getQueryParameter("isStay"))){
                intent = createIntent(context, true, true);
            }else {
                // This resolves to the register overload with isToRegister=false, which means
                // stay=false and fromGesture=true.
                intent = createIntent(context, false);
            }
        }else if (path.startsWith("fyd://to_register_native")){
            intent = createIntent(context, true);
        }
        // Without a callback the Intent is started directly. With one, FragmentLauncher starts it,
        // and its onEnter reports UserPrefs.isLoggedIn() to the caller before removing the helper
        // fragment.
        final Router.ResultCallback callback = router.getCallback();
        if (callback == null){
            context.startActivity(intent);
        }else {
            FragmentLauncher.launch(context, intent,
                    new FragmentCallback() {
                        @Override
                        protected void onEnter() {
                            callback.onResult(UserPrefs.isLoggedIn(), null);
                            removeFragment();
                        }
                    });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "loginPage";
        isStay = getIntent().getBooleanExtra(EXTRA_IS_STAY, false);
        // Sizes the window to the full display size.
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(size.x, size.y);
        getWindow().setLayout(layoutParams.width, layoutParams.height);
        // From KitKat on, the status bar is made translucent. The root is then padded by the
        // status bar height so content stays below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            getWindow().addFlags(bits);
            rootLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }

        resetGesturePwdAfterLogin = getIntent().getBooleanExtra(EXTRA_RESET_GESTURE_PWD, false);
        tabPassword.setSelected(true);
        // The last account is filled in before the watcher is attached, so the prefill is neither
        // reported to the agent nor toggles the clear icon.
        accountInput.setText(UserPrefs.getLastAccount());
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon shows only while the field has text. Emptying the field also
                // clears the account error.
                if (editable.toString().length() > 0) {
                    showViewsById(R.id.iv_clear);
                } else {
                    hideViewsById(R.id.iv_clear);
                    setTextById(R.id.tv_account_error_msg, "");
                }
                // Every change is reported to LanleViaAgent in encoded form, not as the raw text.
                LanleViaAgent.onInputContentChanged(ActionName.Input.LOGIN_USER_ID,
                        InputContentEncoder.encode(editable.toString()));
            }
        });
        // Losing focus validates the phone number: empty and malformed input get different
        // messages, and a valid number clears the message. Gaining focus shows the clear icon even
        // if the field is empty.
        accountInput.setOnFocusChangeListener((view, b) -> {
            LanleViaAgent.onInputFocusChange(ActionName.Input.LOGIN_USER_ID, b);
            if (!b) {
                String account = accountInput.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    setTextById(R.id.tv_account_error_msg, "请输入手机号码");
                } else if (!PhoneUtils.isMobileNumber(account)) {
                    setTextById(R.id.tv_account_error_msg, "您输入的手机号码格式错误");
                } else {
                    setTextById(R.id.tv_account_error_msg, "");
                }
            } else {
                showViewsById(R.id.iv_clear);
            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only a field that is blank after trimming clears the password error. Non-empty
                // edits keep any earlier message.
                String account = editable.toString().trim();
                if (TextUtils.isEmpty(account)) {
                    setTextById(R.id.tv_password_error_msg, "");
                }
                LanleViaAgent.onInputContentChanged(ActionName.Input.LOGIN_PASSWORD,
                        InputContentEncoder.encode(editable.toString()));
            }
        });
        passwordInput.setOnFocusChangeListener((v, hasFocus) -> LanleViaAgent
                .onInputFocusChange(ActionName.Input.LOGIN_PASSWORD, hasFocus));
        // If the prefilled account is a valid mobile number, focus jumps straight to the password
        // or code field.
        boolean isRightAccount = PhoneUtils
                .isMobileNumber(accountInput.getText().toString().trim());
        if (isRightAccount) {
            passwordInput.requestFocus();
        }

        // For the register route the content is hidden, so only the blurred background shows until
        // the register screen opens. onActivityResult shows it again.
        initBackground();
        if (getIntent().getBooleanExtra(EXTRA_TO_REGISTER, false)) {
            rootLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LanleViaAgent.onEnteringPage(PageName.LOGIN);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LanleViaAgent.onLeavingPage(PageName.LOGIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result, from register or forgot-password, restores visibility.
        rootLayout.setVisibility(View.VISIBLE);
        // A successful reset switches back to password mode in the same way as onPasswordTabClick.
        // It also fills the account from the account extra of the result.
        if (requestCode == REQUEST_CODE_FORGET_PASSWORD && data != null
                && resultCode == RESULT_OK) {
            isPasswordMode = true;
            tabPassword.setSelected(true);
            tabVerification.setSelected(false);
            passwordInput.setHint("请输入密码");
            if (!passwordVisible) {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            // Here the error labels are made invisible, whereas the tab handlers only clear their
            // text.
            invisibleViewsById(R.id.tv_account_error_msg, R.id.tv_password_error_msg);
            hideViewsById(R.id.view_separate, R.id.tv_verification_code);
            showViewsById(R.id.iv_eye_switch);
            setTextById(R.id.tv_login_or_register, "登录");
            String account = data.getStringExtra("account");
            setViewText(accountInput, account);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (backgroundBitmap != null) {
            backgroundBitmap = null;
        }
        sContext = null;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Drops a pending message 1 so the handler does not update views after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    // Snapshots the caller's window through its drawing cache on the main thread, then blurs it on
    // the BoundedExecutor. The result is applied through handler message 1. If the blur throws
    // ArrayIndexOutOfBoundsException or NullPointerException, the first child of the root is made
    // fully opaque instead. Without a stored Context or window, the root gets an opaque white
    // background.
    private void initBackground() {
        if (sContext != null) {
            Window window = ((Activity) sContext).getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                decorView.setDrawingCacheEnabled(true);
                decorView.buildDrawingCache();
                backgroundBitmap = decorView.getDrawingCache();
                executor = new BoundedExecutor();
                executor.execute(() -> {
                    try {
                        backgroundDrawable = new BitmapDrawable(getResources(),
                                BitmapBlurUtils.blur(backgroundBitmap));
                        handler.sendEmptyMessage(1);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        ThrowableExtension.printStackTrace(e);
                        rootLayout.getChildAt(0).setAlpha(1);
                    } catch (NullPointerException e) {
                        ThrowableExtension.printStackTrace(e);
                        rootLayout.getChildAt(0).setAlpha(1);
                    }
                });
            } else {
                rootLayout.setBackgroundColor(0xffffffff);
            }
        } else {
            rootLayout.setBackgroundColor(0xffffffff);
        }
    }

    @Override
    public void initViews() {
        View getCodeView = findView(R.id.tv_verification_code);
        getCodeView.setEnabled(false);
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                // l is the milliseconds left, and integer division truncates it, e.g. 59 999 ms
                // shows 59s.
                setTextById(R.id.tv_verification_code, l / 1000 + "s");
            }

            @Override
            public void onFinish() {
                setTextById(R.id.tv_verification_code, "获取验证码");
                View getCodeView = findView(R.id.tv_verification_code);
                getCodeView.setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onBackPressed() {
        closePage();
    }

    // Shared by the back key and the back icon: finishes with the dialog enter and exit
    // animations.
    private void closePage() {
        finish();
        overridePendingTransition(R.anim.app_dialog_in, R.anim.app_dialog_out);
    }

    @Click(R.id.iv_back)
    void onBackClick() {
        closePage();
    }

    @Click(R.id.tab_login_password)
    void onPasswordTabClick() {
        passwordInput.setText("");
        if (!isPasswordMode) {
            isPasswordMode = true;
            tabPassword.setSelected(true);
            tabVerification.setSelected(false);
            boolean isRightAccount = PhoneUtils
                    .isMobileNumber(accountInput.getText().toString().trim());
            if (isRightAccount) {
                passwordInput.requestFocus();
            }
            passwordInput.setHint("请输入密码");
            if (!passwordVisible) {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            setTextById(R.id.tv_account_error_msg, "");
            setTextById(R.id.tv_password_error_msg, "");
            hideViewsById(R.id.view_separate, R.id.tv_verification_code);
            showViewsById(R.id.iv_eye_switch);
            setTextById(R.id.tv_login_or_register, "登录");
        }
    }

    @Click(R.id.tab_login_verification)
    void onVerificationTabClick() {
        passwordInput.setText("");
        if (isPasswordMode) {
            isPasswordMode = false;
            tabPassword.setSelected(false);
            tabVerification.setSelected(true);
            boolean isRightAccount = PhoneUtils
                    .isMobileNumber(accountInput.getText().toString().trim());
            if (isRightAccount) {
                passwordInput.requestFocus();
            }
            passwordInput.setHint("请输入验证码");
            passwordInput.setText("");
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
            showViewsById(R.id.view_separate, R.id.tv_verification_code);
            hideViewsById(R.id.iv_eye_switch);
            setTextById(R.id.tv_account_error_msg, "");
            setTextById(R.id.tv_password_error_msg, "");
            setTextById(R.id.tv_login_or_register, "登录/注册");
        }
    }

    @Click(R.id.iv_clear)
    void onClearAccountClick() {
        accountInput.setText("");
    }

    @Click(R.id.tv_verification_code)
    void onGetCodeClick() {
        String account = accountInput.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            setTextById(R.id.tv_account_error_msg, "请输入手机号码");
        } else if (!PhoneUtils.isMobileNumber(account)) {
            setTextById(R.id.tv_account_error_msg, "您输入的手机号码格式错误");
        } else {
            setTextById(R.id.tv_account_error_msg, "");
            SendImgVerificationCodeModel model = new SendImgVerificationCodeModel();
            model.phone = account;
            model.type = "fed_sms_dl_kd";
            CaptchaUtil.sendSmsCodeWithModel(model, this, new CaptchaUtil.ResultCallback() {
                @Override
                public void onSuccess() {
                    initViews();
                }

                @Override
                public void onFailure(String error) {
                    ToastUtil.showToast(error);
                }
            });
        }
    }

    @Click(R.id.iv_eye_switch)
    void onEyeSwitchClick() {
        if (passwordVisible) {
            passwordVisible = false;
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            eyeSwitch.setImageResource(R.drawable.app_eye_closed);
        } else {
            passwordVisible = true;
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            eyeSwitch.setImageResource(R.drawable.app_eye_open);
        }
        Selection.setSelection(passwordInput.getText(),
                passwordInput.getText().toString().length());
    }

    // Blocks overlapping logins. It is set on entry to onLoginClick and cleared on each validation
    // failure, on API error and in onLoginSuccess.
    private boolean submitting = false;

    @Click(R.id.btn_login)
    void onLoginClick() {
        if (submitting) return;
        submitting = true;
        String account = accountInput.getText().toString().trim();
        String passwordOrCode = passwordInput.getText().toString().trim();
        //校验电话号码
        if (TextUtils.isEmpty(account)) {
            setTextById(R.id.tv_account_error_msg, "请输入手机号码");
            submitting = false;
            return;
        }
        if (!PhoneUtils.isMobileNumber(account)) {
            setTextById(R.id.tv_account_error_msg, "您输入的手机号码格式错误");
            submitting = false;
            return;
        }
        //电话号码没有问题，清除错误提示
        setTextById(R.id.tv_account_error_msg, "");
        //校验密码
        if (TextUtils.isEmpty(passwordOrCode)) {
            // The empty-field message depends on the mode.
            setTextById(R.id.tv_password_error_msg, isPasswordMode ? "请输入登录密码" : "请输入验证码");
            submitting = false;
            return;
        }
        if (isPasswordMode) {//使用密码登录
            setTextById(R.id.tv_password_error_msg, "");
            // The userId is saved in UserPrefs before flatMap, which reads it back for loginUser
            // and ignores its own argument. Login success is reported and the location service
            // started as soon as this first call succeeds, even if loginUser then fails.
            AccountApi.loginByPassword(account, passwordOrCode)
                    .doOnNext(model -> {
                        LanleViaAgent
                                .onSubmit(ActionName.Submit.LOGIN, true, "登录成功");
                        LanleViaAgent.onUserLoginSuccess(LoginMethod.PASSWORD, model.userId);
                        UserPrefs.setUserId(model.userId);
                        LocationService.start(context, "login_first");
                    })
                    .flatMap((id) -> {
                        //获取用户信息
                        return AccountApi.loginUser(UserPrefs.getUserId());
                    })
                    .subscribe(new BaseObserver<LoginUserModel>() {
                        @Override
                        protected void onApiError(ErrorResponse error) {
                            LanleViaAgent.onSubmit(ActionName.Submit.LOGIN, false, error.error.message);
                            submitting = false;
                            ToastUtil.showToast(error.error.message);
                            // Error code 2 also marks the user as logged out and closes the page.
                            if (error.error.code == 2){
                                LoginTracker.setLoggedIn(false);
                                ToastUtil.showToast(error.error.message);
                                finish();
                            }
                        }

                        @Override
                        protected void onSuccess(LoginUserModel model) {
                            onLoginSuccess(model, account);
                        }
                    });
        } else {//使用验证码登录
            // Only code mode checks the format, through FormValidator.
            if (!FormValidator.isValidVerificationCode(passwordOrCode)) {
                setTextById(R.id.tv_password_error_msg, "您输入的验证码错误");
                submitting = false;
                return;
            }
            setTextById(R.id.tv_password_error_msg, "");
            // Code login also sends the channel read from the installed APK.
            AccountApi.loginByCode(account, passwordOrCode, ChannelUtil.readChannelFromApk(this))
                    .doOnNext(model -> {
                        LanleViaAgent
                                .onSubmit(ActionName.Submit.LOGIN, true, "登录成功");
                        LanleViaAgent
                                .onUserLoginSuccess(LoginMethod.VERIFICATION_CODE,
                                        model.userId);
                        UserPrefs.setUserId(model.userId);
                        LocationService.start(context, "login_first");
                    })
                    .flatMap((id) -> {
                        //获取用户信息
                        return AccountApi.loginUser(UserPrefs.getUserId());
                    })
                    .subscribe(new BaseObserver<LoginUserModel>() {
                        @Override
                        protected void onApiError(ErrorResponse error) {
                            LanleViaAgent.onSubmit(ActionName.Submit.LOGIN, false, error.error.message);
                            submitting = false;
                            // In code mode the API error is shown under the input field; password
                            // mode shows it as a toast.
                            setTextById(R.id.tv_password_error_msg, error.error.message);
                            if (error.error.code == 2){
                                LoginTracker.setLoggedIn(false);
                                ToastUtil.showToast(error.error.message);
                                finish();
                            }
                        }
                        @Override
                        protected void onSuccess(LoginUserModel model) {
                            onLoginSuccess(model, account);
                        }
                    });
        }
    }

    private void onLoginSuccess(LoginUserModel model, String account) {
        // Increments the stored login count, saves the account and user name, ends the submission
        // and stores the account as the last used one.
        UserPrefs.setLoginCounts(UserPrefs.getLoginCounts() + 1);
        UserPrefs.setAccount(model.account, model.username);
        submitting = false;
        UserPrefs.setLastAccount(account);
        // A reset request for an account with gesture login on goes to gesture-password setup. A
        // reset request for an account without gesture login falls into the next branch.
        if (resetGesturePwdAfterLogin && UserPrefs.isGestureOn(account)) {
            Router.with(this).open("fyd://set_gesture_pwd");
            finish();
        } else if (!UserPrefs.isGestureOn(account)) {
            // Stored count 0 becomes 1 and shows the prompt, counts 2 to 9 skip it, and a count of
            // 10 shows it and resets to 1. After the first login, the prompt therefore repeats
            // every ninth login.
            if (UserPrefs.getLoginCounts() == 1 || UserPrefs.getLoginCounts() >= 10) {
                UserPrefs.setLoginCounts(1);
                new NotificationDialog(this, "开通手势密码登录",
                        "推荐您使用手势密码登录,享受\n更快捷的登录体验，快来试试吧",
                        "暂不体验", "现在开通", new NotificationDialog.Listener() {
                    @Override
                    public void onKnow(NotificationDialog dialog) {
                        // Declining follows isStay: it either returns to the caller or opens the
                        // home page.
                        if (isStay){
                            finish();
                        }else {
                            Router.with(LoginActivity.this).open("fyd://main?page=home");
                        }
                    }

                    @Override
                    public void onOk(NotificationDialog dialog) {
                        // Accepting opens the gesture settings and closes this page with its
                        // animation.
                        Router.with(LoginActivity.this).open("fyd://setting_gesture_pwd");
                        closePage();
                    }
                }).show();
            } else {
                if (isStay){
                    finish();
                }else {
                    Router.with(this).open("fyd://main?page=home");
                }
            }
        } else if (isStay){
            finish();
        } else {
            Router.with(this).open("fyd://main?page=home");
        }
    }

    @Click(R.id.btn_register)
    void onRegisterClick() {
        // The background is passed as PNG bytes so the register screen can show the same backdrop.
        // Results come back through onActivityResult with REQUEST_CODE_REGISTER.
        Intent intent = RegisterActivity.createIntent(this, captureBackground());
        startActivityForResult(intent, REQUEST_CODE_REGISTER);
    }

    @Click(R.id.tv_forget_password)
    void onForgetPasswordClick() {
        LanleViaAgent.onClick(ActionName.Click.LOGIN_FORGET_PASSWORD);
        Intent intent = ForgetPasswordActivity.newIntent(this, captureBackground());
        startActivityForResult(intent, REQUEST_CODE_FORGET_PASSWORD);
    }

    byte[] captureBackground() {
        // Turns the current background into PNG bytes for the next screen. A BitmapDrawable, such
        // as the blurred one, supplies its bitmap directly. Any other drawable is drawn into an
        // ARGB_8888 bitmap the size of the root. With no background it falls back to the caller
        // window's drawing cache through sContext.
        Bitmap bitmap;
        Drawable background = rootLayout.getBackground();
        if (background instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) background).getBitmap();
        } else if (background != null) {
            bitmap = Bitmap.createBitmap(rootLayout.getWidth(), rootLayout.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            background.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            background.draw(canvas);
        } else {
            bitmap = ((Activity) sContext).getWindow().getDecorView()
                    .getDrawingCache();
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }
}
