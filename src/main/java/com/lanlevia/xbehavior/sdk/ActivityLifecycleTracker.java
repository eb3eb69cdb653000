package com.lanlevia.xbehavior.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started activities; when the last one stops (the app goes to the background)
 * the agent's uploader is asked to send what is queued.
 */
class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private final LanleViaAgent agent;
    private int startedActivities;

    ActivityLifecycleTracker(LanleViaAgent agent, Application application) {
        this.agent = agent;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        if (startedActivities == 0 && agent.uploader != null) {
            new Thread(agent.uploader).start();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
