package com.torlenex.android.lib.elitewebchat.im;

import io.rong.imkit.IExtensionModule;

/** The chat's input plugins on the IM conversation screen. */
public class ChatExtensionModule implements IExtensionModule {
}
