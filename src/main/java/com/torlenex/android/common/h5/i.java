package com.torlenex.android.common.h5;

/**
 * One toolbar button of a web page, as sent in jsbridge://config_toolbar_btns?params= (a Base64
 * JSON array): a text or an icon, and the link it opens.
 */
public class i {
    /** Text shown when there is no icon. */
    public String a;
    /** Link opened on click. */
    public String b;
    /** Icon drawable resource, 0 for a text button. */
    public int g;
}
