/*
 * Looks up a customising class name in the application's manifest meta-data, through the package
 * manager and the application held by WebChatHelper.
 */
package com.torlenex.android.lib.elitewebchat.webchat;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The app names its customising classes (IBaseBinder) in manifest meta-data, under the binder's
 * name.
 */
public class WebChatBinder {

    /** The class name the manifest gives for the binder, or null. */
    public static String getCustomByName(String name) {
        Application app = WebChatHelper.getInstance().getApp();
        try {
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data block, an absent key and an unknown package all give null, so
            // callers must treat null as no customisation.
            return info.metaData == null ? null : info.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
