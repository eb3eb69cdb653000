/*
 * Stand-in for the Sophix hot-fix SDK (served by no registry). Like the SDK, it creates the
 * Application named by the @SophixEntry class nested in the subclass and hands it the lifecycle:
 * the real application gets this one's base context, onCreate, the component callbacks and the
 * activity lifecycle events of the activities that run under this one.
 */
package com.taobao.sophix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Bundle;

import java.lang.reflect.Method;

public class SophixApplication extends Application {
    private Application realApplication;

    private Application createRealApplication() {
        for (Class<?> nested : getClass().getDeclaredClasses()) {
            SophixEntry entry = nested.getAnnotation(SophixEntry.class);
            if (entry != null) {
                try {
                    Application app = (Application) entry.value().newInstance();
                    Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
                    attach.setAccessible(true);
                    attach.invoke(app, getBaseContext());
                    return app;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create " + entry.value(), e);
                }
            }
        }
        throw new IllegalStateException("no @SophixEntry class in " + getClass().getName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        realApplication = createRealApplication();
        registerActivityLifecycleCallbacks(new Forwarder());
        realApplication.onCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        realApplication.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        realApplication.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        realApplication.onTrimMemory(level);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        realApplication.onTerminate();
    }

    /** Passes this application's activity events on to the callbacks the real one registered. */
    private class Forwarder implements ActivityLifecycleCallbacks {
        private void dispatch(String event, Activity activity, Bundle state) {
            try {
                if (state == null && !event.equals("Created")) {
                    Method m = Application.class.getDeclaredMethod("dispatchActivity" + event, Activity.class);
                    m.setAccessible(true);
                    m.invoke(realApplication, activity);
                } else {
                    Method m = Application.class.getDeclaredMethod("dispatchActivity" + event, Activity.class, Bundle.class);
                    m.setAccessible(true);
                    m.invoke(realApplication, activity, state);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            dispatch("Created", activity, savedInstanceState);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            dispatch("Started", activity, null);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            dispatch("Resumed", activity, null);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            dispatch("Paused", activity, null);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            dispatch("Stopped", activity, null);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            dispatch("SaveInstanceState", activity, outState);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            dispatch("Destroyed", activity, null);
        }
    }
}
