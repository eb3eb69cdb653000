package cn.velrara.velrara.hybrid.handler.jsbridge.toolbar.compat;

import android.net.Uri;
import android.support.annotation.Keep;

import cn.velrara.velrara.hybrid.JsBridgeConstants;

import com.google.gson.Gson;
import com.torlenex.android.common.util.Base64Util;
import com.torlenex.android.common.h5.ToolbarButton;
import com.torlenex.android.common.h5.WebViewHelper;
import com.torlenex.android.router.annotation.uri.UriPattern;
import com.torlenex.android.router.Router;

@UriPattern(uris = JsBridgeConstants.configRightTxtUrl)
public class RightCornerBtnCompatHandler {
    @Keep
    public static void start(Router router) {
        Uri uri = router.getUri();

        ToolbarButton configRightTxt = new ToolbarButton();
        // A missing query parameter leaves text or link null.
        configRightTxt.text = uri.getQueryParameter("rightTxt");
        configRightTxt.link = uri.getQueryParameter("rightLink");
        ToolbarButton[] configs = new ToolbarButton[]{configRightTxt};

        String json = new Gson().toJson(configs);

        Uri toolbarUri = Uri.parse("jsbridge://config_toolbar_btns?params=" + Base64Util.encode(json));
        // The webViewHelper extra is attached by WebViewActivity's handleLink. The current page
        // URL is passed along with the buttons.
        WebViewHelper webViewHelper = (WebViewHelper) router.getExtra("webViewHelper");
        webViewHelper.setToolbarButtons(toolbarUri, webViewHelper.getWebView().getUrl());
    }
}
