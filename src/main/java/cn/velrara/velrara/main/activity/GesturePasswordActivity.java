/*
 * Screen with a switch that turns the gesture password on or off for the last logged-in account.
 * It keeps the switch, the modify and tips views and the stored preferences in step. On create it
 * reads the stored open flag into the switch and, in the background, asks the server whether a
 * gesture has already been set. Turning the switch off asks for confirmation in a dialog. Turning
 * it on either starts the setup screen for a result, when no gesture is known, or enables the
 * gesture directly. The ignoreCheckChange flag lets switch changes made by the code skip that
 * handling.
 */
package cn.velrara.velrara.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import base.injectionview.Click;
import base.injectionview.Id;
import base.injectionview.Layout;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.base.AppBaseActivity;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.main.dialog.NotificationDialog;
import cn.velrara.velrara.net.api2.AccountApi;
import cn.velrara.velrara.net.model.HadGestureSettledBeforeModel;
import cn.velrara.velrara.util.ToastUtil;

import com.torlenex.android.router.annotation.uri.UriPattern;
import com.torlenex.android.router.Router;

@Layout(value = R.layout.app_activity_gesture_password)
@UriPattern(uris = "fyd://set_gesture_pwd")
public class GesturePasswordActivity extends AppBaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Request code passed when starting the gesture setup screen.
     */
    public static final int REQUEST_CODE_GESTURE = 88;

    @Id(value = R.id.switch_)
    private SwitchCompat gestureSwitch;

    /**
     * Filled by the server reply in onCreate. Until the reply arrives, or if the call fails, it
     * stays false, so turning the switch on opens the setup screen.
     */
    private boolean hasGesture = false;
    private boolean gestureEnabled = false;
    /**
     * Reads inverted. While true, switch changes are handled. Setting it to false makes the next
     * callback reset it to true and return, so a setChecked made by the code does not reopen the
     * dialog or the setup screen.
     */
    private boolean ignoreCheckChange = true;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "GesturePasswordPage";
        setTextById(R.id.activity_title, "手势密码");
        gestureEnabled = UserPrefs.isGestureOpen();

        // Errors are swallowed, which leaves hasGesture at its current value.
        AccountApi.hasGestureSettled(UserPrefs.getGestureUuid()).subscribe(model -> hasGesture = model.hasGesture, throwable -> {});
        // Set before the listener is registered, so restoring the saved state does not open the
        // dialog or the setup screen.
        gestureSwitch.setChecked(gestureEnabled);
        gestureSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Takes the state from the switch, so the modify link shows only while the switch is on
        // and the tips show only while it is off.
        gestureEnabled = gestureSwitch.isChecked();
        if (!gestureEnabled) {
            hideViewsById(R.id.tv_modify);
            showViewsById(R.id.tv_tips);
        } else {
            showViewsById(R.id.tv_modify);
            hideViewsById(R.id.tv_tips);
        }
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // 根据特定条件判断来忽略一些onClick事件
        if (!ignoreCheckChange) {
            // Uses up the one skipped callback and turns handling back on.
            ignoreCheckChange = true;
            return;
        }

        if (!isChecked) {
            new NotificationDialog(this, "确认关闭手势密码", "取消", "确认", new NotificationDialog.Listener() {
                @Override
                public void onKnow(final NotificationDialog dialog) {
                    // Cancel puts the switch back on. The skip flag keeps that change out of the
                    // enable branch.
                    ignoreCheckChange = false;
                    buttonView.setChecked(true);
                    dialog.dismiss();
                }

                @Override
                public void onOk(final NotificationDialog dialog) {
                    gestureEnabled = false;
                    UserPrefs.setGestureOpen(false);
                    // Clears both the global open flag and the flag stored for the last account.
                    UserPrefs.setGestureOn(false, UserPrefs.getLastAccount());
                    buttonView.setChecked(false);
                    hideViewsById(R.id.tv_modify);
                    showViewsById(R.id.tv_tips);
                    dialog.dismiss();
                }
            }).show();
        } else if (!hasGesture) {
            // The switch stays checked until onActivityResult sets it from the setup result.
            startActivityForResult(SettingGestureActivity.createIntent(this), REQUEST_CODE_GESTURE);
        } else {
            ToastUtil.showToast("手势密码已启用");
            UserPrefs.setGestureOpen(true);
            showViewsById(R.id.tv_modify);
            hideViewsById(R.id.tv_tips);
            UserPrefs.setGestureOn(true, UserPrefs.getLastAccount());
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            gestureEnabled = data.getBooleanExtra("result", gestureEnabled);
            hasGesture = gestureEnabled;

            if (gestureEnabled) {
                UserPrefs.setGestureOn(true, UserPrefs.getLastAccount());
            }
        }
        // The flag goes back to true right after setChecked, because when the state does not
        // change no callback fires to reset it.
        ignoreCheckChange = false;
        gestureSwitch.setChecked(gestureEnabled);
        ignoreCheckChange = true;
    }

    public void clickModify(View view) {
        Router.from(this).to("fyd://modify_gesture_pwd");
    }

    @Click(value = R.id.btn_back)
    public void goBack() {
        finish();
    }
}
