package com.torlenex.android.common.h5;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The global H5 parameters (entrance, origin, platform, version, channel ...) that the app's web
 * pages receive.
 */
public class H5Params {
    static final Map<String, String> PARAMS = new LinkedHashMap<>();

    public static synchronized void put(String key, String value) {
        PARAMS.put(key, value);
    }
}
