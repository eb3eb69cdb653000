/*
 * Test helpers that drive the app inside Robolectric. They point the app's server URLs at a local
 * test server, run network calls while pumping the main looper, and launch activities by following
 * the intents each one starts. The screen can then be read back as visible texts or drawn into a
 * PNG. Every wait is bounded by a 10 second wall-clock limit and fails with an AssertionError when
 * that runs out.
 */
package cn.velrara.velrara;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import io.reactivex.Observable;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.net.BaseObserver;
import cn.velrara.velrara.net.ErrorResponse;
import cn.velrara.velrara.net.api2.AccountApi;
import cn.velrara.velrara.stub.server.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanlevia.xbehavior.sdk.LanleViaAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Starts the app the way Android does: Robolectric has created the manifest's application class;
 * this launches the manifest's launcher activity and then each activity it starts, until one stays.
 */
public final class AppStarter {
    private AppStarter() {
    }

    /** Starts the stand-in server on localhost and points the app's URL settings and tracking reports at it. */
    public static StubServer startServer() throws IOException {
        return pointAt(new StubServer(0).start());
    }

    /** A stand-in server whose seed is first changed by edit; the app is pointed at it. */
    public static StubServer startServer(Consumer<JsonObject> edit) throws IOException {
        JsonObject seed;
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            // The \\A delimiter makes the Scanner return the whole stream as one token.
            seed = new JsonParser().parse(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
        }
        edit.accept(seed);
        // The edited seed goes to a temporary file that is removed when the JVM exits, and that
        // file is passed to the server.
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        return pointAt(new StubServer(0, file).start());
    }

    private static StubServer pointAt(StubServer server) {
        // All three app URL settings and the tracking endpoint derive from the one server URL. For
        // example, a server at host:port gives the web root host:port/web.
        ServerUrls.setBaseUrl(server.url());
        ServerUrls.setWebRootUrl(server.url() + "/web");
        ServerUrls.setMobileRootUrl(server.url() + "/m");
        LanleViaAgent.setEndpoint(server.url() + "/lanlevia/report");
        return server;
    }

    /** Subscribes the observer and runs the main looper until the call has answered. */
    public static <T> void await(Observable<T> call, BaseObserver<T> observer) {
        // A one-element array lets the lambda set the flag.
        final boolean[] done = {false};
        // doFinally runs after success, error or dispose, so done is set however the call ends.
        call.doFinally(() -> done[0] = true).subscribe(observer);
        long end = System.currentTimeMillis() + 10000;
        while (!done[0] && System.currentTimeMillis() < end) {
            // Idling the main looper delivers the results that other threads posted to it.
            ShadowLooper.idleMainLooper();
        }
        // One more idle runs anything posted by the finishing callbacks.
        ShadowLooper.idleMainLooper();
        if (!done[0]) {
            // Ten seconds without an answer fail the test, naming the server's base URL.
            throw new AssertionError("no answer from " + ServerUrls.baseUrl);
        }
    }

    /** Awaits the call and returns its answer; an error answer fails. */
    public static <T> T answer(Observable<T> call) {
        // The lists collect values from inside the anonymous observer.
        List<T> answers = new ArrayList<>();
        List<String> errors = new ArrayList<>();
        await(call, new BaseObserver<T>() {
            @Override
            protected void onSuccess(T t) {
                answers.add(t);
            }

            @Override
            protected void onApiError(ErrorResponse e) {
                errors.add(e.error.message);
            }
        });
        // An API error leaves answers empty, and its message goes into the failure. Only the first
        // success is returned.
        if (answers.isEmpty()) {
            throw new AssertionError("no answer: " + errors);
        }
        return answers.get(0);
    }

    /** Logs the user in through the app's own API, as the login screen does. */
    public static void login(String phone, String password) {
        answer(AccountApi.loginByPassword(phone, password));
        // The answer alone is not enough: the test fails unless the app's prefs now record a
        // login.
        if (!UserPrefs.isLoggedIn()) {
            throw new AssertionError(phone + " is not logged in");
        }
    }

    /** Runs the main looper until the condition holds (the network answers on other threads). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before each idle, so one that already holds returns at once
        // without pumping.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper();
            try {
                // A short sleep lets network threads make progress between idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interruption fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper with its clock going on (for delayed posts) until the condition holds. */
    public static void waitWithClock(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round advances the looper's clock by 100 ms, so a post delayed by one second
            // runs within about ten rounds.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Checked again after the loop, so a condition met in the last round still passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Launches the launcher activity and follows the activities it starts; returns the top one. */
    public static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // The package manager gives the MAIN/LAUNCHER intent the manifest declares.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launcher == null) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        return follow(launcher);
    }

    /** Starts the activity an intent resolves to, then each activity that the top one starts. */
    public static Activity follow(Intent intent) {
        Activity top = null;
        // At most ten activities are followed, so two activities that keep starting each other
        // cannot loop forever.
        for (int i = 0; intent != null && i < 10; i++) {
            Activity next = start(intent);
            // An intent that resolves to no activity ends the chain, and the previous top is kept.
            if (next == null) {
                break;
            }
            top = next;
            // Idling lets work posted during setup start its next activity before the next intent
            // is read.
            ShadowLooper.idleMainLooper();
            // getNextStartedActivity removes the recorded intent, and null ends the loop.
            intent = shadowOf(top).getNextStartedActivity();
        }
        return top;
    }

    private static Activity start(Intent intent) {
        Context context = RuntimeEnvironment.getApplication();
        // An explicit component names the class directly; otherwise the intent is resolved through
        // the package manager.
        String className = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (className == null) {
            ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                return null;
            }
            className = info.activityInfo.name;
        }
        try {
            // asSubclass throws ClassCastException when the named class is not an Activity.
            Class<? extends Activity> type = Class.forName(className).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            // setup takes the activity through creation, start, resume and becoming visible, so
            // its views exist when it is returned.
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the visible text views, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views are left out; every other visible text view adds one entry.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited depth-first in child order, which gives the layout order.
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the window into a PNG (needs @GraphicsMode(NATIVE)). */
    public static void screenshot(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        // A window not yet laid out has size 0, and Math.max keeps the bitmap at least 1 by 1,
        // since createBitmap rejects zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
