package com.torlenex.android.lib.elitewebchat.webchat.Interface;

/** A class the app names to customise a part of the chat (see WebChatBinder). */
public interface IBaseBinder {
}
