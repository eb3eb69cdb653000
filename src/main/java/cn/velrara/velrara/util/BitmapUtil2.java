package cn.velrara.velrara.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class BitmapUtil2 {

    /**
     * Decodes a Base64 image (for example a captcha picture sent by the server). A "data:...;base64,"
     * prefix is skipped. Returns null when the data is not a picture.
     */
    public static Bitmap base64ToBitmap(String base64) {
        String data = base64.substring(base64.indexOf(',') + 1);
        byte[] bytes;
        try {
            bytes = Base64.decode(data, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
