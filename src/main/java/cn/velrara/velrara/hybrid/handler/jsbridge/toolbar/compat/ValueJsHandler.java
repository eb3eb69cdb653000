package cn.velrara.velrara.hybrid.handler.jsbridge.toolbar.compat;

import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.Keep;

import cn.velrara.velrara.hybrid.JsBridgeConstants;

import com.google.gson.Gson;
import com.torlenex.android.common.util.Base64Util;
import com.torlenex.android.common.h5.i;
import com.torlenex.android.common.h5.k;
import com.torlenex.android.router.annotation.uri.UriPattern;
import com.torlenex.android.router.Router;

@UriPattern(uris = JsBridgeConstants.configRightTxtUrl)
public class ValueJsHandler {
    @Keep
    public static void start(Router router) {
        Uri uri = router.getUri();

        i configRightTxt = new i();
        configRightTxt.a = uri.getQueryParameter("rightTxt");
        configRightTxt.b = uri.getQueryParameter("rightLink");
        i[] configs = new i[]{configRightTxt};

        String json = new Gson().toJson(configs);

        Uri toolbarUri = Uri.parse("jsbridge://config_toolbar_btns?params=" + Base64Util.encode(json));
        k webViewHelper = (k) router.getExtra("webViewHelper");
        webViewHelper.a(toolbarUri, webViewHelper.e().getUrl());
    }

    private static Uri buildToolbarUri(String url, @DrawableRes int res) {
        i configRightTxt = new i();
        configRightTxt.b = url;
        configRightTxt.g = res;
        i[] configs = new i[]{configRightTxt};
        String json = new Gson().toJson(configs);
        return Uri.parse("jsbridge://config_toolbar_btns?params=" + Base64Util.encode(json));
    }
}
