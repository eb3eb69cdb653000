/*
 * Stand-in for the Megvii liveness (face action) screen. No registry serves the SDK and its camera
 * and detector do not run here, so the stand-in screen closes at once without a result.
 */
package com.megvii.livenesslib;

import android.app.Activity;
import android.os.Bundle;

public class LivenessActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
