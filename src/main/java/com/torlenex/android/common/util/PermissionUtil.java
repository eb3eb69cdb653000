/*
 * Checks one permission in up to three steps. A granted permission, or a device below API 23,
 * returns at once. Otherwise an optional rationale dialog comes first. Then a headless
 * PermissionFragment calls requestPermissions in onCreate and reports from
 * onRequestPermissionsResult. Each branch ends in onGranted or onDenied, except a fragment
 * recreated without its callback, which reports nothing.
 */
package com.torlenex.android.common.util;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

/**
 * Asks for one runtime permission. A permission already held calls onGranted at once. Otherwise,
 * when the system says the user should see a reason, the rationale is shown first; then the system
 * request runs through a hidden fragment, and its answer goes to the callback.
 */
public class PermissionUtil {

    public static void requestPermission(FragmentActivity activity, String permission, String rationale,
                                         PermissionCallback callback) {
        // Below API 23, runtime permissions don't exist and are granted at install, so the
        // callback fires synchronously, before this method returns.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
            return;
        }
        // True when the user has denied the permission before without choosing never to be asked;
        // then the rationale is shown before the system prompt.
        if (activity.shouldShowRequestPermissionRationale(permission)) {
            // setCancelable(false) rules out dismissing with back or an outside tap, so one of the
            // two buttons always decides, and the callback always hears back.
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> request(activity, permission, callback))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onDenied())
                    .setCancelable(false)
                    .show();
        } else {
            request(activity, permission, callback);
        }
    }

    private static void request(FragmentActivity activity, String permission, PermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permission = permission;
        fragment.callback = callback;
        // As with the other headless helpers, each request adds its own untagged fragment,
        // committed even after state has been saved.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * Requests the permission once it is attached and removes itself after the answer.
     */
    public static class PermissionFragment extends Fragment {
        /**
         * Only answers carrying this code belong to the request made in onCreate.
         */
        private static final int REQUEST_CODE = 101;
        String permission;
        PermissionCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Recreated by the system without its caller: nothing to report to.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // Calling requestPermissions on the fragment, not the activity, routes the answer to
            // this fragment's onRequestPermissionsResult.
            requestPermissions(new String[]{permission}, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // Answers with other request codes are ignored, and the fragment stays attached.
            if (requestCode != REQUEST_CODE) {
                return;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // Only the first entry is checked, since exactly one permission was requested; an
            // empty grantResults array counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
        }
    }
}
