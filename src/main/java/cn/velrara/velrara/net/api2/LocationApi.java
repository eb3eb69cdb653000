/*
 * Builds a geo: query intent from a free-text address and starts it only when an installed
 * activity can take it; otherwise a toast is shown.
 */
package cn.velrara.velrara.net.api2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.velrara.velrara.util.ToastUtil;

/**
 * Map helpers. Navigation is handed to whatever installed map app handles a geo: address.
 */
public class LocationApi {

    public static void openMapNavigation(String address, Activity activity) {
        // Uri.encode escapes spaces, commas and non-ASCII text, so the whole address stays one q
        // value; the 0,0 coordinates leave the place to the query.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address)));
        // Checking resolveActivity first avoids the ActivityNotFoundException that startActivity
        // throws when no map app is installed.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            ToastUtil.showToast("未检测到地图应用");
        }
    }
}
