/*
 * Requests runtime permissions in stages and reports the outcome through PermissionCallback.
 * requestPermissions splits the missing permissions with two collectPermissions passes. Those
 * without a rationale are requested from the system at once, and only when none of them remain are
 * those needing a rationale requested after a confirm dialog. System results arrive in the
 * Activity, which must pass them to onRequestPermissionsResult for the callback to fire; when
 * nothing is missing, or below Android M, the callback runs directly.
 */
package cn.velrara.velrara.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限相关方法
 */
public class PermissionUtils {
    /**
     * Shared by every request made here; onRequestPermissionsResult ignores any other code.
     */
    public static final int REQUEST_CODE = 123;

    private static void showConfirmDialog(Activity activity, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton("是", listener)
                .setNegativeButton("否", null).create().show();
    }

    /**
     * 引导到权限设置界面
     */
    private static void showSettingsDialog(Activity activity, String message) {
        // Choosing yes opens this app's system details settings page; choosing no only closes the
        // dialog.
        showConfirmDialog(activity, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            }
        });
    }


    public static void requestPermissions(final Activity activity, final String[] permissions,
                                          final PermissionCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below M permissions are granted at install time; the zero-filled array reads as
            // PERMISSION_GRANTED (0) for every entry.
            callback.onResult(REQUEST_CODE, permissions, new int[permissions.length], permissions);
            return;
        }
        final List<String> unregisteredPermissions = collectPermissions(activity, permissions, false);
        final List<String> needRationalePermissions = collectPermissions(activity, permissions, true);
        // If any permission check throws, the method returns without requesting anything or
        // calling the callback.
        if (unregisteredPermissions == null || needRationalePermissions == null) {
            return;
        }
        if (unregisteredPermissions.size() > 0) {
            // Permissions needing a rationale are not included here; they are only reached on a
            // call where no other permission is missing.
            ActivityCompat.requestPermissions(activity, unregisteredPermissions.toArray(new String[unregisteredPermissions.size()]), REQUEST_CODE);
        } else if (needRationalePermissions.size() > 0) {
            String message = "应用缺少权限，是否重新去授权？";
            // Declining the dialog neither requests the permissions nor calls the callback.
            showConfirmDialog(activity, message, (dialog, which) ->
                            ActivityCompat.requestPermissions(activity, needRationalePermissions.toArray(new String[needRationalePermissions.size()]), REQUEST_CODE)
            );
        } else {
            callback.onResult(REQUEST_CODE, permissions, new int[permissions.length], permissions);
        }
    }

    /**
     * Collects the denied permissions whose rationale flag matches needRationale;
     * returns null if the permission check fails.
     */
    private static ArrayList<String> collectPermissions(Activity activity, String[] permissions, boolean needRationale) {
        ArrayList<String> unregisteredPermissions = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int permissionCheck;
            try {
                permissionCheck = ActivityCompat.checkSelfPermission(activity, permission);
            } catch (RuntimeException e) {
                return null;
            }
            // Granted permissions are never collected. A denied one goes to the rationale list
            // when the system would show a rationale, and otherwise to the other list, e.g. one
            // never asked for or denied permanently.
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    if (needRationale) {
                        unregisteredPermissions.add(permission);
                    }
                } else {
                    if (!needRationale) {
                        unregisteredPermissions.add(permission);
                    }
                }
            }
        }

        return unregisteredPermissions;
    }

    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, String[] needPermissions,
                                                  PermissionCallback callback) {
        // needPermissions is passed through unchanged; a null callback drops the result.
        if (requestCode == REQUEST_CODE && callback != null) {
            callback.onResult(requestCode, permissions, grantResults, needPermissions);
        }
    }

    public interface PermissionCallback {
        void onResult(int permissionRequestCode, @NonNull String[] permissions, @NonNull int[] permissionResults, String[] needPermissions);
    }
}
