/*
 * Stand-in for the Umeng push SDK (served by no registry). handleMessage is where a delivered
 * message arrives: a custom message goes to dealWithCustomMessage; any other is shown as the
 * notification that getNotification builds, whose tap comes back through
 * NotificationProxyBroadcastReceiver to the click handler.
 */
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    private static int nextId = 1;

    public void handleMessage(Context context, UMessage msg) {
        if (UMessage.DISPLAY_TYPE_CUSTOM.equals(msg.display_type)) {
            dealWithCustomMessage(context, msg);
            return;
        }
        Notification notification = getNotification(context, msg);
        if (notification == null) {
            notification = new NotificationCompat.Builder(context, "")
                    .setSmallIcon(getSmallIconId(context, msg))
                    .setContentTitle(msg.title)
                    .setContentText(msg.text)
                    .setTicker(msg.ticker)
                    .setAutoCancel(true)
                    .build();
        }
        int id = nextId++;
        Intent click = new Intent(context, NotificationProxyBroadcastReceiver.class)
                .putExtra(NotificationProxyBroadcastReceiver.EXTRA_MESSAGE, msg.getRaw().toString());
        notification.contentIntent = PendingIntent.getBroadcast(context, id, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, notification);
    }

    public Notification getNotification(Context context, UMessage msg) {
        return null;
    }

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    /** The drawable umeng_push_notification_default_small_icon, else the app's icon. */
    public int getSmallIconId(Context context, UMessage msg) {
        String pkg = PushAgent.getInstance(context).getResourcePackageName();
        int id = context.getResources().getIdentifier("umeng_push_notification_default_small_icon", "drawable",
                pkg != null ? pkg : context.getPackageName());
        if (id == 0) {
            id = context.getApplicationInfo().icon;
        }
        return id != 0 ? id : android.R.drawable.stat_notify_chat;
    }
}
