/*
 * Runtime-retained annotation listing URI patterns, so reflection can read them while the app
 * runs.
 */
package com.torlenex.android.router.annotation.uri;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The same role as {@link UriPattern}, written with the patterns as its value.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface RouterUri {
    String[] value();
}
