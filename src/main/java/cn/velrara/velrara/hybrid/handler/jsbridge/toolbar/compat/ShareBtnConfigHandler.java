package cn.velrara.velrara.hybrid.handler.jsbridge.toolbar.compat;

import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.Keep;

import cn.velrara.velrara.R;
import cn.velrara.velrara.hybrid.JsBridgeConstants;
import cn.velrara.velrara.net.model.ShareItem;

import com.google.gson.Gson;
import com.torlenex.android.common.util.Base64Util;
import com.torlenex.android.common.h5.ToolbarButton;
import com.torlenex.android.common.h5.WebViewHelper;
import com.torlenex.android.router.annotation.uri.UriPattern;
import com.torlenex.android.router.Router;

import java.util.HashMap;
import java.util.Map;

@UriPattern(uris = {
        JsBridgeConstants.addShareItemUrl,
        JsBridgeConstants.addFreshShareItemUrl
})
public class ShareBtnConfigHandler {
    @Keep
    public static void start(Router router) {
        Uri uri = router.getUri();
        Uri toolbarUri;

        String url = router.getUrl();
        if (url.startsWith(JsBridgeConstants.addShareItemUrl)) {
            ShareItem shareItem = ShareItem.getShareItemModel(Base64Util.decode(uri.getQueryParameter("params")));

            // Only these four fields are forwarded, and Gson's default settings drop any that are
            // null.
            Map<String, String> map = new HashMap<>();
            map.put("title", shareItem.title);
            map.put("link", shareItem.link);
            map.put("content", shareItem.content);
            map.put("icon", shareItem.icon);

            String json = new Gson().toJson(map);
            String jsonBase64 = Base64Util.encode(json);

            toolbarUri = buildToolbarUri("fyd://share?params=" + jsonBase64, R.drawable.app_img_share);
        } else {
            toolbarUri = buildToolbarUri(uri.toString(), R.drawable.app_img_share);
        }

        // The webViewHelper extra is attached by WebViewActivity's handleLink.
        WebViewHelper webViewHelper = (WebViewHelper) router.getExtra("webViewHelper");
        webViewHelper.setToolbarButtons(toolbarUri, webViewHelper.getWebView().getUrl());
    }


    private static Uri buildToolbarUri(String url, @DrawableRes int res) {
        ToolbarButton configRightTxt = new ToolbarButton();
        configRightTxt.link = url;
        configRightTxt.icon = res;
        ToolbarButton[] configs = new ToolbarButton[]{configRightTxt};
        String json = new Gson().toJson(configs);
        return Uri.parse("jsbridge://config_toolbar_btns?params=" + Base64Util.encode(json));
    }
}
