/*
 * Stand-in for the QR-code scanner module's scan-or-pick screen (the module is served by no
 * registry). The camera view e is a stand-in that delivers no frames; a picture chosen in the
 * gallery (any picked image returned to onActivityResult) is decoded for real with ZXing and the
 * outcome goes to a(boolean, String): true with the text, or false with the reason.
 */
package qrcode.scanqrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

public class ScanQRCodeActivity extends Activity {
    protected ScanView e;
    private FrameLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new FrameLayout(this);
        e = new ScanView(this);
        root.addView(e);
        setContentView(root);
    }

    /** Lays the given layout over the camera view. */
    protected void a(int layoutRes) {
        LayoutInflater.from(this).inflate(layoutRes, root, true);
    }

    /** Called with the decoded text, or with false and the reason when no code was read. */
    protected void a(boolean ok, String text) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException ex) {
            bitmap = null;
        }
        if (bitmap == null) {
            a(false, "图片读取失败");
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            String text = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints).getText();
            a(true, text);
        } catch (ReaderException ex) {
            a(false, "未识别到二维码");
        }
    }
}
