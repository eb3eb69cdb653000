/*
 * Resets the account password using a phone number, an SMS code and a new password, shown over a
 * background image passed in as encoded bytes. The get-code button validates the phone number and
 * asks CaptchaUtil to send the SMS. On success, initViews locks the button for a 60-second
 * countdown, and onDestroy cancels that timer. Submit validates phone, code and password in that
 * order and calls AccountApi.resetPasswordByCode. On success the activity returns the phone and
 * password to its caller with RESULT_OK; back always returns RESULT_CANCELED.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import base.injectionview.Click;
import base.injectionview.Id;
import base.injectionview.Layout;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.base.AppBaseActivity;
import cn.velrara.velrara.net.BaseObserver;
import cn.velrara.velrara.net.ErrorResponse;
import cn.velrara.velrara.net.api2.AccountApi;
import cn.velrara.velrara.net.model.NullBody;
import cn.velrara.velrara.net.model.SendImgVerificationCodeModel;
import cn.velrara.velrara.util.BackgroundUtil;
import cn.velrara.velrara.util.CaptchaUtil;
import cn.velrara.velrara.util.FormValidator;
import cn.velrara.velrara.util.PhoneUtils;
import cn.velrara.velrara.util.StatusBarUtil;
import cn.velrara.velrara.util.ToastUtil;

@Layout(R.layout.app_activity_forget_password)
public class ForgetPasswordActivity extends AppBaseActivity {

    public static final int REQUEST_CODE = 57;
    public static final int PASSWORD_MIN_LENGTH = 8;

    /**
     * Extra key for the encoded background image bytes, written by newIntent and decoded in
     * onCreate.
     */
    public static final String BACKGROUND_EXTRA_KEY = "backGround";

    @Id(R.id.container)
    private LinearLayout containerLayout;
    @Id(R.id.edt_account)
    private EditText accountInput;
    @Id(R.id.edt_verification)
    private EditText verificationCodeInput;
    @Id(R.id.edt_password)
    private EditText passwordInput;
    @Id(R.id.iv_eye_switch)
    private ImageView eyeSwitch;

    /**
     * Tracks which transformation onTogglePasswordClick last applied to the password field. It
     * starts false.
     */
    private boolean passwordVisible;

    private Drawable backgroundDrawable;
    private Bitmap backgroundBitmap;

    /**
     * Recreated by each initViews call and cancelled in onDestroy, so its ticks stop touching
     * views once the activity is gone.
     */
    private CountDownTimer countDownTimer;

    public static Intent newIntent(Context context, byte[] bytes) {
        Intent intent = new Intent(context, ForgetPasswordActivity.class);
        intent.putExtra(BACKGROUND_EXTRA_KEY, bytes);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "forgetPasswordPage";
        // Sizes the window to the display's pixel dimensions as reported by getSize.
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        ViewGroup.LayoutParams screenLayoutParams = new ViewGroup.LayoutParams(point.x, point.y);
        getWindow().setLayout(screenLayoutParams.width, screenLayoutParams.height);

        // FLAG_TRANSLUCENT_STATUS exists from API 19. Because the status bar is drawn over the
        // content, the container is padded down by the status bar's height.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            containerLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }

        if (getIntent() != null) {
            byte[] bytes = getIntent().getByteArrayExtra(BACKGROUND_EXTRA_KEY);
            // decodeByteArray returns null for bytes it cannot decode. In that case the null check
            // below skips setting a background.
            backgroundBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }

        if (backgroundBitmap != null) {
            backgroundDrawable = new BitmapDrawable(getResources(), backgroundBitmap);
            BackgroundUtil.setBackground(containerLayout, backgroundDrawable);
        }

        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is visible only while the field has text. Emptying the field also
                // wipes the account error message.
                if (editable.toString().length() > 0) {
                    showViewsById(R.id.iv_clear);
                } else {
                    hideViewsById(R.id.iv_clear);
                    setTextById(R.id.tv_account_error_msg, "");
                }
            }
        });

        verificationCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a field that becomes blank (trimmed) clears its error. Typing other text
                // leaves the old message until the next validation.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    setTextById(R.id.tv_verification_error_msg, "");

                }
            }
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
                if (TextUtils.isEmpty(s.toString().trim())) {
                    setTextById(R.id.tv_password_error_msg, "");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (backgroundBitmap != null) {
            // Only the field reference is dropped; backgroundDrawable still holds the bitmap.
            backgroundBitmap = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void initViews() {
        findView(R.id.tv_verification_code).setEnabled(false);
        // Each call disables the get-code button and counts down 60 seconds in 1-second ticks. It
        // is invoked from the SMS send success callback.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The label uses integer division. For example, 59400 ms left shows "59s".
                setTextById(R.id.tv_verification_code, millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the button label is restored and the button can request
                // a new code again.
                setTextById(R.id.tv_verification_code, "获取验证码");
                findView(R.id.tv_verification_code).setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onBackPressed() {
        // Every back path, including the toolbar back button, reports RESULT_CANCELED to the
        // caller.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Click(R.id.activity_back_BaseActivity)
    void onBackClick() {
        onBackPressed();
    }

    @Click(R.id.iv_clear)
    void onClearAccountClick() {
        accountInput.setText("");
    }

    @Click(R.id.tv_verification_code)
    void onGetCodeClick() {
        // The phone is trimmed and checked for emptiness, then format via PhoneUtils. Each failure
        // puts its message under the account field and stops; a valid number clears that message.
        String phone = accountInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            setTextById(R.id.tv_account_error_msg, "请输入手机号码");
            return;
        }
        if (!PhoneUtils.isMobileNumber(phone)) {
            setTextById(R.id.tv_account_error_msg, "您输入的手机号码格式错误");
            return;
        }
        setTextById(R.id.tv_account_error_msg, "");

        SendImgVerificationCodeModel model = new SendImgVerificationCodeModel();
        model.phone = phone;
        model.type = "fed_sms_dlmmkd";
        // On success the countdown starts through initViews. On failure a toast shows the message
        // and the button stays enabled.
        CaptchaUtil.sendSmsCodeWithModel(model, this, new CaptchaUtil.ResultCallback() {
            @Override
            public void onSuccess() {
                initViews();
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.showToast(msg);
            }
        });
    }

    @Click(R.id.iv_eye_switch)
    void onTogglePasswordClick() {
        if (passwordVisible) {
            passwordVisible = false;
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            eyeSwitch.setImageResource(R.drawable.app_eye_closed);
        } else {
            passwordVisible = true;
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            eyeSwitch.setImageResource(R.drawable.app_eye_open);
        }
        // Swapping the transformation method can move the caret, so selection is put back at the
        // end of the text.
        Selection.setSelection(passwordInput.getText(), passwordInput.getText().toString().length());
    }

    @Click(R.id.btn_submit)
    void onSubmitClick() {
        // Fields are checked in order (phone, code, password) on trimmed text. The first failing
        // field gets its message and submission stops; each passing field has its message cleared.
        final String phone = accountInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            setTextById(R.id.tv_account_error_msg, "请输入手机号码");
            return;
        }

        if (!PhoneUtils.isMobileNumber(phone)) {
            setTextById(R.id.tv_account_error_msg, "您输入的手机号码格式错误");
            return;
        }
        setTextById(R.id.tv_account_error_msg, "");


        String verificationCode = verificationCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(verificationCode)) {
            setTextById(R.id.tv_verification_error_msg, "请输入验证码");
            return;
        }
        if (!FormValidator.isValidVerificationCode(verificationCode)) {
            setTextById(R.id.tv_verification_error_msg, "您输入的验证码错误");
            return;
        }
        setTextById(R.id.tv_verification_error_msg, "");


        final String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            setTextById(R.id.tv_password_error_msg, "请输入登录密码");
            return;
        }
        if (!FormValidator.isValidPassword(password)) {
            setTextById(R.id.tv_password_error_msg, "您输入的密码格式不对");
            return;
        }
        setTextById(R.id.tv_password_error_msg, "");

        // An API error shows the server's message in a toast. Success adds the phone and new
        // password to the launching intent and returns it with RESULT_OK before finishing.
        AccountApi.resetPasswordByCode(phone, password, verificationCode).subscribe(new BaseObserver<NullBody>() {
            @Override
            protected void onApiError(ErrorResponse response) {
                ToastUtil.showToast(response.error.message);
            }

            @Override
            protected void onSuccess(NullBody model) {
                ToastUtil.showToast("密码重置成功，请重新登录。");
                Intent intent = getIntent();
                intent.putExtra("account", phone);
                intent.putExtra("password", password);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

}
