/*
 * Tests the mall against a StubServer started and stopped around each test, mostly by routing
 * links from a MainActivity and following the intents that activities start. The buy tests log in
 * with loginWithCredit, open the goods detail's buy sheet with openBuySheet, and pick options with
 * clickOption. The instalment test then posts the borrow page's query as a form with
 * submitBorrowPage, and checks the credit and the shop orders through AccountApi before and after.
 * The view-tree walker collect turns screens and dialogs into lists of visible texts for the
 * assertions. installLauncherApp registers an app on the shadow package manager so the markets
 * screen has something to list.
 */
package cn.velrara.velrara.main.activity;

import static cn.velrara.velrara.AppStarter.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cn.velrara.velrara.AppStarter;
import cn.velrara.velrara.R;
import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.hybrid.WebViewActivity;
import cn.velrara.velrara.main.dialog.CouponListDialog;
import cn.velrara.velrara.net.api2.AccountApi;
import cn.velrara.velrara.net.model.AvailableCouponListModel;
import cn.velrara.velrara.net.model.CreditDeepModel;
import cn.velrara.velrara.net.model.ShopOrderStatusModel;
import cn.velrara.velrara.stub.server.StubServer;

import com.torlenex.android.common.login.LoginTracker;
import com.torlenex.android.router.Router;

/**
 * The mall jobs against the stand-in server: goods lists of a category and a subject, the goods
 * detail, choosing a specification and instalments and paying from the credit, the coupon popup,
 * the rating prompt and the market list.
 */
@RunWith(RobolectricTestRunner.class)
public class MallTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppStarter.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void categoryAndSubjectListsShowTheServersGoodsAndOpenTheirDetail() {
        // Every route below starts from this main screen, and each started intent is followed into
        // a live activity.
        Activity main = AppStarter.follow(MainActivity.intentForPage(app, MainActivity.PAGE_MALL));

        Router.from(main).to("fyd://url_fyd_goods_category?id=C01");
        Activity category = AppStarter.follow(shadowOf(main).getNextStartedActivity());
        assertTrue(category instanceof FragmentHostActivity);
        // Waits on a goods name, because the category title and the prices fill in from the same
        // server answer.
        waitUntil("the server's answer", () -> AppStarter.visibleTexts(category).contains("薇拉手机 X1"));
        List<String> texts = AppStarter.visibleTexts(category);
        assertTrue(texts.toString(), texts.contains("手机数码"));
        assertTrue(texts.toString(), texts.contains("无线蓝牙耳机"));
        assertTrue(texts.toString(), texts.contains("￥2,999.00"));

        // A goods cell opens that goods' detail.
        findWithText(category, "薇拉手机 X1", R.id.contentImageView).performClick();
        // The intent is taken from the application's queue, since the cell is clicked inside the
        // hosted list and not on main.
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("G1001", detail.getStringExtra("goodsId"));

        // A subject without a header picture lists its goods from the first row on.
        Router.from(main).to("fyd://url_fyd_goods_special?id=S02");
        // This subject has no header picture, so its first goods sit in the first row and can be
        // found by findWithText.
        Activity subject = AppStarter.follow(shadowOf(main).getNextStartedActivity());
        waitUntil("the server's answer", () -> AppStarter.visibleTexts(subject).contains("无线蓝牙耳机"));
        texts = AppStarter.visibleTexts(subject);
        assertTrue(texts.toString(), texts.contains("爆款直降"));
        assertTrue(texts.toString(), texts.contains("￥399.00"));
        findWithText(subject, "无线蓝牙耳机", R.id.banner1_img).performClick();
        assertEquals("G1002", shadowOf(app).getNextStartedActivity().getStringExtra("goodsId"));

        // A category whose header has no picture still lists its goods (it used to crash).
        Router.from(main).to("fyd://url_fyd_goods_category?id=C03");
        // Category C03 has a header with no picture; the check is that its goods still show.
        Activity beauty = AppStarter.follow(shadowOf(main).getNextStartedActivity());
        waitUntil("the server's answer", () -> AppStarter.visibleTexts(beauty).contains("美妆个护"));
        assertTrue(AppStarter.visibleTexts(beauty).contains("保湿护肤套装"));
    }

    @Test
    public void goodsDetailShowsTheGoodsAndSharesItsLink() {
        Activity main = AppStarter.follow(MainActivity.intentForPage(app, MainActivity.PAGE_MALL));
        Router.from(main).to("fyd://url_fyd_goods_detail?goodId=G1001");
        Activity detail = AppStarter.follow(shadowOf(main).getNextStartedActivity());
        assertTrue(detail instanceof GoodsDetailsActivity);
        waitUntil("the server's answer", () -> AppStarter.visibleTexts(detail).contains("薇拉手机 X1"));
        List<String> texts = AppStarter.visibleTexts(detail);
        // The sale price, the list price, the shop tags, the service phone and one specification
        // row must all be on screen.
        for (String text : new String[]{"￥2,999.00", "3,299.00", "自营", "薇拉商城", "400-000-0000", "屏幕", "6.0英寸全面屏"}) {
            assertTrue(text + " in " + texts, texts.contains(text));
        }

        detail.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        // Sharing starts a chooser; the actual send intent is the one carried in its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must hold the download URL with the goods type and id in its query.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT),
                send.getStringExtra(Intent.EXTRA_TEXT).contains(ServerUrls.getDownloadUrl() + "?goodsOrShop=goods&id=G1001"));

        // Goods the server does not know show the server's message.
        Router.from(main).to("fyd://url_fyd_goods_detail?goodId=G9999");
        Activity unknown = AppStarter.follow(shadowOf(main).getNextStartedActivity());
        // The server's message for unknown goods is expected among the screen's visible texts.
        waitUntil("the server's answer", () -> AppStarter.visibleTexts(unknown).contains("商品不存在"));
    }

    @Test
    public void enoughCreditPlacesTheInstalmentOrderThatTheServerRecords() throws Exception {
        // This account is expected to have 3,200.00 of credit left, along with the flags the buy
        // gate reads.
        loginWithCredit("13900139000", "qwe123456");
        BottomAlertActivity sheet = openBuySheet("G1001");

        // 64G at 2,999.00 (credit 3,200.00), in 3 instalments.
        clickOption(sheet, R.id.rec_period, "3期");
        // The monthly amount comes from the server's instalment plan for 3 periods; the test only
        // matches the formatted text, with its two spaces after the currency sign.
        assertEquals("￥  " + "1,017.66", ((TextView) sheet.findViewById(R.id.tv_pay_month)).getText().toString());
        sheet.findViewById(R.id.btn_pay).performClick();
        // The borrow page starts only after the server has answered, so the started intent is
        // polled for.
        Intent page = waitForStarted(sheet);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        Uri borrow = Uri.parse(page.getStringExtra("url"));
        // The query parameters checked here (goods id, standard 0 for the default specification,
        // loan type 1) are what submitBorrowPage later posts back.
        assertTrue(borrow.toString(), borrow.toString().startsWith(ServerUrls.getBorrowUrl() + "?"));
        assertEquals("G1001", borrow.getQueryParameter("shopCommodityId"));
        assertEquals("0", borrow.getQueryParameter("standard"));
        assertEquals("1", borrow.getQueryParameter("loanType"));

        // The borrow page's confirm button sends its form: the order is paid from the credit.
        int before = shopOrders().awaitingShipmentNumber;
        assertEquals(200, submitBorrowPage(borrow));
        // 3,200.00 of credit minus the 2,999.00 price leaves 201.0 current credit.
        assertEquals(201.0, creditDeep().credit.creditCurrent, 0.001);
        assertEquals(before + 1, shopOrders().awaitingShipmentNumber);
        // The same page again: the credit left no longer covers it.
        assertEquals(400, submitBorrowPage(borrow));
    }

    @Test
    public void payIsRefusedWithTheAppsMessages() throws Exception {
        // Logged out: the detail screen is told to open the login screen.
        BottomAlertActivity loggedOut = openBuySheet("G1001");
        // With nobody logged in, Pay does not call the server: the sheet finishes with RESULT_OK
        // and a goLogin flag for the detail screen to act on.
        loggedOut.findViewById(R.id.btn_pay).performClick();
        assertTrue(loggedOut.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(loggedOut).getResultCode());
        assertTrue(shadowOf(loggedOut).getResultIntent().getBooleanExtra("goLogin", false));

        // Goods for a user group the buyer is not in.
        AppStarter.login("13800138000", "abc123456");
        // G2002 is restricted to a user group this account is not in: the server's refusal arrives
        // as a toast, and no dialog is shown.
        BottomAlertActivity members = openBuySheet("G2002");
        members.findViewById(R.id.btn_pay).performClick();
        waitUntil("the server's answer", () -> "您没有资格购买此商品".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());

        // The tracker is set to logged out, so the next login starts from a logged-out state.
        LoginTracker.setLoginState(false);
        loginWithCredit("13900139000", "qwe123456");
        // The 128G model costs 3,499.00, more than the 3,200.00 credit left.
        BottomAlertActivity sheet = openBuySheet("G1001");
        // Choosing the other specification updates the price label to 3,499.00, above the 3,200.00
        // left.
        clickOption(sheet, R.id.rec_specification, "128G 黑色");
        assertEquals("￥  3,499.00", ((TextView) sheet.findViewById(R.id.tv_commodity_price)).getText().toString());
        sheet.findViewById(R.id.btn_pay).performClick();
        waitUntil("the server's answer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        List<String> texts = dialogTexts(ShadowDialog.getLatestDialog());
        assertTrue(texts.toString(), texts.contains("请先提额"));
        // The over-limit case shows a dialog and starts no activity from the sheet.
        assertNull(shadowOf(sheet).getNextStartedActivity());

    }

    @Test
    public void couponPopupListsTheUsersCouponsWithTheirDates() {
        AppStarter.login("13800138000", "abc123456");
        // The coupons are fetched through the API directly, so the dialog is fed exactly what the
        // server holds for this user.
        List<AvailableCouponListModel.ListBean> coupons = AppStarter.answer(AccountApi.getAvailableCouponList()).list;
        Activity main = AppStarter.follow(MainActivity.intentForPage(app, MainActivity.PAGE_HOME));

        // Without an image path the builder returns null, so a popup is built only when a
        // background image is given.
        assertNull(new CouponListDialog.Builder(main).setCoupons(coupons).build());
        CouponListDialog dialog = new CouponListDialog.Builder(main)
                .setImagePath(server.url() + "/img/coupon-bg.png").setCoupons(coupons).build();
        dialog.show();
        // Idling lets the dialog's list bind its rows before the texts are collected.
        ShadowLooper.idleMainLooper();
        List<String> texts = dialogTexts(dialog);
        for (String text : new String[]{"新人免息券", "30天免息", "首次借款可用", "2018-01-01 至 2030-12-31"}) {
            assertTrue(text + " in " + texts, texts.contains(text));
        }
        // The button under the list closes the dialog.
        dialog.findViewById(R.id.btn_go_to_main).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void ratingPromptLeadsToTheInstalledMarkets() {
        // No market installed: the list closes at once.
        Activity empty = Robolectric.buildActivity(MarketsActivity.class, MarketsActivity.newIntent(app)).setup().get();
        // With no market installed, the screen shows the toast and finishes during setup.
        assertEquals("您未安装任何应用市场", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());

        // The registered app carries only the launcher filter, with no market category.
        installLauncherApp("com.xiaomi.market", "小米应用商店");
        AppStarter.login("13900139000", "qwe123456");
        // The server asks this user for a rating: the main screen shows the prompt.
        Activity main = AppStarter.follow(MainActivity.intentForPage(app, MainActivity.PAGE_HOME));
        // For this user the server asks for a rating, so a dialog is expected as soon as the main
        // screen is up.
        waitUntil("the server's answer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.btn_praise).performClick();
        assertFalse(prompt.isShowing());
        Activity markets = AppStarter.follow(shadowOf(main).getNextStartedActivity());
        assertTrue(markets instanceof MarketsActivity);

        // The market shows once even though it is not tagged as an app market.
        ViewGroup container = markets.findViewById(R.id.container);
        // One row only: the installed app appears once in the list.
        assertEquals(1, container.getChildCount());
        assertEquals("小米应用商店", ((TextView) container.getChildAt(0).findViewById(R.id.name)).getText().toString());
        container.getChildAt(0).performClick();
        Intent market = shadowOf(markets).getNextStartedActivity();
        // The row opens the market details URI for this app's package, addressed to the chosen
        // package.
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        assertEquals("com.xiaomi.market", market.getPackage());
        assertTrue(UserPrefs.hasShowedScore());

        // Once rated, the main screen does not ask again.
        ShadowDialog.reset();
        // The dialog record was reset before this, so any dialog found now would be new.
        AppStarter.follow(MainActivity.intentForPage(app, MainActivity.PAGE_HOME));
        // Twenty looper idles give any delayed request and prompt a chance to appear before the
        // check that none did.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    /*---------------- helpers ----------------*/

    /**
     * Logs in while the main screen stays behind the page that asked for the login: the login
     * broadcast has its home tab store what the buy gate reads from the server (the certification
     * flags, the credit and the bound card) without the main screen resuming.
     */
    private void loginWithCredit(String phone, String password) {
        // The main screen is built with the false score argument and then moved to the mall tab
        // before the login.
        Activity main = AppStarter.follow(MainActivity.intentForPageWithScore(MainActivity.PAGE_HOME, false));
        main.findViewById(R.id.tab_mall).performClick();
        AppStarter.login(phone, password);
        waitUntil("the user's flags, credit and card", () -> UserPrefs.isRealNameAuthenticated() && UserPrefs.isCredit()
                && UserPrefs.getCreditBalance() > 0 && UserPrefs.hasBindBankCard());
        // Finishing the main screen once the four values are stored keeps it out of the tests that
        // follow.
        main.finish();
    }

    /** Opens the goods detail and taps Buy; returns the sheet once its options are in. */
    private BottomAlertActivity openBuySheet(String goodsId) {
        // The detail screen is built directly with the goods id extra, not through a route.
        Intent start = new Intent(app, GoodsDetailsActivity.class).putExtra("goodsId", goodsId);
        GoodsDetailsActivity detail = Robolectric.buildActivity(GoodsDetailsActivity.class, start).setup().get();
        // Buy is clicked only once the server has filled the goods name.
        waitUntil("the server's answer", () -> ((TextView) detail.findViewById(R.id.tv_commodity_name)).getText().length() > 0);
        detail.findViewById(R.id.buy).performClick();
        Intent buy = shadowOf(detail).getNextStartedActivity();
        assertEquals(BottomAlertActivity.class.getName(), buy.getComponent().getClassName());
        // Robolectric does not start activities on its own, so the sheet is built from the intent
        // the detail screen sent.
        BottomAlertActivity sheet = Robolectric.buildActivity(BottomAlertActivity.class, buy).setup().get();
        RecyclerView specs = sheet.findViewById(R.id.rec_specification);
        // The sheet counts as ready once its specification list has rows.
        waitUntil("the server's answer", () -> specs.getAdapter().getItemCount() > 0);
        RecyclerView periods = sheet.findViewById(R.id.rec_period);
        // The instalment list either gets rows or is hidden, so goods without instalment options
        // do not keep the wait going.
        waitUntil("the server's answer", () -> periods.getAdapter().getItemCount() > 0 || periods.getVisibility() != View.VISIBLE);
        return sheet;
    }

    private static void clickOption(Activity activity, int listId, String label) {
        RecyclerView list = activity.findViewById(listId);
        // Measuring at an exact width of 1080 px and laying out once makes the list create row
        // views to search; the unspecified height lets it lay out rows without a height limit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Every row is expected to be a TextView; its text is compared as a whole string.
            if (label.equals(((TextView) child).getText().toString())) {
                child.performClick();
                // Idling after the click lets the sheet apply the choice before the caller reads
                // labels.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // A label that matches no laid-out row fails the test, not silently skips.
        throw new AssertionError("no option " + label);
    }

    /**
     * Replays the borrow page's form submission: the page URL's query parameters become a form
     * body, which is posted to the borrow URL with the logged-in token as a cookie, and the HTTP
     * status is returned.
     */
    private int submitBorrowPage(Uri borrow) throws Exception {
        StringBuilder form = new StringBuilder();
        // getQueryParameterNames yields each name once, and getQueryParameter returns the first
        // value for that name.
        for (String name : borrow.getQueryParameterNames()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // Names and values are URL-encoded as UTF-8 and joined with '&', with the separator
            // added only before the second pair onward.
            form.append(URLEncoder.encode(name, "UTF-8")).append('=')
                    .append(URLEncoder.encode(borrow.getQueryParameter(name), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(ServerUrls.getBorrowUrl()).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The server knows the buyer only through this token cookie.
        connection.setRequestProperty("Cookie", "token=" + UserPrefs.getToken());
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code sends the request and waits for the server's status.
        return connection.getResponseCode();
    }

    private CreditDeepModel creditDeep() {
        // Reads the current user's credit from the server, using the user id saved at login.
        return AppStarter.answer(AccountApi.getCreditDeep(UserPrefs.getUserId()));
    }

    private ShopOrderStatusModel shopOrders() {
        // The shop order counts, including orders awaiting shipment, as the server holds them now.
        return AppStarter.answer(AccountApi.getShopOrderStatus());
    }

    /**
     * Registers a package whose app info and launcher activity both carry the label, then gives
     * that activity a MAIN/LAUNCHER filter, which is how it becomes discoverable.
     */
    private void installLauncherApp(String packageName, String label) {
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = packageName;
        appInfo.name = label;
        appInfo.nonLocalizedLabel = label;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = appInfo;
        shadowOf(app.getPackageManager()).installPackage(info);
        // The launcher activity's name is the package name plus ".Main".
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        ActivityInfo activity = shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        activity.nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    /** Finds the view with the given id in the list row that shows the text. */
    private static View findWithText(Activity activity, String text, int id) {
        // Searches only the rows laid out in R.id.recyclerView, and returns the view with the id
        // from the first row whose visible texts include the text; that view can be null if the
        // row lacks the id.
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            List<String> texts = new ArrayList<>();
            collect(row, texts);
            if (texts.contains(text)) {
                return row.findViewById(id);
            }
        }
        // Fails the test when no laid-out row shows the text.
        throw new AssertionError("no row shows " + text);
    }

    private static List<String> dialogTexts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        // Starts from the window's decor view, so titles and buttons are collected as well as the
        // content.
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE hides its whole subtree, so its children are never visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Texts are appended depth first in child order; a TextView's own text comes before any
        // children it holds.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static Intent waitForStarted(Activity activity) {
        // The array lets the lambda hand the intent out.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so the one found while polling
        // must be kept rather than fetched again.
        waitUntil("the server's answer", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }
}
