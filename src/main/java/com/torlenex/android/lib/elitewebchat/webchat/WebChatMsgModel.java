/*
 * Message entity that can be passed between Android components as a Parcel. Fields are written and
 * read back in a fixed order.
 */
package com.torlenex.android.lib.elitewebchat.webchat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 接收消息实体
 */

public class WebChatMsgModel implements Parcelable{

    public String content;
    public String msgType; // 消息类型
    public long receivedTime; // 收到消息的时间
    public boolean isRead; // 是否已读
    public String targetId;
    public int messageId; // 消息ID

    /**
     * Parcelable factory. Android uses it to rebuild instances, or arrays of them, from a Parcel.
     */
    public static final Creator<WebChatMsgModel> CREATOR = new Creator<WebChatMsgModel>() {
        @Override
        public WebChatMsgModel createFromParcel(Parcel in) {
            return new WebChatMsgModel(in);
        }

        @Override
        public WebChatMsgModel[] newArray(int size) {
            return new WebChatMsgModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (content, msgType, receivedTime, isRead, targetId, messageId) must
        // match the read order in the Parcel constructor, or fields come back shifted.
        dest.writeString(content);
        dest.writeString(msgType);
        dest.writeLong(receivedTime);
        // The boolean is stored as one byte, 1 or 0. The reader treats any non-zero byte as true.
        dest.writeByte((byte) (isRead ? 1 : 0));
        dest.writeString(targetId);
        dest.writeInt(messageId);
    }

    public WebChatMsgModel() {
    }

    protected WebChatMsgModel(Parcel in) {
        this.content = in.readString();
        this.msgType = in.readString();
        this.receivedTime = in.readLong();
        this.isRead = in.readByte() != 0;
        this.targetId = in.readString();
        this.messageId = in.readInt();
    }
}
