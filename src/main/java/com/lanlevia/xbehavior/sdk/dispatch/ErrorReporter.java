package com.lanlevia.xbehavior.sdk.dispatch;

import android.content.Context;
import android.util.Log;

import com.lanlevia.xbehavior.sdk.event.ActionEvent;

/**
 * Records the SDK's own faults (exceptions, wrong API use, missing dependencies) as events.
 * Before init they are only logged.
 */
public class ErrorReporter {
    private static ReportClient reportClient;

    public static void init(Context context, ReportClient client) {
        reportClient = client;
    }

    public static void report(Throwable t, String where) {
        Log.w("LanleVia", "Error in " + where, t);
        send("error", where, String.valueOf(t));
    }

    public static void logicalError(String message) {
        send("logical_error", null, message);
    }

    public static void warn(String message) {
        send("warning", null, message);
    }

    private static void send(String type, String name, String note) {
        if (reportClient == null) {
            return;
        }
        try {
            ActionEvent event = new ActionEvent(type, name, ActionEvent.EventScope.NATIVE);
            event.note = note;
            reportClient.send(event);
        } catch (Throwable t) {
            Log.e("LanleVia", "Fail to record SDK error", t);
        }
    }
}
