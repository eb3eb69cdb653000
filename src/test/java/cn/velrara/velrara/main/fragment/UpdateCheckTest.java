/*
 * Starts a StubServer whose seed's androidVersion object carries the given versionCode and
 * versionName, opens MainActivity on its home tab, and watches ShadowDialog for an UpdateDialog,
 * waiting with MainTabsTest.settle. checkAnswersWithoutDialog runs UpdateDialog.checkUpdate again
 * by hand; its callback runs only when no dialog is due. There is no setUp, so every test must
 * call startServer before tearDown stops the server.
 */
package cn.velrara.velrara.main.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.velrara.velrara.AppStarter;
import cn.velrara.velrara.R;
import cn.velrara.velrara.main.activity.MainActivity;
import cn.velrara.velrara.main.dialog.UpdateDialog;
import cn.velrara.velrara.stub.server.StubServer;

/**
 * The main screen asks the server for the newest version when it starts: a newer version in the
 * server's state shows the update dialog, the app's own version does not, and a version the user
 * closed is not offered again.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private void startServer(int versionCode, String versionName) throws Exception {
        server = AppStarter.startServer(seed -> {
            // Both fields are overwritten in the seed before the server answers, so the check sees
            // exactly these values.
            seed.getAsJsonObject("androidVersion").addProperty("versionCode", versionCode);
            seed.getAsJsonObject("androidVersion").addProperty("versionName", versionName);
        });
    }

    private static Activity openMain() {
        return AppStarter.follow(MainActivity.intentForPage(RuntimeEnvironment.getApplication(), MainActivity.PAGE_HOME));
    }

    /** Runs UpdateDialog's check and waits for its callback, which runs when no dialog is due. */
    private static boolean checkAnswersWithoutDialog(MainActivity main) {
        final boolean[] called = {false};
        UpdateDialog.checkUpdate(main, () -> called[0] = true);
        // Waits until either the callback ran or an UpdateDialog became the latest dialog; the
        // returned flag tells which came first.
        MainTabsTest.settle(() -> called[0] || ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        return called[0];
    }

    @Test
    public void aNewerVersionOnTheServerShowsTheUpdateDialogUntilTheUserClosesIt() throws Exception {
        // 162 is one above 161, the code the second test uses as the app's own version, so this
        // counts as a newer version.
        startServer(162, "2.7.4.0");
        Activity main = openMain();
        MainTabsTest.settle(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof UpdateDialog && dialog.isShowing());
        // The dialog's title ends with the offered versionName in parentheses.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_title)).getText().toString().endsWith("(2.7.4.0)"));

        // Closing a version that is not forced keeps it from being offered again.
        dialog.findViewById(R.id.imb_close).performClick();
        assertFalse(dialog.isShowing());
        // Clears ShadowDialog's record, so any UpdateDialog seen afterwards must come from the new
        // check.
        ShadowDialog.reset();
        assertTrue(checkAnswersWithoutDialog((MainActivity) main));
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }

    @Test
    public void theAppsOwnVersionOnTheServerShowsNoDialog() throws Exception {
        startServer(161, "2.7.3.0");
        Activity main = openMain();
        // With the same version code, the callback runs and no dialog is shown.
        assertTrue(checkAnswersWithoutDialog((MainActivity) main));
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }
}
