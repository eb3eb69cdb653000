/*
 * Gives ConfigStore the application at start-up; package-private, so only this util package can
 * call it.
 */
package com.torlenex.android.common.util;

import android.app.Application;

import com.torlenex.android.common.config.ConfigStore;

/**
 * Sets up the parts of this library that need the application context. AppContext.init calls it.
 */
class AppInitializer {

    static void initialize(Application application) {
        ConfigStore.init(application);
    }
}
