/*
 * Empty annotation kept only in source; the compiler discards it, so reflection never sees it.
 */
package com.torlenex.android.router.annotation.compile;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CompileMarker {
}
