/*
 * Stand-in for the QR-code scanner module's camera screen (the module is served by no registry, and
 * no camera runs here). The camera preview is a plain dark area that delivers no frames, so nothing
 * is decoded by itself; subclasses get the decoded text through a(String), add their own overlay
 * with a(int) and ask for another scan with h().
 */
package qrcode;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class CaptureActivity extends Activity {
    private FrameLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        setContentView(root);
    }

    /** Lays the given layout over the camera preview. */
    protected void a(int layoutRes) {
        LayoutInflater.from(this).inflate(layoutRes, root, true);
    }

    /** Called with the text of the code that was decoded (empty when it could not be read). */
    protected void a(String text) {
    }

    /** Starts the next scan after a result; the stand-in preview delivers no frames to scan. */
    protected void h() {
    }
}
