/*
 * Checks which cookies AppBaseWebView writes for a page it loads. For a StubServer page it sets
 * origin, entrance, versionCode and channel cookies on that host. Once ServerUrls points at a
 * production base URL, a page on another host gets no cookies at all. setUp clears every cookie
 * first, so each test sees only what the new web view and its load wrote.
 */
package cn.velrara.velrara.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.CookieManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.velrara.velrara.AppStarter;
import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.main.view.AppBaseWebView;
import cn.velrara.velrara.stub.server.StubServer;

/** The app's own web view sends the app's cookies with the pages it loads. */
@RunWith(RobolectricTestRunner.class)
public class AppBaseWebViewTest {
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = AppStarter.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clearing all cookies keeps cookies left by an earlier test from satisfying or spoiling
        // these assertions; the null argument means no completion callback is wanted.
        CookieManager.getInstance().removeAllCookies(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pageGetsTheAppCookiesOfItsHost() {
        AppBaseWebView webView = new AppBaseWebView(activity);
        String page = server.url() + "/web/cookie.html";
        webView.loadUrl(page);

        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie(page);
        assertTrue(cookies, cookies.contains("origin=android"));
        assertTrue(cookies, cookies.contains("entrance=native"));
        assertTrue(cookies, cookies.contains("versionCode=161"));
        // For channel only the name is asserted; its value is not checked.
        assertTrue(cookies, cookies.contains("channel="));
    }

    @Test
    public void onProductionOnlyItsOwnDomainGetsThem() {
        ServerUrls.setBaseUrl("https://www.finserv.example");
        AppBaseWebView webView = new AppBaseWebView(activity);
        String page = server.url() + "/web/cookie.html";
        webView.loadUrl(page);

        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        // getCookie returns null when a URL has no cookies, so this shows nothing was written for
        // the StubServer host.
        assertNull(CookieManager.getInstance().getCookie(page));
    }
}
