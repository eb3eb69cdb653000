/*
 * Intercepts outgoing IM messages and attaches a JSON extra carrying the session token, plus the
 * session id when a session is active or the request id while a request is pending. Only text,
 * voice, location, image, file and sight content receive the extra; any other content passes
 * through unchanged. Each branch calls setExtra as its last step, so an exception while building
 * the JSON leaves that message's extra as it was. The exception is logged and the message is still
 * returned for sending.
 */
package com.torlenex.android.lib.elitewebchat.im;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.sight.message.SightMessage;

import org.json.JSONObject;

import com.torlenex.android.lib.elitewebchat.session.SessionManager;
import com.torlenex.android.lib.elitewebchat.util.EliteLogger;

public class EliteSendMessageListener implements RongIM.OnSendMessageListener {
	@Override
	public Message onSend(Message message) {
		// A null message is handed back at once, before getContent could be called on it.
		if (message == null) return message;
		MessageContent messageContent = message.getContent();

		try {
			if
			(
						(messageContent instanceof TextMessage)
					||	(messageContent instanceof VoiceMessage)
					||	(messageContent instanceof LocationMessage)
					||	(messageContent instanceof ImageMessage)
					||	(messageContent instanceof FileMessage)
					||	(messageContent instanceof SightMessage)
			) {
				JSONObject ext = new JSONObject();
				ext.put("token", SessionManager.getInstance().getToken());

				// The session id takes priority over the request id; when neither state holds, the
				// extra carries only the token.
				if (SessionManager.getInstance().isInSession()) {
					ext.put("sessionId", SessionManager.getInstance().getSession().getSessionId());
				} else if (SessionManager.getInstance().isRequesting()) {
					ext.put("requestId", SessionManager.getInstance().getRequest().getRequestId());
				}
				if (messageContent instanceof TextMessage) {
					TextMessage textMessage = (TextMessage) messageContent;
					textMessage.setExtra(ext.toString());
				} else if (messageContent instanceof VoiceMessage) {
					VoiceMessage voiceMessage = (VoiceMessage) messageContent;
					// Voice extras also carry the clip duration under "length".
					ext.put("length", voiceMessage.getDuration());
					voiceMessage.setExtra(ext.toString());
				} else if (messageContent instanceof LocationMessage) {
					LocationMessage locationMessage = (LocationMessage) messageContent;
					// The location's existing extra is replaced, keeping only its "map" field.
					// optString yields "" when that key is absent, and an extra that is not valid
					// JSON throws into the catch below.
					String locMsgExtra = locationMessage.getExtra();

					if (locMsgExtra != null) {
						JSONObject locExt = new JSONObject(locMsgExtra);
						ext.put("map", locExt.optString("map"));
					}
					locationMessage.setExtra(ext.toString());
				} else if (messageContent instanceof ImageMessage) {
					ImageMessage imageMessage = (ImageMessage) messageContent;
					imageMessage.setExtra(ext.toString());
				} else if (messageContent instanceof FileMessage) {
					FileMessage fileMessage = (FileMessage) messageContent;
					fileMessage.setExtra(ext.toString());
				}
				else if (messageContent instanceof SightMessage) {
					//消息带参数
					SightMessage sightMessage = (SightMessage) messageContent;
					sightMessage.setExtra(ext.toString());
				}
			}
		} catch (Exception e) {
			// The message is still returned below, so a failure here never blocks the send.
			EliteLogger.error("EliteSendMessageListener.onSend: " + e.getMessage());
		}

		return message;
	}

	@Override
	public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
		EliteLogger.info("消息发送结果" + message.getObjectName() + " " + message.getSentStatus());
		// Only logs the object name and sent status; the error code is not inspected.
		return false;
	}
}
