package com.torlenex.android.common.h5;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.torlenex.android.common.util.Base64Util;

import java.util.HashMap;
import java.util.Map;

/**
 * The H5 container: a toolbar (back, title, the page's buttons) over an X5 web view. It loads the
 * page with the global H5 parameters as cookies, runs the page's jsbridge:// actions
 * (config_toolbar_btns, goBack, reload, clearHistory, exitModule) and hands every other link to
 * its {@link Callback}.
 */
public class WebViewHelper {

    /**
     * The screen's side of the container.
     */
    public interface Callback {
        /** Opens a link natively (a toolbar button's link). */
        void openLink(String url);

        /** Rewrites a URL before it is loaded or handled. */
        String rewriteUrl(String url);

        /** A link the page navigates to; true when it was handled. */
        boolean handleLink(String url);

        /** Closes the page. */
        void close();
    }

    static final String CONFIG_TOOLBAR_BTNS = "jsbridge://config_toolbar_btns";
    private static final String JS_BRIDGE = "jsbridge";

    private final Activity activity;
    private final LinearLayout root;
    private final TextView titleView;
    private final LinearLayout buttonsView;
    private final WebView webView;
    private Callback callback;
    private String url;
    private String title;
    // The toolbar buttons each page configured, by the page's URL.
    private final Map<String, ToolbarButton[]> pageButtons = new HashMap<>();

    private WebViewHelper(Activity activity) {
        this.activity = activity;
        int toolbarHeight = dp(48);

        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout toolbar = new LinearLayout(activity);
        toolbar.setOrientation(LinearLayout.HORIZONTAL);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        toolbar.setBackgroundColor(Color.WHITE);

        TextView backView = new TextView(activity);
        backView.setText("返回");
        backView.setTextColor(Color.DKGRAY);
        backView.setGravity(Gravity.CENTER);
        backView.setPadding(dp(12), 0, dp(12), 0);
        backView.setOnClickListener(v -> {
            if (!goBack()) {
                callback.close();
            }
        });
        toolbar.addView(backView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, toolbarHeight));

        titleView = new TextView(activity);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        toolbar.addView(titleView, new LinearLayout.LayoutParams(0, toolbarHeight, 1));

        buttonsView = new LinearLayout(activity);
        buttonsView.setOrientation(LinearLayout.HORIZONTAL);
        buttonsView.setGravity(Gravity.CENTER_VERTICAL);
        toolbar.addView(buttonsView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, toolbarHeight));

        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toolbarHeight));

        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return WebViewHelper.this.handleUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showButtons(url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                if (TextUtils.isEmpty(title)) {
                    titleView.setText(pageTitle);
                }
            }
        });
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    public static WebViewHelper create(Activity activity) {
        return new WebViewHelper(activity);
    }

    public WebViewHelper setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public WebViewHelper setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * A fixed title; without one the toolbar shows the page's own title.
     */
    public WebViewHelper setTitle(String title) {
        this.title = title;
        titleView.setText(title);
        return this;
    }

    public View getView() {
        return root;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Loads the page given to {@link #setUrl(String)}.
     */
    public void loadPage() {
        load(callback.rewriteUrl(url));
    }

    /**
     * Goes back in the page's history; false when there is nowhere to go back to.
     */
    public boolean goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Sets the toolbar buttons (jsbridge://config_toolbar_btns?params=) of the page at pageUrl.
     */
    public void setToolbarButtons(Uri toolbarUri, String pageUrl) {
        ToolbarButton[] buttons = new Gson().fromJson(Base64Util.decode(toolbarUri.getQueryParameter("params")), ToolbarButton[].class);
        pageButtons.put(pageUrl, buttons);
        showButtons(webView.getUrl());
    }

    private void showButtons(String pageUrl) {
        buttonsView.removeAllViews();
        ToolbarButton[] buttons = pageButtons.get(pageUrl);
        if (buttons == null) {
            return;
        }
        for (final ToolbarButton button : buttons) {
            View view;
            if (button.icon != 0) {
                ImageView imageView = new ImageView(activity);
                imageView.setImageResource(button.icon);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                view = imageView;
            } else {
                TextView textView = new TextView(activity);
                textView.setText(button.text);
                textView.setTextColor(Color.DKGRAY);
                textView.setGravity(Gravity.CENTER);
                view = textView;
            }
            view.setPadding(dp(8), 0, dp(12), 0);
            view.setOnClickListener(v -> {
                if (!TextUtils.isEmpty(button.link)) {
                    callback.openLink(button.link);
                }
            });
            buttonsView.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private boolean handleUrl(String link) {
        link = callback.rewriteUrl(link);
        Uri uri = Uri.parse(link);
        if (JS_BRIDGE.equals(uri.getScheme())) {
            if (link.startsWith(CONFIG_TOOLBAR_BTNS)) {
                setToolbarButtons(uri, webView.getUrl());
                return true;
            }
            switch (String.valueOf(uri.getHost())) {
                case "goBack":
                    if (!goBack()) {
                        callback.close();
                    }
                    return true;
                case "reload":
                    webView.reload();
                    return true;
                case "clearHistory":
                    webView.clearHistory();
                    return true;
                case "exitModule":
                    callback.close();
                    return true;
                default:
                    break;
            }
        }
        return callback.handleLink(link);
    }

    /**
     * The global H5 parameters go with the page as cookies of its host.
     */
    private void load(String pageUrl) {
        String host = Uri.parse(pageUrl).getHost();
        if (host != null) {
            synchronized (H5Params.class) {
                for (Map.Entry<String, String> param : H5Params.PARAMS.entrySet()) {
                    H5Cookies.setCookie(host, param.getKey(), param.getValue());
                }
            }
        }
        webView.loadUrl(pageUrl);
    }

    private int dp(int value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
