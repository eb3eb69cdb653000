/*
 * Downloads a URL to a file on a background thread and reports the result on the main thread. Data
 * goes to a .tmp sibling first and is renamed into place only after a complete read, so a partial
 * download never appears under the final name. Downloads to the same path are serialised by a lock
 * on the interned path string. Also provides recursive deletion and zip extraction, which
 * BundleManager uses to install bundles.
 */
package com.torlenex.android.rn;

import android.os.Handler;
import android.os.Looper;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileDownloader {
    /**
     * Returns at once. Each call starts its own thread, and all outcome callbacks run on the main
     * looper through the handler.
     */
    public static void downloadFile(final String url, final Map<String, String> headers, final File file, final DownloadCallback downloadCallback) {
        new Thread(new Runnable() {
            // Bound to the main looper, so listener methods and progress updates run on the UI
            // thread regardless of which worker thread posts them.
            private Handler handler = new Handler(Looper.getMainLooper());
            DownloadCallback listener = downloadCallback;

            @Override
            public void run() {
                // Interning makes equal path strings share one lock object. A second download to
                // the same file therefore waits, then finds the file present and reports success
                // without any network access.
                synchronized (file.getPath().intern()) {
                    if (file.exists()) {
                        notifySuccess();
                    } else {
                        HttpURLConnection connection = null;
                        // Bytes are written to <name>.tmp, and any stale temp file is deleted
                        // before each attempt.
                        File tmp = new File(file.getParentFile(), file.getName() + ".tmp");
                        boolean success = false;
                        FileOutputStream fos = null;
                        // This loop runs once. It exists so that break can leave the block early;
                        // the finally clause still runs.
                        do {
                            try {
                                if (tmp.exists()) {
                                    tmp.delete();
                                }
                                // 建立http连接
                                connection = (HttpURLConnection) new URL(url).openConnection();

                                // Any caller-supplied headers are set on the connection before it
                                // connects.
                                if (headers != null && !headers.isEmpty()) {
                                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                                        connection.setRequestProperty(entry.getKey(), entry.getValue());
                                    }
                                }
                                connection.connect();

                                // 处理重定向
                                int responseCode = connection.getResponseCode();
                                // A 301–399 response with a Location header starts a fresh
                                // download of that URL with the same listener, without the
                                // headers. The new thread waits on the same lock until this one
                                // exits. success stays false here, so only the new download
                                // notifies the listener.
                                if (responseCode > 300 && responseCode < 400) {
                                    String redirectUrl = connection.getHeaderField("Location");
                                    if (redirectUrl != null) {
                                        downloadFile(redirectUrl, file, listener);
                                        break;
                                    }
                                }
                                boolean error = false;
                                // Any status below 400 is accepted and the body is streamed. 400
                                // and above report failure.
                                if (responseCode == HttpURLConnection.HTTP_OK || responseCode < 400) {
                                    fos = new FileOutputStream(tmp, false);
                                } else {
                                    error = true;
                                }

                                if (error) {
                                    notifyFailure();
                                    break;
                                }
                                InputStream is = connection.getInputStream();
                                long byteSum = 0L;
                                int byteRead = 0;
                                byte[] buffer = new byte[1024 * 20];
                                // Progress is reported only when the listener also implements
                                // DownloadProgressCallback.
                                DownloadProgressCallback progressCallback = null;
                                if (listener instanceof DownloadProgressCallback) {
                                    progressCallback = (DownloadProgressCallback) listener;
                                }
                                // total is -1 when the content-length header is missing or not a
                                // number.
                                long total = parseContentLength(connection.getHeaderField("content-length"));
                                int progress = 0;
                                // Each pass writes the previous chunk and then reads the next. The
                                // first pass writes 0 bytes, and the loop stops as soon as read
                                // returns -1, so the -1 is never written.
                                do {
                                    fos.write(buffer, 0, byteRead);
                                    byteRead = is.read(buffer);
                                    byteSum += byteRead;
                                    if (progressCallback != null) {
                                        handler.removeCallbacks(null);
                                        // Percent of the content length read so far. Example:
                                        // 5,000 of 20,000 bytes gives 100×5000/20000 = 25.
                                        progress = (int) (100L * byteSum / connection.getContentLength());
                                        notifyProgress(progressCallback, total, progress);
                                    }
                                } while (byteRead != -1);
                                fos.flush();
                                success = true;
                            } catch (Throwable throwable) {
                                notifyFailure();
                            } finally {
                                if (fos != null) {
                                    try {
                                        fos.close();
                                    } catch (IOException e) {
                                        ThrowableExtension.printStackTrace(e);
                                    }
                                }

                                if (connection != null) {
                                    connection.disconnect();
                                }
                            }
                            break;
                        } while (true);

                        // The final file appears only through this rename. If the rename fails,
                        // the temp file is removed and failure is reported.
                        if (success) {
                            if (tmp.renameTo(file)) {
                                notifySuccess();
                            } else {
                                tmp.delete();
                                notifyFailure();
                            }
                        }
                    }
                }
            }

            // Each notify method posts to the main thread and logs any exception the listener
            // throws. The listener cannot crash the worker thread.
            private void notifyFailure() {
                handler.post(() -> {
                    try {
                        listener.onFailure();
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                });
            }

            private void notifySuccess() {
                handler.post(() -> {
                    try {
                        listener.onSuccess();
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                });
            }

            private void notifyProgress(DownloadProgressCallback progressCallback, long total, int progress) {
                handler.post(() -> {
                    try {
                        progressCallback.onProgress(progress, total);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                });
            }

        }).start();
    }

    /**
     * Returns -1 for a null or non-numeric header, since Long.parseLong throws in both cases.
     */
    private static long parseContentLength(String contentLengthHeader) {
        long result = -1;
        try {
            result = Long.parseLong(contentLengthHeader);
        } catch (Throwable ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        return result;
    }

    /**
     * Convenience overload that sends no extra request headers.
     */
    public static void downloadFile(final String url, final File file, final DownloadCallback downloadCallback) {
        downloadFile(url, null, file, downloadCallback);
    }

    /**
     * Returns true if the path does not exist or was fully removed. Directory contents are deleted
     * depth-first, and the method stops with false at the first child that cannot be deleted. Any
     * exception during the walk also yields false.
     */
    public static boolean deleteRecursively(File path) {
        boolean success = true;
        try {
            if (!path.exists()) {
                return true;
            }
            if (path.isFile()) {
                return path.delete();
            }
            for (File file : path.listFiles()) {
                if (!deleteRecursively(file)) {
                    return false;
                }
            }
            return path.delete();
        } catch (Exception ignore) {
            success = false;
        }
        return success;
    }

    /**
     * Extracts every file entry into toPath and returns true only when all entries were written. A
     * missing zip returns false and leaves toPath alone. Any error deletes toPath, so a failed
     * extraction leaves nothing behind.
     */
    public static boolean unzipTo(File zipFile, File toPath) {
        try {
            if (zipFile.exists()) {
                try (ZipFile zip = new ZipFile(zipFile)) {
                    final Enumeration<? extends ZipEntry> entries = zip.entries();
                    while (entries.hasMoreElements()) {
                        final ZipEntry ze = entries.nextElement();
                        // Directory entries are skipped. The directories a file needs are created
                        // just before the file is written.
                        if (!ze.isDirectory()) {
                            final InputStream is = zip.getInputStream(ze);
                            final File dstFile = new File(toPath + "/" + ze.getName());
                            // Each entry must resolve inside toPath. An entry such as ../x
                            // resolves outside, throws, and sends the whole extraction to the
                            // cleanup path.
                            if (!isInsideDirectory(toPath, dstFile)) {
                                throw new IOException("Zip entry outside target directory: " + ze.getName());
                            }
                            final File parentDir = dstFile.getParentFile();
                            if (!parentDir.exists()) {
                                parentDir.mkdirs();
                            }
                            // try-with-resources closes both the entry stream and the output file,
                            // even when a write fails.
                            try (InputStream in = is; FileOutputStream out = new FileOutputStream(dstFile)) {
                                byte[] buffer = new byte[8192];
                                int readCount = -1;
                                while ((readCount = in.read(buffer, 0, buffer.length)) != -1) {
                                    out.write(buffer, 0, readCount);
                                }
                            }
                        }
                    }
                    return true;
                }
            }
        } catch (Throwable ex) {
            deleteRecursively(toPath);
            ThrowableExtension.printStackTrace(ex);
        }
        return false;
    }

    /**
     * Compares canonical paths with a trailing separator. For directory /a/pkg, /a/pkg/x passes
     * while /a/pkg2/x does not, even though its path string starts with /a/pkg.
     */
    private static boolean isInsideDirectory(File directory, File file) throws IOException {
        String directoryPath = directory.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(directoryPath + File.separator);
    }

    /**
     * Outcome of a download. Callers in this class receive exactly one of these two methods per
     * download.
     */
    public interface DownloadCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * A listener that also wants progress: a percentage and the total byte length, which is -1
     * when unknown.
     */
    public interface DownloadProgressCallback extends DownloadCallback {
        void onProgress(int progress, long total);
    }
}
