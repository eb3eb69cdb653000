/*
 * Plain holder of an app's icon, logo, label and package name, with no Gson annotations.
 */
package cn.velrara.velrara.net.model;

import android.graphics.drawable.Drawable;

public class MarketAppInfo {

    public Drawable icon;
    public String packageName;
    public CharSequence label;
    public Drawable logo;


}
