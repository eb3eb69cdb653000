/*
 * Receiver that forwards each broadcast's extras Bundle to a LocationCallback. It calls
 * onLocationReceived for the action "resp_location" and onOtherReceived for every other action.
 */
package cn.velrara.velrara.main.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class LocationBroadCast extends BroadcastReceiver {

    private LocationCallback callback;

    public LocationBroadCast(LocationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();

        // Calling equals on the literal lets a null action fall through to onOtherReceived; bundle
        // is null when the intent has no extras.
        if ("resp_location".equals(action)) {
            callback.onLocationReceived(bundle);
        } else {
            callback.onOtherReceived(bundle);
        }


    }

    public interface LocationCallback {
        public void onLocationReceived(Bundle bundle);

        public void onOtherReceived(Bundle bundle);
    }
}
