package cn.velrara.velrara.main.activity;

import static cn.velrara.velrara.main.activity.AccountFlows.click;
import static cn.velrara.velrara.main.activity.AccountFlows.login;
import static cn.velrara.velrara.main.activity.AccountFlows.next;
import static cn.velrara.velrara.main.activity.AccountFlows.open;
import static cn.velrara.velrara.main.activity.AccountFlows.showingDialog;
import static cn.velrara.velrara.main.activity.AccountFlows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.velrara.velrara.AppStarter;
import cn.velrara.velrara.R;
import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.net.api2.AccountApi;
import cn.velrara.velrara.net.model.IDCardInfoModel;
import cn.velrara.velrara.stub.server.StubServer;

import com.torlenex.android.router.Router;

/** The account gates (AuthGate, CreditAccessGuard) on the flags the main screen loads from the server. */
@RunWith(RobolectricTestRunner.class)
public class GateTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStarter.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in, then opens the home tab, which loads the user's flags and credit. */
    private Activity home(String phone, String password) {
        Activity first = AppStarter.follow(MainActivity.intentForPage(RuntimeEnvironment.getApplication(), MainActivity.PAGE_MINE));
        Router.from(first).to("fyd://login_native?isStay=true");
        login(next(first), phone, password, false);
        return open(MainActivity.class, MainActivity.intentForPage(RuntimeEnvironment.getApplication(), MainActivity.PAGE_HOME));
    }

    @Test
    public void billDayFromSettingsAsksForTheFirstMissingCertification() {
        Activity main = home("13800138000", "abc123456");
        waitFor("the user's flags", UserPrefs::isOperatorAuthenticated);
        Router.from(main).to("fyd://setting");
        Activity setting = next(main);
        click(setting, R.id.rl_bill_date_setting);
        assertTrue(showingDialog("请先完成实名认证") != null);
        showingDialog("请先完成实名认证").findViewById(R.id.btn_ok).performClick();
        assertEquals(RealNameCertificationActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

        // My QR code shows the account the main screen stored.
        click(setting, R.id.rl_share_setting);
        TextView account = ShadowDialog.getLatestDialog().findViewById(R.id.tv_account);
        assertEquals("13800138000", account.getText().toString());
    }

    @Test
    public void creditApplyAsksForThePersonalInformationTheServerRequires() {
        Activity main = home("13800138000", "abc123456");
        waitFor("the certifications still missing", UserPrefs::isContactRequired);
        assertTrue(UserPrefs.isPersonalInfoRequired());
        assertFalse(UserPrefs.isAllAuth());
        // Real name done: the next step the server requires is the personal information.
        IDCardInfoModel card = new Gson().fromJson("{\"name\":\"张伟\",\"id_card_number\":\"110101199003071233\","
                + "\"valid_date\":\"2015.06.01-2035.06.01\",\"address\":\"北京市东城区景山前街4号\"}", IDCardInfoModel.class);
        AppStarter.answer(AccountApi.submitIdCardInfo(card));
        ((MainActivity) main).loadUserData();
        waitFor("the real name", UserPrefs::isRealNameAuthenticated);
        Router.from(main).to("fyd://withdraw");
        showingDialog("请先开通钱包额度").findViewById(R.id.btn_ok).performClick();
        waitFor("the certification check", () -> showingDialog("请先完成个人资料认证") != null);
    }

    @Test
    public void billDayOpensForAFullyCertifiedUserWithCredit() {
        Activity main = home("13900139000", "qwe123456");
        waitFor("the user's credit", UserPrefs::isCredit);
        Router.from(main).to("fyd://setting");
        Activity setting = next(main);
        click(setting, R.id.rl_bill_date_setting);
        assertNull(showingDialog("请先完成实名认证"));
        Intent page = shadowOf(setting).getNextStartedActivity();
        assertEquals(ServerUrls.getBillDayUrl(), page.getStringExtra("url"));
    }

    @Test
    public void withdrawWithoutCreditOffersToOpenItAndThenAsksForTheRealName() {
        Activity main = home("13800138000", "abc123456");
        waitFor("the user's flags", UserPrefs::isOperatorAuthenticated);
        Router.from(main).to("fyd://withdraw");
        showingDialog("请先开通钱包额度").findViewById(R.id.btn_ok).performClick();
        waitFor("the certification check", () -> showingDialog("请先完成实名认证") != null);
    }

    @Test
    public void withdrawWhileLoggedOutOpensTheLoginPage() {
        Activity main = AppStarter.follow(MainActivity.intentForPage(RuntimeEnvironment.getApplication(), MainActivity.PAGE_MINE));
        Router.from(main).to("fyd://withdraw");
        assertTrue(next(main) instanceof LoginActivity);
    }
}
