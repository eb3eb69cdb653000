/*
 * Pairs a static registry with an activity. startForResult stores the listener under a new id and
 * puts only that id in the intent; onCreate looks the listener up, and onDestroy removes it once
 * the activity really finishes. The wrapped intent is started only on first creation, and its
 * result is passed on before the activity finishes.
 */
package cn.velrara.velrara.common.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

/**
 * An invisible activity that starts one intent for a result on behalf of code that has no activity
 * of its own to receive it (a dialog, a helper). Its lifecycle and the result go to the
 * BridgeActivityListener; it finishes as soon as the result has been delivered. The manifest gives
 * it a translucent theme with no title.
 */
public class BridgeActivity extends Activity {

    private static final String EXTRA_INTENT = "bridge_intent";
    private static final String EXTRA_LISTENER_ID = "bridge_listener_id";
    private static final int REQUEST_CODE = 1;

    /**
     * Static, so listeners live in process memory only. Ids count up from 1, so the default of 0
     * for a missing extra never matches.
     */
    private static final SparseArray<BridgeActivityListener> listeners = new SparseArray<>();
    private static int nextListenerId;

    private BridgeActivityListener listener;

    public static void startForResult(Activity activity, Intent intent, BridgeActivityListener listener) {
        int id = ++nextListenerId;
        listeners.put(id, listener);
        Intent bridge = new Intent(activity, BridgeActivity.class);
        bridge.putExtra(EXTRA_INTENT, intent);
        bridge.putExtra(EXTRA_LISTENER_ID, id);
        // The bridge itself is started with startActivity, not for a result; the caller hears back
        // only through the listener.
        activity.startActivity(bridge);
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
        listener.onCreate(this);
        // After a configuration change the inner request is already running, so it is not started
        // again.
        if (savedInstanceState == null) {
            startActivityForResult(getIntent().getParcelableExtra(EXTRA_INTENT), REQUEST_CODE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (listener != null) {
            listener.onStart(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listener != null) {
            listener.onResume(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is REQUEST_CODE here, the only request this activity starts.
        listener.onActivityResult(this, requestCode, resultCode, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listener != null) {
            listener.onDestroy(this);
            // A destroy caused by rotation keeps the entry, so the recreated activity finds the
            // same listener; only a real finish frees it.
            if (isFinishing()) {
                listeners.remove(getIntent().getIntExtra(EXTRA_LISTENER_ID, 0));
            }
        }
    }
}
