/*
 * Opens MainActivity on one tab through AppStarter against a StubServer, waits with settle until
 * the tab's server data appears, and then checks visible texts, adapter counts, stored UserPrefs
 * flags and the URLs routed by clicks. setUp starts a fresh server, wraps the router to record
 * URLs, and sends RxJava's undeliverable errors to a list. tearDown stops the server, resets
 * RxJavaPlugins and fails the test if any error was collected, so a throwing answer handler fails
 * a test even when the screen looks right. Helpers find a tab's view by fragment type and a shown
 * TextView by exact text; UpdateCheckTest reuses settle.
 */
package cn.velrara.velrara.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.torlenex.android.router.RouteRewriter;
import com.torlenex.android.router.RouterConfig;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.velrara.velrara.AppStarter;
import cn.velrara.velrara.R;
import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.main.activity.MainActivity;
import cn.velrara.velrara.net.api2.AccountApi;
import cn.velrara.velrara.stub.server.StubServer;

/**
 * The five tabs of the main screen, started from the app's main activity against the stand-in
 * server with a logged-in user: each shows that user's data, and its entries open their routes.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    /**
     * Replaced by a server with an edited seed in the empty-placement test; tearDown stops
     * whichever instance is current.
     */
    private StubServer server;
    /** Every link sent through the router, in order. */
    private final List<String> routed = new ArrayList<>();
    /** Errors that reached no observer (a tab's answer handler that threw). */
    private final List<Throwable> undelivered = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppStarter.startServer();
        RouterConfig config = RouterConfig.getInstance();
        RouteRewriter appRewriter = config.getRouteRewriter();
        config.setRouteRewriter(router -> {
            routed.add(router.getUrl());
            return appRewriter.rewrite(router);
        });
        // Errors that RxJava cannot hand to any observer are kept here instead of going to the
        // default handler, and tearDown checks that none arrived.
        RxJavaPlugins.setErrorHandler(undelivered::add);
    }

    @After
    public void tearDown() {
        server.stop();
        // The plugins are reset before the assertion, so a failing check does not leave this
        // test's handler installed.
        RxJavaPlugins.reset();
        // Compared with an empty list, so a failure message prints the collected errors.
        assertEquals(new ArrayList<Throwable>(), undelivered);
    }

    /** Runs the main looper (and the binding frames) until the condition holds. */
    static void settle(BooleanSupplier condition) {
        // A wall-clock deadline of 10000 ms. A condition that never holds just ends the loop after
        // about ten seconds without failing, so callers must assert on their own afterwards.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round runs 20 ms of main-looper work, then sleeps 10 ms of real time so work on
            // other threads, such as the server's replies, can progress.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt becomes a test failure, which keeps settle free of checked
                // exceptions for its lambda callers.
                throw new AssertionError(e);
            }
        }
        // One more idle after the loop, so callbacks posted by the round that met the condition
        // also run before the caller asserts.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    private static Activity openMain(int page) {
        return AppStarter.follow(MainActivity.intentForPage(RuntimeEnvironment.getApplication(), page));
    }

    private static View tabView(Activity main, Class<? extends Fragment> type) {
        // Returns the view of the first added fragment of that type. Hidden fragments are not
        // skipped, so the view may belong to a tab that is not on screen.
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in the main screen");
    }

    private static View find(View root, String text) {
        List<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the given text, ignoring case, so
        // the loop below keeps only a shown view whose text is exactly equal. The raw cast only
        // retypes the list, and each match is cast to TextView.
        root.findViewsWithText((ArrayList<View>) (List) found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown() && ((android.widget.TextView) view).getText().toString().equals(text)) {
                return view;
            }
        }
        // null lets settle conditions probe for a label that has not appeared yet; withText turns
        // a miss into a failure.
        return null;
    }

    private static View withText(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        return view;
    }

    private static boolean shows(Activity main, String... texts) {
        // True when every given text is among AppStarter.visibleTexts; order and extra texts do
        // not matter.
        return AppStarter.visibleTexts(main).containsAll(java.util.Arrays.asList(texts));
    }

    @Test
    public void aRecreatedMainScreenShowsOneTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                MainActivity.intentForPage(RuntimeEnvironment.getApplication(), MainActivity.PAGE_HOME)).setup();
        // A non-default tab is selected first, so the saved state differs from the intent's page.
        controller.get().findViewById(R.id.tab_mine).performClick();
        // Turning the device builds the screen again from its saved state.
        controller.recreate();
        List<Fragment> shown = new ArrayList<>();
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                shown.add(fragment);
            }
        }
        // After recreation exactly one fragment is not hidden, so restored tabs do not show on top
        // of each other.
        assertEquals(1, shown.size());
    }

    @Test
    public void homeTabShowsTheUsersCreditMessagesAndAdsAndStoresTheCreditFlags() {
        AppStarter.login("13900139000", "qwe123456");
        Activity main = openMain(MainActivity.PAGE_HOME);
        // The expected figures come from the server, so the asserts wait for them to be bound.
        settle(() -> shows(main, "3,200.00", "系统维护公告", "会员专享"));
        List<String> texts = AppStarter.visibleTexts(main);
        assertTrue(texts.toString(), shows(main, "可用额度(元)", "3,200.00", "系统维护公告", "会员专享"));
        // Every certification the server requires is done: the card offers no credit raise.
        assertFalse(texts.toString(), texts.contains("提额"));
        // HomeFragment stores the credit the account gates read.
        assertTrue(UserPrefs.isCredit());
        assertTrue(UserPrefs.hasRecord());

        View home = tabView(main, HomeFragment.class);
        RecyclerView icons = home.findViewById(R.id.rv_home_icon);
        assertEquals(View.VISIBLE, icons.getVisibility());
        // The counts follow the server's seed for this user: 4 icons, 1 shortcut, 2 featured
        // products.
        assertEquals(4, icons.getAdapter().getItemCount());
        RecyclerView shortcuts = home.findViewById(R.id.ll_grid_activity_container);
        assertEquals(1, shortcuts.getAdapter().getItemCount());
        RecyclerView products = home.findViewById(R.id.rv_featured_topic);
        assertEquals(2, products.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ib_home_floating_advertisement).getVisibility());

        // Entries open their routes: the ticker, the footer, an ad of the row.
        ((View) home.findViewById(R.id.headline_flipper).getParent()).performClick();
        withText(home, "去商城逛逛").performClick();
        ((ViewGroup) home.findViewById(R.id.ll_privilege_container)).getChildAt(1).performClick();
        // Runs the work posted by the three clicks, so their routes are recorded before routed is
        // read.
        ShadowLooper.idleMainLooper();
        assertTrue(routed.toString(), routed.contains("fyd://messages?page=platform"));
        assertTrue(routed.toString(), routed.contains("fyd://main?page=mall"));
        assertTrue(routed.toString(), routed.contains("fyd://recharge"));
    }

    @Test
    public void creditCardTabShowsTheCardBillsAndPrivileges() {
        AppStarter.login("13900139000", "qwe123456");
        Activity main = openMain(MainActivity.PAGE_CREDIT_CARD);
        settle(() -> shows(main, "5,000.00", "612.40", "免息特权"));
        List<String> texts = AppStarter.visibleTexts(main);
        assertTrue(texts.toString(), shows(main, "3,200.00", "5,000.00", "612.40", "还款日 2018-07-15", "免息特权", "提额特权"));

        // The first time the tab is shown, a hint points at the repayment button until tapped.
        android.widget.PopupWindow cover = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(cover != null && cover.isShowing());
        cover.getContentView().performClick();
        assertFalse(cover.isShowing());
        // Tapping the hint stores in UserPrefs that it was shown, which is what limits it to the
        // first visit.
        assertTrue(UserPrefs.isRepaymentCoverShowed());

        View tab = tabView(main, CreditServiceFragment.class);
        withText(tab, "提现").performClick();
        // The withdraw route is reached only after an asynchronous step, so the test waits for it
        // instead of checking at once.
        settle(() -> routed.contains("fyd://withdraw"));
        // The withdraw entry stores the depository status first (this user has opened it).
        assertTrue(UserPrefs.isCgAuthenticated());
        withText(tab, "还款").performClick();
        settle(() -> routed.contains("fyd://repayment"));
        withText(tab, "提额").performClick();
        // The raise entry routes to ServerUrls.getIListUrl() straight from the click, so no wait
        // is needed.
        assertTrue(routed.toString(), routed.contains(ServerUrls.getIListUrl()));
    }

    @Test
    public void anOverdueUserIsSentToTheBadDebtPageAndOfferedTheRaiseForTheMissingCertifications() {
        AppStarter.login("13700137000", "zxc123456");
        Activity main = openMain(MainActivity.PAGE_CREDIT_CARD);
        // This user's figures differ from the first user's, and the overdue state comes from the
        // server's data for this account.
        settle(() -> shows(main, "3,215.80"));
        withText(tabView(main, CreditServiceFragment.class), "还款").performClick();
        // For this user, repayment opens the web page with hasBadDebt=true instead of the native
        // repayment route.
        settle(() -> routed.contains(ServerUrls.webRootUrl + "/creditPay?hasBadDebt=true"));
        assertTrue(routed.toString(), routed.contains(ServerUrls.webRootUrl + "/creditPay?hasBadDebt=true"));
        assertFalse(routed.contains("fyd://repayment"));

        // The face check is still missing: the home card's raise action opens the raise page.
        ((MainActivity) main).selectPage(MainActivity.PAGE_HOME);
        // The home tab's view may only be created now, so the test waits until a HomeFragment has
        // a view that shows the raise label.
        settle(() -> ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof HomeFragment && f.getView() != null && find(f.getView(), "提额") != null));
        withText(tabView(main, HomeFragment.class), "提额").performClick();
        assertTrue(routed.toString(), routed.contains(ServerUrls.getIListUrl()));
    }

    @Test
    public void discoveryTabShowsBannersProductsAndTheUnusedCoupons() {
        AppStarter.login("13900139000", "qwe123456");
        Activity main = openMain(MainActivity.PAGE_DISCOVERY);
        View tab = tabView(main, DiscoveryFragment.class);
        settle(() -> tab.findViewById(R.id.tv_unused_count).isShown() && tab.findViewById(R.id.iv_top_banner).hasOnClickListeners());
        // The expected number is read from the server through AccountApi, so it is not fixed in
        // the test.
        int unused = AppStarter.answer(AccountApi.getCouponNum()).count;
        assertTrue(unused > 0);
        assertEquals(String.valueOf(unused), ((android.widget.TextView) tab.findViewById(R.id.tv_unused_count)).getText().toString());
        ViewGroup products = tab.findViewById(R.id.ll_products_container);
        assertEquals(View.VISIBLE, products.getVisibility());

        tab.findViewById(R.id.iv_top_banner).performClick();
        // The invite banner's parent also opens it through its second child.
        ((ViewGroup) tab.findViewById(R.id.iv_second_banner).getParent()).getChildAt(1).performClick();
        tab.findViewById(R.id.ll_recharge).performClick();
        tab.findViewById(R.id.ll_secret_shop).performClick();
        assertTrue(routed.toString(), routed.contains("fyd://url_fyd_goods_special?id=S01"));
        assertTrue(routed.toString(), routed.contains("fyd://invite"));
        assertTrue(routed.toString(), routed.contains("fyd://recharge"));
        // The last entry has no route; it only shows this toast.
        assertEquals("正在开发中。。。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void discoveryTabFillsItsOtherBannersWhenAPlacementHasNoAds() throws Exception {
        // The server is restarted with an edited seed: every ad whose adPlaceId is PWAPPBAN0025 is
        // dropped, which leaves that placement with no ads.
        server.stop();
        server = AppStarter.startServer(seed -> {
            JsonArray ads = new JsonArray();
            for (JsonElement ad : seed.getAsJsonArray("ads")) {
                if (!"PWAPPBAN0025".equals(ad.getAsJsonObject().get("adPlaceId").getAsString())) {
                    ads.add(ad);
                }
            }
            seed.add("ads", ads);
        });
        Activity main = openMain(MainActivity.PAGE_DISCOVERY);
        View tab = tabView(main, DiscoveryFragment.class);
        settle(() -> tab.findViewById(R.id.iv_top_banner).hasOnClickListeners()
                && tab.findViewById(R.id.iv_third_banner).hasOnClickListeners());
        assertTrue(tab.findViewById(R.id.iv_third_banner).hasOnClickListeners());
        // With that placement empty, the second banner gets no listener while the top and third
        // banners still do.
        assertFalse(tab.findViewById(R.id.iv_second_banner).hasOnClickListeners());
    }

    @Test
    public void mallTabShowsCategoriesAndCardsAndSendsALoggedOutUserToLogin() {
        // No login here: the mall tab loads and shows its categories while logged out.
        Activity main = openMain(MainActivity.PAGE_MALL);
        View tab = tabView(main, cn.velrara.velrara.main.fragment.shopping.ShoppingFragment.class);
        RecyclerView cards = tab.findViewById(R.id.recyclerView);
        // Waits until the adapter exists as well, because the count below reads it.
        settle(() -> shows(main, "手机数码", "家用电器") && cards.getAdapter() != null);
        assertTrue(AppStarter.visibleTexts(main).toString(), shows(main, "推荐", "专题", "美妆个护"));
        // The server's home cards and the footer row.
        assertEquals(4, cards.getAdapter().getItemCount());

        View category = (View) withText(tab, "手机数码").getParent();
        category.performClick();
        // A logged-out click on a category routes to login; the last routed URL is the one
        // checked.
        assertEquals("fyd://login_native", routed.get(routed.size() - 1));

        AppStarter.login("13900139000", "qwe123456");
        // The same view clicked after login now opens the category, so the login state is read at
        // click time.
        category.performClick();
        assertEquals("fyd://url_fyd_goods_category?id=C01", routed.get(routed.size() - 1));
    }

    @Test
    public void mineTabShowsTheAccountWithTheServersSwitchesAndOpensItsEntries() {
        AppStarter.login("13900139000", "qwe123456");
        Activity main = openMain(MainActivity.PAGE_MINE);
        View tab = tabView(main, UserAccountFragment.class);
        settle(() -> shows(main, "芳芳", "3,200.00", "1,250.50", "612.40"));
        assertTrue(AppStarter.visibleTexts(main).toString(), shows(main, "芳芳", "3,200.00", "1,250.50", "612.40", "还款日 2018-07-15"));
        // FDKJ1001 is switched on for this version, FDKJ1002 is not.
        assertTrue(tab.findViewById(R.id.ll_user_account_info).isShown());
        // These two panels depend on the switches the server returns for the app's version.
        assertFalse(tab.findViewById(R.id.ll_user_account_credit_certification).isShown());

        // The avatar is bound by its number.
        assertEquals(2131296732, R.id.iv_user_account_icon_mine);
        tab.findViewById(R.id.iv_user_account_icon_mine).performClick();
        tab.findViewById(R.id.ll_user_account_help_center).performClick();
        tab.findViewById(R.id.rl_setting).performClick();
        // Each of the three entries routes to its own page.
        assertTrue(routed.toString(), routed.contains("fyd://personal_info"));
        assertTrue(routed.toString(), routed.contains("fyd://help_center"));
        assertTrue(routed.toString(), routed.contains("fyd://setting"));
    }
}
