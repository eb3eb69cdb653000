/*
 * Downloads and verifies the APK for the stored upgrade info, and hands it to the installer.
 * prepare starts at most one background download at a time: callers that arrive during it are
 * queued, and all get the same result on the main thread. The file is written under a temporary
 * name and renamed when complete, then checked against the installed app's signature and deleted
 * on a mismatch.
 */
package com.torlenex.upgrade;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The APK of the stored upgrade: prepare() downloads it in the background, and only a file whose
 * signature matches the installed app's (ApkVerifier) is kept, so isReady() means the package can
 * be installed.
 */
class UpgradePolicy {

    interface PrepareCallback {
        void onPrepared(boolean ready);
    }

    /**
     * True while a download thread runs. It is guarded by the class lock, which prepare holds
     * because it is static synchronized.
     */
    private static boolean preparing;

    /**
     * Callbacks waiting for the running preparation; it is emptied each time a run finishes.
     */
    private static final List<PrepareCallback> waiting = new ArrayList<>();

    static File apkFile(UpgradeInfo<?> info) {
        // External app files are preferred. When external storage is unavailable the directory is
        // null, and internal files are used instead.
        File dir = UpgradeManager.application.getExternalFilesDir("pocket_apks");
        if (dir == null) {
            dir = new File(UpgradeManager.application.getFilesDir(), "pocket_apks");
        }
        // One file per version: for example, version 2.1 gives upgrade-2.1.apk, so a download for
        // another version is never taken for this one.
        return new File(dir, "upgrade-" + info.version + ".apk");
    }

    static boolean isReady() {
        UpgradeInfo<?> info = UpgradeStore.getUpgradeInfo();
        return info != null && apkFile(info).isFile();
    }

    static void prepare() {
        prepare(null);
    }

    static synchronized void prepare(final PrepareCallback callback) {
        final UpgradeInfo<?> info = UpgradeStore.getUpgradeInfo();
        // Without info or a URL there is nothing to fetch, so the callback is told false at once,
        // on the calling thread.
        if (info == null || info.url == null) {
            if (callback != null) {
                callback.onPrepared(false);
            }
            return;
        }
        if (callback != null) {
            waiting.add(callback);
        }
        // A run is already going, and the callback just queued will get its result.
        if (preparing) {
            return;
        }
        preparing = true;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            File file = apkFile(info);
            // An existing file skips the download but is still checked for its signature below.
            boolean ready = file.isFile() || download(info.url, file);
            if (ready && !ApkVerifier.verifySignature(file)) {
                UpgradeLog.logError("签名校验失败: " + file);
                file.delete();
                ready = false;
            }
            final boolean result = ready;
            final List<PrepareCallback> callbacks;
            // The flag is reset and the queue drained under the lock, so a prepare call arriving
            // now either joins this batch or starts a new run, and is never left waiting.
            synchronized (UpgradePolicy.class) {
                preparing = false;
                callbacks = new ArrayList<>(waiting);
                waiting.clear();
            }
            for (PrepareCallback c : callbacks) {
                // Results are posted to the main looper, so callbacks may touch views.
                main.post(() -> c.onPrepared(result));
            }
        }, "upgrade-download").start();
    }

    private static boolean download(String url, File file) {
        // Writing to a .tmp file and then renaming means a half-written download never appears
        // under the final name that isReady checks.
        File tmp = new File(file.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            file.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            // A status other than 200 is logged and returns false before any file is written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                UpgradeLog.logError("下载失败 " + connection.getResponseCode() + " " + url);
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[16 * 1024];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            return tmp.renameTo(file);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            // On a read or write error, the partial file is removed.
            tmp.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Hands the prepared APK to the package installer. */
    static void install() {
        Application app = UpgradeManager.application;
        File file = apkFile(UpgradeStore.getUpgradeInfo());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        // From Android N a file URI cannot be shared with another app, so a FileProvider content
        // URI with a read grant is used. That provider must be declared under the package name
        // plus .fileprovider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Starting an activity from the Application context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }
}
