/*
 * Chains a camera-permission request into a picture pick. On grant, PicturesActivity is launched
 * with crop and 1, and its result string is parsed as a JSON array of paths. The first path
 * becomes a File handed to onSelected; every other outcome calls onCancel, so the caller always
 * gets one of the two.
 */
package com.torlenex.android.common.util;

import android.Manifest;
import android.support.v4.app.FragmentActivity;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;

import base.PermissionActivity;
import cn.velrara.velrara.common.base.PicturesActivity;

/**
 * Lets the user choose one picture, after the camera permission is granted, through
 * {@link PicturesActivity}, and hands back its file and size.
 */
public class PicturesSelectUtil {

    public interface Callback {
        void onSelected(File file, int sizeKb);

        void onCancel();
    }

    /**
     * A refused permission, a cancelled choice or an unreadable picture ends in onCancel.
     */
    public static void selectPicture(final FragmentActivity activity, String permissionHint, final boolean crop, final Callback callback) {
        PermissionActivity.requestPermissionFromContext(activity, Manifest.permission.CAMERA, permissionHint, new PermissionActivity.PermissionCallback() {
            @Override
            public void onGranted() {
                PicturesActivity.launch(activity, crop, 1, result -> {
                    String path = null;
                    try {
                        JSONArray paths = new JSONArray(result);
                        // An empty array leaves path null, which is reported as onCancel.
                        path = paths.length() > 0 ? paths.getString(0) : null;
                    } catch (JSONException e) {
                        // Malformed JSON also leaves path null, so the caller still gets onCancel
                        // instead of no answer.
                        e.printStackTrace();
                    }
                    if (path == null) {
                        callback.onCancel();
                    } else {
                        File file = new File(path);
                        // Size is in whole kilobytes, rounded down: 1536 bytes gives 1 and 1023
                        // bytes gives 0. A path with no file behind it has length 0, so sizeKb is
                        // 0.
                        callback.onSelected(file, (int) (file.length() / 1024));
                    }
                });
            }

            @Override
            public void onDenied() {
                callback.onCancel();
            }
        });
    }
}
