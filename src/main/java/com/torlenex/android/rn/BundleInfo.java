/*
 * Serializable description of one React Native bundle: its module name, version, download URL, and
 * an enabled flag that defaults to true.
 */
package com.torlenex.android.rn;

import java.io.Serializable;

public class BundleInfo implements Serializable {
    public String moduleName;
    public String version;
    public String url;
    public boolean enabled = true;
}
