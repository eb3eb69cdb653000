/*
 * Stand-in for the Rong IM SDK (served by no registry). An IM service is not rebuilt: a client
 * connects with any token, and a message sent is stored in its conversation and handed back to the
 * receive listener as the answer. There is no conversation screen.
 */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class InformationNotificationMessage extends MessageContent {
    private String message;

    public static InformationNotificationMessage obtain(String message) {
        InformationNotificationMessage info = new InformationNotificationMessage();
        info.message = message;
        return info;
    }

    public String getMessage() {
        return message;
    }
}
