/*
 * Immutable record of one chat party's id, name, portrait and target id. SessionManager builds the
 * app user's record, and RatingHelper sends ratings to that record's targetId as a private
 * conversation.
 */
package com.torlenex.android.lib.elitewebchat.session;

/**
 * A chat party: the app's user (targetId is the chat target the conversation is held with) or the
 * agent serving a session.
 */
public class ChatUser {
    private final String userId;
    private final String name;
    private final String portraitUri;
    private final String targetId;

    public ChatUser(String userId, String name, String portraitUri, String targetId) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
        this.targetId = targetId;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public String getTargetId() {
        return targetId;
    }
}
