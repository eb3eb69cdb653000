/*
 * Runs the sign-up screen: a phone number, an SMS code and a password are checked on the device
 * and then sent to AccountApi to create the account. "Get code" first asks the server whether the
 * phone is already registered; only an unregistered number goes on to CaptchaUtil to send the SMS.
 * A sent code starts a 60-second countdown on the button. A successful registration stores the
 * login token and returns RESULT_OK with the account and password to the caller. A background
 * image passed as bytes through createIntent is decoded in onCreate, and every input reports its
 * content and focus changes to LanleViaAgent.
 */
package cn.velrara.velrara.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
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
import cn.velrara.velrara.common.base.AppBaseActivity;
import cn.velrara.velrara.common.config.AppConfig;
import cn.velrara.velrara.main.dialog.AgreementDialog;
import cn.velrara.velrara.net.BaseObserver;
import cn.velrara.velrara.net.ErrorResponse;
import cn.velrara.velrara.net.api2.AccountApi;
import cn.velrara.velrara.net.model.IsExistPhoneModel;
import cn.velrara.velrara.net.model.RegisterModel;
import cn.velrara.velrara.net.model.SendImgVerificationCodeModel;
import cn.velrara.velrara.util.BackgroundUtil;
import cn.velrara.velrara.util.CaptchaUtil;
import cn.velrara.velrara.util.FormValidator;
import cn.velrara.velrara.util.PhoneUtils;
import cn.velrara.velrara.util.StatusBarUtil;
import cn.velrara.velrara.util.ToastUtil;

import com.lanlevia.xbehavior.sdk.ActionName;
import com.lanlevia.xbehavior.sdk.LanleViaAgent;
import com.lanlevia.xbehavior.sdk.InputContentEncoder;
import com.lanlevia.xbehavior.sdk.LoginMethod;
import com.lanlevia.xbehavior.sdk.PageName;
import com.torlenex.android.common.login.LoginTracker;

/**
 * 注册
 */
@Layout(value = R.layout.app_activity_register)
public class RegisterActivity extends AppBaseActivity {

    public static final int REQUEST_CODE = 0x39;

    /**
     * Extra key under which createIntent stores the background image bytes and onCreate reads them
     * back.
     */
    public static final String EXTRA_BACKGROUND = "backGround";

    @Id(value = R.id.container)
    private LinearLayout rootLayout;

    /** 用户名 */
    @Id(value = R.id.edt_account)
    private EditText accountInput;
    /** 验证码 */
    @Id(value = R.id.edt_verification)
    private EditText verificationInput;
    /** 密码 */
    @Id(value = R.id.edt_password)
    private EditText passwordInput;
    /** 密码显示/隐藏 */
    @Id(value = R.id.iv_eye_switch)
    private ImageView eyeSwitch;

    /** 密码显示/隐藏状态 */
    private boolean passwordVisible;
    /** 背景图片 */
    private Drawable backgroundDrawable;
    /**
     * Decoded from the intent bytes in onCreate; backgroundDrawable wraps it for the root layout.
     */
    private Bitmap backgroundBitmap;

    /**
     * Drives the "get code" button label; it is created in initViews and cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer;

    /** 是否正在提交统一时间不能连续提交 */
    private boolean submitting = false;

    /**
     * The bytes must be an encoded image that BitmapFactory can decode; if they can't be decoded,
     * onCreate sets no background.
     */
    public static Intent createIntent(Context context, byte[] background) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra(EXTRA_BACKGROUND, background);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Field from the base activity; it tags this screen as "registerPage".
        pageName = "registerPage";

        //增加沉浸式状态栏代码
        Point screenSize = new Point();
        // Sizes the window to the full display size before the status bar is made translucent.
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenSize.x, screenSize.y);
        getWindow().setLayout(params.width, params.height);
        // From KitKat on, the status bar overlays the content, so the root is padded by the bar
        // height to keep the inputs below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            rootLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }

        if (getIntent() != null) {
            byte[] backgroundData = getIntent().getByteArrayExtra(EXTRA_BACKGROUND);
            // decodeByteArray returns null for data it cannot decode, and the null check that
            // follows then skips the background.
            backgroundBitmap = BitmapFactory.decodeByteArray(backgroundData, 0, backgroundData.length);
        }
        if (backgroundBitmap != null) {
            backgroundDrawable = new BitmapDrawable(getResources(), backgroundBitmap);
            BackgroundUtil.setBackground(rootLayout, backgroundDrawable);
        }

        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the field has text; emptying the field
                // also removes any stale account error message.
                if (s.toString().length() > 0) {
                    showViewsById(R.id.iv_clear);
                } else {
                    hideViewsById(R.id.iv_clear);
                    setTextById(R.id.tv_account_error_msg, "");
                }

                // Every edit, including programmatic ones such as the clear button, reports the
                // encoded content under REGISTER_USER_ID.
                LanleViaAgent.onInputContentChanged(ActionName.Input.REGISTER_USER_ID,InputContentEncoder.encode(s.toString()));

            }
        });

        // Focus gain and loss are both reported, so the agent sees when the user enters and leaves
        // the field.
        accountInput.setOnFocusChangeListener((v, hasFocus) -> {
            LanleViaAgent.onInputFocusChange(ActionName.Input.REGISTER_USER_ID,hasFocus);
        });


        verificationInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // The error is cleared only when the field becomes blank, and whitespace alone
                // counts as blank; other edits keep the old message until the next validation.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    setTextById(R.id.tv_verification_error_msg, "");
                }

                LanleViaAgent.onInputContentChanged(ActionName.Input.REGISTER_VERIFY_CODE, InputContentEncoder.encode(s.toString()));
            }
        });

        verificationInput.setOnFocusChangeListener((v, hasFocus) -> {
            LanleViaAgent.onInputFocusChange(ActionName.Input.REGISTER_VERIFY_CODE, hasFocus);
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the code field: only a blank or whitespace-only password clears its
                // error message.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    setTextById(R.id.tv_password_error_msg, "");
                }

                LanleViaAgent.onInputContentChanged(ActionName.Input.REGISTER_PASSWORD,InputContentEncoder.encode(s.toString()));
            }
        });

        passwordInput.setOnFocusChangeListener((v, hasFocus) -> {
            LanleViaAgent.onInputFocusChange(ActionName.Input.REGISTER_PASSWORD,hasFocus);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onLeavingPage in onPause, so each visible stretch of this screen is reported
        // as one visit.
        LanleViaAgent.onEnteringPage(PageName.REGISTER);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LanleViaAgent.onLeavingPage(PageName.REGISTER);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (backgroundBitmap != null) {
            backgroundBitmap = null;
        }

        if (countDownTimer != null) {
            // Cancelling stops further onTick/onFinish calls from touching the views after the
            // activity is gone.
            countDownTimer.cancel();
        }
    }

    @Override
    public void initViews() {

        // The button stays disabled for the whole countdown; only onFinish turns it back on.
        View view = findView(R.id.tv_verification_code);
        view.setEnabled(false);

        // 60,000 ms in total with a tick every 1,000 ms; the label uses integer division, so
        // 42,700 ms remaining shows "42s".
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setTextById(R.id.tv_verification_code, (millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                // Restores the original label so the user can request a new code.
                setTextById(R.id.tv_verification_code, "获取验证码");
                findView(R.id.tv_verification_code).setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onBackPressed() {
        // RESULT_CANCELED lets the caller tell a back press apart from a successful registration,
        // which sets RESULT_OK.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Click(value = R.id.iv_back)
    void onBackClick() {
        onBackPressed();
    }

    /**
     * 清除用户名
     */
    @Click(value = R.id.iv_clear)
    void onClearAccountClick() {
        // Setting empty text fires afterTextChanged, which hides the clear button and removes the
        // account error.
        accountInput.setText("");
    }

    /**
     * 获取验证码
     */
    @Click(value = R.id.tv_verification_code)
    void onVerifyCodeClick() {
        LanleViaAgent.onClick(ActionName.Click.REGISTER_GET_VERIFY_CODE);
        // The number is trimmed and checked first for emptiness, then for format; only a number
        // that passes both clears the error and reaches the server check.
        String account = accountInput.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            setTextById(R.id.tv_account_error_msg, "请输入手机号码");
        } else if (!PhoneUtils.isMobileNumber(account)) {
            setTextById(R.id.tv_account_error_msg, "您输入的手机号码格式错误");
        } else {
            setTextById(R.id.tv_account_error_msg, "");
            checkPhoneAndSendCode(account);
        }
    }

    /**
     * 校验手机号码是否存在并发送验证码
     */
    private void checkPhoneAndSendCode(final String account) {
        // Asks the server whether the number is registered before any SMS goes out; onApiError is
        // empty, so a failed check leaves the screen unchanged.
        AccountApi.checkPhoneExists(account)
                .subscribe(new BaseObserver<IsExistPhoneModel>() {

                    @Override
                    protected void onApiError(ErrorResponse error) {

                    }

                    @Override
                    protected void onSuccess(IsExistPhoneModel isExistPhoneModel) {
                        // A null model does nothing; have == true only shows the "already
                        // registered" toast and sends no SMS.
                        if (isExistPhoneModel != null) {
                            if (isExistPhoneModel.have) {
                                // 如果已经存在
                                ToastUtil.showToast("该手机号已注册！");
                            } else {
                                SendImgVerificationCodeModel sendImgVerificationCodeModel = new SendImgVerificationCodeModel();
                                sendImgVerificationCodeModel.phone = account;
                                // The type value is passed to CaptchaUtil exactly as written,
                                // together with the phone.
                                sendImgVerificationCodeModel.type = "fed_sms_zckd";
                                // 如果还未注册
                                CaptchaUtil.sendSmsCodeWithModel(sendImgVerificationCodeModel,  RegisterActivity.this, new CaptchaUtil.ResultCallback() {
                                    @Override
                                    public void onSuccess() {
                                        // A successful send calls initViews, which disables the
                                        // button and starts a new 60-second countdown.
                                        RegisterActivity.this.initViews();

                                    }

                                    @Override
                                    public void onFailure(String message) {

                                        // A failed send shows the message from CaptchaUtil and
                                        // leaves the button enabled.
                                        ToastUtil.showToast(message);
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * 切换密码显隐
     */
    @Click(value = R.id.iv_eye_switch)
    void onEyeSwitchClick() {
        // Switches between a masked and a plain password and swaps the eye icon to match; the
        // cursor is then moved to the end, because changing the transformation method resets it.
        if (passwordVisible) {
            passwordVisible = false;
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            eyeSwitch.setImageResource(R.drawable.app_eye_closed);
        } else {
            passwordVisible = true;
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            eyeSwitch.setImageResource(R.drawable.app_eye_open);
        }

        //重置输入框光标位置
        Selection.setSelection(passwordInput.getText(), passwordInput.getText().toString().length());

    }

    /**
     * 注册
     */
    @Click(value = R.id.btn_register)
    void onRegisterClick() {
        // Blocks repeat submissions while a request is pending; the flag is set just before the
        // call and reset in both the error and success callbacks.
        if (!submitting) {
            // The checks run in order (account, code, password), and each one stops at its first
            // failure, so only one field's error is shown at a time and the fields that passed
            // have their messages cleared.
            final String account = accountInput.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                setTextById(R.id.tv_account_error_msg, "请输入手机号码");
            } else if (!PhoneUtils.isMobileNumber(account)) {
                setTextById(R.id.tv_account_error_msg, "您输入的手机号码格式错误");
            } else {
                setTextById(R.id.tv_account_error_msg, "");
                String verification = verificationInput.getText().toString().trim();
                if (TextUtils.isEmpty(verification)) {
                    setTextById(R.id.tv_verification_error_msg, "请输入验证码");
                } else if (!FormValidator.isValidVerifyCode(verification)) {
                    setTextById(R.id.tv_verification_error_msg, "您输入的验证码错误");
                } else {
                    setTextById(R.id.tv_verification_error_msg, "");
                    final String password = passwordInput.getText().toString().trim();
                    if (TextUtils.isEmpty(password)) {
                        setTextById(R.id.tv_password_error_msg, "请输入登录密码");
                    } else if (!FormValidator.isValidPassword(password)) {
                        setTextById(R.id.tv_password_error_msg, "您输入的密码格式不对");
                    } else {
                        setTextById(R.id.tv_password_error_msg, "");
                        submitting = true;
                        // Sends the trimmed values with the channel from AppConfig; password rules
                        // come from FormValidator.isValidPassword.
                        AccountApi.registerAccount(account, verification, password, AppConfig.getChannel(this))
                                .subscribe(new BaseObserver<RegisterModel>() {

                                    @Override
                                    protected void onApiError(ErrorResponse error) {

                                        // Reports the failed submit with the server message, then
                                        // shows that same message as a toast.
                                        LanleViaAgent.onSubmit(ActionName.Submit.REGISTER,false, error.error.message);

                                        submitting = false;
                                        ToastUtil.showToast(error.error.message);
                                    }

                                    @Override
                                    protected void onSuccess(RegisterModel registerModel) {

                                        LanleViaAgent.onSubmit(ActionName.Submit.REGISTER,true, "注册成功");
                                        // The new user is reported as an AUTO_LOGIN, since
                                        // registration also logs the user in.
                                        LanleViaAgent.onUserLoginSuccess(LoginMethod.AUTO_LOGIN, registerModel.userId);

                                        submitting = false;
                                        // Marks the session as logged in with the token from the
                                        // register response before the screen closes.
                                        LoginTracker.setLoginState(true, registerModel.token);
                                        // Reuses the launching intent as the result and adds the
                                        // account and password, so the caller receives the
                                        // credentials with RESULT_OK.
                                        Intent intent = getIntent();
                                        intent.putExtra("account", account);
                                        intent.putExtra("password", password);
                                        setResult(Activity.RESULT_OK, intent);
                                        finish();
                                    }
                                });
                    }
                }
            }

        }

    }


    /**
     * Centers an AgreementDialog, stretches it to the full display width (widthPixels * 1) and
     * shows the user protocol; the View parameter is not read.
     */
    public void showUserProtocol(final View view) {

        AgreementDialog dialog = new AgreementDialog(this);
        Window win = dialog.getWindow();
        if (win != null) {
            win.setGravity(Gravity.CENTER);
        }
        WindowManager.LayoutParams params = win.getAttributes();
        DisplayMetrics metric = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metric);
        params.width = metric.widthPixels * 1;
        win.setAttributes(params);

        dialog.showUserProtocol();

    }


}
