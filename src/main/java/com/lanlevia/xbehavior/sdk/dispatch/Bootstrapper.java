package com.lanlevia.xbehavior.sdk.dispatch;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lanlevia.xbehavior.sdk.LanleViaAgent;
import com.lanlevia.xbehavior.sdk.event.ActionEvent;
import com.lanlevia.xbehavior.sdk.util.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * The report pass, run on its own thread at init and whenever the app goes to the background. The
 * first run records the launch (device, OS, WebView user agent). Then the queued events are posted,
 * as one JSON array, to the report endpoint, and dropped from the queue once it has taken them;
 * without an endpoint they stay queued.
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

    private static boolean post(String endpoint, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            logger.debug("Reported to " + endpoint + ": HTTP " + code);
            return code >= 200 && code < 300;
        } finally {
            connection.disconnect();
        }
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
            String endpoint = LocalConfigManager.getInstance().getEndpoint();
            if (TextUtils.isEmpty(endpoint)) {
                logger.debug(queue.size() + " events queued; no report server is configured");
                return;
            }
            List<String> events = queue.peek();
            if (!events.isEmpty() && post(endpoint, "[" + TextUtils.join(",", events) + "]")) {
                queue.removeFirst(events.size());
            }
        } catch (Throwable t) {
            ErrorReporter.report(t, "Bootstrapper");
        }
    }
}
