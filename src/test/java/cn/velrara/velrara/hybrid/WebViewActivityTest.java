package cn.velrara.velrara.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;

import com.torlenex.android.common.util.Base64Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.velrara.velrara.AppStarter;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.main.activity.HelpCenterActivity;
import cn.velrara.velrara.stub.server.StubServer;

/** Web pages of the stand-in server open from the running app, with their cookies and links. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStarter.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pageOpensWithTheTokenAndH5ParamsAsCookiesOfItsHost() throws Exception {
        Activity top = AppStarter.launch();
        // Logging in before opening the page gives UserPrefs a token to compare with the token
        // cookie.
        AppStarter.login("13800138000", "abc123456");

        // "#/cookie.html" resolves under the server's /web root, as the check on the loaded URL
        // shows.
        WebViewActivity web = WebPages.open(top, "#/cookie.html");
        String page = server.url() + "/web/cookie.html";
        assertEquals(page, WebPages.loadedUrl(web));
        // The screen's visible texts include "返回", showing its toolbar was built.
        assertTrue(AppStarter.visibleTexts(web).contains("返回"));

        // The cookies the web view sends with the page, read back by the server.
        String cookies = CookieManager.getInstance().getCookie(page);
        assertTrue(cookies, cookies.contains("token=" + UserPrefs.getToken()));
        assertTrue(cookies, cookies.contains("origin=android"));
        assertTrue(cookies, cookies.contains("version=2.7.3.0"));
        // The cookie string is sent as the Cookie header of a plain HTTP request, to check that
        // the server reads the token it carries.
        String readBack = get(page, cookies);
        assertTrue(readBack, readBack.contains("token=" + UserPrefs.getToken()));
    }

    @Test
    public void linksInThePageLoadPagesOrOpenTheirScreens() {
        Activity top = AppStarter.launch();
        WebViewActivity web = WebPages.open(top, server.url() + "/web/link.html");

        // A web link loads in the same page; a "#" link is under the web root.
        assertTrue(WebPages.click(web, server.url() + "/web/cookie.html"));
        assertEquals(server.url() + "/web/cookie.html", WebPages.loadedUrl(web));
        WebPages.click(web, "#/bridge.html");
        assertEquals(server.url() + "/web/bridge.html", WebPages.loadedUrl(web));

        // A fyd:// link opens its native screen.
        assertTrue(WebPages.click(web, "fyd://help_center"));
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(HelpCenterActivity.class.getName(), next.getComponent().getClassName());

        // A link for a new window opens its own web page screen.
        WebPages.click(web, "fyd://open_link_in_new_window?url=" + Base64Util.encode(server.url() + "/web/link.html"));
        next = shadowOf(web).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.url() + "/web/link.html", next.getStringExtra("url"));
    }

    @Test
    public void closingThePageLeavesTheAppRunning() {
        Activity top = AppStarter.launch();
        WebViewActivity web = WebPages.open(top, server.url() + "/web/link.html");
        web.onBackPressed();
        assertTrue(web.isFinishing());
        // A second WebViewActivity built from the same intent is driven through pause, stop and
        // destroy so its teardown runs; the launching activity must still not be finishing after
        // that.
        org.robolectric.Robolectric.buildActivity(WebViewActivity.class, web.getIntent()).setup().pause().stop().destroy();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(top.isFinishing());
    }

    /**
     * Fetches the URL with the given string as its Cookie header and returns the whole body
     * decoded as UTF-8.
     */
    private static String get(String url, String cookies) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("Cookie", cookies);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream; the > 0 test also ends the loop on a
            // zero-length read.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
