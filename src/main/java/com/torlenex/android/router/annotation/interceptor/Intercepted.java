/*
 * Runtime-retained marker with no members; reflection can only test whether it is present.
 */
package com.torlenex.android.router.annotation.interceptor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Intercepted {
}
