package cn.velrara.velrara.main.activity;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import base.injectionview.Click;
import base.injectionview.Id;
import base.injectionview.Layout;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.base.AppBaseActivity;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.main.dialog.InputDialog;
import cn.velrara.velrara.main.view.GestureLockView;
import cn.velrara.velrara.net.BaseObserver;
import cn.velrara.velrara.net.ErrorResponse;
import cn.velrara.velrara.net.api2.AccountApi;
import cn.velrara.velrara.net.model.LoginModel;
import cn.velrara.velrara.net.model.VerifyGestureResultModel;
import cn.velrara.velrara.util.ToastUtil;

import com.torlenex.android.common.login.LoginTracker;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.UriPattern;

import java.util.List;

@Layout(value = R.layout.app_activity_vertify_gesture_password)
@UriPattern({"fyd://modify_gesture_pwd", "fyd://verify_gesture_pwd"})
public class VerifyGesturePasswordActivity extends AppBaseActivity {

    @Id(value = R.id.gesture_lock)
    private GestureLockView gestureLockView;

    @Id(value = R.id.tv_tips)
    private TextView tipsText;

    // Created anew each time the password dialog is shown. The login callbacks read it to clear or
    // dismiss the dialog, so they check it for null first.
    private InputDialog passwordDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "verifyGesturePasswordPage";
        setTextById(R.id.activity_title, "验证手势密码");

        gestureLockView.setListener(new GestureLockView.OnPatternListener() {
            @Override
            public void onCellSelected(int cellIndex) {

            }

            @Override
            public void onPatternComplete(List<Integer> cellList) {
                // Cell indices are joined with no separator, so a pattern through cells 0, 4 and 8
                // is sent as "048".
                StringBuilder builder = new StringBuilder();
                for (Integer cell : cellList) {
                    builder.append(String.valueOf(cell));
                }
                AccountApi.verifyGesture(UserPrefs.getGestureUuid(), builder.toString()).subscribe(new BaseObserver<VerifyGestureResultModel>() {
                    @Override
                    protected void onApiError(ErrorResponse e) {
                        // Both failure paths, an API error and a success reply without grantCode,
                        // give the same wrong-pattern feedback, so the user cannot tell them
                        // apart.
                        gestureLockView.showWrongPattern(cellList);
                        showGestureError();
                    }

                    @Override
                    protected void onSuccess(VerifyGestureResultModel result) {
                        // A reply counts as verified only when it carries a grant code. That code
                        // is the only value passed on to the setting page.
                        if (result.grantCode != null) {
                            ToastUtil.showToast("验证成功");
                            Router.from(VerifyGesturePasswordActivity.this)
                                    .setParam("grantCode", result.grantCode)
                                    .route("fyd://setting_gesture_pwd");
                            // Finishing after routing removes this screen from the back stack, so
                            // back from the setting page does not return here.
                            finish();
                        } else {
                            gestureLockView.showWrongPattern(cellList);
                            showGestureError();
                        }
                    }
                });
            }
        });
    }

    private void showGestureError() {
        tipsText.setTextColor(Color.RED);
        tipsText.setText("原手势密码错误");
        ObjectAnimator animator = createShakeAnimator();
        animator.start();
    }

    // Builds a horizontal shake for the tips text. The text moves by -20 and +20 pixels in turn at
    // fractions 0.1, 0.26, 0.42, 0.58, 0.74 and 0.90 (steps of 0.16), and starts and ends at 0
    // offset. No duration is set, so ObjectAnimator's default is used.
    private ObjectAnimator createShakeAnimator() {
        Keyframe kf0 = Keyframe.ofFloat(0f, 0f);
        Keyframe kf1 = Keyframe.ofFloat(.1f, -20f);
        Keyframe kf2 = Keyframe.ofFloat(.26f, 20f);
        Keyframe kf3 = Keyframe.ofFloat(.42f, -20f);
        Keyframe kf4 = Keyframe.ofFloat(.58f, 20f);
        Keyframe kf5 = Keyframe.ofFloat(.74f, -20f);
        Keyframe kf6 = Keyframe.ofFloat(.90f, 20f);
        Keyframe kf7 = Keyframe.ofFloat(1f, 0f);
        PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, kf0, kf1, kf2, kf3, kf4, kf5, kf6, kf7);
        return ObjectAnimator.ofPropertyValuesHolder(tipsText, pvhRotation);
    }

    public void showPasswordVerificationDialog(View view) {
        passwordDialog = new InputDialog(this, "请输入登录密码", "口袋钱包登录密码", new InputDialog.InputListener() {
            @Override
            public void onConfirm(String input) {
                // Empty input and input shorter than 6 characters are rejected with a toast before
                // any network call. The dialog stays open in both cases so the user can retry.
                if (!TextUtils.isEmpty(input)) {
                    if (input.length() < 6) {
                        ToastUtil.showToast("密码长度不能小于6位");
                    } else {
                        loginWithPassword(input);
                    }
                } else {
                    ToastUtil.showToast("登录密码不能为空");
                }
            }

            @Override
            public void onCancel() {
                // Only cancel dismisses here. Confirm leaves the dialog open, and it is dismissed
                // later by loginWithPassword's success callback.
                passwordDialog.dismiss();
            }
        });
        passwordDialog.show();
    }

    private void loginWithPassword(String password) {
        AccountApi.loginByPassword(UserPrefs.getLastAccount(), password).subscribe(new BaseObserver<LoginModel>() {
            @Override
            protected void onApiError(ErrorResponse e) {
                ToastUtil.showToast(e.error.message);
                if (passwordDialog != null)
                    passwordDialog.clearInput();

                // On error code 38 the login state is set to logged out and MainActivity is
                // started through intentForPageWithScore(3, false). Any other error leaves the
                // user on this screen with the input cleared.
                if (e.error.code == 38) {
                    LoginTracker.setLoggedIn(false);
                    startActivity(MainActivity.intentForPageWithScore(3, false));
                }
            }

            @Override
            protected void onSuccess(LoginModel result) {
                ToastUtil.showToast("登录密码验证成功");
                if (passwordDialog != null)
                    passwordDialog.dismiss();
                Router.from(VerifyGesturePasswordActivity.this)
                        .setParam("grantCode", result.grantCode)
                        .route("fyd://setting_gesture_pwd");
                finish();
            }
        });
    }

    @Click(value = R.id.iv_back)
    public void onBackClick() {
        finish();
    }
}
