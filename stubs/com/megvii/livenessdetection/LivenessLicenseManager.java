/*
 * Stand-in for the Megvii liveness detection SDK's licence (no registry serves the SDK). It holds a
 * licence only when the licence server grants one, which the stand-in server never does.
 */
package com.megvii.livenessdetection;

import android.content.Context;

import com.megvii.licensemanager.ILicenseManager;

public class LivenessLicenseManager implements ILicenseManager {
    private long licenseEnd;

    public LivenessLicenseManager(Context context) {
    }

    @Override
    public long checkCachedLicense() {
        return licenseEnd;
    }
}
