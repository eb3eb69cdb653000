/*
 * Stand-in for the Megvii ID-card quality SDK's licence (no registry serves the SDK). It holds a
 * licence only when the licence server grants one, which the stand-in server never does.
 */
package com.megvii.idcardquality;

import android.content.Context;

import com.megvii.licensemanager.ILicenseManager;

public class IDCardQualityLicenseManager implements ILicenseManager {
    private long licenseEnd;

    public IDCardQualityLicenseManager(Context context) {
    }

    @Override
    public long checkCachedLicense() {
        return licenseEnd;
    }

    public String getVersion() {
        return "stand-in";
    }
}
