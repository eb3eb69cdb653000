/*
 * Holds one update check result: the target version, minimum version, download url, texts and a
 * display mode. Equality and hashing cover the fields UpgradeManager uses to decide whether a
 * fresh result replaces the stored one.
 */
package com.torlenex.upgrade;

public class UpgradeInfo<T> {

    // 升级模式，决定是否弹出升级对话框
    public static final int MODE_NONE = 0;

    public static final int MODE_WIFI = 1;

    public static final int MODE_ALWAYS = 2;

    public static final int MODE_CUSTOM = 3;

    public static final int MODE_SILENT = 4;

    /**
     * The default mode equals MODE_NONE, which UpgradeManager shows without further conditions.
     */
    public static final int MODE_DEFAULT = MODE_NONE;

    public static final int CODE_SKIP_VERSION = 101;

    public @interface UpdateMode {}

    public String title;

    @Deprecated
    public String changelog;   // 更新日志

    public String description;   // 更新日志

    public String url;   // apk地址

    public String version; //  -升级到这一版本

    public String lowestVersion; // 低于这一版本时必须升级

    public @UpdateMode int mode;

    /**
     * Compares mode plus title, url, description, version and lowestVersion, ignoring changelog. A
     * new result that differs only in changelog therefore counts as unchanged.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UpgradeInfo<?> that = (UpgradeInfo<?>) o;
        return mode == that.mode &&
                objectsEqual(title, that.title) &&
                objectsEqual(url, that.url) &&
                objectsEqual(description, that.description) &&
                objectsEqual(version, that.version) &&
                objectsEqual(lowestVersion, that.lowestVersion);
    }

    boolean objectsEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    /**
     * Standard 31-multiplier hash where null fields add 0. For example, (null, 2) gives
     * 31*(31*1+0)+2 = 963.
     */
    int hashValues(Object... fields) {
        if (fields == null) {
            return 0;
        }
        int result = 1;
        for (Object field : fields) {
            result = 31 * result + (field == null ? 0 : field.hashCode());
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Uses a subset of the fields that equals compares, so equal infos always hash alike. mode
        // is boxed to an Integer, whose hash is its value.
        return hashValues(title, mode, url, description, version);
    }
}
