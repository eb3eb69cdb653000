/*
 * Makes sure a React Native bundle is on disk and ready before it is run. Each bundle zip is
 * stored at filesDir/RN-Bundles/<moduleName>/<version>/bundle.zip and unzipped into a sibling
 * package directory. ensureAvailable checks, in order: installed JS file, downloaded zip, a
 * download already in progress, and finally starts a new download. Concurrent requests for the
 * same bundle share one download through the static pendingCallbacks map. Once a version installs,
 * every other version directory of that module is deleted. loadBundle wraps this flow with a
 * loading dialog and a lookup in BundleManager2's bundle list.
 */
package com.torlenex.android.rn;

import android.app.Activity;

import com.torlenex.android.rn.FileDownloader.DownloadCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BundleManager {
    /**
     * Listeners waiting on an in-progress download, keyed by bundleKey. A key is present only
     * while that download runs, which is what isDownloading checks.
     */
    private static HashMap<String, List<DownloadCallback>> pendingCallbacks = new HashMap<>();

    /**
     * Listener that ignores the result. preloadBundles uses it when it only wants the download and
     * install side effects.
     */
    private static DownloadCallback noopCallback = new DownloadCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure() {
        }
    };

    /**
     * Checks only that the zip exists. The zip may exist before it has been unzipped into
     * package/.
     */
    public static boolean isDownloaded(BundleInfo bundleInfo) {
        return getZipFile(bundleInfo).exists();
    }

    /**
     * Shows a loading dialog, asks BundleManager2 for the bundle list, then resolves moduleName to
     * a BundleInfo. Each outcome dismisses the dialog and calls exactly one callback method.
     */
    public static void loadBundle(Activity activity, String moduleName, final BundleCallback callback) {
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
        final BundleManager2 bundleRepository = BundleManager2.getInstance();
        bundleRepository.requestBundles(new BundleManager2.BundlesCallback() {
            @Override
            public void onBundles(List<BundleInfo> bundleList) {
                // The lookup goes through findBundle by module name rather than searching the
                // bundleList argument.
                final BundleInfo bundleInfo = bundleRepository.findBundle(moduleName);
                if (bundleInfo == null) {
                    loadingDialog.dismiss();
                    callback.onBundleError("当前模块维护中，尚未配置");
                } else {
                    ensureAvailable(bundleInfo, new DownloadCallback() {
                        @Override
                        public void onSuccess() {
                            callback.onBundleReady(bundleInfo, getJsBundleFile(bundleInfo));
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onFailure() {
                            loadingDialog.dismiss();
                            callback.onBundleError("模块加载失败，请稍后再试");
                        }
                    });
                }
            }
        });
    }

    public static boolean isDownloading(BundleInfo bundleInfo) {
        String bundleKey = bundleKey(bundleInfo);
        return pendingCallbacks.containsKey(bundleKey);
    }

    /**
     * Plain concatenation of moduleName, version and url, so the same module at a new version or
     * URL gets its own pending entry.
     */
    private static String bundleKey(BundleInfo bundleInfo) {
        return bundleInfo.moduleName + bundleInfo.version + bundleInfo.url;
    }

    /**
     * Example: module home at version 1.2 maps to filesDir/RN-Bundles/home/1.2/bundle.zip. The
     * parent directories are created as a side effect of the call.
     */
    public static File getZipFile(BundleInfo bundleInfo) {
        final File fileDirectory = new File(BundleManager2.getInstance().getContext().getFilesDir(), "RN-Bundles");
        String path = bundleInfo.moduleName + "/" + bundleInfo.version + "/bundle.zip";
        File file = new File(fileDirectory, path);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return file;
    }

    /**
     * For the example above, this resolves to filesDir/RN-Bundles/home/1.2/package/main.jsbundle.
     */
    public static File getJsBundleFile(BundleInfo bundleInfo) {
        return new File(getZipFile(bundleInfo).getParent() + "/package/main.jsbundle");
    }

    public static boolean hasJsBundle(BundleInfo bundleInfo) {
        return getJsBundleFile(bundleInfo).exists();
    }

    /**
     * Calls the callback once, with success or failure. If the zip already exists, the callback
     * runs synchronously on the caller's thread. Otherwise it runs when the shared download
     * finishes.
     */
    public static void ensureAvailable(BundleInfo bundleInfo, DownloadCallback callback) {
        if (isDownloaded(bundleInfo)) {
            if (hasJsBundle(bundleInfo)) {
                callback.onSuccess();
            } else {
                // The zip exists but has not been unzipped yet. Install it now, and prune other
                // versions only if the install worked.
                if (installDownloadedBundle(bundleInfo)) {
                    cleanOldVersions(bundleInfo);
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        } else {
            // 开始下载流程
            if (isDownloading(bundleInfo)) {
                // 已经在下载中。只需要回调即可
                getPendingCallbacks(bundleInfo).add(callback);
            } else {
                // 需要进行下载
                getPendingCallbacks(bundleInfo).add(callback);
                // The callback is registered before the download starts. The key is then already
                // present, so later calls for the same bundle join this list instead of starting a
                // second download.
                FileDownloader.downloadFile(bundleInfo.url, getZipFile(bundleInfo), new DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        // Installs once, then sends the same outcome to every listener that joined
                        // while the download ran.
                        boolean installed = installDownloadedBundle(bundleInfo);
                        List<DownloadCallback> listeners = getPendingCallbacks(bundleInfo);
                        for (DownloadCallback listener : listeners) {
                            if (installed) {
                                listener.onSuccess();
                            } else {
                                listener.onFailure();
                            }
                        }
                        // Removing the key ends the download's pending state, so a later call will
                        // check the disk again or start a new download.
                        listeners.clear();
                        pendingCallbacks.remove(bundleKey(bundleInfo));
                        cleanOldVersions(bundleInfo);
                    }

                    @Override
                    public void onFailure() {
                        // On download failure nothing is installed or pruned. Every waiting
                        // listener gets onFailure.
                        List<DownloadCallback> listeners = getPendingCallbacks(bundleInfo);
                        for (DownloadCallback listener : listeners) {
                            listener.onFailure();
                        }
                        listeners.clear();
                        pendingCallbacks.remove(bundleKey(bundleInfo));
                    }
                });
            }
        }
    }

    /**
     * Deletes every sibling of the current version under the module directory. Example: if 1.0 and
     * 1.2 exist and 1.2 is current, the 1.0 directory is removed.
     */
    private static void cleanOldVersions(BundleInfo bundleInfo) {
        File zipFileDir = getZipFile(bundleInfo).getParentFile().getParentFile();
        File[] files = zipFileDir.listFiles();
        for (File versionDir : files) {
            String version = versionDir.getName();
            if (!version.equals(bundleInfo.version)) {
                FileDownloader.deleteRecursively(versionDir);
            }
        }
    }

    private static boolean installDownloadedBundle(BundleInfo bundleInfo) {
        File zipFile = getZipFile(bundleInfo);
        // Unzips into a directory named after the current millisecond. A half-finished extraction
        // therefore never replaces a working package directory.
        File tempDir = new File(zipFile.getParentFile(), "" + System.currentTimeMillis());
        boolean success = false;
        if (FileDownloader.unzipTo(zipFile, tempDir)) {
            File packageDir = new File(zipFile.getParentFile(), "package");
            // The old package directory is removed first so the rename into its place can succeed.
            // The result of the rename decides the return value.
            FileDownloader.deleteRecursively(packageDir);
            success = tempDir.renameTo(packageDir);
        } else {
            // If extraction fails, the zip is deleted too. isDownloaded then turns false and the
            // next ensureAvailable downloads it again.
            FileDownloader.deleteRecursively(tempDir);
            FileDownloader.deleteRecursively(zipFile);
        }
        return success;
    }

    /**
     * Creates and stores an empty list when none exists. Calling it therefore marks the bundle as
     * downloading, so isDownloading must be checked before this.
     */
    private static List<DownloadCallback> getPendingCallbacks(BundleInfo bundleInfo) {
        String bundleKey = bundleKey(bundleInfo);
        List<DownloadCallback> callbacks = pendingCallbacks.get(bundleKey);
        if (callbacks == null) {
            callbacks = new ArrayList<>(2);
            pendingCallbacks.put(bundleKey, callbacks);
        }
        return callbacks;
    }

    /**
     * 预先加载所有的bundle
     */
    public static void preloadBundles() {
        // Starts ensureAvailable for each bundle BundleManager2 currently knows about. A null list
        // does nothing.
        List<BundleInfo> bundleList = BundleManager2.getInstance().getBundles();
        if (bundleList != null) {
            for (BundleInfo bundleInfo : bundleList) {
                ensureAvailable(bundleInfo, noopCallback);
            }
        }
    }

    /**
     * Result contract for loadBundle. onBundleReady receives the resolved BundleInfo and its
     * main.jsbundle file. onBundleError receives a user-facing message.
     */
    public interface BundleCallback {
        void onBundleReady(BundleInfo bundleInfo, File bundleFile);

        void onBundleError(String message);
    }
}
