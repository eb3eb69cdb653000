/*
 * Process-wide singleton holding the chat user, the IM token and the session state. Every accessor
 * is synchronized on the one instance, so request and session are always read and changed
 * together. They form a small state machine: a request set alone means requesting, setSession
 * replaces the request with the opened session, and clearSession drops both. Clearing the token
 * also marks the connection as not initialized.
 */
package com.torlenex.android.lib.elitewebchat.session;

/**
 * The chat state of the process: the chat user, the token of the IM connection, the session asked
 * for (request) and the session opened, and whether the connection is set up (initialized).
 */
public class SessionManager {
    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final SessionManager INSTANCE = new SessionManager();

    private ChatUser chatUser;
    private String token;
    private ChatRequest request;
    private ChatSession session;
    private boolean initialized;

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setChatUser(String userId, String nickName, String avatar, String target) {
        chatUser = new ChatUser(userId, nickName, avatar, target);
    }

    public synchronized ChatUser getChatUser() {
        return chatUser;
    }

    public synchronized String getToken() {
        return token;
    }

    public synchronized void setToken(String token) {
        this.token = token;
        // A null token means the connection must be set up again, so initialized is reset. A
        // non-null token leaves the flag to setInitialized.
        if (token == null) {
            initialized = false;
        }
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    public synchronized void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public synchronized ChatRequest getRequest() {
        return request;
    }

    public synchronized void setRequest(ChatRequest request) {
        this.request = request;
    }

    public synchronized boolean isRequesting() {
        // False as soon as a session exists, even if a request is still stored.
        return request != null && session == null;
    }

    public synchronized ChatSession getSession() {
        return session;
    }

    public synchronized void setSession(ChatSession session) {
        this.session = session;
        // An opened session answers the pending request, so the request is dropped in the same
        // step.
        request = null;
    }

    public synchronized boolean hasSession() {
        return session != null;
    }

    /** A session is open and an agent serves it. */
    public synchronized boolean isInSession() {
        return session != null && session.getAgent() != null;
    }

    public synchronized void clearSession() {
        session = null;
        request = null;
    }
}
