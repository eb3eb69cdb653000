/*
 * Runs the app's upgrade check against a server whose app manager serves exactly one android
 * release, compared with the installed 2.7.3.0. Opening GuideActivity sets the check off, and its
 * answer lands in UpgradeStore. The prompt, UpgradeDialogActivity, is started only on a later
 * resume, which is why promptAfterCheck pauses and resumes the screen once the answer is in. The
 * tests cover three things: numeric version ordering, a forced upgrade when the installed version
 * is below allowLowestVersion, and refusal of a downloaded package that is not signed like the
 * app. A last test checks the MD5 comparison with a leading zero.
 */
package com.torlenex.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import cn.velrara.velrara.AppStarter;
import cn.velrara.velrara.R;
import cn.velrara.velrara.main.activity.GuideActivity;
import cn.velrara.velrara.stub.server.StubServer;

/** The upgrade check that App starts (AppUpgradeUtil), against the app-manager server's versions. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    /**
     * Stays null in tests that never call serve, such as the checksum test, hence the null check
     * in tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // Statics outlive the test's application: the last check was for an earlier test.
        UpgradeManager.lastCheckTime = 0;
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /** The seed's app manager serving one release of the installed app (2.7.3.0) to every channel. */
    private void serve(String version, String lowestVersion) throws Exception {
        JsonObject release = new JsonObject();
        release.addProperty("version", version);
        release.addProperty("platform", "android");
        // An empty channel list makes the server offer the release to every channel the app
        // reports.
        release.add("channels", new JsonArray());
        release.addProperty("downloadUrl", "{base}/files/velrara-" + version + ".apk");
        release.addProperty("description", "新版本说明");
        // Every release is marked forceUpdate 1, yet the first test expects the "later" button to
        // work. The tests therefore expect whether the upgrade is forced to follow from
        // allowLowestVersion against the installed version.
        release.addProperty("forceUpdate", 1);
        release.addProperty("allowLowestVersion", lowestVersion);
        JsonArray releases = new JsonArray();
        releases.add(release);
        server = AppStarter.startServer(seed -> seed.getAsJsonObject("appManager").add("releases", releases));
    }

    /** Opens a screen, lets the check it sets off answer, and returns what the next resume starts. */
    private Intent promptAfterCheck() throws InterruptedException {
        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
        // The loop polls for up to 10 seconds, idling the main looper so posted callbacks can
        // deliver the answer. After a timeout it carries on, and the assertions then fail on a
        // missing prompt.
        long end = System.currentTimeMillis() + 10000;
        while (UpgradeStore.getUpgradeInfo() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // The prompt is started on resume once the upgrade info exists, so a pause and resume is
        // needed after the check has answered.
        controller.pause().resume();
        // This is null when the resume started nothing, which is what the older-version test
        // expects.
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    @Test
    public void aNewerVersionOnTheServerShowsTheUpgradePrompt() throws Exception {
        // 2.10 is newer than the installed 2.7.3.0, though not as a string.
        serve("2.10.0.0", "2.5.0.0");
        Intent prompt = promptAfterCheck();
        assertEquals(UpgradeDialogActivity.class.getName(), prompt.getComponent().getClassName());

        Activity dialog = AppStarter.follow(prompt);
        assertTrue(AppStarter.visibleTexts(dialog).contains("新版本说明"));
        // Above the lowest allowed version the upgrade is optional: "later" puts it off.
        dialog.findViewById(R.id.upgrade_later).performClick();
        assertTrue(dialog.isFinishing());
        // lastCheckTime is not reset within the test, so a new screen after "later" must start no
        // prompt.
        Activity screen = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void anOlderVersionOnTheServerShowsNoPrompt() throws Exception {
        serve("2.6.9.0", "2.5.0.0");
        assertNull(promptAfterCheck());
        assertEquals("2.6.9.0", UpgradeStore.getUpgradeInfo().version);
    }

    @Test
    public void belowTheLowestAllowedVersionTheUpgradeIsForced() throws Exception {
        serve("2.8.0.0", "2.8.0.0");
        Activity dialog = AppStarter.follow(promptAfterCheck());
        assertEquals(View.GONE, dialog.findViewById(R.id.upgrade_later).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.upgrade_skip).getVisibility());
        dialog.onBackPressed();
        assertFalse(dialog.isFinishing());
    }

    @Test
    public void aDownloadedPackageNotSignedLikeTheAppIsNotInstalled() throws Exception {
        serve("2.8.0.0", "2.5.0.0");
        Activity dialog = AppStarter.follow(promptAfterCheck());
        // Confirming starts the download. Failure shows up only as a toast, so the loop below
        // polls for up to 10 seconds for any toast.
        dialog.findViewById(R.id.upgrade_confirm).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(dialog.getString(R.string.app_upgrade_failed), ShadowToast.getTextOfLatestToast());
        // The rejected package must be deleted and no install screen started, neither from the
        // dialog nor from the application.
        assertFalse(UpgradePolicy.apkFile(UpgradeStore.getUpgradeInfo()).exists());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aChecksumWithALeadingZeroMatchesItsFile() throws Exception {
        File file = File.createTempFile("apk", ".bin");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("apk-13".getBytes(StandardCharsets.UTF_8));
        }
        // The two expected digests differ only in their first hex digit. One matching and the
        // other not shows that the leading zero is part of the comparison.
        assertTrue(ApkVerifier.checkFileMd5(file, "0f88144c31d70b055f04410b0a6d6030"));
        assertFalse(ApkVerifier.checkFileMd5(file, "1f88144c31d70b055f04410b0a6d6030"));
    }
}
