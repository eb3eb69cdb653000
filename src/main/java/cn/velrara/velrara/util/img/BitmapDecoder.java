/*
 * Decodes an image file into a Bitmap cropped and scaled to a requested size, either synchronously
 * or on a thread pool with the result posted to the main thread. decodeSampled first tries a
 * scaled copy from ImageCacheUtil. Otherwise it reads the bounds, centers a crop with the target
 * aspect ratio, picks a power-of-two sample size and decodes the crop. Results that are still too
 * wide are scaled down and saved. A synchronized set of in-progress keys prevents concurrent
 * decodes of the same file at the same size.
 */
package cn.velrara.velrara.util.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.torlenex.android.common.log.ErrorReporter;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BitmapDecoder {

    private static final String JPEG_MIME = "image/jpeg";
    /**
     * Four worker threads are shared by all decodeAsync calls; extra tasks wait in the queue.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(4);

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static String cacheKey(File file, int width, int height) {
        return file.getName().hashCode() + "_" + height + "_" + width;
    }

    /**
     * add returns false for a key already in progress, so a second caller for the same file and
     * size gets null at once instead of waiting.
     */
    private static Set<String> decodingKeys = Collections.synchronizedSet(new HashSet<>());

    public static Bitmap decodeSampled(File file, int width, int height) {
        String fileKey = cacheKey(file, width, height);
        Bitmap bitmap = null;
        // An existing zero-length file is deleted and null is returned without decoding.
        if (file.exists() && file.length() == 0) {
            file.delete();
        } else if (decodingKeys.add(fileKey)) {
            File targetFile = null;
            // do-while(false) runs once and lets break skip ahead to removing the key, so the key
            // is released on every path, including after a reported Throwable.
            do {
                try {
                    targetFile = ImageCacheUtil.getScaledFile(file, width, height);
                    if (targetFile.exists()) {
                        bitmap = BitmapFactory.decodeFile(targetFile.getAbsolutePath());
                        // Cross-multiplying checks the cached copy's aspect ratio without float
                        // division: target 100x150 accepts 200x300, as 300*100 == 200*150.
                        if (bitmap == null || bitmap.getHeight() * width != bitmap.getWidth() * height) {
                            // 缓存图片无效或比例不符，删除该图片
                            targetFile.delete();
                        }
                        break;
                    }
                    BitmapFactory.Options optionsDecodeBounds = new BitmapFactory.Options();
                    optionsDecodeBounds.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), optionsDecodeBounds);

                    //重置图片选项
                    optionsDecodeBounds.inJustDecodeBounds = false;
                    if (BitmapDecoder.JPEG_MIME.equals(optionsDecodeBounds.outMimeType)) {
                        optionsDecodeBounds.inPreferredConfig = Bitmap.Config.RGB_565;
                    }
                    if (optionsDecodeBounds.outWidth * optionsDecodeBounds.outHeight == 0) {
                        file.delete();
                        break;
                    }

                    // Ratios are width over height and are compared with exact float equality, so
                    // only exact matches decode the whole image.
                    float long_short_target = width * 1f / height;
                    int realWidth;
                    int realHeight;

                    float long_short_decode = optionsDecodeBounds.outWidth * 1f / optionsDecodeBounds.outHeight;
                    if (long_short_target == long_short_decode) {
                        realWidth = optionsDecodeBounds.outWidth;
                        realHeight = optionsDecodeBounds.outHeight;
                    } else if (long_short_target > long_short_decode) {
                        /**
                         * 例如原始图片：
                         *      w=200 h=400
                         * 指定大小
                         *      w=100 h=150
                         * 则
                         *      高宽比分别为 2 和 1.5
                         * 故需将原始图片进行裁切
                         *      width = 200 height = 200*150/100
                         * 比例相同时按原始像素大小计算
                         *      realWidth = outWidth
                         *      realHeight = outHeight
                         */
                        realWidth = optionsDecodeBounds.outWidth;
                        realHeight = realWidth * height / width;
                    } else {
                        // The source is wider than the target, so full height is kept and width is
                        // trimmed: source 400x200 and target 100x150 give realHeight 200 and
                        // realWidth 200*100/150 = 133.
                        realHeight = optionsDecodeBounds.outHeight;
                        realWidth = realHeight * width / height;
                    }
                    // Integer division can round a side to 0: source 1000x1 and target 100x150
                    // give realWidth 1*100/150 = 0.
                    if (realWidth * realHeight == 0) {//没有可Decode的部分，decode整个Image
                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), optionsDecodeBounds);
                        break;
                    }

                    // Doubles while realWidth / width is at least twice the current size:
                    // realWidth 800 and width 100 step through 1, 2, 4 and 8 and stop at 8.
                    optionsDecodeBounds.inSampleSize = 1;
                    while (realWidth / width >= optionsDecodeBounds.inSampleSize * 2) {
                        optionsDecodeBounds.inSampleSize = optionsDecodeBounds.inSampleSize * 2;
                    }
                    optionsDecodeBounds.inJustDecodeBounds = false;
                    if (long_short_target == long_short_decode) {//直接对整个图片采集
                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), optionsDecodeBounds);
                    } else {//对局部图片采集
                        // Centers the crop: a 200x400 source cropped to 200x300 starts at x 0, y
                        // 50.
                        int x = (optionsDecodeBounds.outWidth - realWidth) / 2;
                        int y = (optionsDecodeBounds.outHeight - realHeight) / 2;
                        FileInputStream in = new FileInputStream(file);
                        BitmapRegionDecoder regionDecoder = null;
                        try {
                            // The region is given in original pixels and inSampleSize then shrinks
                            // it; the decoder and the stream are released in finally even if
                            // decoding throws.
                            regionDecoder = BitmapRegionDecoder.newInstance(in, false);
                            bitmap = regionDecoder.decodeRegion(
                                    new Rect(x, y, realWidth + x, realHeight + y),
                                    optionsDecodeBounds);
                        } finally {
                            if (regionDecoder != null) {
                                regionDecoder.recycle();
                            }
                            in.close();
                        }
                    }

                    // Rescaled and saved only when more than a quarter wider than the target:
                    // width 100 rescales a 133-pixel result but returns a 120-pixel one as is,
                    // unsaved. Scaling goes straight to width x height.
                    if (bitmap != null && width * 1.25 < bitmap.getWidth()) {//缩放采集的图片
                        Bitmap oldbitmap = bitmap;
                        bitmap = Bitmap.createScaledBitmap(bitmap, width,
                                height, false);
                        oldbitmap.recycle();
                        //保存到图片缓存
                        ImageCacheUtil.save(optionsDecodeBounds.outMimeType, bitmap, targetFile);
                    }
                } catch (Throwable e) {
                    ErrorReporter.report(e);
                }
            } while (false);
            decodingKeys.remove(fileKey);
        }

        return bitmap;
    }

    public static Future decodeAsync(File file, int width, int height,
                                     DecodeCallback callback) {
        return executor.submit(new Runnable() {

            @Override
            public void run() {
                Thread.yield();
                Thread.currentThread().setName(
                        "DecodeBitmap:" + file.getName());
                BitmapCache.getInstance().trim();
                final Bitmap bitmap = decodeSampled(file, width, height);
                // A null result, including when the same key is already being decoded, becomes
                // onFailed on the main thread.
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (bitmap != null) {
                            callback.onDecoded(bitmap);
                        } else {
                            callback.onFailed();
                        }
                    }
                });
            }
        });
    }

    public interface DecodeCallback {
        void onDecoded(Bitmap bitmap);

        void onFailed();
    }
}
