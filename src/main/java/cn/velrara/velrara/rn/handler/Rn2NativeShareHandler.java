/*
 * Shares content requested by JavaScript through the module "PWNativeShareUtil", choosing one of
 * two paths by the host of the url.
 */
package cn.velrara.velrara.rn.handler;

import android.net.Uri;

import com.torlenex.android.common.util.Base64Util;

import cn.velrara.velrara.net.model.ShareItem;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.torlenex.android.share.ShareUtil;

public class Rn2NativeShareHandler extends ReactContextBaseJavaModule {

    public Rn2NativeShareHandler(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "PWNativeShareUtil";
    }

    @ReactMethod
    public void share(String url) {
        if (url == null) {
            return;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // For host share, the params query value is Base64-decoded into a ShareItem, whose link,
        // title, content and icon fill a ShareUtil share from the current activity; any other host
        // passes the whole uri to ShareUtil.shareByUri.
        if (host.equals("share")) {
            String params = uri.getQueryParameter("params");
            ShareItem shareItem = ShareItem.getShareItemModel(Base64Util.decode(params));
            ShareUtil.create().setLink(shareItem.link).setTitle(shareItem.title)
                    .setContent(shareItem.content).setIcon(shareItem.icon)
                    .with(getCurrentActivity()).share();
        } else {
            ShareUtil.shareByUri(getCurrentActivity(), uri);
        }

    }

}
