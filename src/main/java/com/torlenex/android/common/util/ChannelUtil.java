/*
 * Finds the distribution channel and caches it in the "channel" preferences, keyed by the app's
 * versionName. getChannel reads the cache first and otherwise scans the installed APK for a
 * META-INF entry whose name carries the channel. Any non-empty result is written back, so later
 * calls skip the zip scan. readChannelFromApk returns DEFAULT_CHANNEL whenever the scan or the
 * name parsing fails.
 */
package com.torlenex.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.torlenex.android.common.log.ErrorReporter;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtil {

    public static final String PREF_NAME = "channel";
    public static final String DEFAULT_CHANNEL = "official";

    public static String getChannel() {
        Context context = AppContext.getApplication();
        SharedPreferences channelPrefs = getChannelPrefs(context);
        // If the package lookup fails, "official" becomes the cache key in place of a version
        // name.
        String versionName = DEFAULT_CHANNEL;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ErrorReporter.report(e);
        }
        // Because the key is the version, an updated install reads the channel again from the new
        // APK instead of reusing the old value.
        String channel = channelPrefs.getString(versionName, null);
        if(TextUtils.isEmpty(channel)){
            channel = readChannelFromApk(context);
        }
        if(!TextUtils.isEmpty(channel)){
            // This also runs when the value came from the cache, which rewrites the same string.
            getChannelPrefs(context).edit().putString(versionName, channel).apply();
        }
        return channel;
    }

    private static SharedPreferences getChannelPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public static String readChannelFromApk(Context context) {
        String channel;
        try {
            ApplicationInfo appinfo = context.getApplicationInfo();
            String sourceDir = appinfo.sourceDir;
            final String prefix = "META-INF/TrcChannel";
            ZipFile zipfile = null;
            String flag = "";
            try {
                zipfile = new ZipFile(sourceDir);
                Enumeration<?> entries = zipfile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) entries.nextElement();
                    String entryName = entry.getName();
                    // The first matching entry in zip order wins, and any later matches are
                    // ignored.
                    if (entryName.startsWith(prefix)) {
                        flag = entryName;
                        break;
                    }
                }
            } catch (IOException e) {
                ErrorReporter.report(e);
            } finally {
                if (zipfile != null) {
                    try {
                        zipfile.close();
                    } catch (IOException e) {
                        ErrorReporter.report(e);
                    }
                }
            }
            // Drops the prefix plus one separator character, so "META-INF/TrcChannel-beta" gives
            // "beta". When nothing matched, flag is "" and substring throws. An entry named
            // exactly the prefix also throws. The outer catch turns both cases into
            // DEFAULT_CHANNEL.
            channel = flag.substring((prefix + "-").length()).trim();
            return channel;
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        return DEFAULT_CHANNEL;
    }

}
