/*
 * Starts GuideActivity so that the crash handler has a current page, then lets an exception escape
 * a new thread. It checks the handler's two outputs: an error entry under the LogHelper tag, and
 * one file under the files directory's crash folder. The thrown IllegalStateException wraps an
 * AppException, so the report must name the outer exception, the page and the innermost message.
 */
package cn.velrara.velrara.util.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.velrara.velrara.main.activity.GuideActivity;

/** The crash handler App installs at start (CrashReporter.install). */
@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    @Test
    public void anUncaughtCrashIsReportedWithItsPageAndSavedToAFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(GuideActivity.class).setup();
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("outer", new AppException("账单加载失败"));
        });
        thread.start();
        // The uncaught-exception handler runs on the dying thread before it ends, so after join
        // the log entry and the file are already written.
        thread.join();

        // An AppException innermost is reported to the log, not uploaded.
        String report = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LogHelper")) {
            // The report line begins with the exception class, "---", then its message; the last
            // matching entry wins.
            if (item.type == Log.ERROR && item.msg.startsWith("java.lang.IllegalStateException---outer")) {
                report = item.msg;
            }
        }
        assertNotNull(report);
        assertTrue(report.contains("pageInfo:" + GuideActivity.class.getName()));
        assertTrue(report.contains("账单加载失败"));

        File[] files = new File(app.getFilesDir(), "crash").listFiles();
        // Exactly one file for the one crash.
        assertEquals(1, files.length);
        String saved = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        // The file starts with the innermost cause, class name then message, not with the outer
        // exception.
        assertTrue(saved.startsWith(AppException.class.getName() + ": 账单加载失败"));
    }
}
