package cn.velrara.velrara.util.img;

import android.graphics.Bitmap;

import cn.velrara.velrara.common.base.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The disk cache of downloaded images: one file per URL in the app's cache directory, plus scaled
 * copies saved next to it.
 */
public class ImageCacheUtil {

    private static final String DIR_NAME = "images";

    /**
     * The cache file for a URL (it may not exist yet); the name is the MD5 of the URL.
     */
    public static File getFile(String url) {
        File dir = new File(App.instance.getCacheDir(), DIR_NAME);
        dir.mkdirs();
        return new File(dir, md5(url));
    }

    /**
     * Where the copy of a cached file scaled to width x height is kept.
     */
    public static File getScaledFile(File file, int width, int height) {
        return new File(file.getParentFile(), file.getName() + "_" + width + "x" + height);
    }

    /**
     * Writes a bitmap to a file as PNG when the source was PNG, as JPEG otherwise. A failed write
     * leaves no file behind.
     */
    public static void save(String mimeType, Bitmap bitmap, File file) {
        Bitmap.CompressFormat format = "image/png".equals(mimeType) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
        } catch (IOException e) {
            file.delete();
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(text.hashCode());
        }
    }
}
