/*
 * Wraps the robot agent's answer text as IM message content. obtain sets the content, and
 * getContent returns it unchanged without parsing.
 */
package com.torlenex.android.lib.elitewebchat.message;

import io.rong.imlib.model.MessageContent;

/** An answer of the Elite robot agent. */
public class RobotMessage extends MessageContent {
    private String content;

    public static RobotMessage obtain(String content) {
        RobotMessage robotMessage = new RobotMessage();
        robotMessage.content = content;
        return robotMessage;
    }

    public String getContent() {
        return content;
    }
}
