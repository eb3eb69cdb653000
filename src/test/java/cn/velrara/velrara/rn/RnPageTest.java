/*
 * Follows a React Native link from the launched app through the router to RnHostActivity, then
 * runs that screen until React Native's engine tries to load its native library. That load fails
 * here with UnsatisfiedLinkError, and the error is the proof that the page reached engine start.
 * The test also checks that the module's bundle was fetched from the StubServer and unpacked under
 * the files directory. nativeLibraryDir is pointed at an empty folder before the server and app
 * start, and the server is stopped in finally whatever the outcome.
 */
package cn.velrara.velrara.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.torlenex.android.rn.RnHostActivity;
import com.torlenex.android.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import cn.velrara.velrara.AppStarter;
import cn.velrara.velrara.stub.server.StubServer;

/** A React Native page opened from the running app. */
@RunWith(RobolectricTestRunner.class)
public class RnPageTest {

    @Test
    public void messageCentreLinkDownloadsItsModuleAndOpensItsScreenUpToTheEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The folder a device unpacks the APK's native libraries into. React Native's engine is
        // native code for Android devices that does not load here: the folder stays empty.
        File nativeLibraries = new File(app.getFilesDir(), "lib");
        nativeLibraries.mkdirs();
        app.getApplicationInfo().nativeLibraryDir = nativeLibraries.getPath();
        StubServer server = AppStarter.startServer();
        try {
            Activity top = AppStarter.launch();
            // The module and page query parameters become EXTRA_BUNDLE_NAME and the "page" entry
            // of the EXTRA_LAUNCH_OPTIONS bundle, as the two asserts check.
            Router.from(top).to("fydrn://host?module=fd_patch_velrara&page=messageCenter");
            Intent intent = shadowOf(top).getNextStartedActivity();
            assertEquals("fd_patch_velrara", intent.getStringExtra(RnHostActivity.EXTRA_BUNDLE_NAME));
            assertEquals("messageCenter", intent.getBundleExtra(RnHostActivity.EXTRA_LAUNCH_OPTIONS).getString("page"));

            Robolectric.buildActivity(RnHostActivity.class, intent).setup();
            UnsatisfiedLinkError engineStart = null;
            long end = System.currentTimeMillis() + 10000;
            // Idles the main looper until one of its tasks throws the link error or ten seconds
            // pass; the first error ends the loop.
            while (engineStart == null && System.currentTimeMillis() < end) {
                try {
                    ShadowLooper.idleMainLooper();
                } catch (UnsatisfiedLinkError e) {
                    engineStart = e;
                }
            }
            assertNotNull("the engine was not started", engineStart);
            // The message must name React Native's JNI library, so a link error for any other
            // library fails the test.
            assertTrue(engineStart.getMessage(), engineStart.getMessage().contains("libreactnativejni.so"));
            // The unpacked bundle lies under RN-Bundles by module name, then version, then
            // package; the test expects version 1.2.0.
            assertTrue(new File(app.getFilesDir(), "RN-Bundles/fd_patch_velrara/1.2.0/package/main.jsbundle").exists());
        } finally {
            server.stop();
        }
    }
}
