/*
 * Public entry point of the tracking SDK, backed by one static instance whose state is filled in
 * by init. Init takes the app key and channel, either from manifest meta-data or from arguments.
 * It then builds the shared event queue, report client, error reporter, event dispatchers and
 * activity lifecycle tracker, and starts the background uploader thread. Every static tracking
 * method first checks that init completed, then forwards to the dispatcher inside a catch-all that
 * reports failures instead of throwing them into the host app. handleUrl routes custom-scheme URLs
 * from a WebView to HybridHelper methods by reflection.
 */
package com.lanlevia.xbehavior.sdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.lanlevia.xbehavior.sdk.collector.NifflerManager;
import com.lanlevia.xbehavior.sdk.dispatch.Bootstrapper;
import com.lanlevia.xbehavior.sdk.dispatch.ErrorReporter;
import com.lanlevia.xbehavior.sdk.dispatch.EventQueue;
import com.lanlevia.xbehavior.sdk.dispatch.LocalConfigManager;
import com.lanlevia.xbehavior.sdk.dispatch.ProcessIdManager;
import com.lanlevia.xbehavior.sdk.dispatch.ReportClient;
import com.lanlevia.xbehavior.sdk.exception.UserActionManager;
import com.lanlevia.xbehavior.sdk.util.Logger;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.List;

public class LanleViaAgent {
    private static final String METADATA_NAME_APPKEY = "LANLEVIA_APPKEY";
    private static final String METADATA_NAME_CHANNEL = "LANLEVIA_CHANNEL";

    /**
     * Holds the manifest data read by the last manifest-based init call.
     */
    private static ApplicationInfo appInfo;

    private static Logger logger = new Logger(LanleViaAgent.class.getSimpleName());

    static final LanleViaAgent instance = new LanleViaAgent();
    /**
     * Static, but assigned only in initSdk; tracking methods reach it only after checkInitialized
     * passes.
     */
    private static ApiUsageChecker usageChecker;
    /**
     * Runs on its own thread, started near the end of initSdk.
     */
    Bootstrapper uploader;
    /**
     * Set only as the last step of initSdk, so a failure partway leaves it false and a later init
     * call starts over.
     */
    private boolean initialized;
    /**
     * The same instance is handed to ErrorReporter, both dispatchers and the uploader.
     */
    private ReportClient sessionState;
    private UserActionManager eventDispatcher;
    private EventQueue settings;
    private HybridHelper hybridHelper;
    private String appKey;
    private String channel;

    private LanleViaAgent() {

    }

    /**
     * Synchronized together with the initialized flag, so concurrent or repeated init calls build
     * the components only once. The device ID is resolved and logged before the app key is
     * checked, so an empty key still produces the log line but nothing else.
     */
    private synchronized void initSdk(Application context, String appKey, String channel) {
        if (!initialized) {
            LanleViaDeviceID deviceId = getDeviceID(context.getApplicationContext());
            String initMsg = String.format("Init LanleVia XBehavior SDK with appKey: %s, channel: %s; SDK Version: %s; Device ID: %s(%s)",
                    appKey, channel, "1.6.0", deviceId.getValue(), deviceId.getType());
            Log.i("LanleVia", initMsg);
            if (TextUtils.isEmpty(appKey)) {
                Log.e("LanleVia", "Invalid app key '" + appKey + "'");
                return;
            }
            this.appKey = appKey;
            this.channel = channel;
            Context appContext = context.getApplicationContext();
            LocalConfigManager.init(appContext);
            usageChecker = new ApiUsageChecker();
            try {
                // Rethrown after logging so the whole init aborts; the public init method catches
                // and logs it, and initialized stays false.
                settings = new EventQueue(appContext);
            } catch (Throwable t) {
                logger.e(t.getMessage());
                throw t;
            }
            sessionState = new ReportClient(settings);
            // ErrorReporter is set up before checkDependencies and the later steps, which report
            // through it.
            ErrorReporter.init(appContext, sessionState);
            checkDependencies();
            eventDispatcher = new UserActionManager(appContext, sessionState);
            hybridHelper = new HybridHelper(appContext, sessionState);
            ProcessIdManager.getInstance().resetProcessId(appContext);
            // Android allows a WebView to be created only on the main thread, so when init runs on
            // another thread the user agent is not captured.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                Bootstrapper.userAgent = new WebView(appContext).getSettings().getUserAgentString();
            }
            // Registered on the Application, so activity lifecycle events are tracked for the
            // whole process.
            context.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(this, context));

            uploader = new Bootstrapper(appContext, settings, sessionState);

            new Thread(uploader).start();
            initialized = true;
        }
    }

    private void callHybridMethod(Context context, String methodName, List args) {
        try {
            // Only public HybridHelper methods that take a single List can be reached. An unknown
            // name throws NoSuchMethodException, which is reported below; the toasts appear only
            // when debug logging is on.
            Method method = HybridHelper.class.getMethod(methodName, List.class);
            logger.debug("Call " + method + " with " + args);

            if (logger.isDebugEnabled()) {
                Toast.makeText(context, "Call " + method + " with " + args, Toast.LENGTH_SHORT).show();
            }
            method.invoke(hybridHelper, args);
        } catch (Throwable e) {
            ErrorReporter.report(e, "call");
            logger.error(e);
            if (logger.isDebugEnabled()) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void checkDependencies() {
        // The two arrays are parallel: a class missing at index i is reported as the artifact at
        // the same index in deps. A missing dependency only logs and warns, and init continues.
        String[] classes = new String[] {"android.support.v4.content.PermissionChecker", "com.google.gson.Gson"};
        String[] deps = new String[] {"com.android.support:support-v4", "com.google.code.gson:gson"};
        for (int i=0; i<classes.length; ++i) {
            String className = classes[i];
            try {
                Class.forName(className);
            } catch (Throwable t) {
                String msg = "Missing dependency on '" + deps[i] + "'";
                Log.e("LanleVia", msg);
                ErrorReporter.warn(msg);
            }
        }
    }

    private static boolean checkInitialized() {
        if (!instance.initialized) {
            Log.e("LanleVia", "LanleVia XBehavior SDK is not properly initialized. Please call 'LanleViaAgent.init' first.");
        }
        return instance.initialized;
    }

    public static TextWatcher createTextWatcher(InputActionName name) {
        return new InputWatcher(name);
    }

    private static void disable(String collectorName) {
        NifflerManager.setEnabledSources(new String[]{collectorName});
    }

    public static String getAppKey() {
        // Returns an empty string until init succeeds, as do getChannel and getUserID.
        return !checkInitialized() ? "" : instance.appKey;
    }

    public static String getChannel() {
        return !checkInitialized() ? "" : instance.channel;
    }

    public static LanleViaDeviceID getDeviceID(Context context) {
        return DeviceIdResolver.resolveDeviceId(context);
    }

    public static String getUserID() {
        return !checkInitialized() ? "" : LocalConfigManager.getInstance().getAccountId();
    }

    public static void handleUrl(WebView webView, String url) {
        if (!checkInitialized())
            return;

        try {
            logger.debug("handleUrl: " + url);
            if (url.startsWith("lanlevia")) {
                try {
                    URI uri = new URI(url);
                    String methodName = uri.getHost();
                    String strArgs = uri.getPath();
                    if (strArgs != null && strArgs.startsWith("/"))
                        strArgs = strArgs.substring(1);

                    logger.debug("Call " + methodName + " with " + strArgs);
                    // Gson's default List parsing yields Strings, Booleans, Doubles and maps for
                    // JSON objects, which are the types HybridHelper's casts expect.
                    List args = new Gson().fromJson(strArgs, List.class);
                    instance.callHybridMethod(webView.getContext(), methodName, args);
                } catch (Exception e) {
                    logger.error(e);
                }
            }
        } catch (Throwable e) {
            ErrorReporter.report(e, "handleUrl");
            logger.error(e);
        }
    }

    public static void init(Application context) {
        try {
            // Both meta-data entries must be present and non-empty. Otherwise the method logs
            // which one is missing and returns without initializing.
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData == null) {
                Log.e("LanleVia", "<meta-data> not found in <application> in AndroidManifest.xml");
                return;
            }
            String appKey = metaData.getString(METADATA_NAME_APPKEY);
            String channel = metaData.getString(METADATA_NAME_CHANNEL);

            if (TextUtils.isEmpty(appKey)) {
                Log.e("LanleVia", "<meta-data android:name=\"" + METADATA_NAME_APPKEY + "\" ... > not found in <application> or value is empty. Please check your AndroidManifest.xml");
                return;
            }

            if (TextUtils.isEmpty(channel)) {
                Log.e("LanleVia", "<meta-data android:name=\"" + METADATA_NAME_CHANNEL + "\" ... > not found in <application> or value is empty. Please check your AndroidManifest.xml");
                return;
            }

            init(context, appKey, channel);
        } catch (Throwable e) {
            Log.e("LanleVia", "Fail to init LanleVia XBehavior SDK.", e);
            logger.error(e);
        }
    }

    public static void init(Application context, String appKey, String channel) {
        try {
            instance.initSdk(context, appKey, channel);
        } catch (Throwable e) {
            Log.e("LanleVia", "Fail to init LanleVia XBehavior SDK.", e);
            logger.error(e);
        }
    }

    public static void onClick(ClickActionName actionName) {
        if (!checkInitialized())
            return;

        try {
            // The usage check only warns, so tracking proceeds even when the caller is unexpected.
            usageChecker.checkClickCaller();
            instance.eventDispatcher.trackActionStart(actionName);
        } catch (Throwable e) {
            ErrorReporter.report(e, "onClick");
            logger.error(e);
        }
    }

    public static void onEnteringPage(PageName page) {
        if (!checkInitialized())
            return;

        try {
            usageChecker.checkEnteringPage();
            instance.eventDispatcher.trackPageEnter(page, null);
        } catch (Throwable e) {
            ErrorReporter.report(e, "onEnteringPage");
            logger.error(e);
        }
    }

    public static void onInputContentChanged(InputActionName inputName, String encodedInputContent) {
        if (!checkInitialized())
            return;

        try {
            instance.eventDispatcher.recordActionInput(inputName, encodedInputContent);
        } catch (Throwable e) {
            ErrorReporter.report(e, "onInputContentChanged");
            logger.error(e);
        }
    }

    public static void onInputFocusChange(InputActionName input, boolean focused) {
        if (!checkInitialized())
            return;

        try {
            instance.eventDispatcher.setActionFlag(input, focused);
        } catch (Throwable e) {
            ErrorReporter.report(e, "onInputFocusChange");
            logger.error(e);
        }
    }

    public static void onLeavingPage(PageName page) {
        if (!checkInitialized())
            return;

        try {
            usageChecker.checkLeavingPage();
            instance.eventDispatcher.trackPageExit(page);
        } catch (Throwable e) {
            ErrorReporter.report(e, "onLeavingPage");
            logger.error(e);
        }
    }

    public static void onSubmit(SubmitActionName submit, ActionStatus status, String note) {
        if (!checkInitialized())
            return;

        try {
            instance.eventDispatcher.trackActionEnd(submit, status, note);
        } catch (Throwable e) {
            ErrorReporter.report(e, "onSubmit");
            logger.error(e);
        }
    }

    public static void onSubmit(SubmitActionName submit, boolean success, String note) {
        // true maps to SUCCESS and false to FAILED.
        onSubmit(submit, success ? ActionStatus.SUCCESS : ActionStatus.FAILED, note);
    }

    public static void onUserLoginSuccess(LoginMethod method, String userId) {
        if (!checkInitialized())
            return;

        try {
            instance.eventDispatcher.trackLogin(method, userId);
        } catch (Throwable e) {
            ErrorReporter.report(e, "onUserLoginSuccess");
            logger.error(e);
        }
    }

    public static void onUserLogout() {
        if (!checkInitialized())
            return;

        try {
            // Clears the stored account ID, so getUserID then returns an empty string.
            LocalConfigManager.getInstance().setAccountId("");
        } catch (Throwable e) {
            ErrorReporter.report(e, "onUserLogout");
            logger.error(e);
        }
    }

    public static void setEndpoint(String endpoint) {
        try {
            // Before init succeeds, the endpoint is dropped without any message.
            if (instance.initialized) {
                LocalConfigManager.getInstance().setEndpoint(endpoint);
            }
        } catch (Throwable e) {
            Log.e("LanleVia", "", e);
        }
    }

    /**
     * The constant names double as the strings HybridHelper accepts for a web submit status, so
     * renaming one changes what web pages must send.
     */
    public enum ActionStatus {
        SUCCESS, FAILED;
    }

}
