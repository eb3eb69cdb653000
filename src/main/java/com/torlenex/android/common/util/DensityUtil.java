/*
 * Converts between dp and px using the display density of AppContext's Application. Both methods
 * add 0.5 and do not round, so 10 dp at density 2 gives 20.5.
 */
package com.torlenex.android.common.util;

/**
 * Converts between DP and PX values.
 */
@SuppressWarnings("unused")
public class DensityUtil {
    public static float dpToPx(final float dpValue) {
        return dpValue * AppContext.getApplication().getResources().getDisplayMetrics().density + 0.5f;
    }

    public static float pxToDp(final float pxValue) {
        return pxValue / AppContext.getApplication().getResources().getDisplayMetrics().density + 0.5f;
    }
}
