/*
 * Shows a web page inside the app and connects it to the router. start turns a routed URL into the
 * page address and launches the activity. onCreate configures a WebViewHelper and loads the page.
 * The callback then decides, for each link, whether the WebView loads it or the router handles it.
 * Non-web links are routed with the WebView and WebViewHelper attached as the extras webView and
 * webViewHelper, which the jsbridge handlers read back to reply to the page or set toolbar
 * buttons.
 */
package cn.velrara.velrara.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import base.BaseActivity;
import com.torlenex.android.common.util.Base64Util;

import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.router.RouterHelper;
import cn.velrara.velrara.util.WindowUtil;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.torlenex.android.common.h5.WebViewHelper;
import com.torlenex.android.router.annotation.uri.UriPattern;
import com.torlenex.android.router.Router;

/**
 * The router sends plain web links, '#' fragments and the open-in-new-window link here, to start.
 */
@UriPattern(uris = {"https://", "http://", "#", "fyd://open_link_in_new_window"})
public class WebViewActivity extends BaseActivity {
    private static final String urlExtraKey = "url";
    private static final String titleExtraKey = "title";
    WebViewHelper webViewHelper;

    // Handles three URL shapes. The open-in-new-window link carries a Base64 url parameter, which
    // is decoded. '#/x' becomes DEFAULT_WEB_ROOT_URL + '/x'. Anything else is used as is.
    public static void start(Router router) {
        Context context = router.getContext();
        String url = router.getUrl();

        if (url.startsWith("fyd://open_link_in_new_window")) {
            url = Base64Util.decode(router.getParameter("url"));
        } else if (url.startsWith("#")) {
            url = ServerUrls.DEFAULT_WEB_ROOT_URL + url.substring(1);
        }

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(urlExtraKey, url);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // From M the bar is transparent with dark icons over a full-screen layout. On Lollipop, where
    // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR does not exist, a translucent black bar is used with the
    // default light icons. Earlier versions are left unchanged.
    private void setupStatusBar() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            WindowUtil.applyLayoutFlags(window);
            WindowUtil.applyStatusBarFlags(window);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WindowUtil.applyLayoutFlags(window);
            WindowUtil.applyStatusBarFlags(window);
            window.setStatusBarColor(Color.parseColor("#33000000"));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags are set before super.onCreate and setContentView run.
        setupStatusBar();
        super.onCreate(savedInstanceState);
        webViewHelper = WebViewHelper.create(this);
        WebSettings webSettings = webViewHelper.getWebView().getSettings();
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        Intent intent = getIntent();
        String url = intent.getStringExtra(urlExtraKey);
        // start never adds the title extra, so the title passed here is null when the activity was
        // launched through start.
        webViewHelper.setCallback(webViewCallback).setUrl(url).setTitle(intent.getStringExtra(titleExtraKey));

        WebView webView = webViewHelper.getWebView();
        String userAgent = webView.getSettings().getUserAgentString();
        // Appends " product/velrara" to the existing user agent rather than replacing it.
        webView.getSettings().setUserAgentString(userAgent + " product/velrara");
        setContentView(webViewHelper.getView());
        webViewHelper.loadPage();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first. The activity closes normally only when
        // goBack() returns false.
        if (!webViewHelper.goBack()) {
            super.onBackPressed();
        }
    }

    // WebViewHelper hands link decisions and close requests to this activity through this
    // callback.
    WebViewHelper.Callback webViewCallback = new WebViewHelper.Callback() {
        @Override
        public void openLink(String file) {
            Router.from(WebViewActivity.this).to(file);
        }

        @Override
        public String rewriteUrl(String url) {
            return RouterHelper.rewriteUrl(url);
        }

        // Returns true when a web URL was loaded here or the router accepted the link. It returns
        // false otherwise, including when anything throws.
        @Override
        public boolean handleLink(String url) {
            boolean result = false;
            try {
                // A '#' link is expanded against getWebRootUrl(), unlike start, which uses
                // DEFAULT_WEB_ROOT_URL. It is then loaded, and the expanded url continues through
                // the checks below.
                if (url.startsWith("#")) {
                    url = ServerUrls.getWebRootUrl() + url.substring(1);
                    webViewHelper.getWebView().loadUrl(url);
                }
                if (url.startsWith("http")) {
                    // For the authorization return URL, the page is reloaded after 300 ms instead
                    // of loading the link, and result stays false.
                    if (url.contains("https://pw.lender.example/lender_velraRa/#/oauth?grantIndentify")) {//授权后刷新页面
                        webViewHelper.getWebView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                webViewHelper.getWebView().reload();
                            }
                        }, 300);
                    } else {
                        webViewHelper.getWebView().loadUrl(url);
                        result = true;
                    }
                } else {
                    result = Router.from(WebViewActivity.this).putExtra("webView", webViewHelper.getWebView()).putExtra("webViewHelper", webViewHelper).to(url);
                }
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        public void close() {
            WebViewActivity.this.finish();
        }
    };
}
