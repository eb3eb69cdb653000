package cn.velrara.velrara.main.activity;

import static cn.velrara.velrara.main.activity.AccountFlows.clickText;
import static cn.velrara.velrara.main.activity.AccountFlows.draw;
import static cn.velrara.velrara.main.activity.AccountFlows.login;
import static cn.velrara.velrara.main.activity.AccountFlows.main;
import static cn.velrara.velrara.main.activity.AccountFlows.next;
import static cn.velrara.velrara.main.activity.AccountFlows.showingDialog;
import static cn.velrara.velrara.main.activity.AccountFlows.text;
import static cn.velrara.velrara.main.activity.AccountFlows.touch;
import static cn.velrara.velrara.main.activity.AccountFlows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import cn.velrara.velrara.AppStarter;
import cn.velrara.velrara.R;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.main.view.GestureLockView;
import cn.velrara.velrara.stub.server.StubServer;

import com.torlenex.android.common.login.LoginTracker;
import com.torlenex.android.router.Router;

@RunWith(RobolectricTestRunner.class)
public class GestureTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStarter.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in from the main screen, takes the gesture offer and draws 1-2-3-6 twice. */
    private Activity loginAndSetGesture(Activity main) {
        Router.from(main).to("fyd://login_native?isStay=true");
        Activity loginPage = next(main);
        login(loginPage, "13800138000", "abc123456", true);
        Activity setting = next(loginPage);
        assertTrue(setting instanceof SettingGestureActivity);

        draw(setting, 1, 2, 3);
        assertEquals("至少连接4个点，请重新绘制", text(setting, R.id.tv_tips));
        // Drawn at once and slowly: the short pattern's clearing, a second later, keeps away.
        GestureLockView lock = setting.findViewById(R.id.gesture_lock);
        touch(lock, MotionEvent.ACTION_DOWN, 1);
        for (int cell : new int[] {1, 2, 3}) {
            touch(lock, MotionEvent.ACTION_MOVE, cell);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        touch(lock, MotionEvent.ACTION_MOVE, 6);
        touch(lock, MotionEvent.ACTION_UP, 6);
        assertEquals("再次绘制手势密码", text(setting, R.id.tv_tips));
        draw(setting, 1, 2, 6, 3);
        assertEquals("密码不一致，请重新绘制", text(setting, R.id.tv_tips));
        draw(setting, 1, 2, 3, 6);
        waitFor("the gesture to be stored", setting::isFinishing);
        assertEquals("设置手势密码成功", ShadowToast.getTextOfLatestToast());
        return setting;
    }

    @Test
    public void gestureIsSetAfterLoginThenUsedToLogIn() {
        Activity main = main();
        Activity setting = loginAndSetGesture(main);
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        assertTrue(UserPrefs.isGestureOpen());
        assertTrue(UserPrefs.isGestureOn("13800138000"));
        assertFalse(UserPrefs.getGestureUuid().isEmpty());

        // Logged out, the login link now opens the gesture page for the last account.
        LoginTracker.setLoginState(false);
        Router.from(main).to("fyd://login_native?isStay=true");
        Activity gesture = next(main);
        assertTrue(gesture instanceof GestureLoginActivity);
        assertEquals("138****8000", text(gesture, R.id.tv_account_or_error));

        draw(gesture, 1, 2);
        assertEquals("请至少连接4个点", text(gesture, R.id.tv_account_or_error));
        draw(gesture, 1, 5, 9, 6);
        waitFor("the refusal", () -> text(gesture, R.id.tv_account_or_error).startsWith("手势密码错误"));
        assertEquals("手势密码错误，还可以再输入4次", text(gesture, R.id.tv_account_or_error));
        assertFalse(UserPrefs.isLoggedIn());

        draw(gesture, 1, 2, 3, 6);
        waitFor("the login", gesture::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(UserPrefs.isLoggedIn());
    }

    @Test
    public void gestureIsVerifiedBeforeItIsChanged() {
        Activity main = main();
        loginAndSetGesture(main);

        Router.from(main).to("fyd://modify_gesture_pwd");
        Activity verify = next(main);
        assertTrue(verify instanceof VerifyGesturePasswordActivity);
        draw(verify, 4, 5, 6, 9);
        waitFor("the refusal", () -> "原手势密码错误".equals(text(verify, R.id.tv_tips)));
        assertFalse(verify.isFinishing());

        draw(verify, 1, 2, 3, 6);
        waitFor("the verification", verify::isFinishing);
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
        Activity change = next(verify);
        assertTrue(change instanceof SettingGestureActivity);
        draw(change, 7, 8, 9, 6);
        draw(change, 7, 8, 9, 6);
        waitFor("the change", change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // The new gesture logs in; the old one no longer does.
        LoginTracker.setLoginState(false);
        Router.from(main).to("fyd://login_native?isStay=true");
        Activity gesture = next(main);
        draw(gesture, 1, 2, 3, 6);
        waitFor("the refusal", () -> text(gesture, R.id.tv_account_or_error).startsWith("手势密码错误"));
        draw(gesture, 7, 8, 9, 6);
        waitFor("the login", gesture::isFinishing);
        assertTrue(UserPrefs.isLoggedIn());
    }

    @Test
    public void theLoginPasswordAlsoUnlocksTheGestureChangeAndTheNewGestureLogsIn() {
        // A device that holds no gesture yet.
        Activity main = main();
        Router.from(main).to("fyd://login_native?isStay=true");
        login(next(main), "13800138000", "abc123456", false);
        assertTrue(UserPrefs.getGestureUuid().isEmpty());

        Router.from(main).to("fyd://verify_gesture_pwd");
        Activity verify = next(main);
        // The text under the lock opens the password dialog.
        clickText(verify, "验证登录密码");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_content)).setText("abc");
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals("密码长度不能小于6位", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.edt_content)).setText("abc123456");
        dialog.findViewById(R.id.btn_confirm).performClick();
        waitFor("the verification", verify::isFinishing);
        assertEquals("登录密码验证成功", ShadowToast.getTextOfLatestToast());
        Activity change = next(verify);
        draw(change, 3, 5, 7, 8);
        draw(change, 3, 5, 7, 8);
        waitFor("the change", change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        LoginTracker.setLoginState(false);
        Router.from(main).to("fyd://login_native?isStay=true");
        Activity gesture = next(main);
        draw(gesture, 3, 5, 7, 8);
        waitFor("the login", gesture::isFinishing);
        assertTrue(UserPrefs.isLoggedIn());
    }

    @Test
    public void theSwitchTurnsGestureLoginOffAfterConfirmation() {
        Activity main = main();
        loginAndSetGesture(main);
        Router.from(main).to("fyd://set_gesture_pwd");
        Activity page = next(main);
        SwitchCompat sw = page.findViewById(R.id.switch_);
        assertTrue(sw.isChecked());
        assertTrue(page.findViewById(R.id.tv_modify).isShown());

        sw.performClick();
        Dialog confirm = showingDialog("确认关闭手势密码");
        confirm.findViewById(R.id.btn_ok).performClick();
        assertFalse(UserPrefs.isGestureOpen());
        assertFalse(UserPrefs.isGestureOn("13800138000"));

        // Logged out, the login link opens the password page again.
        LoginTracker.setLoginState(false);
        Router.from(main).to("fyd://login_native?isStay=true");
        assertTrue(next(main) instanceof LoginActivity);
    }
}
