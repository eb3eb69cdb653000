/*
 * Plain data record of one visited page, with its entry and leave times. All fields are public and
 * set without checks.
 */
package com.torlenex.android.lib.elitewebchat.webchat.recorder;

/** One page the user visited before asking for the chat (sent with the chat request). */
public class WebChatTrackModel {
    public String className;
    public long enterTime;
    public long leaveTime;
    public String url;
    public String urlDesc;
    public String referer;
    public String refererDesc;
    public String keyword;
}
