/*
 * Runtime-retained annotation holding two string lists, uris and value, each empty by default.
 */
package com.torlenex.android.router.annotation.uri;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface UriPattern {
    String[] uris() default {};

    String[] value() default {};
}
