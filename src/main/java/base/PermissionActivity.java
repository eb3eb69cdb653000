/*
 * Routes one runtime permission request through a short-lived activity, so callers in any context
 * get a callback instead of handling the permission result themselves. The callback travels in the
 * static pendingCallback, while the permission and rationale travel as intent extras. The order is
 * fixed: check, store the callback, start the activity, request in onCreate, then finish and
 * report in onRequestPermissionsResult.
 */
package base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Asks for one runtime permission. A permission already held is reported at once; otherwise this
 * transparent activity makes the system request and reports the user's answer. On a refusal the
 * rationale text, when not empty, is shown as a toast before onDenied.
 */
public class PermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    private static final String EXTRA_PERMISSION = "permission";
    private static final String EXTRA_RATIONALE = "rationale";
    private static final int REQUEST_CODE = 1;

    /**
     * The callback of the request in progress; a newer request replaces it.
     */
    private static PermissionCallback pendingCallback;

    public static void requestPermission(Activity activity, String permission, String rationale, PermissionCallback callback) {
        requestPermissionFromContext(activity, permission, rationale, callback);
    }

    public static void requestPermissionFromContext(Context context, String permission, String rationale, PermissionCallback callback) {
        // When already granted, onGranted runs synchronously on the caller's thread, no activity
        // starts and pendingCallback is left as it was.
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
            return;
        }
        pendingCallback = callback;
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(EXTRA_PERMISSION, permission);
        intent.putExtra(EXTRA_RATIONALE, rationale);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that isn't an Activity requires a new task; an
            // Activity caller keeps it in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance waits for the answer to the request already made.
        if (savedInstanceState == null) {
            // Only this one permission is requested, so the result method reads just
            // grantResults[0].
            ActivityCompat.requestPermissions(this, new String[]{getIntent().getStringExtra(EXTRA_PERMISSION)}, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request is interrupted, counts as a denial.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        PermissionCallback callback = pendingCallback;
        // Cleared before the callback runs, so a request started from inside onGranted or onDenied
        // keeps its own newly stored callback.
        pendingCallback = null;
        // The activity finishes before the callback runs, and the toast uses the application
        // context because this activity is going away.
        finish();
        if (!granted) {
            String rationale = getIntent().getStringExtra(EXTRA_RATIONALE);
            if (!TextUtils.isEmpty(rationale)) {
                Toast.makeText(getApplicationContext(), rationale, Toast.LENGTH_LONG).show();
            }
        }
        if (callback != null) {
            if (granted) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
        }
    }
}
