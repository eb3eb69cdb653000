/*
 * Exercises registration, password and SMS-code login, and password reset through the login page,
 * using the AccountFlows helpers against one stub server shared by the whole class. The login page
 * opens the registration and reset pages for a result; forResult builds the started page from that
 * request and returnResult hands the finished page's result code and intent back, so the login
 * page goes through the same result path Android would use. SMS codes are read from the stub
 * server's record of what it sent, and the captcha is passed through passCaptcha before any code
 * is sent. The base URL is set before every test so each one talks to the shared server.
 */
package cn.velrara.velrara.main.activity;

import static cn.velrara.velrara.main.activity.AccountFlows.click;
import static cn.velrara.velrara.main.activity.AccountFlows.main;
import static cn.velrara.velrara.main.activity.AccountFlows.open;
import static cn.velrara.velrara.main.activity.AccountFlows.passCaptcha;
import static cn.velrara.velrara.main.activity.AccountFlows.showingDialog;
import static cn.velrara.velrara.main.activity.AccountFlows.text;
import static cn.velrara.velrara.main.activity.AccountFlows.type;
import static cn.velrara.velrara.main.activity.AccountFlows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.velrara.velrara.AppStarter;
import cn.velrara.velrara.R;
import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.stub.server.StubServer;

import com.torlenex.android.common.login.LoginTracker;
import com.torlenex.android.router.Router;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    // One server for the class: the captcha address is read once per run of the app's code.
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Server state is shared by every test in the class, so what one test registers or resets
        // stays for the others; each test works on its own phone numbers.
        server = AppStarter.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() {
        ServerUrls.setBaseUrl(server.url());
    }

    private static LoginActivity loginPage() {
        Activity main = main();
        // The intent taken next is the one the router started from the main screen, which open
        // turns into a live LoginActivity.
        Router.from(main).to("fyd://login_native?isStay=true");
        Intent intent = shadowOf(main).getNextStartedActivity();
        return open(LoginActivity.class, intent);
    }

    /** Starts the page the login page opened for a result and returns it with that request. */
    private static Activity forResult(LoginActivity login, Class<? extends Activity> type) {
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        // Checking the class first gives a clear failure if the login page opened some other page.
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return open(type, started.intent);
    }

    private static void returnResult(LoginActivity login, Activity page) {
        // The page must already be finishing; its own starting intent is sent back as the request,
        // together with the result code and data it set.
        assertTrue(page.isFinishing());
        ShadowActivity shadow = shadowOf(page);
        shadowOf(login).receiveResult(page.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void newUserRegistersWithAnSmsCodeThenLogsInWithPasswordAndWithSmsCode() {
        LoginActivity login = loginPage();
        click(login, R.id.btn_register);
        Activity register = forResult(login, RegisterActivity.class);

        type(register, R.id.edt_account, "13512345678");
        click(register, R.id.tv_verification_code);
        passCaptcha();
        waitFor("the SMS code", () -> server.lastSmsCode("13512345678") != null);
        waitFor("the countdown", () -> !register.findViewById(R.id.tv_verification_code).isEnabled());

        type(register, R.id.edt_verification, server.lastSmsCode("13512345678"));
        type(register, R.id.edt_password, "abc");
        click(register, R.id.btn_register);
        // A three-character password is refused on the page, with the message in a view rather
        // than a toast, and the page stays open.
        assertEquals("您输入的密码格式不对", text(register, R.id.tv_password_error_msg));

        type(register, R.id.edt_password, "new123456");
        click(register, R.id.btn_register);
        waitFor("the registration", register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals("13512345678", shadowOf(register).getResultIntent().getStringExtra("account"));
        // Registering logs the new user in with the token the server gave.
        assertTrue(UserPrefs.isLoggedIn());
        returnResult(login, register);

        // The new password logs in.
        LoginTracker.setLoginState(false);
        type(login, R.id.edt_account, "13512345678");
        type(login, R.id.edt_password_or_verification, "new123456");
        click(login, R.id.btn_login);
        waitFor("the gesture offer", () -> showingDialog("开通手势密码登录") != null);
        // Dismissing the gesture offer lets the login page finish, which the asserts below check.
        showingDialog("开通手势密码登录").findViewById(R.id.btn_know).performClick();
        assertTrue(UserPrefs.isLoggedIn());
        assertTrue(login.isFinishing());

        // And so does an SMS code, on a new login page.
        LoginTracker.setLoginState(false);
        LoginActivity again = loginPage();
        // The new login page prefills the last account from the earlier login.
        assertEquals("13512345678", text(again, R.id.edt_account));
        click(again, R.id.tab_login_verification);
        click(again, R.id.tv_verification_code);
        passCaptcha();
        // The button turning off means the code was sent and the countdown started, so the
        // server's record holds the fresh code.
        waitFor("the countdown", () -> !again.findViewById(R.id.tv_verification_code).isEnabled());
        type(again, R.id.edt_password_or_verification, server.lastSmsCode("13512345678"));
        click(again, R.id.btn_login);
        waitFor("the login", again::isFinishing);
        assertTrue(UserPrefs.isLoggedIn());
        assertEquals("13512345678", UserPrefs.getLastAccount());
    }

    @Test
    public void aLoginPageBackWithoutItsCallerStillOpensRegistration() {
        LoginActivity login = loginPage();
        // Android brings the page back on its own once the earlier one is gone: with no caller
        // window to blur, its background is plain white.
        Robolectric.buildActivity(LoginActivity.class, login.getIntent()).setup().destroy();
        // The destroyed instance stands for the earlier page; this one starts from the same
        // intent, and registration must still open from it.
        LoginActivity back = open(LoginActivity.class, login.getIntent());
        click(back, R.id.btn_register);
        forResult(back, RegisterActivity.class);
    }

    @Test
    public void aRegisteredNumberGetsNoCodeAndAWrongCodeIsRefused() {
        LoginActivity login = loginPage();
        click(login, R.id.btn_register);
        Activity register = forResult(login, RegisterActivity.class);

        type(register, R.id.edt_account, "13800138000");
        click(register, R.id.tv_verification_code);
        // Waits for any toast and then checks its exact text, so a failure shows the message
        // actually shown; the null code proves nothing was sent.
        waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("该手机号已注册！", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastSmsCode("13800138000"));

        type(register, R.id.edt_account, "13612345678");
        // No code was ever requested for this number, so any typed code is wrong and the server
        // refuses it.
        type(register, R.id.edt_verification, "123456");
        type(register, R.id.edt_password, "new123456");
        click(register, R.id.btn_register);
        waitFor("the refusal", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
        assertFalse(UserPrefs.isLoggedIn());
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCodeAndTheNewOneLogsIn() {
        LoginActivity login = loginPage();
        click(login, R.id.tv_forget_password);
        Activity forget = forResult(login, ForgetPasswordActivity.class);

        type(forget, R.id.edt_account, "13700137000");
        click(forget, R.id.tv_verification_code);
        passCaptcha();
        waitFor("the SMS code", () -> server.lastSmsCode("13700137000") != null);
        type(forget, R.id.edt_verification, server.lastSmsCode("13700137000"));
        type(forget, R.id.edt_password, "reset2024x");
        click(forget, R.id.btn_submit);
        waitFor("the reset", forget::isFinishing);
        assertEquals("密码重置成功，请重新登录。", ShadowToast.getTextOfLatestToast());

        // The login page takes the account back and is in password mode.
        returnResult(login, forget);
        assertEquals("13700137000", text(login, R.id.edt_account));
        // This was the number's password before the reset, as the settings tests log in with it;
        // after the reset it must be refused.
        type(login, R.id.edt_password_or_verification, "zxc123456");
        click(login, R.id.btn_login);
        waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast().startsWith("账号或密码错误"));
        type(login, R.id.edt_password_or_verification, "reset2024x");
        click(login, R.id.btn_login);
        waitFor("the gesture offer", () -> showingDialog("开通手势密码登录") != null);
        assertTrue(UserPrefs.isLoggedIn());
    }
}
