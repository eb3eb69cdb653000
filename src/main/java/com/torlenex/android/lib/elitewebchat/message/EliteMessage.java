/*
 * Wraps one JSON text of the Elite server's protocol as IM message content. obtain is the only
 * shown way to set the text, and getMessage hands it back unchanged.
 */
package com.torlenex.android.lib.elitewebchat.message;

import io.rong.imlib.model.MessageContent;

/**
 * An Elite chat message carried over IM: a JSON text (rating, session notices) of the Elite
 * server's protocol.
 */
public class EliteMessage extends MessageContent {
    private String message;

    public static EliteMessage obtain(String message) {
        EliteMessage eliteMessage = new EliteMessage();
        eliteMessage.message = message;
        return eliteMessage;
    }

    public String getMessage() {
        return message;
    }
}
