/*
 * Starts a chat in two network steps that run on one background thread, with IM work posted back
 * to the main thread. connect posts the user to the /token endpoint, stores the token and connects
 * IM; on success it marks SessionManager initialized and runs an optional follow-up.
 * requestSession posts the token, a fresh request id and the queue to /session, stores the
 * returned agent session and opens a private conversation. SessionManager holds the user, token,
 * request and session that both steps share.
 */
package com.torlenex.android.lib.elitewebchat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torlenex.android.lib.elitewebchat.im.EliteSendMessageListener;
import com.torlenex.android.lib.elitewebchat.session.ChatRequest;
import com.torlenex.android.lib.elitewebchat.session.ChatSession;
import com.torlenex.android.lib.elitewebchat.session.ChatUser;
import com.torlenex.android.lib.elitewebchat.session.SessionManager;
import com.torlenex.android.lib.elitewebchat.util.EliteLogger;
import com.torlenex.android.lib.elitewebchat.webchat.WebChatConfig;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Talks to the Elite servers: the CRM server (serverAddr) gives the user a token for the IM
 * connection, the chat gateway (ngsAddr) opens a session with an agent of a queue. Then the IM
 * conversation with the chat target opens.
 */
public class ChatLauncher {
    /**
     * IM calls and SessionManager updates that follow a network reply are posted here, on the main
     * looper.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * One worker thread keeps the HTTP calls off the main thread and runs them one at a time, in
     * the order they were submitted.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /** Connects the user to IM, ready for a chat. */
    public static void initChat(String serverAddr, String userId, String nickName, String avatar, String target,
                                String ngsAddr) {
        // No follow-up is passed, so this only fetches the token and connects.
        connect(serverAddr, userId, nickName, avatar, target, null);
    }

    /** Connects if needed, opens a session with the queue's agent and shows the conversation. */
    public static void startChat(String serverAddr, String userId, String nickName, String avatar, String target,
                                 final Context context, final int queueId, final String ngsAddr, final String from,
                                 final String tracks) {
        // The session step is wrapped in a Runnable so that the same code can run now or later,
        // from the connect callback.
        Runnable openSession = () -> requestSession(context, queueId, ngsAddr, from, tracks);
        // Both checks are needed. The initialized flag is never cleared here, so a dropped IM
        // connection is caught only by the status check, and that case goes through connect again
        // with a fresh token.
        if (SessionManager.getInstance().isInitialized()
                && RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            openSession.run();
        } else {
            // The follow-up runs from onSuccess on the main thread, and only if the connection
            // succeeds.
            connect(serverAddr, userId, nickName, avatar, target, openSession);
        }
    }

    private static void connect(final String serverAddr, final String userId, final String nickName, final String avatar,
                                final String target, final Runnable then) {
        // The chat user is stored before the token request, so it is set even when that request
        // fails; requestSession later reads its target id.
        SessionManager.getInstance().setChatUser(userId, nickName, avatar, target);
        EXECUTOR.execute(() -> {
            try {
                // Null fields are left out of the form, so a null avatar sends no portraitUri. A
                // reply without "token" throws JSONException.
                final String token = post(serverAddr + "/token", "userId", userId, "name", nickName,
                        "portraitUri", avatar, "target", target).getString("token");
                MAIN.post(() -> {
                    SessionManager.getInstance().setToken(token);
                    RongIM.connect(token, new RongIMClient.ConnectCallback() {
                        @Override
                        public void onSuccess(String id) {
                            RongIM.getInstance().setSendMessageListener(new EliteSendMessageListener());
                            // The flag is set only after a successful connect and before the
                            // follow-up, so a later startChat can skip reconnecting.
                            SessionManager.getInstance().setInitialized(true);
                            if (then != null) {
                                then.run();
                            }
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            // Connect errors are only logged; the follow-up does not run, so
                            // startChat opens no session in this case.
                            EliteLogger.error("连接失败 " + errorCode.getValue() + " " + errorCode.getMessage());
                        }

                        @Override
                        public void onTokenIncorrect() {
                            EliteLogger.error("token无效");
                        }
                    });
                });
            } catch (IOException | JSONException e) {
                // A failed token request is only logged: no IM connect happens, and no follow-up
                // runs.
                EliteLogger.error("获取token失败: " + e.getMessage());
            }
        });
    }

    private static void requestSession(final Context context, final int queueId, final String ngsAddr, final String from,
                                       final String tracks) {
        // A new random id is made for every session request.
        final String requestId = UUID.randomUUID().toString();
        // The token is read on the calling thread before the request is queued; after connect it
        // is the one stored in the main-thread post.
        final String token = SessionManager.getInstance().getToken();
        // The request is recorded before the network call and cleared again if the call fails.
        SessionManager.getInstance().setRequest(new ChatRequest(requestId));
        EXECUTOR.execute(() -> {
            try {
                JSONObject answer = post(ngsAddr + "/session", "token", token, "requestId", requestId,
                        "queueId", String.valueOf(queueId), "from", from, "tracks", tracks);
                // A reply without "agent" or "sessionId" throws JSONException and ends in the
                // catch below. Missing agent fields become empty strings through optString.
                JSONObject agent = answer.getJSONObject("agent");
                final ChatSession session = new ChatSession(answer.getString("sessionId"), new ChatUser(
                        agent.optString("userId"), agent.optString("name"), agent.optString("portraitUri"), null));
                MAIN.post(() -> {
                    SessionManager.getInstance().setSession(session);
                    // The conversation opens with the chat user's target id, not the agent's id,
                    // titled from WebChatConfig.
                    RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE,
                            SessionManager.getInstance().getChatUser().getTargetId(), WebChatConfig.getInstance().getChatTitle());
                });
            } catch (IOException | JSONException e) {
                // A failed attempt leaves no request in SessionManager.
                SessionManager.getInstance().setRequest(null);
                EliteLogger.error("会话请求失败: " + e.getMessage());
            }
        });
    }

    /** Posts the name/value pairs as a form; the answer is a JSON object, or IOException. */
    private static JSONObject post(String url, String... fields) throws IOException, JSONException {
        StringBuilder form = new StringBuilder();
        // Fields are read as name/value pairs, and an odd trailing name is ignored. With five
        // fields, i takes 0 and 2, and at 4 the test 5 < 5 fails.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            // A pair with a null value is skipped entirely. Only values are URL-encoded, names are
            // not: ("a","1","b",null,"c","x y") gives "a=1&c=x+y".
            if (fields[i + 1] != null) {
                form.append(form.length() > 0 ? "&" : "").append(fields[i]).append('=')
                        .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // try-with-resources closes the body stream before the response code is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            // Codes of 400 and up are read from the error stream, which can be null, hence the
            // null test in the loop.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while (in != null && (len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            String text = body.toString("UTF-8");
            // Any code from 300 up fails, including redirects; a 302 throws IOException "HTTP 302
            // " followed by the body.
            if (code >= 300) {
                throw new IOException("HTTP " + code + " " + text);
            }
            // A body that is not a JSON object throws JSONException.
            return new JSONObject(text);
        } finally {
            // The connection is released on every path, including the exceptions above.
            connection.disconnect();
        }
    }
}
