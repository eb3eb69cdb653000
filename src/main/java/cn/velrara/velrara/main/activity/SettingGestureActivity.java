/*
 * Runs the two-step setup of a gesture password. The first completed pattern with at least four
 * cells is stored in chosenNumbers and shown in the thumbnail. The second pattern must match it
 * cell by cell. On a match, the pattern is sent to the server as a digit string together with a
 * stored or newly made UUID. With no grant code the initial-set call is used; otherwise the update
 * call carries the grant code. A successful call sets the gesture flags in UserPrefs and closes
 * the screen, and finishWithResult reports passwordChanged to the caller as the "result" extra.
 */
package cn.velrara.velrara.main.activity;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import base.injectionview.Click;
import base.injectionview.Id;
import base.injectionview.Layout;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.common.base.AppBaseActivity;
import cn.velrara.velrara.main.view.GestureLockView;
import cn.velrara.velrara.main.view.LockViewThumbnail;
import cn.velrara.velrara.net.ErrorResponse;
import cn.velrara.velrara.net.BaseObserver;
import cn.velrara.velrara.net.api2.AccountApi;
import cn.velrara.velrara.net.model.NullBody;
import cn.velrara.velrara.util.ToastUtil;

import com.torlenex.android.router.annotation.uri.RouterUri;
import com.torlenex.android.router.Router;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 设置手势密码界面
 */
@Layout(R.layout.app_activity_setting_gesture)
@RouterUri("fyd://setting_gesture_pwd")
public class SettingGestureActivity extends AppBaseActivity {

    //当密码错误时，界面提示
    public static final String MSG_PASSWORD_MISMATCH = "密码不一致，请重新绘制";
    //当前密码少于四位时，界面提示
    public static final String MSG_MIN_FOUR_POINTS = "至少连接4个点，请重新绘制";
    //第一次绘图完成时，提示重绘
    public static final String MSG_REDRAW_PASSWORD = "再次绘制手势密码";
    //第二次绘图完成，提示
    public static final String MSG_DRAW_COMPLETE = "绘制完成";
    /**
     * The same key is used for the router parameter and the intent extra. A non-empty value
     * selects updateGesturePassword; an empty or missing one selects setGesturePassword.
     */
    public static final String GRANT_CODE_KEY = "grantCode";
    private static final String TAG = SettingGestureActivity.class.getSimpleName();
    @Id(R.id.tv_tips)
    private TextView tipsView;
    @Id(R.id.gesture_lock)
    private GestureLockView gestureLockView;
    @Id(R.id.thumbnail)
    private LockViewThumbnail thumbnailView;

    /**
     * Holds the pattern from the first accepted drawing; while it is empty, the next completed
     * pattern counts as a first drawing. A mismatch does not clear it, so every retry is compared
     * against the same first pattern.
     */
    private List<Integer> chosenNumbers = new ArrayList<>();
    private String grantCode;
    /**
     * Set to true only in the two success callbacks, and returned to the caller as the boolean
     * "result" extra.
     */
    private boolean passwordChanged = false;

    @Keep
    public static void start(Router router) {
        Context context = router.getContext();
        router.getParams();
        String grantCode = router.getParameter(GRANT_CODE_KEY);
        Intent intent = new Intent(context, SettingGestureActivity.class);
        if (!TextUtils.isEmpty(grantCode)) {
            intent.putExtra(GRANT_CODE_KEY, grantCode);
        }
        context.startActivity(intent);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, SettingGestureActivity.class);
    }

    /**
     * A null or empty grantCode still leads to the set flow, because onCreate tests it with
     * TextUtils.isEmpty.
     */
    public static Intent createIntentWithGrantCode(Context context, String grantCode) {
        return createIntent(context).putExtra(GRANT_CODE_KEY, grantCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "settingGesture";
        //设置标题
        setTextById(R.id.activity_title, "设置手势密码");
        // This is null when the activity is started through createIntent; isEmpty treats null as
        // empty.
        grantCode = this.getIntent().getStringExtra(GRANT_CODE_KEY);

        //监听手势密码绘制\完成事件
        gestureLockView.setListener(new GestureLockView.OnPatternListener() {
            @Override
            public void onCellSelected(int cellIndex) {

            }

            @Override
            public void onPatternComplete(List<Integer> cellIndex) {
                //第一次绘制
                if (chosenNumbers.size() == 0) {
                    // A short pattern is rejected without being stored. For example, drawing 3
                    // cells leaves chosenNumbers empty, so the next drawing is again a first
                    // drawing.
                    if (cellIndex.size() < 4) {
                        gestureLockView.showWrongPattern(cellIndex);
                        showTip(MSG_MIN_FOUR_POINTS);
                    } else {
                        chosenNumbers.clear();
                        // addAll copies the elements into this activity's own list, so later
                        // changes to the listener's list do not alter the saved pattern.
                        chosenNumbers.addAll(cellIndex);
                        thumbnailView.setChosenNumber(cellIndex);
                        showTip(MSG_REDRAW_PASSWORD);
                    }
                } else {

                    // The length is checked first so the index loop below cannot run past either
                    // list. For example, a first drawing of 5 cells against a second of 4 fails
                    // here.
                    if (chosenNumbers.size() != cellIndex.size()) {
                        showTip(MSG_PASSWORD_MISMATCH);
                        gestureLockView.showWrongPattern(cellIndex);
                        return;
                    }
                    boolean matches=true;
                    // Order matters: 0,1,2,3 and 3,2,1,0 use the same cells but do not match.
                    // equals compares the Integer values rather than object identity.
                    for (int i = 0; i < cellIndex.size(); i++) {
                        if (!cellIndex.get(i).equals(chosenNumbers.get(i))) {
                            matches=false;
                            break;
                        }
                    }
                    if (matches) {
                        if (TextUtils.isEmpty(grantCode)) {
                            setGesturePassword();
                        } else {
                            updateGesturePassword();
                        }
                        // This runs right after the request is issued, so the tip appears whatever
                        // the server later answers.
                        showTip(MSG_DRAW_COMPLETE);
                    } else {
                        showTip(MSG_PASSWORD_MISMATCH);
                        gestureLockView.showWrongPattern(cellIndex);
                    }
                }
            }
        });
    }

    private void updateGesturePassword() {
        // A uuid is created and stored only when none is stored yet, as in setGesturePassword.
        String uuid = UserPrefs.getGestureUuid();
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            UserPrefs.setGestureUuid(uuid);
        }
        // Indices are joined with no separator, so the pattern [0,4,8,5] is sent as "0485".
        StringBuilder builder = new StringBuilder();
        for (Integer i : chosenNumbers) {
            builder.append(String.valueOf(i));
        }

        AccountApi.updateUserInfo(uuid, builder.toString(), grantCode).subscribe(new BaseObserver<NullBody>() {
            @Override
            protected void onApiError(ErrorResponse error) {
                // On an API error the screen stays open and chosenNumbers is kept, so drawing the
                // same pattern again retries the request.
                ToastUtil.showToast(error.error.message);
            }

            @Override
            protected void onSuccess(NullBody data) {
                ToastUtil.showToast("修改成功");
                // Sets the global gesture-open flag and also the per-account flag for the last
                // logged-in account.
                UserPrefs.setGestureOpen(true);
                UserPrefs.setGestureOn(true, UserPrefs.getLastAccount());
                passwordChanged = true;
                SettingGestureActivity.this.finish();
            }
        });
    }

    /**
     * 设置密码
     */
    private void setGesturePassword() {
        String uuid = UserPrefs.getGestureUuid();
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            UserPrefs.setGestureUuid(uuid);
        }
        StringBuilder builder = new StringBuilder();
        for (Integer i : chosenNumbers) {
            builder.append(String.valueOf(i));
        }

        // No grant code is sent on this path. On success the screen closes through
        // finishWithResult, so the caller receives result=true.
        AccountApi.updatePassword(uuid, builder.toString()).subscribe(new BaseObserver<NullBody>() {
            @Override
            protected void onApiError(ErrorResponse error) {
                ToastUtil.showToast(error.error.message);
            }

            @Override
            protected void onSuccess(NullBody data) {
                // This is assigned before finishWithResult, so the extra carries true.
                passwordChanged = true;
                ToastUtil.showToast("设置手势密码成功");
                UserPrefs.setGestureOpen(true);
                UserPrefs.setGestureOn(true, UserPrefs.getLastAccount());
                SettingGestureActivity.this.finishWithResult();
            }
        });
    }

    /**
     * 显示提示信息，并有抖动效果
     */
    public void showTip(String tip) {
        // 0xffff0000 is opaque red in ARGB, used for every tip including the completion message.
        tipsView.setTextColor(0xffff0000);
        setViewText(tipsView, tip);
        ObjectAnimator animator = createShakeAnimator();
        animator.start();
    }

    /**
     * 抖动动画
     */
    private ObjectAnimator createShakeAnimator() {
        // The view moves along X from 0 to -20, 20, -20, 20, -20, 20 and back to 0 pixels, with
        // keyframes 0.16 of the duration apart after the first. Because the animator's duration is
        // not set, ObjectAnimator's default applies. The final 0 keyframe puts the text back where
        // it started.
        PropertyValuesHolder holder = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(0, 0), Keyframe.ofFloat(0.1f, -20), Keyframe.ofFloat(0.26f, 20),
                Keyframe.ofFloat(0.42f, -20), Keyframe.ofFloat(0.58f, 20), Keyframe.ofFloat(0.74f, -20),
                Keyframe.ofFloat(0.9f, 20), Keyframe.ofFloat(1f, 0));
        return ObjectAnimator.ofPropertyValuesHolder(tipsView, holder);
    }

    @Click(R.id.iv_back)
    public void finishWithResult() {
        // The extra is added to this activity's own launch intent, so any grantCode extra goes
        // back to the caller as well.
        this.setResult(Activity.RESULT_OK, this.getIntent().putExtra("result", passwordChanged));
        this.finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }
}
