/*
 * Stand-in for the Umeng push SDK (served by no registry): receives the tap on a notification that
 * UmengMessageHandler posted and hands the message to the registered click handler. Declared in
 * the app's manifest, as the SDK's receiver is.
 */
package com.umeng.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationProxyBroadcastReceiver extends BroadcastReceiver {
    static final String EXTRA_MESSAGE = "umeng_message";

    @Override
    public void onReceive(Context context, Intent intent) {
        UmengNotificationClickHandler handler = PushAgent.getInstance(context).getNotificationClickHandler();
        if (handler == null) {
            return;
        }
        try {
            handler.handleMessage(context, new UMessage(new JSONObject(intent.getStringExtra(EXTRA_MESSAGE))));
        } catch (JSONException e) {
            Log.e("UmengPush", "bad message", e);
        }
    }
}
