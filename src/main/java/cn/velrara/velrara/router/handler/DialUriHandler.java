package cn.velrara.velrara.router.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Keep;

import com.torlenex.android.router.annotation.uri.UriPattern;
import com.torlenex.android.router.Router;

/**
 * Opens the dialer with fyd://dial?phone= filled in.
 */
@UriPattern(uris = "fyd://dial")
public class DialUriHandler {

    @Keep
    public static void start(Router router) {
        Context context = router.getContext();
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + router.getParameter("phone")));
        // Carries the router's flags over, such as FLAG_ACTIVITY_NEW_TASK, which Android requires
        // when the context is not an Activity.
        intent.addFlags(router.getFlags());
        context.startActivity(intent);
    }
}
