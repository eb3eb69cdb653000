/*
 * Splits the link's query into the module name and the launch options, then starts RnHostActivity
 * with both.
 */
package cn.velrara.velrara.router.handler;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Keep;

import com.torlenex.android.rn.RnHostActivity;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.UriPattern;

/**
 * Opens a React Native module: fydrn://host?module=<bundle name>&page=<page>. Every query
 * parameter but the module goes to the module as its launch options.
 */
@UriPattern(uris = "fydrn://host")
public class RnUriHandler {

    @Keep
    public static void start(Router router) {
        Context context = router.getContext();
        Uri uri = router.getUri();
        Bundle launchOptions = new Bundle();
        for (String key : uri.getQueryParameterNames()) {
            if (!"module".equals(key)) {
                // For a repeated key, getQueryParameter returns only the first value.
                launchOptions.putString(key, uri.getQueryParameter(key));
            }
        }
        // A missing module parameter reaches createIntent as null.
        context.startActivity(RnHostActivity.createIntent(context, uri.getQueryParameter("module"), launchOptions));
    }
}
