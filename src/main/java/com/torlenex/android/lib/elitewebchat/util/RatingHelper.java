/*
 * Builds a rating JSON object, wraps it as an EliteMessage and sends it as a private message to
 * the chat user's target through the IM kit. The outcome is only logged and never reported to the
 * caller.
 */
package com.torlenex.android.lib.elitewebchat.util;

import com.torlenex.android.lib.elitewebchat.message.EliteMessage;
import com.torlenex.android.lib.elitewebchat.session.SessionManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import org.json.JSONException;
import org.json.JSONObject;

/** Sends the user's satisfaction rating of the session to the agent side, over IM. */
public class RatingHelper {

    public static void submitRating(int rating, String comments) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", "rating");
            json.put("rating", rating);
            json.put("comments", comments);
            // The session id is added only while a session is open, so a rating sent after
            // clearSession goes without one.
            if (SessionManager.getInstance().getSession() != null) {
                json.put("sessionId", SessionManager.getInstance().getSession().getSessionId());
            }
            // The target is read from the chat user, so setChatUser must have run before a rating
            // is sent.
            Message message = Message.obtain(SessionManager.getInstance().getChatUser().getTargetId(),
                    Conversation.ConversationType.PRIVATE, EliteMessage.obtain(json.toString()));
            // The two nulls are the push content and push data; the callback runs once the IM kit
            // reports success or an error code.
            RongIM.getInstance().sendMessage(message, null, null, new RongIMClient.ResultCallback<Message>() {
                @Override
                public void onSuccess(Message sent) {
                    EliteLogger.info("评价已发送");
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    EliteLogger.error("评价发送失败 " + errorCode.getValue() + " " + errorCode.getMessage());
                }
            });
        } catch (JSONException e) {
            // If the JSON cannot be built, the error is logged and nothing is sent.
            EliteLogger.error("RatingHelper.submitRating: " + e.getMessage());
        }
    }
}
