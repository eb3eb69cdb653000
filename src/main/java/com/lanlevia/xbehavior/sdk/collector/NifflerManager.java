package com.lanlevia.xbehavior.sdk.collector;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps which data collectors (sources) are enabled.
 */
public class NifflerManager {
    private static final Set<String> enabledSources = new HashSet<>();

    public static synchronized void setEnabledSources(String[] sources) {
        enabledSources.clear();
        enabledSources.addAll(Arrays.asList(sources));
    }
}
