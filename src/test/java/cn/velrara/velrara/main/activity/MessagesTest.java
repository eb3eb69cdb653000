/*
 * Drives the message centre through the running app against a stub server that is started fresh
 * for each test and stopped after it. Helpers open the centre by a router link from the main
 * screen, find a pager page's list fragment by its "type" argument, and read row titles once the
 * list has been laid out by hand. Paging is checked by scrolling the activity list to its end and
 * watching the adapter count go from 10 to 11 and then stay there. The personal page is checked
 * logged out (login redirect, empty view, toast) and logged in (server-side read marks, detail
 * screen). Started activities are only read after the main looper has been idled.
 */
package cn.velrara.velrara.main.activity;

import static cn.velrara.velrara.AppStarter.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlenex.android.router.Router;
import com.torlenex.android.router.RouterConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import cn.velrara.velrara.AppStarter;
import cn.velrara.velrara.R;
import cn.velrara.velrara.net.api2.AccountApi;
import cn.velrara.velrara.stub.server.StubServer;

/** The message centre from the running app: the three tabs, paging, read state and the detail page. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * Replaced in every setUp and stopped in tearDown, so no test shares a server with another.
     */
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

    /**
     * Asks the server for the unread count directly through the API rather than the UI, so read
     * marking can be checked on the server's side.
     */
    private int unreadCount() {
        return AppStarter.answer(AccountApi.getUnreadMsg()).number;
    }

    /** Opens a message-centre link from the main screen, as the home page's links do. */
    private MessageActivity open(String link) {
        // The main screen is started first so the router has an activity to navigate from.
        Activity main = AppStarter.follow(MainActivity.intentForPage(app, MainActivity.PAGE_HOME));
        Router.from(main).to(link);
        // The router's navigation runs on the main looper; idling it is what records the start
        // request read below.
        ShadowLooper.idleMainLooper();
        // Started intents form a queue; reading one removes it, so earlier unrelated starts are
        // skipped here.
        Intent next = shadowOf(app).getNextStartedActivity();
        // Keeps reading until an intent names MessageActivity; intents without a component or for
        // any other class are dropped, and if none matches next ends as null.
        while (next != null && (next.getComponent() == null
                || !MessageActivity.class.getName().equals(next.getComponent().getClassName()))) {
            next = shadowOf(app).getNextStartedActivity();
        }
        // The followed activity is cast, so a result of any other class throws ClassCastException.
        return (MessageActivity) AppStarter.follow(next);
    }

    /** The list fragment of a page (fragments are added in the pager's own order). */
    private static Fragment page(MessageActivity activity, int page) {
        // Matches on the "type" argument instead of list position, so the lookup does not depend
        // on the fragment manager's order; a fragment without arguments would throw
        // NullPointerException on getInt.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("type") == page) {
                return fragment;
            }
        }
        throw new AssertionError("no page " + page);
    }

    /** The activities started since the last look whose class name contains part. */
    private List<String> startedScreens(String part) {
        // Collects the matching class names in start order.
        List<String> names = new ArrayList<>();
        Intent next;
        // Drains the whole queue, so a later call sees only screens started after this one; an
        // empty part matches every class name.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().contains(part)) {
                names.add(next.getComponent().getClassName());
            }
        }
        return names;
    }

    private static RecyclerView list(MessageActivity activity, int page) {
        // Needs the fragment's view to exist already; before that getView() returns null.
        return page(activity, page).getView().findViewById(R.id.recyclerView);
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Walks attached child views only, so titles reflect rows that have been laid out, not
        // everything in the adapter; callers measure and lay out first.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView below = list.getChildAt(i).findViewById(R.id.msg_title_below);
            titles.add(below.getText().toString());
        }
        return titles;
    }

    /** Scrolls to the last row and lets the list come to rest, as a fling to the end does. */
    private static void scrollToEnd(RecyclerView list) throws Exception {
        // Jumps to the last adapter position, for example position 9 when 10 items are loaded.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        // setScrollState is private in RecyclerView, so it is reached by reflection to fire
        // onScrollStateChanged as a real fling would.
        Method settle = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        settle.setAccessible(true);
        // Dragging comes first because RecyclerView dispatches a scroll-state change only when the
        // state actually differs, and the list is already idle after scrollToPosition.
        settle.invoke(list, RecyclerView.SCROLL_STATE_DRAGGING);
        settle.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
    }

    @Test
    public void activityTabListsTheServersMessagesPageByPageAndTabsSwitchPages() throws Exception {
        MessageActivity activity = open("fyd://messages?page=activity");
        ViewPager pager = activity.findViewById(R.id.main_viewpager);
        assertEquals(MessageActivity.PAGE_ACTIVITY, pager.getCurrentItem());
        assertEquals("活动公告", ((TextView) activity.findViewById(R.id.activity_title)).getText().toString());

        // The activity channel holds 11 messages: a page of 10, then the last one on scrolling to the end.
        RecyclerView list = list(activity, MessageActivity.PAGE_ACTIVITY);
        // waitUntil polls the condition, and the label names the awaited event if it never comes.
        waitUntil("the first page", () -> list.getAdapter().getItemCount() == 10);
        scrollToEnd(list);
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 11);
        // At the end nothing more is asked for, and nothing is listed twice.
        scrollToEnd(list);
        ShadowLooper.idleMainLooper();
        // The sleep between the two idles gives any request wrongly started by the second scroll
        // time to answer, so a duplicate fetch would show as a count above 11.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(11, list.getAdapter().getItemCount());

        // Coming back to the screen reloads the first page in place of the list.
        page(activity, MessageActivity.PAGE_ACTIVITY).onResume();
        waitUntil("the reload", () -> list.getAdapter().getItemCount() == 10);

        // A tap on a tab switches to its page.
        ViewGroup tabs = activity.findViewById(R.id.tab_container);
        // Tab children are indexed by the page constants, so PAGE_PLATFORM is both the tab index
        // and the pager item.
        tabs.getChildAt(MessageActivity.PAGE_PLATFORM).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MessageActivity.PAGE_PLATFORM, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(MessageActivity.PAGE_PLATFORM).isSelected());
        assertFalse(tabs.getChildAt(MessageActivity.PAGE_ACTIVITY).isSelected());
        RecyclerView platform = list(activity, MessageActivity.PAGE_PLATFORM);
        waitUntil("the platform page", () -> platform.getAdapter().getItemCount() == 2);
        // Measured and laid out at 480 by 1600 by hand because no layout pass runs on its own;
        // without it getChildCount would be 0 and titles would be empty.
        platform.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        platform.layout(0, 0, 480, 1600);
        assertEquals("[系统维护公告, 新版本上线]", titles(platform).toString());
        // A set of the titles with size 2 shows the two rows are distinct, not one message listed
        // twice.
        assertEquals(2, new HashSet<>(titles(platform)).size());
    }

    @Test
    public void personalTabWaitsForLoginThenMarksTheLoadedMessagesReadAndOpensOne() {
        // Logged out, the personal link opens the login screen instead of the message centre.
        List<String> unmatched = new ArrayList<>();
        // Links that no route matches end up in this fallback, which records their URL; the login
        // redirect may show up either as a started screen or as an unmatched URL.
        RouterConfig.getInstance().setDefaultFallback(router -> unmatched.add(router.getUrl()));
        Activity main = AppStarter.follow(MainActivity.intentForPage(app, MainActivity.PAGE_HOME));
        Router.from(main).to("fyd://messages?page=individual");
        ShadowLooper.idleMainLooper();
        // An empty part collects every started screen.
        List<String> started = startedScreens("");
        assertFalse(started.toString(), started.contains(MessageActivity.class.getName()));
        // Passes when a started class name contains "Login" or the fallback saw a URL containing
        // "login_native"; both lists are in the message for diagnosis.
        assertTrue(unmatched + " " + started, started.toString().contains("Login") || unmatched.toString().contains("login_native"));

        // The message centre's personal page loads beside the others; the server refuses it.
        MessageActivity loggedOut = open("fyd://messages?page=platform");
        View empty = page(loggedOut, MessageActivity.PAGE_PERSONAL).getView().findViewById(R.id.rl_no_msg);
        waitUntil("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        // The refused list is hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, list(loggedOut, MessageActivity.PAGE_PERSONAL).getVisibility());
        assertTrue(ShadowToast.showedToast("请先登录"));
        // Turning to it opens the login screen on top.
        unmatched.clear();
        ((ViewPager) loggedOut.findViewById(R.id.main_viewpager)).setCurrentItem(MessageActivity.PAGE_PERSONAL, false);
        ShadowLooper.idleMainLooper();
        started = startedScreens("Login");
        assertTrue(unmatched + " " + started, !started.isEmpty() || unmatched.toString().contains("login_native"));

        AppStarter.login("13900139000", "qwe123456");
        // The logged-in account starts with exactly one unread message, which the assertions below
        // count down to 0.
        assertEquals(1, unreadCount());
        MessageActivity activity = open("fyd://messages?page=individual");
        assertEquals("个人消息", ((TextView) activity.findViewById(R.id.activity_title)).getText().toString());
        RecyclerView list = list(activity, MessageActivity.PAGE_PERSONAL);
        waitUntil("the personal messages", () -> list.getAdapter().getItemCount() == 2);
        // Polled, because the read marks reach the server only after the personal messages have
        // been loaded.
        waitUntil("the read marks", () -> unreadCount() == 0);

        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // Index 1 is the second laid-out row.
        list.getChildAt(1).performClick();
        // The click starts from the activity itself, so its own shadow holds the detail intent.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity shown = AppStarter.follow(detail);
        // Checks both the header and the message title among the visible texts of the detail
        // screen.
        List<String> texts = AppStarter.visibleTexts(shown);
        assertTrue(texts.toString(), texts.contains("消息详情"));
        assertTrue(texts.toString(), texts.contains("优惠券到账"));
    }
}
