/*
 * Sets up Umeng push for the app. It creates the notification channel, configures the PushAgent,
 * and installs handlers that build a custom notification layout and route notification taps into
 * MainActivity. It then registers the device and saves the returned token in UserPrefs.
 * PushManager is a lazily created singleton, and notifications built by its handler use the
 * channel id created at the start of initPush.
 */
package cn.velrara.velrara.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import base.util.LogHelper;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.config.AppConfig;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.main.activity.MainActivity;

import com.torlenex.android.common.util.AppContext;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

/**
 * 推送
 */
public class PushManager {
    private static PushManager instance = null;
    private PushAgent pushAgent;

    /**
     * The outer null test skips locking once the instance exists, and the inner test stops two
     * threads that both passed the outer test from each creating an instance.
     */
    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }

        return instance;
    }


    /**
     * Each call replaces the agent's message and click handlers and registers again;
     * messageChannel is handed to the agent unchanged.
     */
    public void initPush(Context context, String messageChannel) {
        // The channel the notifications below are posted on; from Android O on, a notification
        // on a channel that does not exist is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("活动", "活动", NotificationManager.IMPORTANCE_DEFAULT));
        }
        pushAgent = PushAgent.getInstance(context);
        pushAgent.setMessageChannel(messageChannel);
        pushAgent.setNotificationPlaySound(0);
        pushAgent.setNotificationPlayLights(0);
        pushAgent.setNotificationPlayVibrate(0);
        pushAgent.setResourcePackageName("cn.velrara.velrara");

        pushAgent.setNotificaitonOnForeground(true);
        // SDK debug mode is on in every environment except "release".
        pushAgent.setDebugMode(!AppConfig.currentEnv.equals("release"));

        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            /**
             * 自定义通知栏样式的回调方法
             */
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                LogHelper.log("UMengPush---getNotification", msg.text);
                // Uses the same channel id as the channel created above, so on Android O and later
                // the notification is not dropped.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "活动");

                // Fills the custom layout with the message's title and text, and always uses the
                // app's default icon as the large icon.
                RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.app_notification_view);
                rv.setTextViewText(R.id.notification_title, msg.title);
                rv.setTextViewText(R.id.notification_text, msg.text);
                rv.setImageViewBitmap(R.id.notification_large_icon,
                        BitmapFactory.decodeResource(context.getResources(),
                                R.mipmap.app_default_icon));

                // DEFAULT_SOUND is set regardless of the message's sound flag, so every
                // notification built here plays the default sound; auto-cancel removes it when
                // tapped.
                builder.setContent(rv)
                        .setSmallIcon(getSmallIconId(context, msg))
                        .setTicker(msg.ticker)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setAutoCancel(true);

                // Green light (ARGB 0xff00ff00) blinking 300 ms on and 300 ms off, only when the
                // message asks for lights.
                if (msg.play_lights) {
                    builder.setLights(0xff00ff00, 300, 300);
                }

                if (msg.play_vibrate) {
                    builder.setVibrate(new long[]{300});
                }

                return builder.build();
            }

            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                LogHelper.log("UMengPush---dealWithCustomMessage", msg.text);
                super.dealWithCustomMessage(context, msg);
            }
        };

        pushAgent.setMessageHandler(messageHandler);
        /**
         * 自定义行为的回调处理
         * */
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {

            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                LogHelper.log("UMengPush---dealWithCustomAction", msg.text);
                super.dealWithCustomAction(context, msg);

                // A message with extras but no non-empty "url" does nothing after the super call.
                // A message with no extras at all opens MainActivity with page index 0.
                if (msg.extra != null) {
                    String link = msg.extra.get("url");
                    if (!TextUtils.isEmpty(link)) {
                        LogHelper.log("dealWithCustomAction", "link " + link);
                        // 如果当前在前台的Activity是MainActivity，则直接通知Acitivty处理，否则需要新启动MainActivity处理push跳转
                        if (AppContext.isResumed() && AppContext.getCurrentActivity() != null
                                && AppContext.getCurrentActivity().getClass() == MainActivity.class) {
                            // The same push intent serves both paths: as a broadcast it reaches
                            // the running screen, and as a start intent it launches MainActivity.
                            context.sendBroadcast(MainActivity.intentForPush(context, link, false));
                        } else {
                            context.startActivity(MainActivity.intentForPush(context, link, false));
                        }
                    }

                } else {
                    context.startActivity(MainActivity.intentForPage(context, 0));
                }


            }

            @Override
            public void handleMessage(Context context, UMessage uMessage) {
                super.handleMessage(context, uMessage);
            }
        };
        pushAgent.setNotificationClickHandler(notificationClickHandler);

        //注册推送服务
        pushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                LogHelper.log("PushRegisterCallback", "upush device Token:" + deviceToken);
                // Sent with the login user request (AccountApi.loginUser).
                UserPrefs.setDeviceToken(deviceToken);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // A failed registration is only logged, so no new device token is saved and
                // UserPrefs keeps whatever token it already held.
                LogHelper.log("", " " + errorCode + "  " + errorMessage);
            }
        });
    }
}
