/*
 * Builds push messages as UMessage JSON, feeds them to PushAgent's message handler, and checks the
 * notification posted through NotificationManager's shadow. tap fires the notification's content
 * intent and returns the activity start it produced. Each test starts its own server in setUp, and
 * the checks in deliver assume exactly one notification per test.
 */
package cn.velrara.velrara.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.velrara.velrara.AppStarter;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.main.activity.HelpCenterActivity;
import cn.velrara.velrara.main.activity.MainActivity;
import cn.velrara.velrara.stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppStarter.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A message as the push service delivers it to the app's handler. */
    private Notification deliver(String extra) throws Exception {
        // The body fields and after_open go_custom are fixed. The extra object is appended only
        // when given, so null yields a message with no extra key at all.
        UMessage msg = new UMessage(new JSONObject("{\"msg_id\":\"m1\",\"display_type\":\"notification\","
                + "\"body\":{\"ticker\":\"账单\",\"title\":\"账单提醒\",\"text\":\"本月账单已出\",\"after_open\":\"go_custom\"}"
                + (extra != null ? ",\"extra\":" + extra : "") + "}"));
        PushAgent.getInstance(app).getMessageHandler().handleMessage(app, msg);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification, since each test delivers a single message.
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // Posted on a channel that exists, so Android O and later show it.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        return notification;
    }

    private Intent tap(Notification notification) throws Exception {
        // Sending the PendingIntent records the activity start only after the main looper runs;
        // getNextStartedActivity then takes that start.
        notification.contentIntent.send();
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aPushMessagePostsANotificationWhoseTapOpensItsLink() throws Exception {
        // The main screen was open once and has been closed with Back: the tap starts it again.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        Notification notification = deliver("{\"url\":\"fyd://help_center\"}");
        assertEquals("账单", notification.tickerText.toString());

        Intent started = tap(notification);
        // The tap targets MainActivity with ACTION_PUSH, which is checked through the package
        // manager's resolution rather than through a component name.
        assertEquals(MainActivity.ACTION_PUSH, started.getAction());
        assertEquals(MainActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        // Starting MainActivity with that intent makes it open the help center from the url in the
        // message's extra.
        Activity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        assertEquals(HelpCenterActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDeviceTokenOfTheRegistrationIsKeptForTheLoginRequest() {
        // Registration answers on the main looper, and afterwards a non-empty device token is
        // stored for the login request.
        ShadowLooper.idleMainLooper();
        assertFalse(TextUtils.isEmpty(UserPrefs.getDeviceToken()));
    }

    @Test
    public void aMessageWithoutExtrasOpensTheHomeTab() throws Exception {
        Intent started = tap(deliver(null));
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // A message with no extra opens MainActivity with page set to PAGE_HOME; the default of -1
        // would expose a missing extra.
        assertEquals(MainActivity.PAGE_HOME, started.getIntExtra("page", -1));
    }
}
