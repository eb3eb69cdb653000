/*
 * Stand-in for the Rong IM SDK (served by no registry). An IM service is not rebuilt: a client
 * connects with any token, and a message sent is stored in its conversation and handed back to the
 * receive listener as the answer. There is no conversation screen.
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private ConnectionStatusListener statusListener;
    private OnReceiveMessageListener receiveListener;
    private String currentUserId;
    private final List<Message> messages = new ArrayList<>();
    private int nextMessageId = 1;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public enum ErrorCode {
        /**
         * This stub has only two codes, while the real ErrorCode enum has many more.
         */
        RC_NET_UNAVAILABLE(30002, "Network is unavailable."),
        RC_MSG_SEND_FAIL(30003, "Message send failed: not connected.");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        /**
         * This stub has only three states, while the real SDK also reports states such as network
         * unavailable and kicked offline by another client.
         */
        enum ConnectionStatus {
            CONNECTED(0, "Connect Success."),
            CONNECTING(1, "Connecting"),
            DISCONNECTED(2, "Disconnected");

            private final int value;
            private final String message;

            ConnectionStatus(int value, String message) {
                this.value = value;
                this.message = message;
            }

            public int getValue() {
                return value;
            }

            public String getMessage() {
                return message;
            }
        }

        void onChanged(ConnectionStatus status);
    }

    public void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus status) {
        this.status = status;
        if (statusListener != null) {
            MAIN.post(() -> statusListener.onChanged(status));
        }
    }

    /**
     * Any non-empty token connects; with no IM server to read it, the token itself stands for the
     * user id that the callback gets.
     */
    public void connect(final String token, final ConnectCallback callback) {
        if (token == null || token.isEmpty()) {
            MAIN.post(callback::onTokenIncorrect);
            return;
        }
        currentUserId = token;
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        MAIN.post(() -> callback.onSuccess(token));
    }

    public void logout() {
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    /** Stores a message in its conversation. */
    public synchronized Message store(Message message) {
        message.setMessageId(nextMessageId++);
        messages.add(message);
        return message;
    }

    /**
     * Sends a message: when connected it is stored as sent, and then handed back to the receive
     * listener from the other side of the conversation.
     */
    public void sendMessage(final Message message, final ResultCallback<Message> callback) {
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            message.setSentStatus(Message.SentStatus.FAILED);
            MAIN.post(() -> callback.onError(ErrorCode.RC_MSG_SEND_FAIL));
            return;
        }
        message.setSenderUserId(currentUserId);
        message.setSentTime(System.currentTimeMillis());
        message.setSentStatus(Message.SentStatus.SENT);
        store(message);
        MAIN.post(() -> {
            callback.onSuccess(message);
            Message answer = Message.obtain(message.getTargetId(), message.getConversationType(), message.getContent());
            answer.setMessageDirection(Message.MessageDirection.RECEIVE);
            answer.setSenderUserId(message.getTargetId());
            answer.setReceivedTime(System.currentTimeMillis());
            store(answer);
            if (receiveListener != null) {
                receiveListener.onReceived(answer, 0);
            }
        });
    }

    public void insertMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                              MessageContent content, final ResultCallback<Message> callback) {
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(senderUserId);
        message.setSentTime(System.currentTimeMillis());
        store(message);
        if (callback != null) {
            MAIN.post(() -> callback.onSuccess(message));
        }
    }

    /** The newest count messages of a conversation, newest first. */
    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
                                  final ResultCallback<List<Message>> callback) {
        final List<Message> result = new ArrayList<>();
        synchronized (this) {
            for (Message message : messages) {
                if (message.getConversationType() == type && targetId.equals(message.getTargetId())) {
                    result.add(message);
                }
            }
        }
        Collections.reverse(result);
        MAIN.post(() -> callback.onSuccess(new ArrayList<>(result.subList(0, Math.min(count, result.size())))));
    }

    /** Received messages of a conversation not read yet. */
    public void getUnreadCount(Conversation.ConversationType type, String targetId, final ResultCallback<Integer> callback) {
        int count = 0;
        synchronized (this) {
            for (Message message : messages) {
                if (message.getConversationType() == type && targetId.equals(message.getTargetId())
                        && message.getMessageDirection() == Message.MessageDirection.RECEIVE
                        && !message.getReceivedStatus().isRead()) {
                    count++;
                }
            }
        }
        final int unread = count;
        MAIN.post(() -> callback.onSuccess(unread));
    }
}
