/*
 * Logs the user in by gesture pattern, showing the last account masked above the grid. A completed
 * pattern of at least four points is joined into a digit string and sent to
 * AccountApi.loginWithToken with the last account and stored gesture UUID. On success this records
 * login events and starts the location service, then chains AccountApi.loginUser with the stored
 * token, saves the account and finishes. Failures mark the pattern wrong and react by error code:
 * a dialog leading to password login, an inline shaking message or a toast. otherWay and forgetPwd
 * leave for LoginActivity.
 */
package cn.velrara.velrara.main.activity;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import base.injectionview.Id;
import base.injectionview.Layout;

import cn.velrara.velrara.R;
import cn.velrara.velrara.baidu.location.LocationService;
import cn.velrara.velrara.common.base.AppBaseActivity;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.main.dialog.NotificationDialog;
import cn.velrara.velrara.main.view.GestureLockView;
import cn.velrara.velrara.net.ErrorResponse;
import cn.velrara.velrara.net.api2.AccountApi;
import cn.velrara.velrara.net.model.LoginModel;
import cn.velrara.velrara.net.model.LoginUserModel;
import cn.velrara.velrara.util.ToastUtil;

import com.lanlevia.xbehavior.sdk.ActionName;
import com.lanlevia.xbehavior.sdk.LanleViaAgent;
import com.lanlevia.xbehavior.sdk.LoginMethod;

import java.util.List;

@Layout(R.layout.app_activity_gesture_login)
public class GestureLoginActivity extends AppBaseActivity {

    /**
     * Masking applies only to accounts of exactly this length; other accounts leave the label's
     * existing text.
     */
    public static final int PHONE_LENGTH = 11;
    /**
     * Patterns with fewer points get an inline error and send no request.
     */
    public static final int MIN_GESTURE_POINTS = 4;

    /**
     * Error code that opens the dialog leading to password login.
     */
    public static final int ERROR_CODE_GESTURE_WRONG = 38;
    /**
     * Error code whose server message is shown inline with the shake animation instead of a toast.
     */
    public static final int ERROR_CODE_SHOW_MESSAGE = 18;
    public static final String KEY_IS_STAY = "INTENT_KEY_IS_STAY";

    @Id(R.id.tv_account_or_error)
    private TextView accountOrErrorText;

    @Id(R.id.gesture_lock)
    private GestureLockView gestureLockView;

    /**
     * Set from the KEY_IS_STAY extra in onCreate and read by otherWay to choose which login intent
     * to open.
     */
    private boolean isStay = false;

    public static Intent newIntent(Context context, boolean stay) {
        Intent intent = new Intent(context, GestureLoginActivity.class);
        intent.putExtra(KEY_IS_STAY, stay);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "gestureLoginPage";
        isStay = getIntent().getBooleanExtra(KEY_IS_STAY, false);
        String account = UserPrefs.getLastAccount();
        if (!TextUtils.isEmpty(account) && account.length() == PHONE_LENGTH) {
            // Keeps the first three and last four characters. For example, "12345678901" becomes
            // "123" + "****" + "8901" = "123****8901".
            account = account.substring(0, 3) + "****" + account.substring(7);
            accountOrErrorText.setText(account);
        }
        gestureLockView.setListener(new GestureLockView.OnPatternListener() {
            @Override
            public void onCellSelected(int selectedIndex) {

            }

            @Override
            public void onPatternComplete(final List<Integer> selectedIndexList) {
                if (selectedIndexList.size() < MIN_GESTURE_POINTS) {
                    showError("请至少连接" + MIN_GESTURE_POINTS + "个点");
                } else {
                    // Indexes are concatenated with no separator; for example, [0, 1, 2, 5]
                    // becomes "0125".
                    StringBuilder stringBuilder = new StringBuilder();
                    for (Integer integer : selectedIndexList) {
                        stringBuilder.append(integer);
                    }
                    // The doOnNext side effects run on the first response before flatMap issues
                    // the second request.
                    AccountApi.loginWithToken(UserPrefs.getLastAccount(), UserPrefs.getGestureUuid(), stringBuilder.toString()).doOnNext((io.reactivex.functions.Consumer<LoginModel>) model -> {
                        LanleViaAgent.onSubmit(ActionName.Submit.LOGIN, true, "登录成功");
                        LanleViaAgent.onUserLoginSuccess(LoginMethod.VERIFICATION_CODE, model.userId);
                        LocationService.start(GestureLoginActivity.this.context, "login_first");
                    }).flatMap(model -> {
                        // The token is read from UserPrefs at the moment the first login succeeds.
                        return AccountApi.loginUser(UserPrefs.getToken());
                    }).subscribe((io.reactivex.functions.Consumer<LoginUserModel>) model -> {
                        UserPrefs.setAccount(model.account, model.username);
                        ToastUtil.showToast("登录成功");
                        finish();
                    }, (io.reactivex.functions.Consumer<Throwable>) throwable -> {
                        // Any failure of either chained request marks the drawn cells as wrong
                        // before the error code is examined.
                        gestureLockView.showWrongPattern(selectedIndexList);

                        // The throwable is converted to an ErrorResponse so its error code can
                        // choose the reaction.
                        ErrorResponse response = ErrorResponse.fromThrowable(throwable);
                        // wrong gesture: the dialog leads to the login page
                        if (response.error.code == ERROR_CODE_GESTURE_WRONG) {
                            new NotificationDialog(GestureLoginActivity.this, "手势密码错误",
                                    response.error.message, null,
                                    "我知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(LoginActivity.createIntent(GestureLoginActivity.this));
                                    finish();
                                }
                            }).show();
                        }
                        // show the response message as an inline error
                        else if (response.error.code == ERROR_CODE_SHOW_MESSAGE) {
                            showError(response.error.message);
                        } else {
                            ToastUtil.showToast(response.error.message);
                        }
                    });
                }
            }
        });
    }

    /**
     * Reuses the account label for errors, turning it red and shaking it.
     */
    private void showError(String msg) {
        accountOrErrorText.setText(msg);
        accountOrErrorText.setTextColor(Color.RED);
        createShakeAnimator().start();
    }

    /**
     * translationX swings between -20 and +20 pixels at evenly spaced fractions from 0.1 to 0.9
     * and returns to 0 at the end. No duration is set, so the animator's default applies.
     */
    private ObjectAnimator createShakeAnimator() {
        Keyframe kf0 = Keyframe.ofFloat(0, 0);
        Keyframe kf1 = Keyframe.ofFloat(.1f, -20f);
        Keyframe kf2 = Keyframe.ofFloat(.26f, 20f);
        Keyframe kf3 = Keyframe.ofFloat(.42f, -20f);
        Keyframe kf4 = Keyframe.ofFloat(.58f, 20f);
        Keyframe kf5 = Keyframe.ofFloat(.74f, -20f);
        Keyframe kf6 = Keyframe.ofFloat(.9f, 20f);
        Keyframe kf7 = Keyframe.ofFloat(1f, 0f);
        PropertyValuesHolder pvhTranslateX = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, kf0, kf1, kf2, kf3, kf4, kf5, kf6, kf7);
        return ObjectAnimator.ofPropertyValuesHolder(accountOrErrorText, pvhTranslateX);
    }

    /**
     * With the stay flag, opens LoginActivity.createIntent(this, true, false); otherwise opens
     * password login. This page closes either way.
     */
    public void otherWay(View view) {
        if (isStay) {
            startActivity(LoginActivity.createIntent(this, true, false));
        } else {
            startActivity(LoginActivity.createIntent(this));
        }
        finish();
    }

    /**
     * Opens a confirmation dialog. Its confirm button starts LoginActivity's reset-gesture flow
     * and closes this page.
     */
    public void forgetPwd(View view) {
        new NotificationDialog(this, "忘记手势密码",
                "忘记手势密码需重新登陆，登陆后可重新\n绘制新手势密码",
                "取消", "重新登陆", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(LoginActivity.createResetGestureIntent(GestureLoginActivity.this));
                finish();
            }
        })
                .show();
    }

}
