/*
 * Converts images between byte arrays, input streams, Bitmaps and Drawables through a shared
 * instance. Drawables are rendered into a new Bitmap on a Canvas, and Bitmaps are compressed into
 * an in-memory buffer and decoded back with BitmapFactory. The compound methods chain two simpler
 * ones, so drawableToStream yields JPEG bytes while drawableToBytes yields PNG bytes of the same
 * rendering.
 */
package cn.velrara.velrara.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class BitmapConverter {
    /**
     * Created when the class loads, so the null check in getInstance only matters if this field is
     * cleared later.
     */
    private static BitmapConverter instance = new BitmapConverter();

    public static BitmapConverter getInstance() {
        if (instance == null) {
            instance = new BitmapConverter();
        }
        return instance;
    }

    public InputStream bytesToStream(byte[] raw) {
        return new ByteArrayInputStream(raw);
    }

    public byte[] streamToBytes(InputStream raw) {
        // Copies in 1024-byte chunks until read returns -1; a read failure prints the stack trace
        // and returns null, never a partial array. The stream is left open.
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream rs = new ByteArrayOutputStream();
        try {
            int n;
            while ((n = raw.read(buffer, 0, buffer.length)) != -1) {
                rs.write(buffer, 0, n);
            }
            return rs.toByteArray();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
    }

    public InputStream bitmapToJpegStream(Bitmap raw) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        raw.compress(Bitmap.CompressFormat.JPEG, 100, os);
        return new ByteArrayInputStream(os.toByteArray());
    }

    public InputStream bitmapToPngStream(Bitmap raw, int quality) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // PNG is lossless, so Bitmap.compress ignores the quality value for this format.
        raw.compress(Bitmap.CompressFormat.PNG, quality, os);
        return new ByteArrayInputStream(os.toByteArray());
    }

    public Bitmap streamToBitmap(InputStream raw) {
        return BitmapFactory.decodeStream(raw);
    }

    public InputStream drawableToStream(Drawable raw) {
        return bitmapToJpegStream(drawableToBitmap(raw));
    }

    public Drawable streamToDrawable(Context context, InputStream raw) {
        return bitmapToDrawable(context, streamToBitmap(raw));
    }

    public byte[] drawableToBytes(Drawable raw) {
        return bitmapToBytes(drawableToBitmap(raw));
    }

    public Drawable bytesToDrawable(Context context, byte[] raw) {
        return bitmapToDrawable(context, bytesToBitmap(raw));
    }

    public byte[] bitmapToBytes(Bitmap raw) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        raw.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    public Bitmap bytesToBitmap(byte[] raw) {
        // An empty array returns null without calling the decoder.
        return (raw.length != 0) ? BitmapFactory.decodeByteArray(raw, 0, raw.length) : null;
    }

    public Bitmap drawableToBitmap(Drawable raw) {
        // RGB_565 is used only when the drawable reports OPAQUE, halving memory per pixel; any
        // other opacity keeps alpha with ARGB_8888. Intrinsic width and height must be positive or
        // createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(
                raw.getIntrinsicWidth(),
                raw.getIntrinsicHeight(),
                raw.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the drawable paints at its old bounds rather than
        // filling the new bitmap.
        raw.setBounds(0, 0, raw.getIntrinsicWidth(), raw.getIntrinsicHeight());
        raw.draw(canvas);
        return bitmap;
    }

    public Drawable bitmapToDrawable(Context context, Bitmap raw) {
        // The context's Resources give the drawable the screen density.
        return new BitmapDrawable(context.getResources(), raw);
    }

}
