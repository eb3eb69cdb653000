/*
 * Handles a set_config router URI by Base64-decoding its content parameter, parsing the result as
 * a JSON object and writing every entry into ConfigStore as a string. It then schedules a process
 * exit 200 ms later on the calling thread's Looper.
 */
package cn.velrara.velrara.router.handler.dev;

import android.os.Handler;
import android.support.annotation.Keep;

import com.torlenex.android.common.util.Base64Util;

import com.google.gson.Gson;
import com.torlenex.android.router.annotation.uri.UriPattern;
import com.torlenex.android.router.Router;

import java.util.HashMap;
import java.util.Map;

@UriPattern(uris = "fyd://set_config")
public class DevConfigHandler {

    @Keep
    public static void start(final Router r) {
        String enc = r.getParameter("content");
        String content = Base64Util.decode(enc);
        // Gson maps JSON numbers in an untyped HashMap to Double, so a value of 1 is stored as
        // "1.0".
        Map<?, ?> params = new Gson().fromJson(content, HashMap.class);
        for (Map.Entry<?, ?> stringStringEntry : params.entrySet()) {
            com.torlenex.android.common.config.ConfigStore.putString((String) stringStringEntry.getKey(), String.valueOf(stringStringEntry.getValue()));
        }
        // Exit the process shortly after the config has been stored
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                System.exit(0);
            }
        }, 200);

    }

}
