/*
 * Sets up the WebChatHelper singleton against the StubServer's /elite paths, starts a chat for one
 * user, and waits until SessionManager reports a session, so every test begins inside a live
 * session. Sent messages go out through RongIM and come back through the receive listener, which
 * collects them in received. The rating test drives RatingDialogFragment's dialog and then reads
 * the conversation back from RongIM to find the notice and the rating message. WebChatHelper and
 * SessionManager are singletons, so anything one setUp configures stays visible to later tests.
 */
package com.torlenex.android.lib.elitewebchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.widget.EditText;

import com.torlenex.android.lib.elitewebchat.fragment.RatingDialogFragment;
import com.torlenex.android.lib.elitewebchat.message.EliteMessage;
import com.torlenex.android.lib.elitewebchat.session.SessionManager;
import com.torlenex.android.lib.elitewebchat.webchat.WebChatHelper;
import com.torlenex.android.lib.elitewebchat.webchat.WebChatMsgModel;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import cn.velrara.velrara.AppStarter;
import cn.velrara.velrara.R;
import cn.velrara.velrara.main.activity.GuideActivity;
import cn.velrara.velrara.stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WebChatHelperTest {
    private static final String TARGET = "velrara";
    private StubServer server;
    /**
     * Every model the helper hands to the receive listener, oldest first; tests read the last
     * entry.
     */
    private final List<WebChatMsgModel> received = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppStarter.startServer();
        Application app = RuntimeEnvironment.getApplication();
        // init(app) comes first, then the chat and ngs server addresses and the target, which is
        // also the conversation id used below for sending and reading.
        WebChatHelper helper = WebChatHelper.getInstance().init(app)
                .setServerAddr(server.url() + "/elite")
                .setNgsAddr(server.url() + "/elite/ngs")
                .setTarget(TARGET)
                .registerReceiveListener(received::add);
        helper.startChat(app, "U10001", "张三", null, 1);
        // Idles the main looper and sleeps 10 ms by turns until the session is up or ten seconds
        // pass; the assert after it fails setUp otherwise.
        for (long end = System.currentTimeMillis() + 10000; !SessionManager.getInstance().isInSession()
                && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(SessionManager.getInstance().isInSession());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<Message> conversation() {
        final List<Message> messages = new ArrayList<>();
        // Reads up to 20 of the newest messages in the private conversation with TARGET; an error
        // fails the test from inside the callback.
        RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, TARGET, 20,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> list) {
                        messages.addAll(list);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        throw new AssertionError(errorCode.getMessage());
                    }
                });
        // Idling lets the callback fill messages before it is returned; if no callback has run
        // yet, the list is empty.
        ShadowLooper.idleMainLooper();
        return messages;
    }

    @Test
    public void aChatMessageGoesOutWithTheSessionAndComesBack() throws Exception {
        // The agent name comes from the session the server opened in setUp.
        assertEquals("在线客服小岚", SessionManager.getInstance().getSession().getAgent().getName());

        TextMessage text = TextMessage.obtain("我想查询账单");
        RongIM.getInstance().sendMessage(Message.obtain(TARGET, Conversation.ConversationType.PRIVATE, text), null, null, null);
        ShadowLooper.idleMainLooper();

        // Stamped with the chat token and session on the way out.
        JSONObject extra = new JSONObject(text.getExtra());
        // Both values must equal SessionManager's current ones, so a message sent outside a
        // session, or with a stale token, fails here.
        assertEquals(SessionManager.getInstance().getToken(), extra.getString("token"));
        assertEquals(SessionManager.getInstance().getSession().getSessionId(), extra.getString("sessionId"));
        // Handed back to the app's listener.
        WebChatMsgModel back = received.get(received.size() - 1);
        assertEquals("我想查询账单", back.content);
        assertEquals("RC:TxtMsg", back.msgType);
        assertEquals(TARGET, back.targetId);
    }

    @Test
    public void aRatingIsSentAndNotedInTheConversation() {
        Activity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        RatingDialogFragment.newInstance().show(activity.getFragmentManager(), "rating");
        // Without running the pending transactions, findFragmentByTag would return null and the
        // dialog would not exist yet.
        activity.getFragmentManager().executePendingTransactions();
        AlertDialog dialog = (AlertDialog) ((RatingDialogFragment) activity.getFragmentManager()
                .findFragmentByTag("rating")).getDialog();
        // Picks the unsatisfied choice, types a comment and submits, which sends the rating and
        // adds a notice to the conversation.
        dialog.findViewById(R.id.unsatisfied).performClick();
        ((EditText) dialog.findViewById(R.id.comments)).setText("等太久了");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        String note = null;
        JSONObject rating = null;
        for (Message message : conversation()) {
            // Keeps only the first message of each kind found in the conversation.
            if (note == null && message.getContent() instanceof InformationNotificationMessage) {
                note = ((InformationNotificationMessage) message.getContent()).getMessage();
            }
            if (rating == null && message.getContent() instanceof EliteMessage) {
                try {
                    rating = new JSONObject(((EliteMessage) message.getContent()).getMessage());
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        }
        assertEquals("您的评价是【不满意】", note);
        assertNotNull(rating);
        // The unsatisfied choice is sent as rating 0; the -1 default tells a missing field apart
        // from that value.
        assertEquals(0, rating.optInt("rating", -1));
        assertEquals("等太久了", rating.optString("comments"));
    }
}
