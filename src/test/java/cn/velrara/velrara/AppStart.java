/*
 * Runs as a Robolectric test: it starts a local server, launches the app through AppStarter, and
 * lets the main looper run for about two seconds. It then records the top activity's screen both
 * as an image and as a text report. The server is stopped in finally, even when the launch or the
 * capture fails.
 */
package cn.velrara.velrara;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import cn.velrara.velrara.common.config.AppConfig;
import cn.velrara.velrara.stub.server.StubServer;

/**
 * The README's start command (not part of the test run): starts the stand-in server on localhost,
 * points the app at it, launches the app from its manifest and writes what the screen shows to
 * target/start/screen.png and screen.txt. -Drun=next starts it as a later run, after the guide.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = AppStarter.startServer();
        try {
            if ("next".equals(System.getProperty("run"))) {
                AppConfig.setGuideShowed();
            }
            Activity top = AppStarter.launch();
            // Twenty rounds of a 100 ms sleep followed by idling give background work about two
            // seconds to post its results to the main thread.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            File dir = new File("target/start");
            dir.mkdirs();
            AppStarter.screenshot(top, new File(dir, "screen.png").getPath());
            List<String> texts = AppStarter.visibleTexts(top);
            // The report's first two lines give the server URL and the top activity's class; after
            // them comes one visible text per line.
            String report = "server " + server.url() + "\nscreen " + top.getClass().getName() + "\n"
                    + String.join("\n", texts) + "\n";
            Files.write(new File(dir, "screen.txt").toPath(), report.getBytes(StandardCharsets.UTF_8));
            System.out.print(report);
        } finally {
            server.stop();
        }
    }
}
