/*
 * Holds one shared set of web chat settings: a title, a queue number, and user details (id, nick
 * name, avatar, tracks). Callers get the single instance through getInstance, chain setters on it,
 * and read the values back through getters, so every holder sees the same changes.
 */
package com.torlenex.android.lib.elitewebchat.webchat;

public class WebChatConfig {

    private static WebChatConfig webChatConfig;

    /**
     * Defaults to a non-null label until setChatTitle replaces it; the other strings start as null
     * and queueId starts at 0.
     */
    private String chatTitle = "在线客服";

    private int queueId;

    private String userId;

    private String nickName;

    private String avater;

    private String tracks;

    /**
     * Being private, the constructor leaves getInstance as the only way for outside code to obtain
     * an instance.
     */
    private WebChatConfig() {
    }


    /**
     * 获取实例
     *
     * @return 单例实例
     */
    public static WebChatConfig getInstance() {
        // The outer null check skips locking once the instance exists; the inner check, made while
        // holding the class lock, stops a second thread that also saw null from replacing the
        // first one's instance.
        if (webChatConfig == null) {
            synchronized (WebChatConfig.class) {
                if (webChatConfig == null) {
                    webChatConfig = new WebChatConfig();

                }
            }
        }
        return webChatConfig;
    }

    public int getQueueId() {
        return queueId;
    }

    public WebChatConfig setQueueId(int queueId) {
        this.queueId = queueId;
        // Returning this allows chaining, e.g. getInstance().setQueueId(3).setUserId("u1") updates
        // both fields on the shared instance.
        return this;
    }

    public String getChatTitle() {
        return chatTitle;
    }

    public WebChatConfig setChatTitle(String chatTitle) {
        this.chatTitle = chatTitle;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public WebChatConfig setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getNickName() {
        return nickName;
    }

    public WebChatConfig setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public String getAvater() {
        return avater;
    }

    public WebChatConfig setAvater(String avater) {
        this.avater = avater;
        return this;
    }

    public String getTracks() {
        return tracks;
    }

    public WebChatConfig setTracks(String tracks) {
        this.tracks = tracks;
        return this;
    }
}
