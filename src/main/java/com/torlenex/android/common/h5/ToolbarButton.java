package com.torlenex.android.common.h5;

import com.google.gson.annotations.SerializedName;

/**
 * One toolbar button of a web page, as sent in jsbridge://config_toolbar_btns?params= (a Base64
 * JSON array): a text or an icon, and the link it opens.
 */
public class ToolbarButton {
    /** Text shown when there is no icon. */
    @SerializedName("a")
    public String text;
    /** Link opened on click. */
    @SerializedName("b")
    public String link;
    /** Icon drawable resource, 0 for a text button. */
    @SerializedName("g")
    public int icon;
}
