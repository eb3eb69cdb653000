package cn.velrara.velrara.router.handler;

import android.net.Uri;
import android.support.annotation.Keep;

import com.torlenex.android.router.annotation.uri.UriPattern;
import com.torlenex.android.router.Router;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Records a Umeng event for a web page: fyd://umeng_event?eventId=&lt;id&gt;, any other query
 * parameters being the event's attributes.
 */
@UriPattern(uris = "fyd://umeng_event")
public class UmengEventHandler {

    private static final String EVENT_ID_KEY = "eventId";

    @Keep
    public static void start(Router router) {
        Uri uri = router.getUri();
        String eventId = uri.getQueryParameter(EVENT_ID_KEY);
        Map<String, String> attributes = new HashMap<>();
        for (String key : uri.getQueryParameterNames()) {
            if (!EVENT_ID_KEY.equals(key)) {
                attributes.put(key, uri.getQueryParameter(key));
            }
        }
        if (attributes.isEmpty()) {
            MobclickAgent.onEvent(router.getContext(), eventId);
        } else {
            MobclickAgent.onEvent(router.getContext(), eventId, attributes);
        }
    }
}
