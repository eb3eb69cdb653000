/*
 * Stand-in for the Rong IM SDK (served by no registry). An IM service is not rebuilt: a client
 * connects with any token, and a message sent is stored in its conversation and handed back to the
 * receive listener as the answer. There is no conversation screen.
 */
package io.rong.imkit;

import android.content.Context;
import android.util.Log;

import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private static Context context;
    private static UserInfoProvider userInfoProvider;
    private static final List<Class<? extends MessageContent>> messageTypes = new ArrayList<>();
    private static final List<IContainerItemProvider.MessageProvider> templates = new ArrayList<>();
    private OnSendMessageListener sendMessageListener;

    public enum SentMessageErrorCode {
        NOT_CONNECTED
    }

    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void init(Context appContext, String appKey) {
        // The appKey is ignored in this stub, while the real SDK initializes with the app key it
        // is given.
        init(appContext);
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.getInstance().connect(token, callback);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.getInstance().setOnReceiveMessageListener(listener);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.getInstance().setConnectionStatusListener(listener);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        // Types are only collected in a list here, while the real SDK registers them so that
        // received messages of the type can be decoded.
        messageTypes.add(type);
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider template) {
        templates.add(template);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        // isCacheUserInfo is ignored in this stub, while in the real SDK true makes it cache the
        // user info the provider returns.
        userInfoProvider = provider;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    /** The conversation screen is not part of the stand-in: the request is logged. */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        UserInfo target = userInfoProvider != null ? userInfoProvider.getUserInfo(targetId) : null;
        Log.i("RongIM", "conversation " + type + " " + targetId + " (" + title + ")"
                + (target != null ? " with " + target.getName() : ""));
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    /** Runs the send listener's onSend, sends, and reports the result to onSent and the callback. */
    public void sendMessage(Message message, String pushContent, String pushData,
                            final RongIMClient.ResultCallback<Message> callback) {
        // pushContent and pushData are ignored in this stub, while the real SDK uses them for the
        // push notification shown to an offline receiver.
        final Message toSend = sendMessageListener != null ? sendMessageListener.onSend(message) : message;
        if (toSend == null) {
            return;
        }
        RongIMClient.getInstance().sendMessage(toSend, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message sent) {
                if (sendMessageListener != null) {
                    sendMessageListener.onSent(sent, null);
                }
                if (callback != null) {
                    callback.onSuccess(sent);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (sendMessageListener != null) {
                    // Every failure is reported as NOT_CONNECTED, the only code here, while the
                    // real enum has more send error codes.
                    sendMessageListener.onSent(toSend, SentMessageErrorCode.NOT_CONNECTED);
                }
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    public void insertMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                              MessageContent content, RongIMClient.ResultCallback<Message> callback) {
        RongIMClient.getInstance().insertMessage(type, targetId, senderUserId, content, callback);
    }

    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
                                  RongIMClient.ResultCallback<List<Message>> callback) {
        RongIMClient.getInstance().getLatestMessages(type, targetId, count, callback);
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId,
                               RongIMClient.ResultCallback<Integer> callback) {
        RongIMClient.getInstance().getUnreadCount(type, targetId, callback);
    }
}
