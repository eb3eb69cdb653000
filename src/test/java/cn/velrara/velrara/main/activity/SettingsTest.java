/*
 * Tests the settings, profile and funds screens against a stub server started fresh for each test.
 * loggedIn routes the main screen to the login page, logs in through AccountFlows and hands back
 * the main screen, from which each test routes to the screen under test and takes the started page
 * with next. The settings test plants a file in the external cache so there is something to clear,
 * then checks that logout clears local state and the server session. The profile test checks
 * masking and a nickname change that survives reopening, and the funds test compares a user in
 * good standing with one who has an overdue bill.
 */
package cn.velrara.velrara.main.activity;

import static cn.velrara.velrara.main.activity.AccountFlows.click;
import static cn.velrara.velrara.main.activity.AccountFlows.login;
import static cn.velrara.velrara.main.activity.AccountFlows.main;
import static cn.velrara.velrara.main.activity.AccountFlows.next;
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
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.velrara.velrara.AppStarter;
import cn.velrara.velrara.R;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.stub.server.StubServer;

import com.torlenex.android.router.Router;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStarter.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in on the login page the main screen opens and returns the main screen. */
    private Activity loggedIn(String phone, String password) {
        Activity main = main();
        Router.from(main).to("fyd://login_native?isStay=true");
        login(next(main), phone, password, false);
        assertTrue(UserPrefs.isLoggedIn());
        return main;
    }

    @Test
    public void settingsShowTheUsersNameAndClearTheCacheAndLogoutClearsTheState() throws Exception {
        Activity main = loggedIn("13900139000", "qwe123456");
        File cached = new File(main.getExternalCacheDir(), "page.bin");
        // 3000 bytes give the cache a size other than "0M"; after clearing, the file itself must
        // be gone, not just the displayed size.
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3000]);
        }

        Router.from(main).to("fyd://setting");
        Activity setting = next(main);
        waitFor("the user's name", () -> text(setting, R.id.setting_of_persion_name).length() > 0);
        assertEquals("芳芳", text(setting, R.id.setting_of_persion_name));
        assertFalse("0M".equals(text(setting, R.id.setting_of_persion_cache_num)));

        click(setting, R.id.rl_delect_cache_settting);
        // Checked right after the click with no wait, so clearing and the new size happen on the
        // click itself.
        assertEquals("0M", text(setting, R.id.setting_of_persion_cache_num));
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());

        click(setting, R.id.rl_personal_info_settting);
        assertTrue(next(setting) instanceof PersonalActivity);

        // A non-zero total is set first so that reading 0 afterwards proves logout reset it.
        UserPrefs.setTotalAmount(12f);
        click(setting, R.id.rl_logout_settting);
        waitFor("the logout", () -> !UserPrefs.isLoggedIn());
        assertEquals("", UserPrefs.getToken());
        assertEquals(0f, UserPrefs.getTotalAmount(), 0f);
        Intent home = shadowOf(setting).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        // The server's session is gone as well: the settings link asks for a login again.
        Router.from(main).to("fyd://setting");
        // peek leaves the request in the queue while polling; the get below then takes it to check
        // its class.
        waitFor("the login page", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void profileShowsTheServersDataMaskedAndTheNicknameChanges() {
        Activity main = loggedIn("13900139000", "qwe123456");
        Router.from(main).to("fyd://personal_info");
        Activity personal = next(main);
        waitFor("the profile", () -> text(personal, R.id.tv_nickname).length() > 0
                && text(personal, R.id.tv_bank_num).length() > 0);
        assertEquals("芳芳", text(personal, R.id.tv_nickname));
        // The phone keeps its first three and last four digits, with the middle four starred.
        assertEquals("139****9000", text(personal, R.id.tv_phone));
        assertEquals("王*", text(personal, R.id.tv_username));
        assertEquals("440***19881112****", text(personal, R.id.tv_user_idcard));
        assertEquals(View.VISIBLE, personal.findViewById(R.id.ll_back_info).getVisibility());
        assertEquals("招商银行", text(personal, R.id.tv_bank_num));

        click(personal, R.id.modify_ll);
        Activity host = next(personal);
        assertEquals("芳芳", text(host, R.id.et_nickname));
        // Three characters is below the 4-20 limit, so the toast shows and the page stays; the
        // five-character name below is accepted.
        type(host, R.id.et_nickname, "abc");
        click(host, R.id.btn_invite_input_ok);
        assertEquals("请输入4-20个字符!", ShadowToast.getTextOfLatestToast());
        type(host, R.id.et_nickname, "王芳的钱包");
        click(host, R.id.btn_invite_input_ok);
        // The page finishes only once the server has taken the new nickname.
        waitFor("the nickname", host::isFinishing);
        assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());

        // The profile shows the server's new nickname when it opens again.
        Router.from(main).to("fyd://personal_info");
        Activity again = next(main);
        waitFor("the profile", () -> "王芳的钱包".equals(text(again, R.id.tv_nickname)));
    }

    @Test
    public void userWithoutCardOrRealNameSeesThemHidden() {
        // A second user with no bound card and no real name: the bank section is gone and the id
        // and name fields stay empty.
        Activity main = loggedIn("13800138000", "abc123456");
        Router.from(main).to("fyd://personal_info");
        Activity personal = next(main);
        waitFor("the profile", () -> text(personal, R.id.tv_nickname).length() > 0
                && personal.findViewById(R.id.ll_back_info).getVisibility() == View.GONE);
        assertEquals("", text(personal, R.id.tv_user_idcard));
        assertEquals("", text(personal, R.id.tv_username));
    }

    @Test
    public void fundsShowTheServersBalanceAndWithdrawIsRefusedWithAnOverdueBill() {
        Activity main = loggedIn("13900139000", "qwe123456");
        // The mine tab reads the balance when the main screen comes back.
        Activity mine = main();
        // Exact float comparison works here because 1250.5 is exactly representable in binary.
        waitFor("the balance", () -> UserPrefs.getTotalAmount() == 1250.5f);
        Router.from(mine).to("fyd://money_management");
        Activity funds = next(mine);
        // Amounts show two decimals: 1250.5 reads "1250.50", and available 1050.50 plus frozen
        // 200.00 make that total.
        assertEquals("1250.50", text(funds, R.id.balance_total_assets));
        assertEquals("1050.50", text(funds, R.id.balance_useing));
        assertEquals("200.00", text(funds, R.id.balance_frozen));
        click(funds, R.id.withdraw_layout);
        waitFor("the withdraw page", () -> shadowOf(funds).peekNextStartedActivity() != null);
        // No toast while the withdraw page starts means this user was not refused.
        assertNull(ShadowToast.getTextOfLatestToast());

        // A third user with an overdue bill logs in from a new main screen; withdrawing shows the
        // refusal and starts no page.
        Activity overdue = loggedIn("13700137000", "zxc123456");
        Router.from(overdue).to("fyd://money_management");
        Activity blocked = next(overdue);
        click(blocked, R.id.withdraw_layout);
        waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您有逾期未还的账单，请先还款后再提现", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(blocked).peekNextStartedActivity());
    }
}
