package cn.velrara.velrara.router.handler.dev;

import android.os.Handler;
import android.support.annotation.Keep;

import base.codec.Decoder;

import com.google.gson.Gson;
import com.torlenex.android.router.annotation.uri.a_2;
import com.torlenex.android.router.d;

import java.util.HashMap;
import java.util.Map;

@a_2(a = "fyd://set_config")
public class DevConfigHandler {

    @Keep
    public static void start(final d r) {
        String enc = r.b("content");
        String content = Decoder.decode(enc);
        Map<?, ?> params = new Gson().fromJson(content, HashMap.class);
        for (Map.Entry<?, ?> stringStringEntry : params.entrySet()) {
            com.torlenex.android.common.a.a_2.b((String) stringStringEntry.getKey(), String.valueOf(stringStringEntry.getValue()));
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
