package com.torlenex.android.common.h5;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The global H5 parameters (entrance, origin, platform, version, channel ...) that the app's web
 * pages receive.
 */
public class a_2 {
    static final Map<String, String> PARAMS = new LinkedHashMap<>();

    public static synchronized void a(String key, String value) {
        PARAMS.put(key, value);
    }
}
