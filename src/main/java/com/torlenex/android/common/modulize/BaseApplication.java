/*
 * Creates the application's modules during onCreate and attaches each to this application.
 * Subclasses choose the modules by overriding getModuleClasses; each class is instantiated
 * reflectively through its no-argument constructor and then given this application. Every module
 * is created before any is attached. The activity lifecycle callbacks are empty.
 */
package com.torlenex.android.common.modulize;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Starts as an empty list, not null, so it can be iterated before initModules replaces it.
     */
    private List<AppModule> modules = Collections.emptyList();

    /**
     * override it to register a AppModule
     *
     * @return the classes of the modules we used
     */
    protected Class<? extends AppModule>[] getModuleClasses() {
        // The default returns no classes, so no modules are created or attached.
        return new Class[0];
    }

    @Override public void onCreate() {
        super.onCreate();
        // Must run before startModules, which attaches only the modules this step has added to the
        // list.
        initModules();
        startModules();
    }

    private void initModules() {
        Class<? extends AppModule>[] classes = getModuleClasses();
        modules = new ArrayList<AppModule>(classes.length);

        try {
            for (Class<? extends AppModule> type : classes) {
                // The first failure ends the loop. With three classes where the second fails, only
                // the first is kept and attached.
                modules.add(type.newInstance());
            }
        } catch (InstantiationException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalAccessException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void startModules() {
        for (AppModule module : modules) {
            module.attach(this);
        }
    }

    /**
     * These lifecycle hooks do nothing here and are left for subclasses to override.
     */
    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override public void onActivityStarted(Activity activity) {
    }

    @Override public void onActivityResumed(Activity activity) {
    }

    @Override public void onActivityPaused(Activity activity) {
    }

    @Override public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override public void onActivityDestroyed(Activity activity) {
    }
}
