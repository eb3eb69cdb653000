/*
 * Exercises React Native bundle handling under Robolectric against a StubServer that AppStarter
 * starts before each test and that is stopped after it. The first test refreshes the bundle list
 * and checks three results: the served module is unpacked under
 * files/RN-Bundles/<module>/<version>/package, the list is cached as JSON in the cache directory,
 * and version folders other than the served one are deleted. The second test opens RnHostActivity
 * for modules that are not listed, cannot be downloaded, or do not unpack. In each case it expects
 * the screen to finish with a toast.
 */
package com.torlenex.android.rn;

import static cn.velrara.velrara.AppStarter.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import cn.velrara.velrara.AppStarter;
import cn.velrara.velrara.stub.server.StubServer;

/** The bundle list from the app-manager server, and each module's download, unpacking and cache. */
@RunWith(RobolectricTestRunner.class)
public class BundleManagerTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppStarter.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void refreshingTheListCachesItAndPreloadsEveryReleasedModule() throws Exception {
        // A 1.1.0 folder is made first so the test can see that the refresh removes versions other
        // than the 1.2.0 it downloads.
        File oldVersion = new File(app.getFilesDir(), "RN-Bundles/fd_patch_velrara/1.1.0");
        oldVersion.mkdirs();

        BundleManager2.getInstance().refreshBundles();

        File js = new File(app.getFilesDir(), "RN-Bundles/fd_patch_velrara/1.2.0/package/main.jsbundle");
        // Downloading and unpacking finish after refreshBundles returns, so the test polls for the
        // unpacked file before reading the list or the cache.
        waitUntil("the bundles", js::exists);
        List<BundleInfo> bundles = BundleManager2.getInstance().getBundles();
        assertEquals(1, bundles.size());
        assertEquals("fd_patch_velrara", bundles.get(0).moduleName);
        // The expected text is the one line the server writes into main.jsbundle: the module name
        // and version after "// ".
        assertEquals("// fd_patch_velrara 1.2.0\n", new String(Files.readAllBytes(js.toPath()), StandardCharsets.UTF_8));
        String cached = new String(Files.readAllBytes(new File(app.getCacheDir(), "RN_BUNDLE_MANAGER.json").toPath()), StandardCharsets.UTF_8);
        assertTrue(cached, cached.contains("\"moduleName\":\"fd_patch_velrara\""));
        assertFalse("older versions are removed", oldVersion.exists());
    }

    /**
     * The version is fixed at "1.0" to match the file names used in the URLs below, such as
     * missing-1.0.zip.
     */
    private BundleInfo bundle(String name, String url) {
        BundleInfo info = new BundleInfo();
        info.moduleName = name;
        info.version = "1.0";
        info.url = url;
        return info;
    }

    /**
     * "missing" points at a /files/ name the server holds no bytes for, so it answers 404.
     * "broken" points at /img/broken.png, which answers with a PNG image rather than a zip. The
     * host activity is then expected to finish and show the given message as the latest toast.
     */
    private void assertScreenClosesWith(String module, String message) {
        // Set each time: the list the server sends replaces it in the background.
        BundleManager2.getInstance().setBundles(Arrays.asList(
                bundle("missing", server.url() + "/files/missing-1.0.zip"),
                bundle("broken", server.url() + "/img/broken.png")));
        RnHostActivity host = Robolectric.buildActivity(RnHostActivity.class,
                RnHostActivity.createIntent(app, module, null)).setup().get();
        // The bundle lookup and download run off the main thread, so the test waits for the
        // activity to start finishing rather than checking at once.
        waitUntil("the bundles", host::isFinishing);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aModuleThatCannotBeHadClosesItsScreenWithAMessage() {
        // "unknown" is not in the list set above, so the expected message is the not-configured
        // one rather than the load failure.
        assertScreenClosesWith("unknown", "当前模块维护中，尚未配置");
        assertScreenClosesWith("missing", "模块加载失败，请稍后再试");
        // A download that does not unpack fails too, and is not kept.
        assertScreenClosesWith("broken", "模块加载失败，请稍后再试");
        // A new BundleInfo with the same name and URL is enough to query the download state; the
        // broken zip must not count as downloaded.
        assertFalse(BundleManager.isDownloaded(bundle("broken", server.url() + "/img/broken.png")));
    }
}
