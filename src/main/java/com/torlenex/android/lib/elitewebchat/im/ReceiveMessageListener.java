/*
 * Copies each incoming IM message into a WebChatMsgModel and passes it to the receive listener
 * registered on WebChatHelper. With no listener the message is not reported; either way the method
 * returns false.
 */
package com.torlenex.android.lib.elitewebchat.im;

import com.torlenex.android.lib.elitewebchat.message.EliteMessage;
import com.torlenex.android.lib.elitewebchat.message.RobotMessage;
import com.torlenex.android.lib.elitewebchat.webchat.WebChatHelper;
import com.torlenex.android.lib.elitewebchat.webchat.WebChatMsgModel;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

/** Hands each message received over IM to the app's listener (WebChatHelper.registerReceiveListener). */
public class ReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {
    @Override
    public boolean onReceived(Message message, int left) {
        // The listener is looked up for every message, so registering or clearing one takes effect
        // with the next message.
        WebChatHelper.WebChatReceiveMsgListener listener = WebChatHelper.getInstance().getWebChatReceiveMsgListener();
        if (listener == null) {
            return false;
        }
        WebChatMsgModel model = new WebChatMsgModel();
        model.receivedTime = message.getReceivedTime();
        model.isRead = message.getReceivedStatus().isRead();
        model.targetId = message.getTargetId();
        model.messageId = message.getMessageId();
        // Text and robot messages are both reported as "RC:TxtMsg", so the listener cannot tell
        // them apart. Information notifications become "RC:InfoNtf" and EliteMessage content
        // "E:Msg".
        if (message.getContent() instanceof TextMessage) {
            model.content = ((TextMessage) message.getContent()).getContent();
            model.msgType = "RC:TxtMsg";
        } else if (message.getContent() instanceof RobotMessage) {
            model.content = ((RobotMessage) message.getContent()).getContent();
            model.msgType = "RC:TxtMsg";
        } else if (message.getContent() instanceof InformationNotificationMessage) {
            model.content = ((InformationNotificationMessage) message.getContent()).getMessage();
            model.msgType = "RC:InfoNtf";
        } else if (message.getContent() instanceof EliteMessage) {
            model.content = ((EliteMessage) message.getContent()).getMessage();
            model.msgType = "E:Msg";
        }
        // Content of any other type leaves content and msgType unset, but the model still reaches
        // the listener with its time, read state, target and id.
        listener.onReceive(model);
        return false;
    }
}
