/*
 * Stand-in for the Rong IM SDK (served by no registry). An IM service is not rebuilt: a client
 * connects with any token, and a message sent is stored in its conversation and handed back to the
 * receive listener as the answer. There is no conversation screen.
 */
package io.rong.imlib.model;

public class Message {
    public enum MessageDirection {
        SEND, RECEIVE
    }

    public enum SentStatus {
        SENDING, SENT, FAILED
    }

    public static class ReceivedStatus {
        /**
         * Only read is tracked here, while the real ReceivedStatus also has flags such as listened
         * and downloaded.
         */
        private boolean read;

        public boolean isRead() {
            return read;
        }

        public void setRead() {
            read = true;
        }
    }

    private Conversation.ConversationType conversationType;
    private String targetId;
    private int messageId;
    private MessageContent content;
    private MessageDirection messageDirection = MessageDirection.SEND;
    private String senderUserId;
    private long sentTime;
    private long receivedTime;
    private SentStatus sentStatus = SentStatus.SENDING;
    private final ReceivedStatus receivedStatus = new ReceivedStatus();

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.content = content;
        return message;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public MessageContent getContent() {
        return content;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public void setMessageDirection(MessageDirection messageDirection) {
        this.messageDirection = messageDirection;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public ReceivedStatus getReceivedStatus() {
        return receivedStatus;
    }

    /** The content's type name, e.g. TextMessage. */
    public String getObjectName() {
        // This gives the class's simple name, such as TextMessage, while in the real SDK the
        // object name is the type's registered tag, such as RC:TxtMsg.
        return content == null ? null : content.getClass().getSimpleName();
    }
}
