/*
 * Holds the id of a pending session request. SessionManager keeps it until a session is set or
 * cleared.
 */
package com.torlenex.android.lib.elitewebchat.session;

/** A session asked for and not answered yet. */
public class ChatRequest {
    private final String requestId;

    public ChatRequest(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }
}
