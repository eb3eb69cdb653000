package com.lanlevia.xbehavior.sdk.dispatch;

import android.content.Context;
import android.os.Build;

import com.lanlevia.xbehavior.sdk.LanleViaAgent;
import com.lanlevia.xbehavior.sdk.event.ActionEvent;
import com.lanlevia.xbehavior.sdk.util.Logger;

/**
 * The report pass, run on its own thread at init and whenever the app goes to the background. The
 * first run records the launch (device, OS, WebView user agent). Reports would be sent from the
 * queue here; this build has no report server, so it logs how many events wait.
 */
public class Bootstrapper implements Runnable {
    public static String userAgent;

    private static Logger logger = new Logger(Bootstrapper.class.getSimpleName());
    private final Context context;
    private final EventQueue queue;
    private final ReportClient reportClient;
    private boolean launched;

    public Bootstrapper(Context context, EventQueue queue, ReportClient reportClient) {
        this.context = context;
        this.queue = queue;
        this.reportClient = reportClient;
    }

    @Override
    public synchronized void run() {
        try {
            if (!launched) {
                launched = true;
                ActionEvent event = new ActionEvent("launch", context.getPackageName(), ActionEvent.EventScope.NATIVE);
                event.value = LanleViaAgent.getDeviceID(context).getValue();
                event.note = "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + "; SDK 1.6.0; " + userAgent;
                reportClient.send(event);
            }
            logger.debug(queue.size() + " events queued; no report server is configured");
        } catch (Throwable t) {
            ErrorReporter.report(t, "Bootstrapper");
        }
    }
}
