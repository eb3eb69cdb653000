/*
 * Base listener for activity lifecycle and result events, with empty defaults, so a subclass
 * overrides only the events it needs.
 */
package cn.velrara.velrara.common.base;

import android.content.Intent;

public abstract class BridgeActivityListener {
    public void onCreate(BridgeActivity activity) {

    }

    public void onStart(BridgeActivity activity) {

    }

    public void onResume(BridgeActivity activity) {

    }

    public void onDestroy(BridgeActivity activity) {

    }

    public void onActivityResult(BridgeActivity activity, int requestCode, int resultCode, Intent data) {

    }
}
