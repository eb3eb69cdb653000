/*
 * Immutable pair of session id and serving agent. SessionManager.isInSession treats a session
 * whose agent is null as opened but not yet served.
 */
package com.torlenex.android.lib.elitewebchat.session;

/** A chat session the Elite server opened: its id and the agent serving it. */
public class ChatSession {
    private final String sessionId;
    private final ChatUser agent;

    public ChatSession(String sessionId, ChatUser agent) {
        this.sessionId = sessionId;
        this.agent = agent;
    }

    public String getSessionId() {
        return sessionId;
    }

    public ChatUser getAgent() {
        return agent;
    }
}
