package cn.velrara.velrara.util.img;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Downloads an image into a file on worker threads. The data goes to a temporary file that is
 * renamed into place only when complete, so a file that exists is always whole. Callbacks run on
 * the main thread.
 */
public class ImageDownloader {

    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Cancelling the returned Future with interruption stops the download; the callback then gets
     * nothing.
     */
    public static Future download(final String url, final File dest, final DownloadCallback callback) {
        return executor.submit(() -> {
            File temp = new File(dest.getPath() + ".tmp");
            try {
                URLConnection connection = new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                long total = connection.getContentLength();
                long done = 0;
                int lastProgress = -1;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        if (Thread.currentThread().isInterrupted()) {
                            temp.delete();
                            return;
                        }
                        out.write(buffer, 0, read);
                        done += read;
                        if (total > 0) {
                            final int progress = (int) (done * 100 / total);
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                mainHandler.post(() -> callback.onProgress(progress));
                            }
                        }
                    }
                }
                if (!temp.renameTo(dest)) {
                    throw new java.io.IOException("cannot move " + temp + " to " + dest);
                }
                mainHandler.post(callback::onSuccess);
            } catch (Exception e) {
                temp.delete();
                if (!Thread.currentThread().isInterrupted()) {
                    mainHandler.post(callback::onFailed);
                }
            }
        });
    }

    public interface DownloadCallback {
        void onProgress(int progress);

        void onSuccess();

        void onFailed();
    }
}
