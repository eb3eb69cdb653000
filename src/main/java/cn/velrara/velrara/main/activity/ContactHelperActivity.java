package cn.velrara.velrara.main.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.widget.Toast;

import com.torlenex.android.common.util.PermissionUtil;

/**
 * An invisible activity that asks for the contacts permission, opens the system contact picker and
 * hands the picked contact's Uri to the listener. Nothing is reported when the user cancels or
 * refuses the permission. The manifest gives it a translucent theme with no title.
 */
public class ContactHelperActivity extends FragmentActivity {

    private static final String EXTRA_LISTENER_ID = "listener_id";
    private static final int REQUEST_PICK = 1;

    private static final SparseArray<OnContactPickedListener> listeners = new SparseArray<>();
    private static int nextListenerId;

    private OnContactPickedListener listener;

    public interface OnContactPickedListener {
        void onContactPicked(Uri uri);
    }

    public static void start(Activity activity, OnContactPickedListener listener) {
        int id = ++nextListenerId;
        listeners.put(id, listener);
        Intent intent = new Intent(activity, ContactHelperActivity.class);
        intent.putExtra(EXTRA_LISTENER_ID, id);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = listeners.get(getIntent().getIntExtra(EXTRA_LISTENER_ID, 0));
        if (listener == null) {
            // Recreated after the process was killed: the caller is gone.
            finish();
            return;
        }
        if (savedInstanceState == null) {
            PermissionUtil.requestPermission(this, Manifest.permission.READ_CONTACTS,
                    "选择联系人需要APP获取联系人读取的权限", new PermissionUtil.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), REQUEST_PICK);
                        }

                        @Override
                        public void onDenied() {
                            Toast.makeText(ContactHelperActivity.this, "未授予联系人读取权限，无法跳转到系统联系人选择页面", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                listener.onContactPicked(data.getData());
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            listeners.remove(getIntent().getIntExtra(EXTRA_LISTENER_ID, 0));
        }
    }
}
