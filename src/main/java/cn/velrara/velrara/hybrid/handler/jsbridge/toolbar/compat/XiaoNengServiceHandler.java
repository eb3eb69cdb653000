package cn.velrara.velrara.hybrid.handler.jsbridge.toolbar.compat;

import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.Keep;
import android.text.TextUtils;

import cn.velrara.velrara.R;
import cn.velrara.velrara.hybrid.JsBridgeConstants;

import com.google.gson.Gson;
import com.torlenex.android.common.util.Base64Util;
import com.tencent.smtt.sdk.WebView;
import com.torlenex.android.common.h5.ToolbarButton;
import com.torlenex.android.common.h5.WebViewHelper;
import com.torlenex.android.router.annotation.uri.UriPattern;
import com.torlenex.android.router.Router;

@UriPattern(uris = JsBridgeConstants.xiaoNengServiceUrl)
public class XiaoNengServiceHandler {

    @Keep
    public static void start(Router router) {
        Uri toolbarUri;

        WebView webView = (WebView) router.getExtra("webView");
        String title = webView.getTitle();
        // A null or empty title leaves the link without a query.
        if (TextUtils.isEmpty(title)) {
            toolbarUri = buildToolbarUri("fyd://show_xiao_neng_window", R.drawable.app_icon_customer_service);
        } else {
            // Uri.encode escapes the title for the query; for example, "My Page" becomes
            // My%20Page.
            toolbarUri = buildToolbarUri("fyd://show_xiao_neng_window?title=" + Uri.encode(title), R.drawable.app_icon_customer_service);
        }

        WebViewHelper webViewHelper = (WebViewHelper) router.getExtra("webViewHelper");
        // The page URL is taken from the webView extra, while the buttons go to the webViewHelper
        // extra.
        webViewHelper.setToolbarButtons(toolbarUri, webView.getUrl());
    }


    /**
     * Same builder as in ShareBtnConfigHandler: a one-element button array with link and icon,
     * serialised to JSON with Gson, Base64-encoded, and placed in a config_toolbar_btns URI.
     */
    private static Uri buildToolbarUri(String url, @DrawableRes int res) {
        ToolbarButton configRightTxt = new ToolbarButton();
        configRightTxt.link = url;
        configRightTxt.icon = res;
        ToolbarButton[] configs = new ToolbarButton[]{configRightTxt};
        String json = new Gson().toJson(configs);
        return Uri.parse("jsbridge://config_toolbar_btns?params=" + Base64Util.encode(json));
    }
}
