package com.lanlevia.xbehavior.sdk.dispatch;

import android.content.Context;

import java.util.UUID;

/**
 * Id of the current run of the app; every event carries it, so a run's events can be told apart.
 */
public class ProcessIdManager {
    private static final ProcessIdManager instance = new ProcessIdManager();
    private String processId;

    public static ProcessIdManager getInstance() {
        return instance;
    }

    public synchronized void resetProcessId(Context context) {
        processId = UUID.randomUUID().toString();
    }

    public synchronized String getProcessId() {
        return processId;
    }
}
