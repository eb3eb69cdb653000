/*
 * Exercises the native login screen against one StubServer shared by the whole class, repointing
 * ServerUrls at it before each test. Screens are reached through router links and the AccountFlows
 * helpers (open, next, type, click, waitFor, passCaptcha, showingDialog). Results are read back
 * from views, toasts, UserPrefs and the server's record of the SMS and image codes it issued.
 * Flows covered include password login from a link that needs a login first, refusals checked on
 * the page and by the server, SMS-code login behind the slide captcha, closing that captcha, a
 * wrong SMS code, and the image-captcha dialog. A successful login is always followed by the
 * gesture-lock offer, which each test dismisses before checking the stored account.
 */
package cn.velrara.velrara.main.activity;

import static cn.velrara.velrara.main.activity.AccountFlows.click;
import static cn.velrara.velrara.main.activity.AccountFlows.main;
import static cn.velrara.velrara.main.activity.AccountFlows.mainController;
import static cn.velrara.velrara.main.activity.AccountFlows.next;
import static cn.velrara.velrara.main.activity.AccountFlows.open;
import static cn.velrara.velrara.main.activity.AccountFlows.passCaptcha;
import static cn.velrara.velrara.main.activity.AccountFlows.showingDialog;
import static cn.velrara.velrara.main.activity.AccountFlows.text;
import static cn.velrara.velrara.main.activity.AccountFlows.type;
import static cn.velrara.velrara.main.activity.AccountFlows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.velrara.velrara.AppStarter;
import cn.velrara.velrara.R;
import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.main.dialog.VerificationCodeDialog;
import cn.velrara.velrara.stub.server.StubServer;

import com.torlenex.android.router.Router;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    // One server for the class: the captcha address is read once per run of the app's code.
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppStarter.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() {
        // The base URL is set again before every test, so one test's changes to ServerUrls do not
        // carry over to the next.
        ServerUrls.setBaseUrl(server.url());
    }

    @Test
    public void settingsLinkAsksForLoginThenOpensSettingsWithTheServersName() {
        // The controller is kept so that the main screen's pause and resume can be driven later in
        // the test.
        ActivityController<MainActivity> controller = mainController();
        Activity main = controller.get();
        Router.from(main).to("fyd://setting");
        // The settings link needs a login, so the main screen starts the login page for a result
        // instead of starting settings.
        waitFor("the login page", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        LoginActivity login = open(LoginActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent);
        // The account field starts empty.
        assertEquals("", text(login, R.id.edt_account));

        type(login, R.id.edt_account, "13800138000");
        type(login, R.id.edt_password_or_verification, "abc123456");
        click(login, R.id.btn_login);
        // The first login offers the gesture lock; "not now" goes back to the page that asked.
        waitFor("the gesture offer", () -> showingDialog("开通手势密码登录") != null);
        showingDialog("开通手势密码登录").findViewById(R.id.btn_know).performClick();
        // Dismissing the offer finishes the login page, and the stored user id is the one the
        // server gives this account.
        assertTrue(login.isFinishing());
        assertTrue(UserPrefs.isLoggedIn());
        assertEquals("13800138000", UserPrefs.getLastAccount());
        assertEquals("U10001", UserPrefs.getUserId());

        // Back on the main screen, the link goes on to the settings.
        controller.pause().resume();
        // Pausing and resuming the main screen with the controller is what lets the pending
        // settings link go on after the login result.
        Activity setting = next(main);
        assertTrue(setting instanceof SettingActivity);
        waitFor("the user's name", () -> text(setting, R.id.setting_of_persion_name).length() > 0);
        assertEquals("小薇", text(setting, R.id.setting_of_persion_name));
        // The version label and the gesture-lock status come from the app itself; only the name
        // has to wait for the server.
        assertEquals("2.7.3.0", text(setting, R.id.setting_of_persion_veision_code));
        assertEquals("关闭", text(setting, R.id.setting_of_persion_gesture_lock_status));
    }

    @Test
    public void emptyPhoneAndWrongPasswordAreRefusedWithTheAppsMessages() {
        Activity main = main();
        Router.from(main).to("fyd://login_native");
        Activity login = next(main);

        // Each click below fails a check in order: the phone is empty, then the password is empty,
        // then the password is wrong.
        click(login, R.id.btn_login);
        assertEquals("请输入手机号码", text(login, R.id.tv_account_error_msg));

        type(login, R.id.edt_account, "13800138000");
        click(login, R.id.btn_login);
        assertEquals("请输入登录密码", text(login, R.id.tv_password_error_msg));

        type(login, R.id.edt_password_or_verification, "wrong1234");
        click(login, R.id.btn_login);
        // The wrong password is the first step that reaches the server, so its message comes back
        // as a toast and not as the inline error text.
        waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号或密码错误，还可尝试4次", ShadowToast.getTextOfLatestToast());
        assertFalse(UserPrefs.isLoggedIn());
        // After the refusal the login page stays open.
        assertFalse(login.isFinishing());

        // A malformed number never reaches the server.
        type(login, R.id.edt_account, "12345");
        click(login, R.id.btn_login);
        assertEquals("您输入的手机号码格式错误", text(login, R.id.tv_account_error_msg));

        // A number of a newer prefix is well formed.
        type(login, R.id.edt_account, "19912345678");
        click(login, R.id.btn_login);
        // An empty account error text means the number passed the page's checks.
        assertEquals("", text(login, R.id.tv_account_error_msg));
    }

    @Test
    public void smsCodeLoginSendsTheCodeBehindTheSlideCaptchaAndOpensHome() {
        Activity main = main();
        Router.from(main).to("fyd://login_native");
        Activity login = next(main);
        type(login, R.id.edt_account, "13900139000");
        // Switching to the SMS-code tab relabels the login button.
        click(login, R.id.tab_login_verification);
        assertEquals("登录/注册", text(login, R.id.tv_login_or_register));

        // Asking for a code opens the slide captcha first; passCaptcha gets past it, and only then
        // does the server issue a code for this phone.
        click(login, R.id.tv_verification_code);
        passCaptcha();
        waitFor("the SMS code", () -> server.lastSmsCode("13900139000") != null);
        // The countdown that starts once the code is sent keeps the button disabled.
        waitFor("the countdown", () -> !login.findViewById(R.id.tv_verification_code).isEnabled());

        // A code of the wrong form is refused on the page.
        type(login, R.id.edt_password_or_verification, "12");
        click(login, R.id.btn_login);
        // Two digits fail the page's own check on the code's form, so the server never sees them.
        assertEquals("您输入的验证码错误", text(login, R.id.tv_password_error_msg));

        type(login, R.id.edt_password_or_verification, server.lastSmsCode("13900139000"));
        click(login, R.id.btn_login);
        waitFor("the gesture offer", () -> showingDialog("开通手势密码登录") != null);
        Dialog offer = showingDialog("开通手势密码登录");
        offer.findViewById(R.id.btn_know).performClick();
        assertTrue(UserPrefs.isLoggedIn());
        // This phone logs in as a different user from the password test's account, which shows the
        // code login reached the server.
        assertEquals("U10002", UserPrefs.getUserId());
        // Not asked to stay: the home tab comes next.
        Activity home = next(login);
        assertTrue(home instanceof MainActivity);
    }

    @Test
    public void closingTheSlideCaptchaSendsNoCode() {
        Activity main = main();
        Router.from(main).to("fyd://login_native");
        Activity login = next(main);
        type(login, R.id.edt_account, "15811112222");
        click(login, R.id.tab_login_verification);
        click(login, R.id.tv_verification_code);
        waitFor("the slide captcha", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(server.lastSmsCode("15811112222"));
        // With no code sent, no countdown started, so the button is still enabled.
        assertTrue(login.findViewById(R.id.tv_verification_code).isEnabled());
    }

    @Test
    public void aWrongSmsCodeShowsTheServersMessageUnderTheInput() {
        Activity main = main();
        Router.from(main).to("fyd://login_native");
        Activity login = next(main);
        type(login, R.id.edt_account, "13700137000");
        click(login, R.id.tab_login_verification);
        click(login, R.id.tv_verification_code);
        passCaptcha();
        waitFor("the SMS code", () -> server.lastSmsCode("13700137000") != null);
        // Picks whichever of two fixed codes differs from the one issued, so the input is always
        // wrong: if the issued code is "111111" it types "222222", otherwise "111111".
        String wrong = server.lastSmsCode("13700137000").equals("111111") ? "222222" : "111111";
        type(login, R.id.edt_password_or_verification, wrong);
        click(login, R.id.btn_login);
        // The server's refusal is shown in the error text under the input, not as a toast.
        waitFor("the refusal", () -> text(login, R.id.tv_password_error_msg).length() > 0);
        assertEquals("验证码错误或已过期", text(login, R.id.tv_password_error_msg));
        assertFalse(UserPrefs.isLoggedIn());
        // A failed login never shows the gesture offer.
        assertNull(showingDialog("开通手势密码登录"));
    }

    @Test
    public void imageCaptchaSendsTheSmsCodeOnceItsCodeIsRight() {
        Activity main = main();
        Router.from(main).to("fyd://login_native");
        Activity login = next(main);
        // The dialog is built and shown directly, in login mode, with the login page as its
        // context.
        VerificationCodeDialog dialog = new VerificationCodeDialog(login, "13800138000", VerificationCodeDialog.TYPE_LOGIN);
        dialog.show();
        // Waits until the server has issued an image code for this phone and the dialog has loaded
        // the image into its view.
        waitFor("the image", () -> server.lastImageCode("13800138000") != null
                && ((ImageView) dialog.findViewById(R.id.iv_verification_code)).getDrawable() != null);

        // Confirming with an empty input is refused on the dialog itself.
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入图形验证码", ((TextView) dialog.findViewById(R.id.tv_verification_error)).getText().toString());
        // Types "1111" if the issued code is "0000", else "0000", so the entry always differs from
        // the issued code.
        String right = server.lastImageCode("13800138000");
        ((EditText) dialog.findViewById(R.id.edt_code)).setText(right.equals("0000") ? "1111" : "0000");
        dialog.findViewById(R.id.tv_confirm).performClick();
        waitFor("the refusal", () -> "输入的图片验证码错误".equals(
                ((TextView) dialog.findViewById(R.id.tv_verification_error)).getText().toString()));

        // A new image comes a second later; its code sends the SMS and starts the countdown.
        // (the new image also clears the wrong input)
        waitFor("a new image", () -> ((EditText) dialog.findViewById(R.id.edt_code)).getText().length() == 0 || forward(100));
        ((EditText) dialog.findViewById(R.id.edt_code)).setText(server.lastImageCode("13800138000"));
        // The newest issued code is used, since loading the new image replaced the old code.
        dialog.findViewById(R.id.tv_confirm).performClick();
        // The dialog closes once the code is accepted and the SMS has been sent; the server's
        // record and the disabled button on the login page confirm the send.
        waitFor("the SMS code", () -> !dialog.isShowing());
        assertNotNull(server.lastSmsCode("13800138000"));
        assertFalse(login.findViewById(R.id.tv_verification_code).isEnabled());
    }

    /**
     * Used as the second half of a waitFor condition: each poll that still finds the input filled
     * moves the main looper forward 100 ms and returns false, so polling continues until the new
     * image has cleared the input.
     */
    private static boolean forward(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        return false;
    }
}
