/*
 * Contract for a binder that customises the conversation screen's toolbar: title text, back-button
 * drawable, background colour resource, and whether to hide it.
 */
package com.torlenex.android.lib.elitewebchat.webchat.Interface;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

public interface IConversationUICustom extends IBaseBinder {

    String getCustomTitle();
    @DrawableRes
    int getBackButtonImage();
    @ColorRes
    int getToolbarBackgroundColor();
    boolean isHideToolbar();

}
