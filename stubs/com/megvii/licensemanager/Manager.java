/*
 * Stand-in for the Megvii (Face++) licence manager SDK, which no registry serves. The licence
 * server cannot be reached from here and there is no key for it, so the stand-in licence server
 * refuses every request: the registered product licences stay empty and the app's check fails.
 */
package com.megvii.licensemanager;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Manager {
    private final List<ILicenseManager> managers = new ArrayList<>();

    public Manager(Context context) {
    }

    public void registerLicenseManager(ILicenseManager manager) {
        managers.add(manager);
    }

    /** Asks the licence server for a licence for each registered product; it refuses them all. */
    public void takeLicenseFromNetwork(String uuid) {
        for (ILicenseManager manager : managers) {
            Log.w("Manager", "licence refused for " + uuid + ": " + manager.getClass().getSimpleName());
        }
    }
}
