package cn.velrara.velrara.router.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.torlenex.android.router.Router;
import com.torlenex.android.router.RouterConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import cn.velrara.velrara.AppStarter;
import cn.velrara.velrara.R;
import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.hybrid.WebViewActivity;
import cn.velrara.velrara.main.activity.LoginActivity;
import cn.velrara.velrara.main.activity.MainActivity;
import cn.velrara.velrara.stub.server.StubServer;

/** Links sent through the router from the running app reach their page, action or gate. */
@RunWith(RobolectricTestRunner.class)
public class RouteHandlersTest {
    private StubServer server;
    /** The links no route in the build takes. */
    private final List<String> unmatched = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppStarter.startServer();
        app = RuntimeEnvironment.getApplication();
        // RouterConfig is a singleton, so the fallback is set again in every setUp to point at
        // this test instance's list.
        RouterConfig.getInstance().setDefaultFallback(router -> unmatched.add(router.getUrl()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The next activity started since the last call. */
    private Intent started() {
        // Idles first so that routes which post their work to the main looper have started their
        // activity before the queue is read.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue("no activity was started", next != null);
        return next;
    }

    private void assertPage(Intent intent, String urlPrefix) {
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // Only the prefix of the url extra is checked, so anything after the ServerUrls address
        // passes; the url itself is the failure message.
        assertTrue(intent.getStringExtra("url"), intent.getStringExtra("url").startsWith(urlPrefix));
    }

    @Test
    public void pageLinksOpenTheirWebPagesAndLoginPagesWaitForLogin() {
        Router.from(app).to("fyd://about_us");
        assertPage(started(), ServerUrls.getAboutUsUrl());

        // A page of the user's own waits behind the login screen while logged out...
        Activity main = AppStarter.follow(MainActivity.intentForPage(app, MainActivity.PAGE_HOME));
        // Drops the intents queued while MainActivity was launched, so started() returns the one
        // the route produced.
        shadowOf(app).clearNextStartedActivities();
        Router.from(main).to("fyd://my_order");
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        // The order page must not also be started behind the login screen.
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // ...and opens at once once logged in.
        AppStarter.login("13900139000", "qwe123456");
        Router.from(main).to("fyd://my_order");
        assertPage(started(), ServerUrls.getMyOrderUrl());
        // An empty list means every link in this test was taken by a route rather than the
        // fallback.
        assertTrue(unmatched.toString(), unmatched.isEmpty());
    }

    @Test
    public void actionLinksDoTheirJob() {
        // The copy route URL-decodes its text parameter, so %20 reaches the clipboard as a space.
        Router.from(app).to("fyd://copy?text=abc%20123");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("abc 123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        AppStarter.login("13900139000", "qwe123456");
        Router.from(app).to("fyd://unlogin");
        // Logout finishes asynchronously, so this polls up to 50 times, idling and sleeping 20 ms
        // each, until the login state clears.
        for (int i = 0; i < 50 && UserPrefs.isLoggedIn(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertFalse(UserPrefs.isLoggedIn());
        Intent next = shadowOf(app).getNextStartedActivity();
        // Logout may start other activities first; this skips them until the MainActivity intent,
        // whose page extra must be the home page.
        while (next != null && !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(MainActivity.PAGE_HOME, next.getIntExtra("page", -1));
    }

    @Test
    public void withdrawStopsAtTheFirstUnmetAccountStep() {
        Activity main = AppStarter.follow(MainActivity.intentForPage(app, MainActivity.PAGE_HOME));
        shadowOf(app).clearNextStartedActivities();
        // While logged out, withdraw stops at the first step, the login screen.
        Router.from(main).to("fyd://withdraw");
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

        AppStarter.login("13900139000", "qwe123456");
        Router.from(main).to("fyd://withdraw");
        // Once logged in, the next unmet step is shown as a dialog, and its tv_content text names
        // that step.
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertEquals("请先开通钱包额度", content.getText().toString());
    }
}
