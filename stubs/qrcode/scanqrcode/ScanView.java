/*
 * Stand-in for the QR-code scanner module's camera view (the module is served by no registry, and
 * no camera runs here): e() opens the camera, a() starts looking for codes, f() closes the camera.
 * The preview stays dark and delivers no frames.
 */
package qrcode.scanqrcode;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class ScanView extends View {
    private boolean open;
    private boolean spotting;

    public ScanView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void e() {
        open = true;
    }

    public void a() {
        spotting = open;
    }

    public void f() {
        open = false;
        spotting = false;
    }
}
